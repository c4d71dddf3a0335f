/*
 * Represents an ontology as a file resource that reports a fixed language list, bliss and pcs, and
 * answers getImports with UnsupportedOperationException.
 */
package ccf.backend.plugin.files;

import ccf.Ontology;

import java.util.ArrayList;

public class CCF_Ontology extends FResource implements Ontology
{
	public CCF_Ontology(CCF_Model model,String uri_s)
	{
		super(model,uri_s);
	}
	public CCF_Model getModel()
	{
		return getCCFModel();
	}
	public String[] getLanguages()
	{
		ArrayList<String> list = new ArrayList<String>();
		list.add("bliss");
		list.add("pcs");
		return list.toArray(new String[list.size()]);
	}
	public String toString()
	{
		return "Files_Ontology{"+getURI()+"}";
	}
	public String[] getImports()
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
