/*
 * Represents one picture file as an item tagged with a language or type name given at
 * construction; its data is an FResource whose URI is derived from the item's URI.
 */
package ccf.backend.plugin.files;

import ccf.Concept;
import ccf.RepresentationData;
import ccf.RepresentationItem;

import java.util.ArrayList;

public class CCF_RepresentationItem extends FResource implements RepresentationItem
{
	String lang="";
	public CCF_RepresentationItem(CCF_Model ccf_model, String uri_s, String lang)
	{
		super(ccf_model, uri_s);
		this.lang = lang;
	}
	public String getLang()
	{
		return lang;
	}
	public RepresentationData getRepresentationData()
	{
		// '#' becomes '/' and the first 8 characters are dropped; a shorter URI makes substring
		// throw, and so does toString, which calls this method.
		String path = getURI().replace('#','/');
		return
		 new CCF_RepresentationDataResource(
		 new FResource(getCCFModel(),path.substring(8)));
	}
	public Concept getConcept()
	{
		return null;
	}
	public Concept[] getConcepts()
	{
		ArrayList<Concept> list = new ArrayList<Concept>();
		return list.toArray(new Concept[list.size()]);
	}
	public String getExample()
	{
		return "";
	}
	public void setExample(String example)
	{
	}
	public String toString()
	{
		return "PDB::ReIt{" + getURI() + ":" + getRepresentationData() + "@" + getLang() + "}";
	}
}
