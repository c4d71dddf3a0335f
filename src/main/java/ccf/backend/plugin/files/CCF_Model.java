/*
 * Answers concept searches by scanning a directory named in the backend spec's plugin argument.
 * Each subdirectory stands for a language or type, and each visible file whose name matches the
 * search word becomes a CCF_Concept whose URI encodes directory, subdirectory and file name.
 * Creation, binding, link and representation-type calls here return null, false or empty arrays.
 */
package ccf.backend.plugin.files;

import ccf.CCF_Resource;
import ccf.Concept;
import ccf.ConceptCode;
import ccf.Core;
import ccf.Model;
import ccf.RepresentationItem;
import ccf.RepresentationType;
import ccf.backend.BackEnd_Spec;
import ccf.util.ArrayUtil;
import ccf.util.MyLogging;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class CCF_Model implements Model
{
	Core core;
	public BackEnd_Spec backend_spec;
	public CCF_Model(BackEnd_Spec spec, Core core)
	{
		this.core = core;
		this.backend_spec = spec;
		init(spec);
	}
	private void init(BackEnd_Spec spec)
	{
		MyLogging.getDefaultLogger().info("Backend_Files:: Model init " + spec);
		Core.DBGOUT("Files ccf model init:" + spec);
	}
	// a '*' at the start and/or end of word acts as a wildcard; hidden files never match
	private boolean match(String word, String string)
	{
		boolean matches=true;
		if (string.startsWith("."))
			matches = false;
		else
		{
			// When no '*' is at either end, the checks fall through to a plain substring test, so
			// ous matches house.png.
			int len = word.length();
			// With '*' at both ends, the middle must occur anywhere, e.g. "*ous*" matches
			// "house.png"; a lone "*" is an empty prefix and matches every name. word must be
			// non-empty, or charAt throws.
			if (len>1&&word.charAt(len-1)=='*'&&word.charAt(0)=='*')
			{
				if (string.indexOf(word.substring(0,len-1).substring(1))==-1)
					matches = false;
			}
			else
			if (word.charAt(len-1)=='*')
			{
				// Trailing star only: a prefix test, e.g. hou* matches house.png.
				matches = string.startsWith(word.substring(0,len-1));
			}
			else
			if (word.charAt(0)=='*')
			{
				// Leading star only: a suffix test, e.g. *.png matches house.png.
				matches = string.endsWith(word.substring(1));
			}
			else
			if (string.indexOf(word)==-1)
				matches = false;
		}
				
		return matches;
	}
	public Concept[] getConcepts(String word, String lang_spec)
	{
		ArrayList<Concept> list = new ArrayList<Concept>();
		String url = backend_spec.getPluginArg();
		String dirname;
		// A file: URL loses its scheme and has '|' turned back into ':', so file:C|/pics becomes
		// C:/pics; any other argument is used as a plain path.
		if (url.startsWith("file:"))
		{
			dirname = url.substring(5).replace('|',':');
		}
		else
		{
			dirname = url;
		}
		try
		{
			if (lang_spec==null)
			{
				// without a language spec, every visible subdirectory is searched
				File dir = new File(dirname);
				Core.DBGOUT("DIR "+dir);
				String[] names = dir.list(new FilenameFilter()
				{
					public boolean accept(File dir, String name)
					{
						return (!name.startsWith("."));
					}

				});
				Core.DBGOUT("DIR lst "+names);
				// If the directory cannot be listed, names is null and lang_spec stays null, so no
				// concepts are returned.
				if (names!=null)
				{
					StringBuilder sb = new StringBuilder();
					for (String name : names)
					{
						if (sb.length()>0) sb.append(',');
						sb.append(name);
					}
					// Joins the visible entries with commas, e.g. bliss,pcs, so the loop below
					// treats them like a list given by the caller.
					lang_spec = sb.toString();
				}
			}
			if (lang_spec!=null)
			{
				String[] prefixes = lang_spec.split(",");
				Core.DBGOUT("Files:getConcepts " + Arrays.toString(prefixes));
				for (String prfx : prefixes)
				{
					File dir = new File(dirname + '/' + prfx);
					Core.DBGOUT("Files:getConcepts " + prfx + " " + dir);
					File[] files = dir.listFiles();
					Core.DBGOUT("Files:getConcepts " + files);
					// A missing prefix directory gives null from listFiles and is skipped.
					if (files!=null)
					{
						for (File file : files)
						{
							if (match(word, file.getName()))
							{
								// ':' becomes '|' again so the path fits in the URI: with prefix
								// P, C:/pics/bliss/house.png becomes P + C|/pics/bliss#house.png,
								// which CCF_Concept later splits at '#'.
								String uri_s = backend_spec.getUriPrefix() + dirname.replace(':','|') + "/" + prfx + '#' + file.getName();
								CCF_Concept c = new CCF_Concept(this,uri_s);
								list.add(c);
							}
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			// Any exception, such as match throwing on an empty word, is logged, and the concepts
			// gathered so far are still returned.
			MyLogging.getDefaultLogger().info("Exception: DB: " + ex);
			ex.printStackTrace();
		}
		return list.toArray(new Concept[list.size()]);
	}
	public Concept createConcept(String uri_s, String lemma)
	{
		return null;
	}
	public ConceptCode createConceptCode(String uri_s, String lemma)
	{
		return null;
	}
	public boolean bindConceptCodeAndConcept(ConceptCode conceptcode,
	 Concept concept)
	{
		return insertLink(conceptcode,concept,"conceptCode");
	}
	private boolean insertLink(ConceptCode conceptcode, Concept concept, String relname)
	{
		return false;
	}
	private boolean deleteLink(ConceptCode conceptcode, Concept concept, String relname)
	{
		return false;
	}
	private boolean deleteLink(Concept concept1, Concept concept2, String relname)
	{
		return false;
	}
	public Concept[] getAllLinksWith(Concept concept)
	{
		// Both sides return empty arrays here, so the joined result is empty.
		return ArrayUtil.join(getAllLinksTo(concept),getAllLinksFrom(concept));
	}
	public Concept[] getAllLinksFrom(Concept concept)
	{
		return new Concept[0];
	}
	public Concept[] getAllLinksTo(Concept concept)
	{
		return new Concept[0];
	}
	public RepresentationType createRepresentationType(String uri_s,
	 String[][] lang_lang)
	{
		return null;
	}
	public RepresentationItem createRepresentationItem(String uri_s,
	 RepresentationType type, String data)
	{
		return null;
	}
	public void deleteConceptCode(ConceptCode concept_code)
	{
	}
	public boolean createLink(FResource fres, String link_type, String uri)
	{
		return false;
	}
	public String[] getLinks(FResource fres, String link_type)
	{
		return new String[0];
	}
	public String toString()
	{
		String model = "";
		// model is the empty string, so the text is always Files_Model{*...}.
		return "Files_Model{"+(model==null?"NULL":("" + "*"))+"...}";
	}
	CCF_Resource createResource(String onto_uri, String meta)
	{
		return null;
	}
}
