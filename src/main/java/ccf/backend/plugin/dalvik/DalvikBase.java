/*
 * Loads a small built-in table of ontologies, concept codes, concepts, and English and Swedish
 * words into six string maps, once, the first time a static accessor runs. Every row is stored in
 * both directions, so one map answers id-to-name and name-to-id. A key that arrives twice keeps
 * all its values, joined by the U+2223 divider. Callers pick a map with one of the index constants
 * and read either the split values (mGet) or the raw joined string (get).
 */
package ccf.backend.plugin.dalvik;

import ccf.Core;

import java.util.HashMap;

/**
 *
 * Base
 *        [ix] HashMap
 *        [0]  ontology id <-> ontology uri
 *        [1]  concept code id <-> concept code
 *        [2]  concept id <-> concept
 *        [3]  concept id <-> concept code id
 *        [4]  English word <-> concept id
 *        [5]  Swedish word <-> concept id
 */
public class DalvikBase {

    /**
     * These are indexes into maps, and each must match the position of its map in that array.
     */
    public static final int C = 2;
    public static final int CC = 1;
    public static final int CCC = 3;
    public static final int O = 0;
    public static final int wEn  = 4;
    public static final int wSv  = 5;
    
    static DalvikBase db_base;
    
   static String PREFIX = "http://www.ontology-base.example/Ontologies/2009/04/01";
   static String[] ontologyData =
    { "3,"+PREFIX+"/ConceptCodeDefinitions",
      "1,"+PREFIX+"/BaseReferenceOntology",
      "2,"+PREFIX+"/ComplementaryReferenceOntology",
      "8,"+PREFIX+"/SwedishLexicon",
    };


   static String[] conceptCodeData =
    { "30000001,cc-thing-1000",
      "30000002,cc-drink-1000",
      "30000003,cc-coffee-1000",
    };

   static String[] conceptData =
    { "10000001,bro-10000001-1000,30000001",
      "10000002,bro-10000002-1000,30000002",
      "10000003,bro-10000003-1000,30000003",
    };

   /**
    * load keys only on the second and third fields of a word row. Both coffee and java name
    * concept 10000003, so wordEnMap maps 10000003 to coffee∣java.
    */
   static String[] wordDataEn =
    { "r10000001,thing,10000001",
      "r10000002,drink,10000002",
      "r10000003,coffee,10000003",
      "r10000004,java,10000003",
    };

   static String[] wordDataSv =
    { "r80000001,sak,10000001",
      "r80000002,dryck,10000002",
      "r80000003,kaffe,10000003",
      "r80000004,java,10000003",
    };

   private HashMap<String, String> ontologyMap    = new HashMap<String, String> ();
   private HashMap<String, String> conceptCodeMap = new HashMap<String, String> ();
   private HashMap<String, String> conceptMap     = new HashMap<String, String> ();
   private HashMap<String, String> conceptToCodeMap = new HashMap<String, String> ();
   private HashMap<String, String> wordEnMap      = new HashMap<String, String> ();
   private HashMap<String, String> wordSvMap      = new HashMap<String, String> ();

   HashMap[] maps = { ontologyMap, conceptCodeMap, conceptMap, conceptToCodeMap, wordEnMap, wordSvMap };

   DalvikBase () {
       load ();
       Core.DBGOUT ("Dalvik: DalvikBase created");
       // Requires wordSvMap to hold 10000003; it holds kaffe∣java, so indexOf reports the divider
       // at index 5.
       Core.DBGOUT ("Dalvik: "+wordSvMap+" "+wordSvMap.get ("10000003")+" "+wordSvMap.get ("10000003").indexOf ("\u2223"));
       Core.DBGOUT ("Dalvik: "+wordEnMap);
       Core.DBGOUT ("Dalvik: "+conceptMap);
       Core.DBGOUT ("Dalvik: "+conceptCodeMap);
       Core.DBGOUT ("Dalvik: "+conceptToCodeMap);
   }

   static DalvikBase getInstance () {
       if (db_base == null) db_base = new DalvikBase ();
       return db_base;
   }
   
   void load () {
      for (String x : ontologyData) {
          String[] parts = x.split (",");
          mPut (ontologyMap, parts[0], parts[1]);
          mPut (ontologyMap, parts[1], parts[0]);
      }      
      for (String x : conceptData) {
          String[] parts = x.split (",");
          // Concept rows also link the concept id and the concept code id both ways in
          // conceptToCodeMap, for example 10000003 with 30000003.
          mPut (conceptMap, parts[0], parts[1]);
          mPut (conceptMap, parts[1], parts[0]);
          mPut (conceptToCodeMap, parts[0], parts[2]);
          mPut (conceptToCodeMap, parts[2], parts[0]);
      }      

      for (String x : conceptCodeData) {
          String[] parts = x.split (",");
          mPut (conceptCodeMap, parts[0], parts[1]);
          mPut (conceptCodeMap, parts[1], parts[0]);
      }      

      for (String x : wordDataEn) {
          String[] parts = x.split (",");
          mPut (wordEnMap, parts[1], parts[2]);
          mPut (wordEnMap, parts[2], parts[1]);
      }      

      for (String x : wordDataSv) {
          String[] parts = x.split (",");
          mPut (wordSvMap, parts[1], parts[2]);
          mPut (wordSvMap, parts[2], parts[1]);
      }      
   }

   /**
    * A repeated key appends rather than replaces: putting coffee and then java under 10000003
    * yields coffee∣java. An identical value is appended again, not deduplicated.
    */
   private void mPut (HashMap<String, String> hm, String key, String value) {
       String vold = hm.get (key);
       if (vold == null) {
            hm.put (key, value);
            Core.DBGOUT ("LB-> "+key+" "+value);
       } else {
            hm.put (key, vold+"\u2223"+value);
            Core.DBGOUT ("LB=> "+key+" "+vold+"\u2223"+value);
       }
   }

   /**
    * The key must be present, because a missing key gives a null value and contains then throws.
    * mGet(wEn, "10000003") returns {coffee, java}, and a single value comes back as a one-element
    * array.
    */
   public static String[] mGet (int hm_ix, String key) {
       String value = (String) getInstance ().maps[hm_ix].get (key);
       return value.contains ("\u2223") ? value.split ("\u2223") : new String[] { value };
   }

   /**
    * Returns the stored string with any dividers left in, or null for an unknown key.
    */
   public static String get (int hm_ix, String key) {
       String value = (String) getInstance ().maps[hm_ix].get (key);
       return value;
   }

   /**
    * Hands out the live map itself, so changes made through it alter what mGet and get see.
    */
   public static HashMap<String, String> getHm (int hm_ix) {
       return getInstance ().maps[hm_ix];
   }

}
