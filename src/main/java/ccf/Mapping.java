/*
 * Declares access to related concepts, a related code, and listed code strings.
 */
package ccf;

public interface Mapping {

    public Concept[] getRelatesConcept();

    public ConceptCode getRelatesConceptCode();

    public String[] listConceptCodes();

}
