/*
 * Representation type known only by its URI: getLanguages returns null, and getLang ignores the
 * requested language and answers the resource's local name.
 */
package ccf.backend.plugin.dalvik;

import ccf.RepresentationType;

import java.util.HashMap;

public class CCF_RepresentationType extends DalvikResource implements RepresentationType {

   public CCF_RepresentationType (CCF_Model model, String uri) {
      super (model, uri);
   }

   public HashMap<String, String> getLanguages () {
      return null;
   }

   public String getLang (String in_lang) {
      return getLocalName ();
   }   

    @Override
    public String toString () {
        return "lite::Type{" + getURI () + "}";
   }
}
