/*
 * Represents a concept whose URI points at a picture file inside a per-type directory, and derives
 * its lemma and its single representation item only by slicing that URI. Description storage and
 * link queries go to the owning CCF_Model through createLink and getLinks. getRepresentationData
 * chains through getRepresentationItems to each item's data.
 */
package ccf.backend.plugin.files;

import ccf.Concept;
import ccf.ConceptCode;
import ccf.RepresentationData;
import ccf.RepresentationItem;
import ccf.Resource;

import java.util.ArrayList;
import java.util.Iterator;

public class CCF_Concept extends FResource implements Concept
{
	public CCF_Concept(CCF_Model ccf_model, String uri_s)
	{
		super(ccf_model, uri_s);
	}
	public CCF_Concept(FResource fresource)
	{
		super(fresource.getCCFModel(),fresource.getURI());
	}
	/**
	 * Drops everything from the last '.' and then everything up to the last '#', e.g.
	 * file:/pics/bliss#house.png gives house; a URI with no '.' gives an empty lemma.
	 */
	public String getLemma()
	{
		String lemma = "";
		try
		{
			String uri = getURI();
			int ix = uri.lastIndexOf('.');
			if (ix != -1)
			{
				uri = uri.substring(0,ix); // cut off <lang>
				lemma = uri.substring(uri.lastIndexOf('#')+1);
			}
			else lemma = "";
		}
		catch (Exception e){}
		return lemma;
	}
	public RepresentationItem[] getRepresentationItems()
	{
		return getRepresentationItems(null);
	}
	/**
	 * Builds one item that reuses this concept's URI and takes its language from the directory
	 * name before '#': file:/pics/bliss#house.png yields Bliss after fixCase. A URI without '#'
	 * makes substring(0,-1) throw StringIndexOutOfBoundsException.
	 */
	public RepresentationItem[] getRepresentationItems(String lang_spec)
	{
		String uri = getURI();
		ArrayList<RepresentationItem> list = new ArrayList<RepresentationItem>();
		String itemUri = uri;
		int ix = uri.lastIndexOf('#');
		// the directory name before '#' names the representation type
		String typeDir = uri.substring(0,ix);
		typeDir = typeDir.substring(typeDir.lastIndexOf('/')+1);
		String type_name = fixCase(typeDir);
		list.add(new CCF_RepresentationItem(getCCFModel(),
		 itemUri,type_name));

		return list.toArray(new RepresentationItem[list.size()]);
	}
	public Iterator listSuperConcepts()
	{
		return null;
	}
	public Concept[] getAllHyponyms()
	{
		ArrayList<Concept> list = new ArrayList<Concept>();
		return list.toArray(new Concept[list.size()]);
	}
	public Concept[] getAllHypernyms()
	{
		ArrayList<Concept> list = new ArrayList<Concept>();
		return list.toArray(new Concept[list.size()]);
	}
	public ConceptCode getConceptCode()
	{
		return null;
	}
	public boolean createLink(String link_type, Concept linkto_concept)
	{
		return createLink(link_type,linkto_concept.getURI());
	}
	public boolean createLink(String link_type, String uri)
	{
		return getCCFModel().createLink(this, link_type, uri);
	}
	public String[] getLinks(String link_type)
	{
		return getCCFModel().getLinks(this, link_type);
	}
	public boolean setDescription(String desc)
	{
		return createLink("description", "urn:string:" + desc);
	}
	public String getDescription()
	{
		String[] links = getLinks("description");
		// The prefix urn:string: is 11 characters, so substring(11) turns urn:string:red into red;
		// with no description link the result is an empty string.
		return (links.length==0)?""
		 :(links[0].startsWith("urn:string:")?links[0].substring(11):links[0]);
	}
	public String toString()
	{
		String text;
		// If getConceptCode yields null or the lemma lookup throws, the catch falls back to the
		// URI-only form.
		try
		{
			text = "files::Concept{" + getURI()
			 +"," + getConceptCode().getLemma() + "}";
		}
		catch (Exception e)
		{
			text = "files::Concept{" + getURI() + "}";
		}
		return text;
	}
	public boolean deleteLink(String link_type, String linkto_uri)
	{
		return false;
	}
	public boolean deleteLink(String link_type, Resource res)
	{
		return false;
	}
	public RepresentationData[] getRepresentationData(String lang_spec)
	{
		ArrayList<RepresentationData> list = new ArrayList<RepresentationData>();
		RepresentationItem[] items = getRepresentationItems(lang_spec);
		for (RepresentationItem ri : items)
		{
			RepresentationData data = ri.getRepresentationData();
			list.add(data);
		}
		return list.toArray(new RepresentationData[list.size()]);
	}
}
