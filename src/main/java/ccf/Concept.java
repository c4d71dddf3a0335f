/*
 * Declares a Resource that also has a concept code, a lemma, an editable description,
 * representation items and data optionally filtered by language, hypernym and hyponym arrays, and
 * links keyed by a relation URI.
 */
package ccf;

import java.util.Iterator;

public interface Concept extends Resource {

    public ConceptCode getConceptCode();

    public Iterator listSuperConcepts();

    public String getDescription();

    public boolean setDescription(String text);

    public String getLemma();

    public String getURI();

    public RepresentationItem[] getRepresentationItems();

    public RepresentationItem[] getRepresentationItems(String lang);

    public RepresentationData[] getRepresentationData(String lang);

    public Concept[] getAllHypernyms();

    public Concept[] getAllHyponyms();

    public String[] getLinks(String relation_URI);

    /**
     * Each link operation can name its target either as an object or as a URI string.
     */
    public boolean createLink(String relation_URI, Concept to_concept);

    public boolean createLink(String relation_URI, String uri_s);

    public boolean deleteLink(String relation_URI, Resource to_concept);

    public boolean deleteLink(String relation_URI, String uri_s);

}
