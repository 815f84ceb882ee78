/*
 * Points plus an align and a type; Frame reads X values as colors and Y values as positions.
 */
package app.widget;

public interface Path {
    byte getAlign();
    int getType();
    int getX(int index);
    int getY(int index);
    int getCount();
    int getFirstX();
    int getLastX();
    int getFirstY();
    int getLastY();
}
