/*
 * Implements the backend interface for a plain directory of picture files by owning one CCF_Model
 * and wrapping URIs in the matching resource classes. Lookups by URI do not touch disk; they only
 * build objects around the given string, and word searches go to CCF_Model.getConcepts. Create,
 * bind and delete calls either delegate to the model, which returns null, false or nothing, or
 * return such values here directly.
 */
package ccf.backend.plugin.files;

import ccf.CCF_Resource;
import ccf.Concept;
import ccf.ConceptCode;
import ccf.Core;
import ccf.Mapping;
import ccf.Ontology;
import ccf.RepresentationData;
import ccf.RepresentationItem;
import ccf.RepresentationType;
import ccf.Resource;
import ccf.backend.BackEnd;
import ccf.backend.BackEnd_Spec;

public class Files_BackEnd implements BackEnd
{
	CCF_Model ccf_model;
	/**
	 * The model is built once here and shared by every resource this backend hands out, since each
	 * resource reaches it through getCCFModel.
	 */
	public Files_BackEnd(BackEnd_Spec backend_spec, Core core)
	{
		this.ccf_model = new CCF_Model(backend_spec, core);
		Core.DBGOUT("Files_BackEnd "+backend_spec+" "+ccf_model);
	}
	public Mapping getMappingFromConceptCode(String concept_code)
	{
		return CCF_Mapping.createMappingFromConceptCode(ccf_model, concept_code);
	}
	public Mapping getMappingFromConcept(String concept)
	{
		return CCF_Mapping.createMappingFromConcept(ccf_model, concept);
	}
	public ConceptCode[] getAllConceptCodes(String ccd_onto_uri)
	{
		return new ConceptCode[0];
	}
	public Concept[] getAllConcepts(String c_onto_uri)
	{
		return new Concept[0];
	}
	public Concept getConcept(String uri_s)
	{
		// Does not check that the file exists; any URI string yields a concept.
		return new CCF_Concept(ccf_model,uri_s);
	}
	public Ontology getOntology(String uri_s)
	{
		return new CCF_Ontology(ccf_model,uri_s);
	}
	public Ontology[] getAllOntologies()
	{
		// Returns a single ontology whose URI is the spec's URI prefix, the same prefix CCF_Model
		// puts in front of every concept URI.
		return new Ontology[]{new CCF_Ontology(ccf_model,ccf_model.backend_spec.getUriPrefix())};
	}
	public Concept[] getConcepts(ConceptCode concept_code)
	{
		Concept[] concepts;
		try
		{
			// A code of another class makes the cast throw ClassCastException, and a null code
			// makes the call throw NullPointerException; both end in an empty array.
			concepts = ((CCF_ConceptCode)concept_code).getConcepts();
		}
		catch (Exception e){
			concepts = new Concept[0];
		}
		return concepts;
	}
	public Concept[] getConcepts (String word, String lang_spec)
	{
		return ccf_model.getConcepts(word,lang_spec);
	}
	public CCF_Resource getResource(String uri_s)
	{
		return new FResource(ccf_model,uri_s);
	}
	public ConceptCode getConceptCode(String uri_s)
	{
		return new CCF_ConceptCode(ccf_model,uri_s);
	}
	public RepresentationItem getRepresentationItem(String uri_s)
	{
		// Items fetched by URI carry an empty language, unlike those built by CCF_Concept, which
		// take it from the directory name.
		return new CCF_RepresentationItem(ccf_model,uri_s,"");
	}
	public RepresentationItem[] getRepresentationItems(Concept concept)
	{
		RepresentationItem[] items = concept.getRepresentationItems();
		GET_STDMAP();
		return items;
	}
	public RepresentationItem[] getRepresentationItems(Concept concept,String lang)
	{
		// Passes lang through to the concept; CCF_Concept still returns its single URI-derived
		// item.
		return concept.getRepresentationItems(lang);
	}
	private Mapping GET_STDMAP()
	{
		return null;
	}
	public CCF_Resource createResource(String onto_uri, String meta)
	{
		return ccf_model.createResource(onto_uri,meta);
	}
	public Concept createConcept(String uri_s, String lemma)
	{
		return ccf_model.createConcept(uri_s, lemma);
	}
	public ConceptCode createConceptCode(String uri_s, String lemma)
	{
		return ccf_model.createConceptCode(uri_s, lemma);
	}
	public boolean bindConceptCodeAndConcept(ConceptCode conceptcode, Concept concept)
	{
		return ccf_model.bindConceptCodeAndConcept(conceptcode, concept);
	}
	public Ontology createOntology(String uri_s){return null;}
	public RepresentationType createRepresentationType(String uri_s, String[][] lang_lang)
	{
		return ccf_model.createRepresentationType(uri_s,lang_lang);
	}
	public RepresentationItem createRepresentationItem(String uri_s, RepresentationType type, String data)
	{
		return ccf_model.createRepresentationItem(uri_s,type,data);
	}
	public RepresentationItem bindRepresentationItemAndConcept(RepresentationItem item, Concept concept)
	{
		return null;
	}
	public RepresentationData createRepresentationData(RepresentationItem repr, String value){return null;}
	public void deleteRepresentationItem(RepresentationItem rep_item)
	{
	}
	public void deleteConcept(Concept concept)
	{
	}
	public void deleteConceptCode(ConceptCode concept_code)
	{
		ccf_model.deleteConceptCode(concept_code);
	}
	public Concept[] getAllLinksWith(Concept concept)
	{
		return ccf_model.getAllLinksWith(concept);
	}
	public Concept[] getAllLinksFrom(Concept concept)
	{
		return ccf_model.getAllLinksFrom(concept);
	}
	public Concept[] getAllLinksTo(Concept concept)
	{
		return ccf_model.getAllLinksTo(concept);
	}
	public boolean deleteLink(Resource res, String link_type, Resource res_to)
	{
		return false;
	}
	public boolean deleteLink(Resource res, String link_type, String uri)
	{
		return false;
	}
}
