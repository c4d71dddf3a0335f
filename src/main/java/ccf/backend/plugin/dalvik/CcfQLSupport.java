/*
 * Builds JSON query objects: createQ sets the query name Q, a reference string and a sequence
 * number, and lookup and getConcepts add word and language fields on top. Both helpers take seq
 * from a shared atomic counter and turn a JSONException into a null result.
 */
package ccf.backend.plugin.dalvik;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class CcfQLSupport {
	public static JSONObject createQ (String q, String ref, int seq) throws JSONException {
    JSONObject j = new JSONObject ();
    j.put ("Q", q);
    j.put ("ref", ref);
    j.put ("seq", seq);
    return j;		
	}

  public static JSONObject lookup (String word, String wLang, String ref) {
    JSONObject object = null;
    try {
      object = createQ ("lookup", ref, Seq.next ());
      object.put ("word", word);
      object.put ("langIn", wLang);
      // The output languages are fixed here; only the input language comes from the caller.
      object.put ("langOut", "bliss,aras");
    } catch (JSONException ex) {
      object = null;
    }
    return object;
  }

  // builds a ccf:getConcepts query for a word in the given language
  public static JSONObject getConcepts (String word, String wLang) {
    JSONObject object = null;
    try {
      object = createQ ("ccf:getConcepts", "D", Seq.next ());
      object.put ("word", word);
      object.put ("lang", wLang);
    } catch (JSONException ex) {
      object = null;
    }
    return object;
  }

  
  static class Seq {
    private static AtomicInteger seq = new AtomicInteger ();

    public static int next () {
      // Increments before reading, so the first number handed out is 1 and concurrent callers
      // never get the same one.
      return seq.addAndGet (1);
    }
  }

}
