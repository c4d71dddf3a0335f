/*
 * Base resource for this backend: it keeps a URI with its CCF_Model and adds URI equality and case
 * normalisation of known type names.
 */
package ccf.backend.plugin.files;

import ccf.CCF_Resource;
import ccf.util.Ansi;

public class FResource extends CCF_Resource
{
	public FResource(CCF_Model ccf_model, String uri_s)
	{
		super(ccf_model, uri_s);
	}
	public CCF_Model getCCFModel()
	{
		return (CCF_Model)getModel();
	}
	public String toString()
	{
		return "FResource::"+Ansi.blue(getURI());
	}
	/**
	 * Overloads rather than overrides Object.equals, so only calls whose argument is statically an
	 * FResource compare URIs.
	 */
	public boolean equals(FResource res)
	{
		return getURI().equals(res.getURI());
	}
	static String[] fixWithArr = {"PCS","Bliss","Rebus","Tecken","Photo"};
	String fixCase(String text)
	{
		return fixCase(text,fixWithArr);

	}
	// returns the canonical spelling from fixWith that matches text ignoring case, else text itself
	String fixCase(String text, String[] fixWith)
	{
		// e.g. bliss gives Bliss, while an unknown name such as icons comes back unchanged.
		for (String candidate : fixWith)
		{
			if (text.equalsIgnoreCase(candidate)) return candidate;
		}
		return text;
	}

}
