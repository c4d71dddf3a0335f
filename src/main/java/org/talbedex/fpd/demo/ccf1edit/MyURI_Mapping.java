/*
 * Builds a URI mapping that, on construction, puts one backend spec into the inherited backend_map
 * under a fixed URI prefix and prints the map to standard error. Any exception during filling is
 * printed instead of thrown, so the constructor always completes.
 */
package org.talbedex.fpd.demo.ccf1edit;

import ccf.URI_Mapping;
import ccf.backend.BackEnd_Spec;

/**
 * URI_Mapping filled with MyBackend_Spec for Android.
 *
*/
public class MyURI_Mapping extends URI_Mapping {

    public MyURI_Mapping() {
        try {
            fillBackEndMapForDalvik();
        } catch (Exception ex) {
            System.err.println("" + ex);
        }
    }

    @Override
    public String toString() {
        return "MyURI_Mapping{" + backend_map + "}";
    }

    private void fillBackEndMapForDalvik() {
        BackEnd_Spec bes = new MyBackEnd_Spec();

        // The key is the static uriprefix field at the moment of construction.
        backend_map.put(MyBackEnd_Spec.uriprefix, bes);

        System.err.println("Backend map: " + backend_map);
    }

    public static class MyBackEnd_Spec extends BackEnd_Spec {
        public static String uriprefix = "http://www.talbedex.org/ontologies/2009/09/01/";
        public static String plugin_id = "Dalvik";
        public static String backend_spec_string = "ccf.backend.example:8899";
        public static String human_text = "Dalvik";

        public MyBackEnd_Spec() {
            super(uriprefix, plugin_id, backend_spec_string, human_text);
        }
    }
}
