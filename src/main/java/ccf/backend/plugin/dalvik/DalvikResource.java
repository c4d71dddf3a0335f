/*
 * Base resource for this backend: it types the model as CCF_Model and compares resources by URI.
 */
package ccf.backend.plugin.dalvik;

import ccf.CCF_Resource;
import ccf.util.Ansi;

public class DalvikResource extends CCF_Resource {

    public DalvikResource (CCF_Model model, String uri) {
      super (model, uri);
   }
   
   public CCF_Model getCCFModel () {
      return (CCF_Model) super.getModel ();
   }

    @Override
    public String toString () {
        return "lite:DBResource::" + Ansi.blue (getURI ());
   }
   
   /**
    * This overloads rather than overrides equals(Object), so collections and Object-typed calls do
    * not use it.
    */
   public boolean equals (DalvikResource res) {
      return getURI ().equals (res.getURI ());
   }
   
}
