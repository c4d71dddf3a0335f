/*
 * Holds one fixed string as representation data: getString returns it unchanged, and toString
 * wraps it in a class label.
 */
package ccf.backend.plugin.dalvik;

import ccf.RepresentationDataString;

/**
 * Implementaion of an Representation Data String
 */
public class CCF_RepresentationDataString implements RepresentationDataString
{
  String string;

  public CCF_RepresentationDataString(String string)
  {
  	this.string = string;
  }

  public String getString()
  {
  	return string;
  }

  public String toString()
  {
    return "lite::CCF_RepresentationDataString{" + string + "}";
  }
}
