/*
 * Implements Model on top of DalvikBase lookups and a PropagandaClient. Construction loads
 * ontology ids into onto_cache and opens the client, and getConcepts is the path that goes over
 * that client, turning the reply's concept URIs into CCF_Concept objects. Concept, code, ontology
 * and representation objects are built around URIs and share this model, which they call back for
 * ids, links and encodeURI. Ontology ids come only from onto_cache, so a namespace absent at init
 * makes later item creation, language creation and concept deletion fail into their catch blocks.
 */
package ccf.backend.plugin.dalvik;

import ccf.CCF_Resource;
import ccf.Concept;
import ccf.ConceptCode;
import ccf.Core;
import ccf.Model;
import ccf.Ontology;
import ccf.RepresentationItem;
import ccf.RepresentationType;
import ccf.Resource;
import ccf.backend.BackEnd_Spec;
import ccf.util.Ansi;
import ccf.util.ArrayUtil;
import ccf.util.MyLogging;
import ccf.util.Pair;

import java.lang.reflect.Array;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementaion of a Dalvik CCF Model Plugin
 */
public class CCF_Model implements Model
{	
	/**
	 * getConcepts sends its query through this field, which init sets once the client is
	 * connected; without it getConcepts returns null.
	 */
	public PropagandaInterface propagandaInterface;
	/**
	 * Maps name-space strings to ids; getSpaceId reads it and returns 0 for an absent key.
	 */
	private HashMap<String,Integer> space_cache = new HashMap<String,Integer>();
	/**
	 * Ontology name space to id, filled once in init and read by getOntoId.
	 */
	private HashMap<String,Integer> onto_cache = new HashMap<String,Integer>();
	Core ccf_core;
	
	BackEnd_Spec backend_spec;

    public  CCF_Model(BackEnd_Spec spec, Core ccf_core)
	{
		this.ccf_core = ccf_core;
		backend_spec = spec;
		init(spec);
	}
    
    private void init(BackEnd_Spec spec)
    {
        MyLogging.getDefaultLogger().info("Backend_Dalvik:: Model init, start propaganda");
        // the known ontologies, by name space, from DalvikBase
        for (String ns : DalvikBase.getHm(DalvikBase.O).keySet())
            if (ns.contains("/"))
                onto_cache.put(ns, Integer.valueOf(DalvikBase.get(DalvikBase.O, ns)));
        // The plugin argument is the symbol server's "host:port".
        String arg = spec.getPluginArg();
        // lastIndexOf splits "h:p" at the last colon, so a host containing colons stays whole. An
        // argument without ':' gives -1 and substring throws, and a non-numeric port throws
        // NumberFormatException; either ends construction.
        int ix = arg.lastIndexOf(':');
        // host and port are static fields, so the most recently constructed model overwrites the
        // values set by any earlier one.
        PropagandaClient.host = arg.substring(0, ix);
        PropagandaClient.port = Integer.parseInt(arg.substring(ix + 1));
        PropagandaClient pc = new PropagandaClient();
        if (pc.commenceOperation())
            propagandaInterface = pc;
    }
        
    CCF_Resource createResource(String onto_uri, String meta)
    {
    	throw new UnsupportedOperationException("Not yet implemented");
    }
    
	public Concept[] getConcepts(String word, String lang_spec)
	{
		MyWordSelector mws = new MyWordSelector(word);
		
		// The selector only feeds this debug line; the query itself is built from the raw word.
		Core.DBGOUT(Ansi.green("Dalvik gC: " + word + " " + mws));
				
		CCF_Concept []concepts;
		try 
		{
			JSONObject j = CcfQLSupport.getConcepts(word, lang_spec);
	        
	        // Expects a reply with a "cA" array whose entries each carry the concept URI under
	        // "c". A missing key or a failed send lands in the catch and gives null, not an empty
	        // array.
	        JSONArray cA = propagandaInterface.send(j,null).getJSONArray("cA");
	        
	        concepts = new CCF_Concept[cA.length()];
	        for (int i = 0 ; i < cA.length() ; i++)
	        {
	        	String cS = cA.getJSONObject(i).getString("c");
	        	CCF_Concept c = new CCF_Concept(this,cS);
	        	concepts[i] = c;
	        }
		} catch (Exception ex) {
			System.err.println("" + ex);
			concepts = null;
		}
		return concepts;
	}
	
    public Concept createConcept(String uri_s, String lemma)
	{
		CCF_Concept concept;
		try {
			concept = new CCF_Concept(this, uri_s);
			// Any exception here gives null instead of propagating; createConceptCode below
			// follows the same rule.
			concept.createLemma(lemma);
		} catch (Exception e) {
			concept = null;
		}
		return concept;
	}

	public ConceptCode createConceptCode(String uri_s, String lemma)
	{
		CCF_ConceptCode code;
		try {
			code = new CCF_ConceptCode(this, uri_s);
			code.createLemma(lemma);
		} catch (Exception e) {
			code = null;
		}
		return code;
	}	
		
	public boolean bindConceptCodeAndConcept(ConceptCode conceptcode, Concept concept)
	{
		// The casts run outside any try, so arguments that are not Dalvik objects throw
		// ClassCastException. insertLink then reports true only when both are non-null.
		return insertLink((CCF_Concept)concept, "conceptcode", (CCF_ConceptCode)conceptcode);
	}

	private boolean insertLink(DalvikResource res1, String relname, DalvikResource res2) 
	{
		Core.DBGOUT("lite::insertLink: 1-2 => " + res1 + " " + relname + " " + res2);
		return  res1 != null && res2 != null;
	}	
	
	private boolean deleteLink(DalvikResource left, String relation_name, DalvikResource right)
	{
		return left != null && right != null;
	}

	private boolean deleteLink(CCF_ConceptCode conceptcode, CCF_Concept concept, String relname)
	{
		return deleteLink(concept,relname,conceptcode);
	}

	public Concept[] getAllLinksWith(Concept concept)
	{
		return ArrayUtil.join(getAllLinksTo(concept),getAllLinksFrom(concept));
	}

	public Concept[] getAllLinksFrom(Concept concept)
	{
		// Only each pair's snd() is kept, in the order returned, and a null array from getAllLinks
		// passes through as null.
		Pair<String,Concept>[] sc = getAllLinks(concept,"1","2");
		Concept[] ca;
		if (sc == null)
			ca = null;
		else 
		{
			ca = new Concept[sc.length];
			int ix = 0;
			for (Pair<String,Concept> p : sc)
			{
				ca[ix++] = p.snd();
			}			
		}
		return ca;
	}

	public Concept[] getAllLinksTo(Concept concept)
	{
		Pair<String,Concept>[] sc = getAllLinks(concept,"2","1");
		Concept[] ca;
		if (sc == null)
			ca = null;
		else 
		{
			ca = new Concept[sc.length];
			int ix = 0;
			for (Pair<String,Concept> p : sc)
			{
				ca[ix++] = p.snd();
			}			
		}
		return ca;	
	}
	
	private Pair<String, Concept>[] getAllLinks(Concept concept, String who, String what)
	{
		  Class c = Pair.class;
		  List<Pair<String, Concept>> li = new ArrayList<Pair<String, Concept>>();
		  // Array.newInstance builds a Pair[] sized to the list, because a generic array cannot be
		  // created with new; toArray then fills it.
		  Pair<String, Concept>[] aa = (Pair[]) Array.newInstance(c, li.size());
		  return li.toArray(aa);		
	}

	public Ontology createOntology(String uri_s)
	{
		return null;
	}

	public RepresentationType createRepresentationType(String uri_s,
		String[][] lang_lang)
	{
		CCF_RepresentationType type = null;
		try 
		{
			CCF_Ontology onto = new CCF_Ontology(this,uri_s);
			CCF_Resource res =  new CCF_Resource(this,uri_s);
			// The language is registered under the local name of uri_s, in the ontology built from
			// the same URI. A failure anywhere, including an uncached namespace, leaves type null.
			onto.createLang(res.getLocalName());
			type = new CCF_RepresentationType(this,uri_s);
		} catch (Exception e) {	}
		return type;
	}
	

	public RepresentationItem createRepresentationItem(String uri_s,
		RepresentationType type, String data)
	{
		// dataArr splits the original string before the prefix below is removed, so its first
		// element still carries the prefix. A null data throws here, outside the try.
		String[] dataArr = data.split(",");
		if (data.startsWith("file:representations/"))
		{
			// Drops the prefix and then everything up to the first '/':
			// "file:representations/en/a.png" becomes "en/a.png" and then "a.png". With no '/'
			// left, indexOf gives -1 and the string is kept.
			data = data.substring("file:representations/".length());
			data = data.substring(data.indexOf('/') + 1);
		}
		CCF_RepresentationItem item = null;
		
		try {
			// The item's ontology comes from the namespace of its URI; getOntoId throws for a
			// namespace that is not cached, and the catch reports it and returns null.
			String onto_ns =  new CCF_Resource(null,uri_s).getNameSpace();
			int onto_id = getOntoId(onto_ns);		
			Core.DBGOUT("Pdb::insertItem: s " + uri_s + " " + type + " " + data 
				+ " " + Arrays.toString(dataArr));
					
			String lang = type.getLocalName();
			int morf_id = 0;
			int lang_id = 0;
	
			morf_id = creuseMorph(onto_id, lang, data, dataArr, morf_id, lang_id);
			
			int item_id = 0;
			item = createItem(onto_ns, onto_id, morf_id, item_id, type, uri_s, lang);
			
		} catch (Exception e) {
			System.err.println("" + e);
		}
		return item;
	}

	private CCF_RepresentationItem createItem(String onto_ns, int onto_id, int morf_id,
		int item_id, RepresentationType type, String uri_s, String lang) throws SQLException
	{
		// The default "1001" applies only when uri_s has no '-'. A suffix shorter than two
		// characters, as in "x-5", throws StringIndexOutOfBoundsException, which
		// createRepresentationItem catches and prints.
		String suffix_numbers ="1001";
		int ix = uri_s.lastIndexOf('-');
		if (ix != -1)
			suffix_numbers = uri_s.substring(ix + 1);
		// domain digit, datatype digit and index part of the suffix
		suffix_numbers.charAt(0);
		suffix_numbers.charAt(1);
		suffix_numbers.substring(2);
		return  null;	
	}

	private int creuseMorph(int onto_id, String lang, String data, String[] dataArr,
		int morf_id, int lang_id) throws SQLException
	{
		return 0;
	}
	
	public RepresentationItem bindRepresentationItemAndConcept(
		RepresentationItem item, Concept concept)
	{
		try {
			Core.DBGOUT("Pdb::bindIC: s " + item + " " + concept);
			// Any exception while resolving the item's id makes the method return null instead of
			// the item.
			getItemId(item.getLocalName());
		} catch (Exception e) {	
			item = null;
		} 
		return item;
	}
	
	public void deleteRepresentationItem(RepresentationItem rep_item) 
	{
	}

	public void deleteConcept(Concept concept)
	{
		try {
			int code_id = getCodeId(concept.getLocalName());
			// An uncached namespace throws here, before any representation item is deleted, and
			// the exception is only printed.
			int onto_id = getOntoId(concept.getNameSpace());
			
			RepresentationItem[] ritems = concept.getRepresentationItems();
			for (RepresentationItem ri : ritems)			
			{
				deleteRepresentationItem(ri);
			}
		} catch (Exception ex) {			
			ex.printStackTrace(System.err);
		}
	}

	public void deleteConceptCode(ConceptCode concept_code)
	{
	}


	public boolean deleteLink(Resource res, String link_type, Resource res_to) 
	{
		// Both resources must be DalvikResource instances; otherwise the cast throws
		// ClassCastException, outside any catch.
		return deleteLink((DalvikResource)res,link_type,(DalvikResource)res_to);
	}
	
	private boolean deleteProperty(DalvikResource res, String link_name, String property)
	{
		return false;
	}

	public boolean deleteLink(Resource res, String link_type, String uri) 
	{
		return deleteProperty((DalvikResource)res,link_type,uri);
	}

	public boolean deleteLink(Resource res, String link_type) {
		return deleteProperty((DalvikResource)res,link_type,null);
	}

	public boolean createLink(DalvikResource dbres, String link_name, Concept uri_to)
	{
		return insertLink(dbres,link_name,(CCF_Concept)uri_to);
	}

	public boolean createLink(DalvikResource dbres, String link_name, String uri) 
	{
		return true;
	}

	public String[] getLinks(DalvikResource dbres, String link_name)
	{	
	    List<String> li = new ArrayList<String>();
	    return li.toArray(new String[li.size()]);
	}
		
	public Ontology[] getAllOntologies()
	{
		List<String> li = new ArrayList<String>();
		// Only the first prefix of a comma-separated list is used, so a spec with several prefixes
		// still yields a single ontology, "<prefix>#zzz".
		li.add(backend_spec.getUriPrefix() + "#zzz");
		
		Core.DBGOUT("Dalvik: getAllOntologies " + backend_spec + " " +  li);
			
		Ontology []ontArr = new CCF_Ontology[li.size()];
		int ix = 0;
		for (String ont_s : li)
		{
			ontArr[ix] = new CCF_Ontology(this, ont_s);
			ix++;
		}
		return ontArr;
	}

	
	public Concept[] getAllConcepts(String c_onto_uri) 
	{		
		List<Concept> li = new ArrayList<Concept>();
	    return li.toArray(new Concept[li.size()]);
	}

	public ConceptCode[] getAllConceptCodes(String ccd_onto_uri)
	{
		List<ConceptCode> li = new ArrayList<ConceptCode>();
	    return li.toArray(new ConceptCode[li.size()]);
	}
		
	int getOrCreateLinkId(String link_name) throws SQLException
	{
		int link_id =getLinkId(link_name);
		return link_id;
	}

	int getLinkId(String link_name) throws SQLException
	{
		int link_id =123456;
		return link_id;
	}

	int getSpaceId(String space) throws SQLException
	{
		int space_id = 0;
		try {
			// Unboxing the null for a missing key throws NullPointerException, which the catch
			// absorbs, so unknown spaces give 0.
			space_id = space_cache.get(space);
		} catch (Exception e) {	
		}
		return space_id;
	}

	int getNameId(String local_name) throws SQLException
	{
		int name_id = 123456;
		return name_id;
	}

	int getCodeId(String local_name) throws SQLException
	{
		return 0;
	}
	
	int createNameId(String local_name) throws SQLException
	{
		int name_id =  getNameId(local_name);
		return name_id;
	}
		
	String getOntologyNameSpaceFromShortID(String sid) throws SQLException
	{	
		return "?space?";
	}

	int[] createCodeId(int onto_id, String local_name) throws SQLException
	{
		return new int[]{111,222,333};
	}

	int createLangId(int onto_id, int name_id, int path_id) throws SQLException
	{
		int lang_id = getLangId(name_id,path_id);
		return lang_id;
	}
	
	int getLangId(int name_id, int path_id) throws SQLException
	{
		int lang_id =  0;
		return lang_id;
	}
	
	int getOntoId(String name_space) throws SQLException
	{
		Integer onto_Id = onto_cache.get(name_space);
		// Unboxing a null Integer for an uncached namespace throws NullPointerException; callers
		// rely on their own catch blocks.
		return onto_Id;
	}

	public String toString()
	{
		return "Dalvik_Model{" + backend_spec + ","
				+ backend_spec.getClass() + "}";
	}

	private int getItemId(String name) throws SQLException
	{
		int item_id =  987654321;
	  	return item_id;
	}
	
	private String extractConceptNumber(int onto_id, String local_name) 
	{
		try 
		{
			String num = null;
			// If this namespace is not cached, getOntoId throws and the catch rethrows it as
			// IllegalArgumentException. If the ids match, num stays null.
			if (onto_id == getOntoId("http://www.talbedex.org/ontologies/2005/05/01/ConceptCodeDefinitions"))
			{
			}
			else 
			{				
				int ix = local_name.indexOf('-');
				int ixl = local_name.lastIndexOf('-');
				// Takes the text between the first and the last hyphen: "c-42-x" gives "42" and
				// "c--x" gives "". One hyphen or none makes substring throw, which is reported as
				// a bad local name.
				num = local_name.substring(ix+1,ixl);
				Core.DBGOUT("USED NUMBER " + num);
			}
			return num; 
	    } catch (Exception e) {	
	        throw new IllegalArgumentException("Bad local name: " + local_name);
	    }	
	} 
	
	
	public String encodeURI(String sid, String nid) 
	{
	    // The first character of sid is one digit that picks the ontology from DalvikBase table O,
	    // and the rest must parse as an int. "305" looks up "3", and "3" alone throws
	    // NumberFormatException.
	    int oid = sid.charAt(0) - '0';	    
	    Integer pid = Integer.parseInt(sid.substring(1));
	    String onto = DalvikBase.get(DalvikBase.O,"" + oid);
	  	return onto + "#" + nid;
	}
	
	class MyWordSelector 
	{
		private String word;
		private String word_;

		MyWordSelector(String word)
		{
			this.word = word;
			// word_ is still null while getWord_ runs here, so it computes the stripped word;
			// later calls return this cached value.
			this.word_ = getWord_();
		}

		boolean isWild()
		{
			// A '*' anywhere counts, including one inside the word as in "c*t".
			return word.indexOf('*') != -1;
		}
		
		boolean isVeryWild()
		{
			// A lone "*" satisfies this too, since its first and last character are the same.
			return word.charAt(0) == '*' && word.charAt(word.length() - 1) == '*';
		}

		boolean isVeryWildOnly()
		{
			return word.charAt(0) == '*' && word.charAt(word.length() - 1) == '*' 
			  && word.length() == 2;
		}		
		
		
		boolean isSuffix()
		{
			return word.charAt(0) == '*' ;
		}

		boolean isPrefix()
		{
			return word.charAt(word.length() - 1) == '*' ;
		}
		
		String getWord_()
		{
			// Strips one leading and one trailing '*': "*cat*" and "cat" both give "cat". A lone
			// "*" gives "", and an empty word throws.
			String word_;
			if (this.word_ != null)
				word_ = this.word_;
			else
			{
				int ix1 = 0;
				int ix2 = word.length() - 1;
				if (word.charAt(0) == '*')
					ix1++;
				if (word.charAt(ix2) != '*')
					ix2++;
				word_ = word.substring(ix1,Math.max(ix1,ix2));
			}
			return word_;
		}
		
		String getWord()
		{
			// isVeryWild is tested before isPrefix because "*cat*" also ends with '*'. So "*cat*",
			// "cat*" and "*cat" become ".*cat.*", "cat.*" and ".*cat", and an inner '*' is left as
			// is.
			return isVeryWild() ? ".*"+getWord_()+".*" :
			 (isPrefix() ? getWord_()+".*" : (isSuffix() ?  ".*"+getWord_() : 
			   getWord_()));
		}
		
		public String toString()
		{
			return "<" + word + "," + word_ + ">";
		}
	}



}
