/*
 * Base for pull readers that hand out XmlToken objects, with peekEvent looking ahead and nextEvent
 * consuming.
 */
package app.parse;

import java.io.IOException;

public abstract class EventReader
{
    protected boolean active = true;

    public abstract XmlToken nextEvent() throws IOException;
    public abstract XmlToken peekEvent() throws IOException;

    // Skips events of types 1, 2, 32 and 256
    public final void skipIgnorable() throws IOException
    {
        int temp;

        // Peeks before consuming, so the first token of another type stays unread for the caller.
        while((temp = peekEvent().type) == 1 || temp == 2 || temp == 32 || temp == 256)
            nextEvent();
    }
}
