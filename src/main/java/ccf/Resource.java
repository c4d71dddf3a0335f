/*
 * Common contract for URI-identified items: URI, base, namespace, local name and model.
 */
package ccf;

public interface Resource {

    public String getBase();

    public String getLocalName();

    public Model getModel();

    public String getNameSpace();

    public String getURI();

}
