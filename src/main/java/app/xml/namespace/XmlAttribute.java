/*
 * Namespaced name-value pair whose namespace is never null, so toString can test it directly.
 */
package app.xml.namespace;

public final class XmlAttribute
{
    private String namespace;
    private String name;
    private String value;

    public XmlAttribute(String namespace, String name, String value)
    {
        this.namespace  = (namespace == null) ? "" : namespace;
        this.name       = name;
        this.value      = value;
    }

    public final String getValue()
    {
        return(value);
    }

    public final String getName()
    {
        return(name);
    }

    public final String getNamespace()
    {
        return(namespace);
    }

    public final String toString()
    {
        String result;

        // A non-empty namespace is shown in braces, e.g. {ns}id="5"; an empty one gives id="5".
        result = (!namespace.equals("")) ? "{" + namespace + "}" + name : name;
        result += "=\"" + value + "\"";
        return(result);
    }
}
