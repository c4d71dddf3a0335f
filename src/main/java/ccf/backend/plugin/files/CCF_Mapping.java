/*
 * Models a mapping as a file resource whose URI is the concept or concept-code URI it was created
 * from; both factories wrap that URI unchanged. The related code and concept are built from fixed
 * literal URIs, not from this mapping's URI.
 */
package ccf.backend.plugin.files;

import ccf.Concept;
import ccf.ConceptCode;
import ccf.Mapping;

public class CCF_Mapping extends FResource implements Mapping
{
	public CCF_Mapping(CCF_Model ccf_model, String mapping_uri_s)
	{
		super(ccf_model, mapping_uri_s);
	}
	public static CCF_Mapping createMappingFromConceptCode(CCF_Model ccf_model,
	 String concept_code_uri_s)
	{
		CCF_Mapping map = new CCF_Mapping(ccf_model, concept_code_uri_s);
		return map;
	}
	public static CCF_Mapping createMappingFromConcept(CCF_Model ccf_model,
	 String concept_uri_s)
	{
		CCF_Mapping map = new CCF_Mapping(ccf_model, concept_uri_s);
		return map;
	}
	public ConceptCode getRelatesConceptCode()
	{
		return new CCF_ConceptCode(getCCFModel(), "Mapping::ConceptCode-URI_S");
	}
	public Concept[] getRelatesConcept()
	{
		return new Concept[]{new CCF_Concept(getCCFModel(), "Mapping::Concept-URI_S")};
	}
	public String[] listConceptCodes()
	{
		// Returns null, so callers must check for it before iterating.
		return null;
	}
	public String toString()
	{
		return "files::CCF_Mapping{" + getURI() + "}";
	}
}
