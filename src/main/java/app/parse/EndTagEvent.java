/*
 * Token for a closing tag that carries the tag's namespace and name and the start-tag event it
 * closes, with null as its base text.
 */
package app.parse;

public class EndTagEvent extends XmlToken
{
    private StartTagEvent context;

    String namespace;
    String name;

    public EndTagEvent(int type, StartTagEvent context, String namespace, String name)
    {
        super(type, null);
        this.context    = context;
        // A null namespace is stored as empty, so getNamespace does not return null for tokens
        // built here.
        this.namespace  = (namespace == null) ? "" : namespace;
        this.name       = name;
    }

    public final String getName()
    {
        return(name);
    }

    public final String getNamespace()
    {
        return(namespace);
    }

    public final StartTagEvent getContext()
    {
        return(context);
    }

    public String toString()
    {
        return("EndTag </" + name + ">");
    }
}
