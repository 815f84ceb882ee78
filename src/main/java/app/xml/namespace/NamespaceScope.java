/*
 * Chain of prefix-to-URI bindings. lookupUri walks from this scope up through its parents and
 * returns the nearest match or null. EMPTY binds the empty prefix to the empty URI.
 */
package app.xml.namespace;

public final class NamespaceScope
{
    public static final NamespaceScope EMPTY = new NamespaceScope(null, "", "");
    private NamespaceScope      parent;
    private String              prefix;
    private String              uri;

    public NamespaceScope(NamespaceScope parent, String prefix, String uri)
    {
        this.parent = parent;
        this.prefix = prefix;
        this.uri    = uri;
    }

    public final String lookupUri(String prefix)
    {
        for(NamespaceScope scope = this; scope != null; scope = scope.parent)
            if(prefix.equals(scope.prefix)) return(scope.uri);
        return(null);
    }
}
