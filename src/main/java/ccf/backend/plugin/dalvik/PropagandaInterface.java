/*
 * Declares sending a JSON query that returns a reply object, with a callback that can also receive
 * responses.
 */
package ccf.backend.plugin.dalvik;

import org.json.JSONObject;

public interface PropagandaInterface {
    public JSONObject send (JSONObject j, Callback cb);
    
    interface Callback {
        void response (JSONObject qr);
    }
}
