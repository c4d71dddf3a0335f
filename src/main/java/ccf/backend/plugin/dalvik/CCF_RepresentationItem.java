/*
 * Represents a representation item that carries only its URI and language. Every other query
 * answers a fixed value: it reports that it does not exist, has no concept, returns an empty
 * concept array and an empty example, and builds its data from a fixed string.
 */
package ccf.backend.plugin.dalvik;

import ccf.Concept;
import ccf.RepresentationData;
import ccf.RepresentationItem;

import java.util.ArrayList;

public class CCF_RepresentationItem extends DalvikResource implements RepresentationItem {

   String lang = "";

   public CCF_RepresentationItem (CCF_Model model, String uri, String lang) {
      super (model, uri);
      this.lang = lang;
   }

   public String getLang () {
      return lang;
   }

   /**
    * Builds a new data object on each call, including each toString call, and returns null if that
    * constructor throws.
    */
   public RepresentationData getRepresentationData () {
      CCF_RepresentationDataString string = null;
      try {
         string = new CCF_RepresentationDataString ("?rDat?");
      } catch (Exception ex) {
      }
      return string;
   }

   /**
    * Always false, so Dalvik_BackEnd.getRepresentationItem discards every item it builds here and
    * returns null.
    */
   public boolean exist () {
            return false;
   }

   public Concept getConcept () {
            return null;
   }

   public Concept[] getConcepts () {
            ArrayList<Concept> li = new ArrayList<Concept>  ();
            return li.toArray (new Concept[li.size ()]);
   }

   public String getExample () {
            return "";
   }

   public void setExample (String example) {
   }

    @Override
    public String toString () {
        return "lite::ReIt{" + getURI () + ":" +
                        getRepresentationData () + "@" + getLang () + "}";
   }
}
