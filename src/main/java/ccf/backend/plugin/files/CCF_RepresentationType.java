/*
 * Represents a representation type with no language table: getLanguages returns null and getLang
 * answers "?" for every input.
 */
package ccf.backend.plugin.files;

import ccf.RepresentationType;

import java.util.HashMap;

public class CCF_RepresentationType extends FResource implements RepresentationType
{
	public CCF_RepresentationType(CCF_Model ccf_model, String uri_s)
	{
		super(ccf_model, uri_s);
	}
	public HashMap<String,String> getLanguages()
	{
		return null;
	}
	public String getLang(String in_lang)
	{
		return "?";
	}
	public String toString()
	{
		return "PD::Type{" + getURI() + "}";
	}
}
