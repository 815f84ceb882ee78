/*
 * IOException for parse failures whose message ends with the line and column, e.g. "Bad tag @3:7";
 * printStackTrace also prints a wrapped cause after its own trace.
 */
package app.parse.error;

import java.io.IOException;

public class ParseException extends IOException
{
    private Exception cause;

    public ParseException(String message, Exception cause, int line, int column)
    {
        super((message == null ? "ParseException" : message) + " @" + line + ":" + column);
        this.cause = cause;
    }

    public void printStackTrace()
    {
        super.printStackTrace();
        if(cause != null) cause.printStackTrace();
    }
}
