/*
 * Wraps a DalvikResource as representation data whose string value is the wrapped resource's URI,
 * and whose toString embeds the wrapped resource's own text.
 */
package ccf.backend.plugin.dalvik;

import ccf.RepresentationDataResource;

/**
 * Implementaion of an Representation Data Resource
 */
public class CCF_RepresentationDataResource implements RepresentationDataResource
{
  DalvikResource dbresource;
		
  public CCF_RepresentationDataResource(DalvikResource dbresource)
  {
  	this.dbresource = dbresource;
  }

  public String getString()
  {
  	return dbresource.getURI();
  }

  public String toString()
  {
    return "lite::CCF_RepresentationDataResource{" + dbresource + "}";		
  }
}
