/*
 * Holds a resource URI together with its base and local name, split at the first '#'. The first
 * constructor derives the two parts from the URI, and the second joins given parts with '#' into
 * it. getURI(compared) uses the base to shorten references within one namespace.
 */
package ccf;

public class CCF_Resource implements Resource {
    private Model model;
    private String uri_s;
    private String local_name, base;

    public CCF_Resource(Model model, String uri_s) {
        this.model = model;
        this.uri_s = uri_s;
        split();
    }

    public CCF_Resource(Model model, String base, String local_name) {
        this.model = model;
        this.local_name = local_name;
        this.base = base;
        uri_s = base + "#" + local_name;
    }

    public String getBase() {
        if (local_name == null)
            split();
        return base;
    }

    public String getNameSpace() {
        if (local_name == null)
            split();
        return base;
    }

    public String getLocalName() {
        if (local_name == null)
            split();
        return local_name;
    }

    public Model getModel() {
        return model;
    }

    public String getURI() {
        return uri_s;
    }

    public String getURI(CCF_Resource compared) {
        return getNameSpace().equals(compared.getNameSpace()) ? (getLocalName().length() == 0 ? "" : "#" + getLocalName()) : uri_s;
    }

    @Override
    public String toString() {
        return "CCF_Resource{" + getURI() + "}";
    }

    private void split() {
        String[] sA = splitURL(uri_s);
        base = sA[0];
        local_name = sA[1];
    }

    /**
     * Only the first '#' splits; with none, the local part is empty.
     */
    public static String[] splitURL(String s) {
        int ix = s.indexOf('#');
        return ix == -1 ? new String[] { s, "" } : new String[] { s.substring(0, ix), s.substring(ix + 1) };
    }
}
