/*
 * A Resource holding a language map with a per-language lookup.
 */
package ccf;

import java.util.HashMap;

public interface RepresentationType extends Resource {
	public String getLang(String lang);
	public HashMap<String,String> getLanguages();
	public String getURI();
}
