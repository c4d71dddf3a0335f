/*
 * A Resource that reports arrays of language and import strings.
 */
package ccf;

public interface Ontology extends Resource {

    public String[] getLanguages();

    public String[] getImports();

}
