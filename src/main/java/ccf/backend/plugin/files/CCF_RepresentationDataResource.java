/*
 * Wraps an FResource so that representation data exposes that resource's URI as its string value.
 */
package ccf.backend.plugin.files;

import ccf.RepresentationDataResource;

public class CCF_RepresentationDataResource implements RepresentationDataResource
{
	FResource fresource;
	public CCF_RepresentationDataResource(FResource fresource)
	{
		this.fresource = fresource;
	}
	public String getString()
	{
		return fresource.getURI();
	}
	public String toString()
	{
		return "files::CCF_RepresentationDataResource{" + fresource + "}";
	}
}
