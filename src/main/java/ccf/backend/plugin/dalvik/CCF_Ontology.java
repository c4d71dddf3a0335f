/*
 * Ontology resource whose URI splitURL reduces to its first element before it reaches
 * DalvikResource. createLang registers a language local name by asking the model for a name id,
 * then this ontology's id, then a language id with path 0.
 */
package ccf.backend.plugin.dalvik;

import ccf.Ontology;

import java.sql.SQLException;
import java.util.ArrayList;

public class CCF_Ontology  extends DalvikResource implements Ontology
{
    public CCF_Ontology(CCF_Model model, String uri_s)
	{
		super(model,splitURL(uri_s)[0]);
	}
	
	public CCF_Model getModel()
	{
		return getCCFModel();
	}
	
	public String[] getLanguages()
	{
		ArrayList<String>  al = new ArrayList<String>();
		return al.toArray(new String[al.size()]);
	}
	
	void createLang(String lang_local_name) throws SQLException
	{
		int name_id = getCCFModel().createNameId(lang_local_name);
		// An uncached namespace throws NullPointerException from getOntoId, before any language id
		// is requested.
		int onto_id = getCCFModel().getOntoId(getNameSpace());
		int path_id = 0;
		int lang_id = getCCFModel().createLangId(onto_id,name_id,path_id);
	}

	public String toString()
	{
		return "Dalvik_Ontology{" + getURI() + "}";
		
	}

	public String[] getImports() {
		throw new UnsupportedOperationException("Not supported yet.");
	}	
}
