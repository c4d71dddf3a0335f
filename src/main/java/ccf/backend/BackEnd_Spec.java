/*
 * Holds the strings that select and configure one backend. equals and hashCode compare only the
 * plugin id and argument as joined by getSpec, so the prefix list and the text play no part in
 * identity.
 */
package ccf.backend;

/**
 * A BackEnd specification consists of a uri prefix (possibly a comma separated list),
 * a plugin id, a plugin argument and a human readable text.
 */
public class BackEnd_Spec 
{
	String uri_prefix;
	String plugin_id;
	String plugin_arg;
	String human_text;

	public BackEnd_Spec(String uri_prefix, String plugin_id, String plugin_arg, String human_text)
	{
		this.uri_prefix = uri_prefix;
		this.plugin_id = plugin_id;
		this.plugin_arg = plugin_arg;
		this.human_text = human_text;
	}

	public String getSpec()
	{
		return plugin_id+ "|" + plugin_arg;
	}

	public String getUriPrefix()
	{
		int ix = uri_prefix.indexOf(',');
		return ix == -1 ?  uri_prefix : uri_prefix.substring(0,ix);
	}

	public String getUriPrefix(int ix)
	{
		String[] uriA = uri_prefix.split(",");
		// An index past the end falls back to the first prefix: for "a,b", index 5 gives "a". A
		// negative index still throws.
		if (ix >= uriA.length)
			ix = 0;
		return uriA[ix];
	}

	public String getPluginId()
	{
		return plugin_id;
	}

	public String getPluginArg()
	{
		return plugin_arg;
	}

	public String getHumanText()
	{
		return human_text;
	}
	
	public boolean equals(Object bes)
	{
		return bes instanceof BackEnd_Spec && ((BackEnd_Spec) bes).getSpec().equals(getSpec());
	}

	public int hashCode()
	{
		return getSpec().hashCode();
	}

	public String toString()
	{
		// super.hashCode() is the identity hash, so two equal specs print differently.
		return "[@" + super.hashCode() + " " + uri_prefix + "|" + getSpec() + "|" + human_text + "]";
	}
}
