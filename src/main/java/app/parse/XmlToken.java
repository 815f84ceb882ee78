/*
 * Base token of the event parser, holding a numeric type and optional text while subclasses supply
 * name, namespace and attributes. The attribute helpers read through getAttributes, which throws
 * here unless a subclass overrides it.
 */
package app.parse;

import app.xml.namespace.XmlAttribute;

import java.util.Vector;

public class XmlToken
{
    int index = -1;

    int type;
    private String text;

    public XmlToken(int type, String text)
    {
        this.type   = type;
        this.text   = text;
    }

    public final int getType()
    {
        return(type);
    }

    public Vector getAttributes()
    {
        throw new RuntimeException("Method not supported for the given event type!");
    }

    // Convenience method. Returns attribute with given name in the empty namespace
    public final XmlAttribute getAttribute(String name)
    {
        String namespace = "";
        Vector attributes = getAttributes();
        int count = getAttributeCount();
        for(int i = 0; i < count; i++)
        {
            XmlAttribute attribute = (XmlAttribute)attributes.elementAt(i);
            // Since namespace is fixed to the empty string, attributes in any other namespace are
            // skipped. One built with a null namespace still matches, because XmlAttribute stores
            // it as empty.
            if(attribute.getName().equals(name) && (namespace == null || namespace.equals(attribute.getNamespace()))) return(attribute);
        }
        return(null);
    }

    public final int getAttributeCount()
    {
        Vector attributes = getAttributes();
        // A null attribute list counts as zero, so getAttribute then returns null.
        return((attributes == null ? 0 : attributes.size()));
    }

    public String getName()
    {
        return(null);
    }

    public String getNamespace()
    {
        return(null);
    }

    public final String getText()
    {
        return(text);
    }

    public String toString()
    {
        return("ParseEvent type=" + type + " text='" + text + "'");
    }
}
