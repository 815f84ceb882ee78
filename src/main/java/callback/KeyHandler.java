/*
 * Callbacks for key press and key repeat events, each returning a boolean.
 */
package callback;

public interface KeyHandler
{
	public boolean onKeyPressed( int keyCode );
	public boolean onKeyRepeated( int keyCode );
}
