/*
 * A Resource identified by a URI that also exposes a lemma.
 */
package ccf;

public interface ConceptCode extends Resource {

    public String getURI();

    public String getLemma();
}
