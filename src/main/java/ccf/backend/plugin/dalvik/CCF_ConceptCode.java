/*
 * Concept code resource identified by a URI in a CCF_Model. Its lemma is not stored but cut out of
 * the local name between the first and the last hyphen.
 */
package ccf.backend.plugin.dalvik;

import ccf.CCF_Resource;
import ccf.Concept;
import ccf.ConceptCode;

import java.util.ArrayList;

public class CCF_ConceptCode  extends DalvikResource implements ConceptCode
{
   String lemma = null;
		
   public CCF_ConceptCode(CCF_Model ccf_model,String uri_s)
   {
   	super(ccf_model,uri_s);
   }
   
   public CCF_ConceptCode(DalvikResource dbresource) 
   {
   	super(dbresource.getCCFModel(), dbresource.getURI());
   }

   public boolean exist()
   {
    	return true;
	}

	public String getLemma()
	{
		// For "k-cat-12" the first cut gives "cat-12" and the second gives "cat". With one hyphen,
		// "k-cat" gives "cat", while "k-" leaves "" and becomes "?lemma?".
		String s = getLocalName();
		int ix = s.indexOf('-');
		if (ix != -1)
		    s = s.substring(ix + 1);
		ix = s.lastIndexOf('-');
		if (ix != -1)
		    s = s.substring(0,ix);
		if (s.length() <= 0)
		{
		    try
		    {
		    	s = "?lemma?";
		    } catch (Exception e) {	}
		}
		return s;
	}
	
   public static CCF_ConceptCode create(CCF_Model ccf_model,String uri)
   {
	   CCF_ConceptCode code;
	   
	   try {
		   // An exception from either constructor is printed and turns into a null result.
		   new CCF_Resource(ccf_model,uri);
		   code = new CCF_ConceptCode(ccf_model,uri);
	   } catch (Exception ex) {
		   ex.printStackTrace();
		   code = null;
	   }
	   return code;
   }
   
   public Concept[] getConcepts()
   {
		ArrayList<Concept>  al = new ArrayList<Concept>();
	    
      return al.toArray(new Concept[al.size()]);
   }

	public String toString()
	{
        return "lite::CCF_ConceptCode{" + getURI() + "," + lemma + "}";		
	}

	void createLemma(String lemma)
	{
	}
}
