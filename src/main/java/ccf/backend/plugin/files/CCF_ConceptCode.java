/*
 * Represents a concept code addressed by a file URI. Its lemma and representation item are sliced
 * from the URI the same way CCF_Concept does, and getConcepts turns the same URI into one matching
 * concept.
 */
package ccf.backend.plugin.files;

import ccf.Concept;
import ccf.ConceptCode;
import ccf.RepresentationItem;
import ccf.util.MyLogging;

import java.util.ArrayList;

public class CCF_ConceptCode extends FResource implements ConceptCode
{
	public CCF_ConceptCode(CCF_Model ccf_model, String uri_s)
	{
		super(ccf_model, uri_s);
	}
	public CCF_ConceptCode(FResource fresource)
	{
		super(fresource.getCCFModel(),fresource.getURI());
	}
	public boolean exist()
	{
		return true;
	}
	public String getLemma()
	{
		String lemma = "";
		try
		{
			String uri = getURI();
			// Cuts at the last '.' and then after the last '#', so bliss#house.png gives house; a
			// URI with no '.' gives an empty lemma.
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
	public Concept[] getConcepts()
	{
		ArrayList<Concept> list = new ArrayList<Concept>();
		try
		{
			// Returns one CCF_Concept that shares this code's URI; if building it throws, the
			// exception is logged and an empty array is returned.
			String res = getURI();
			CCF_Concept c = new CCF_Concept(getCCFModel(), res);
			list.add(c);
		}
		catch (Exception ex)
		{
			MyLogging.getDefaultLogger().info("Exception: DB: " + ex);
			ex.printStackTrace();
		}
		return list.toArray(new Concept[list.size()]);
	}
	public String toString()
	{
		return "files::CCF_ConceptCode{" + getURI()
		 +"," + getLemma() + "}";
	}
}
