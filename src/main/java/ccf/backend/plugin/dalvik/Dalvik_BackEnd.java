/*
 * Serves the BackEnd interface over one CCF_Model, built from the backend spec and core in the
 * constructor. Most listing, creation, binding, deletion and link methods pass straight through to
 * that model. Lookup methods instead construct wrapper objects on it, and getConcept and
 * getRepresentationItem keep a wrapper only when it reports that it exists. The two mapping
 * queries and createRepresentationData return null.
 */
package ccf.backend.plugin.dalvik;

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

public class Dalvik_BackEnd implements BackEnd {

    String PREFIX = "http://www.ontology-base.example/Ontologies/2009/04/01/";
  public CCF_Model ccf_model;

  /**
   * The model is created once here and shared by every method of this backend.
   */
  public Dalvik_BackEnd (BackEnd_Spec backend_spec, Core core) {
      ccf_model = new CCF_Model (backend_spec, core);
      Core.DBGOUT ("Dalvik_BackEnd "+backend_spec+" "+ccf_model);
  }
  
  @Override
  public Mapping getMappingFromConceptCode (String concept_code) {
    return null;
  }

  @Override
  public Mapping getMappingFromConcept (String concept) {
    return null;
  }
  
  /**
   * Builds a wrapper for any URI without checking that the ontology exists, unlike getConcept.
   */
  public Ontology getOntology (String uri) {
    return new CCF_Ontology (ccf_model, uri);
  }

  public Ontology[] getAllOntologies () {
      return ccf_model.getAllOntologies ();
  }

  public Concept[] getAllConcepts (String c_onto_uri) {
      return ccf_model.getAllConcepts (c_onto_uri);
  }

  public ConceptCode[] getAllConceptCodes (String c_code_uri_prefix) {
      return ccf_model.getAllConceptCodes (c_code_uri_prefix);
  }
  
  /**
   * Only Errors raised while building or checking the concept become null; an Exception still
   * propagates to the caller.
   */
  public Concept getConcept (String uri) {
      try {
         CCF_Concept concept = new CCF_Concept (ccf_model, uri);
         if (concept.exist ())
            return concept;
         return null;
      } catch (Error e) {
         return null;
      }
  }

  /**
   * Needs a CCF_ConceptCode. Any other ConceptCode implementation fails the cast, and that failure
   * or any other Exception yields an empty array.
   */
  public Concept[] getConcepts (ConceptCode concept_code) {
      Concept[] concepts;
      try {
         concepts = ((CCF_ConceptCode)concept_code).getConcepts ();
      } catch (Exception e) {
       concepts = new Concept[0];
      }
      return concepts;
  }
  
  public Concept[] getConcepts (String lemma_text, String lang) {
      return ccf_model.getConcepts (lemma_text, lang);
  }

   public CCF_Resource getResource (String uri) {
      return new DalvikResource (ccf_model, uri);
   }

   public ConceptCode getConceptCode (String uri) {
      return CCF_ConceptCode.create (ccf_model, uri);
   }

  /**
   * CCF_RepresentationItem.exist always returns false, so this returns null for every URI.
   */
  public RepresentationItem getRepresentationItem (String uri) {
      CCF_RepresentationItem ri = new CCF_RepresentationItem (ccf_model, uri, "") ;
      if (! ri.exist ())
          ri = null;
      return ri;
  }

  /**
   * Returns the concept's own items unchanged; the GET_STDMAP call has no effect on them.
   */
  public RepresentationItem[] getRepresentationItems (Concept concept) {
      RepresentationItem[] arr1 = concept.getRepresentationItems ();
      GET_STDMAP ();
       return arr1;
   }

  /**
   * Filtering by language is left to the concept.
   */
  public RepresentationItem[] getRepresentationItems (Concept concept, String lang) {
      return concept.getRepresentationItems (lang);
}

  private Mapping GET_STDMAP () {
      return null;
  }

  /**
   * From here on, methods forward their arguments unchanged to ccf_model, except
   * createRepresentationData.
   */
  public CCF_Resource createResource (String onto_uri, String meta) {
     return ccf_model.createResource (onto_uri, meta);
  }

  @Override
  public Concept createConcept (String uri, String lemma)
  {
      return ccf_model.createConcept (uri, lemma);
  }

  public ConceptCode createConceptCode (String uri, String lemma) {
     return ccf_model.createConceptCode (uri, lemma);
  }

  public boolean bindConceptCodeAndConcept (ConceptCode conceptcode, Concept concept) {
      return ccf_model.bindConceptCodeAndConcept (conceptcode, concept);
  }

  public Ontology createOntology (String uri) {
      return ccf_model.createOntology (uri);
  }

  public RepresentationType createRepresentationType (String uri, String[][] lang_lang) {
      return ccf_model.createRepresentationType (uri, lang_lang);
  }

  public RepresentationItem createRepresentationItem (String uri,
        RepresentationType type, String str) {
      return ccf_model.createRepresentationItem (uri, type, str);
  }

  public RepresentationItem bindRepresentationItemAndConcept (RepresentationItem rep_item, Concept concept) {
      return ccf_model.bindRepresentationItemAndConcept (rep_item, concept);
  }

    /**
     * Returns null for any input, and no data object is created.
     */
    public RepresentationData createRepresentationData (RepresentationItem repr, String text) {
        return null;
}

  public void deleteRepresentationItem (RepresentationItem rep_item) {
      ccf_model.deleteRepresentationItem (rep_item);
  }

  public void deleteConcept (Concept concept) {
      ccf_model.deleteConcept (concept);
  }

  public void deleteConceptCode (ConceptCode conceptCode) {
      ccf_model.deleteConceptCode (conceptCode);
  }

  public Concept[] getAllLinksWith (Concept concept) {
      return ccf_model.getAllLinksWith (concept);
  }

  public Concept[] getAllLinksFrom (Concept concept) {
      return ccf_model.getAllLinksFrom (concept);
  }

  public Concept[] getAllLinksTo (Concept concept) {
      return ccf_model.getAllLinksTo (concept);
  }

  /**
   * This overload takes the link target as a resource; the next one takes its URI instead.
   */
  public boolean deleteLink (Resource res, String link_type, Resource res_to) {
      return ccf_model.deleteLink (res, link_type, res_to);
  }

  public boolean deleteLink (Resource res, String link_type, String uri) {
      return ccf_model.deleteLink (res, link_type, uri);
  }
}
