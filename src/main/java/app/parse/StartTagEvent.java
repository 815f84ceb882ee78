package app.parse;

import java.util.Vector;

// Start-tag token (type 64): name and attributes; its context is the enclosing start tag.
public class StartTagEvent extends EndTagEvent
{
    private Vector attributes;

    public StartTagEvent(StartTagEvent parent, String name, Vector attributes)
    {
        // The enclosing start tag becomes the context, so getContext walks outward through the
        // open elements.
        super(64, parent, "", name);
        this.attributes = attributes;
    }

    public Vector getAttributes()
    {
        return(attributes);
    }
}
