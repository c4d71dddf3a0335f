package ccf.backend;

import ccf.Core;
import ccf.backend.plugin.dalvik.Dalvik_BackEnd;
import ccf.backend.plugin.files.Files_BackEnd;

import java.util.HashMap;

/**
 * Makes one back end per spec, chosen by its plugin id; specs with an equal getSpec() share it.
 */
public class BackEnd_Factory {

    private final HashMap<String, BackEnd> backends = new HashMap<>();

    public synchronized BackEnd getBackEnd(BackEnd_Spec spec, Core core) {
        BackEnd be = backends.get(spec.getSpec());
        if (be == null) {
            if ("Files".equals(spec.getPluginId())) {
                be = new Files_BackEnd(spec, core);
            } else if ("Dalvik".equals(spec.getPluginId())) {
                be = new Dalvik_BackEnd(spec, core);
            } else {
                throw new IllegalArgumentException("Unknown plugin id: " + spec.getPluginId());
            }
            backends.put(spec.getSpec(), be);
        }
        return be;
    }
}
