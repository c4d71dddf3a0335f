/*
 * Concept identified by a URI inside a CCF_Model. Creating, listing and deleting links hands this
 * object to the model as the source resource. getConceptCode derives a CCF_ConceptCode from the
 * local name, and getLemma reads the first English representation item.
 */
package ccf.backend.plugin.dalvik;

import ccf.Concept;
import ccf.ConceptCode;
import ccf.RepresentationData;
import ccf.RepresentationItem;
import ccf.Resource;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implementation of an Concept
 */
public class CCF_Concept  extends DalvikResource implements Concept
{
	 String lemma;
	 
	public CCF_Concept(CCF_Model ccf_model, String uri_s)
	{
		super(ccf_model,uri_s);
	}
	
	public CCF_Concept(DalvikResource dbresource) 
	{
		super(dbresource.getCCFModel(), dbresource.getURI());
	}
	
	private boolean matchLang(String lang, String lang_list)
	{
		// A null or empty lang_list accepts any language. Otherwise the whole list string must
		// equal lang exactly, so "en,de" does not match "en".
		return lang_list != null && lang_list.length() != 0 ? 
		 lang.equals(lang_list) : true;
	}
	
	public boolean exist()
	{
		return true;
	}

	public String getLemma()
	{
		RepresentationItem[] itms = getRepresentationItems("en");
		// The lemma is the data string of the first English item, or "" when the lookup yields
		// null or nothing; the lemma field is not consulted.
		String l = (itms != null && itms.length > 0) ? 
		   itms[0].getRepresentationData().getString() : "";
		return l;
	}
	
	public RepresentationItem[] getRepresentationItems()
	{
		return getRepresentationItems(null);
	}
	
	public RepresentationItem[] getRepresentationItems(String lang_spec)
	{
		RepresentationItem[] items;
		try {
			 ArrayList<RepresentationItem>  al = new  ArrayList<RepresentationItem>();
	
			 items = al.toArray(new RepresentationItem[al.size()]);
		} catch (Exception e) {
			// Any exception while collecting items gives an empty array, never null, so callers
			// such as CCF_Model.deleteConcept can loop over the result directly.
			items =  new RepresentationItem[0];
		}
		return items;
	}
	
	public Iterator listSuperConcepts()
	{
		return null;
	}
	
	public Concept[] getAllHypernyms()
	{	    
		ArrayList<Concept>  al = new ArrayList<Concept>() ;
		return al.toArray(new Concept[al.size()]);
	}
	
	public Concept[] getAllHyponyms()
	{	    
		ArrayList<Concept>  al = new ArrayList<Concept>();
		return al.toArray(new Concept[al.size()]);
	}
	
	public ConceptCode getConceptCode()
	{
		CCF_ConceptCode code = null;
		
		try {
			// Resolves the code through DalvikBase tables C, CCC and CC in turn; the last two results
			// build the code URI through encodeURI. Any exception leaves the result null.
			String cid = DalvikBase.get(DalvikBase.C, getLocalName());
			String ccid = DalvikBase.get(DalvikBase.CCC,cid);
			String cc = DalvikBase.get(DalvikBase.CC,ccid);
			
			code = new CCF_ConceptCode(getCCFModel(), getCCFModel().encodeURI(ccid, cc));
		} catch (Exception e) {	}
		
		return code;
	}
	
	public boolean createLink(String link_type, Concept linkto_concept)
	{
		// The model casts linkto_concept to CCF_Concept, so a Concept from another implementation
		// throws ClassCastException instead of returning false.
		return  getCCFModel().createLink(this, link_type, linkto_concept);
	}
	
	public boolean createLink(String link_type, String uri)
	{
		return  getCCFModel().createLink(this, link_type, uri);
	}
	
	public String[] getLinks(String link_type)
	{
		return getCCFModel().getLinks(this, link_type);
	}
		
	public boolean setDescription(String desc)
	{
		if (desc.length() == 0) {}
		return false;
	}
	
	public String getDescription()
	{
		return "";
	}
	
	public String toString()
	{
		String s;
	    try {
	    	// Prints the lemma field rather than getLemma(), so no representation items are looked
	    	// up; an unset field appears as "null".
	    	s = "lite::Concept{" + getURI() + "," + lemma + "}";
	    } catch (Exception e) {
	    	s = "lite::Concept{" + getURI() + "}";
	    }
	    return s;
	}

	public boolean deleteLink(String link_type, String linkto_uri) 
	{	
		return  getCCFModel().deleteLink(this, link_type, linkto_uri);
	}

	public boolean deleteLink(String link_type, Resource res) {
		// Resolves to the model's public deleteLink(Resource, String, Resource), which casts res
		// to DalvikResource.
		return  getCCFModel().deleteLink(this, link_type, res);
	}

	void createLemma(String lemma)
	{
	}

	public RepresentationData[] getRepresentationData(String lang_spec) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
