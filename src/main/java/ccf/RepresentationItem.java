/*
 * A Resource with representation data, a language, a settable example, and one or several
 * associated concepts.
 */
package ccf;

public interface RepresentationItem extends Resource {

    public String getExample();
    
    public RepresentationData getRepresentationData();
    
    public String getURI();
    
    public String getLang();
    
    public void setExample(String example);
    
    public Concept getConcept();
    
    public Concept[] getConcepts();
}
