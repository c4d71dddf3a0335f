/*
 * Declares the operations a CCF backend plugin offers: looking up, listing, creating, binding and
 * deleting ontologies, concept codes, concepts, representation items, representation types and the
 * links between resources. Resources are named by URI strings, listings take the URI of the
 * ontology to list, and the bind methods join two objects obtained or created beforehand.
 */
package ccf.backend;

import ccf.CCF_Resource;
import ccf.Concept;
import ccf.ConceptCode;
import ccf.Mapping;
import ccf.Ontology;
import ccf.RepresentationData;
import ccf.RepresentationItem;
import ccf.RepresentationType;
import ccf.Resource;

/**
 * TalbeDex-Framework BackEnd Plugin Interface. <br>
 *
 * A plugin for the CCF model gives access to ontologies, concept codes, concepts,
 * representation items and the links between them.
 */
public interface BackEnd 
{	
		Ontology getOntology(String uri_s);
		Ontology[] getAllOntologies();
		
		Ontology createOntology(String uri_s);
		
		CCF_Resource getResource(String uri_s);
		
		ConceptCode getConceptCode(String uri_s);
		ConceptCode[] getAllConceptCodes(String codeontology_uri);
		
		Concept getConcept(String uri_s);
		Concept[] getConcepts(ConceptCode conceptcode);

		/**
		 * Searches concepts by a word together with a language spec, rather than by URI or by
		 * concept code.
		 */
		Concept[] getConcepts(String word, String lang_spec);
		ConceptCode createConceptCode(String uri_s, String lemma);
		

		boolean bindConceptCodeAndConcept(ConceptCode conceptcode, Concept concept);
		
		Concept createConcept(String uri_s, String lemma);
		Concept[] getAllConcepts(String concept_onto_uri);

		RepresentationItem createRepresentationItem(String uri_s, 
			RepresentationType type, String data);
			
		RepresentationItem[] getRepresentationItems(Concept concept,
			String lang_spec);
		RepresentationItem[] getRepresentationItems(Concept concept);
			
		RepresentationItem bindRepresentationItemAndConcept(
			RepresentationItem rep_item, Concept concept);

		/**
		 * A mapping is looked up from either side, by the URI of a concept or by the URI of a
		 * concept code.
		 */
		Mapping getMappingFromConcept(String concept_uri);

		Mapping getMappingFromConceptCode(String conceptcode_uri);

		RepresentationData createRepresentationData(RepresentationItem repitem, 
			String value);

		void deleteRepresentationItem(RepresentationItem rep_item);

		void deleteConcept(Concept concept);

		/**
		 * The link target is given either as a resource object or, in the overload below, as a
		 * bare URI string.
		 */
		boolean deleteLink(Resource res, String link_type, Resource res_to);
		boolean deleteLink(Resource res, String link_type, String uri);

		Concept[] getAllLinksTo(Concept concept);

		Concept[] getAllLinksFrom(Concept concept);

		void deleteConceptCode(ConceptCode concept_code);

		RepresentationItem getRepresentationItem(String rep_item_uri);

		CCF_Resource createResource(String onto_uri, String meta);

		Concept[] getAllLinksWith(Concept concept);

		RepresentationType createRepresentationType(String representationtype_uri, String[][] abbrev_lang_uri);

}
