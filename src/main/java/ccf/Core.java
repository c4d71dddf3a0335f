/*
 * Entry point of the library: one lazily created Core sends each URI-based request to the back end
 * whose registered prefix best matches that URI, using the shared URI_Mapping. Single-target
 * methods (lookups, creation, binding, deletion, links) pick one back end by the relevant URI.
 * Search methods walk every distinct registered spec and merge the arrays they return. Path
 * helpers resolve a home directory from the platform, CCF_HOME, the working directory or user home
 * variables, and the mapping file is read from there. getDefaultCore must run before routing so
 * the shared mapping is set.
 */
package ccf;

import ccf.backend.BackEnd;
import ccf.backend.BackEnd_Spec;
import ccf.util.Ansi;
import ccf.util.MyLogging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Core implements BackEnd {

    /**
     * Singleton created on the first getDefaultCore call and never replaced afterwards.
     */
    private static Core default_core;
    /**
     * Read by every routing call; set or replaced only in getDefaultCore.
     */
    static URI_Mapping uri_mapping;
    /**
     * Overwritten by each Core construction with the result of getDefaultRepresentationDirectory.
     */
    public static String defaultRepresentationDirectory = "";

    /**
     * Returns getPrefixAlt_ and reports the value on stderr only the first time; the flag is set
     * after the check, so later calls stay quiet.
     */
    public static String getPrefixAlt() {
        String ret = getPrefixAlt_();
        if (!getPrefixAltDone)
            System.err.println("getProfeixAlt -> " + ret);
        getPrefixAltDone = true;
        return ret;
    }

    static boolean getPrefixAltDone = false;

    public static String getPrefixAlt_() {
        String s;
        String ccf_home = System.getenv("CCF_HOME");
        if (ccf_home != null && ccf_home.length() > 0) {
            // The regex matches one backslash, so a value such as C:\ccf becomes C:/ccf.
            s = ccf_home.replaceAll("\\\\", "/");
        } else {
            File um_dot = new File("uri_mapping");
            if (um_dot.exists()) {
                s = ".";
            } else {
                // uri_mapping bundled as a class resource
                InputStream is = new Core().getClass().getResourceAsStream("uri_mapping");
                if (is != null)
                    try {
                        // The stream is opened only to test that it exists; if closing fails, the
                        // method falls through to getPrefix().
                        is.close();
                        return "@jar";
                    } catch (IOException ex) {
                    }
                s = getPrefix();
            }
        }
        return s;
    }

    /**
     * Logs the first result once, like getPrefixAlt.
     */
    public static String getPrefix() {
        String ret = getPrefix_();
        if (!getPrefixDone)
            System.err.println("getPrefix -> " + ret);
        getPrefixDone = true;
        return ret;
    }

    static boolean getPrefixDone = false;

    /**
     * After the Dalvik check, the order is CCF_HOME, then '.' when ./uri_mapping exists, then HOME
     * plus /ccf, then HOMEDRIVE plus HOMEPATH plus /ccf, else '.'.
     */
    public static String getPrefix_() {
        String s;

        // Android: use the current directory
        if (System.getProperty("java.vm.name").equals("Dalvik"))
            return ".";
        String ccf_home = System.getenv("CCF_HOME");
        if (ccf_home != null && ccf_home.length() > 0) {
            s = ccf_home.replaceAll("\\\\", "/");
        } else {
            File um_dot = new File("uri_mapping");
            if (um_dot.exists()) {
                s = ".";
            } else {
                String home;
                home = System.getenv("HOME");
                if (home != null && home.length() > 0) {
                    // Example: HOME=/home/u gives /home/u/ccf.
                    s = home + "/ccf";
                } else {
                    String drive = System.getenv("HOMEDRIVE");
                    home = System.getenv("HOMEPATH");
                    if (home != null && home.length() > 0) {
                        home = home.replaceAll("\\\\", "/");
                        s = drive + home + "/ccf";
                    } else {
                        s = ".";
                    }

                }
            }
        }

        return s;

    }

    /**
     * Private, so instances come only from getDefaultCore and the resource probe in getPrefixAlt_.
     */
    private Core() {

        MyLogging.getDefaultLogger().info(getClass().getName() + " started 1.0.2");
        defaultRepresentationDirectory = getDefaultRepresentationDirectory();
        System.err.println("version: 1.0.2");
        System.err.println("defaultrepresentationDirectory: " + defaultRepresentationDirectory);

        System.err.println("Core created 1.0.2");
    }

    /**
     * Reads only the first line of ./representations, splits it on single spaces and returns the
     * second token trimmed; for example, 'dir /data/repr' gives /data/repr. A missing file, a null
     * first line, a one-token line or a read error falls back to getPrefix().
     */
    private String getDefaultRepresentationDirectory() {
        File file = new File("representations");
        if (file.exists()) {
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                if (br != null) {
                    String s = br.readLine();
                    if (s != null) {
                        String[] sa = s.split(" ");
                        if (sa.length > 1)
                            return sa[1].trim();
                    }
                }
            } catch (IOException ex) {
            }
        }
        return getPrefix();
    }

    public static Core getDefaultCore() {
        return getDefaultCore(null);
    }

    /**
     * The first call builds the Core, then keeps a mapping that is already set, else takes the
     * argument, else loads a new URI_Mapping; a failure there is logged and the mapping may stay
     * null. Later calls only swap in a non-null argument, so calling getDefaultCore() twice loads
     * the mapping once.
     */
    public static Core getDefaultCore(URI_Mapping uri_mapping) {
        if (default_core == null) {
            // Assigned before the mapping loads, so the singleton exists even if loading throws.
            default_core = new Core();
            try {
                if (Core.uri_mapping == null) {
                    Core.uri_mapping = uri_mapping;
                }
                if (Core.uri_mapping == null)
                    Core.uri_mapping = new URI_Mapping();
            } catch (Exception ex) {
                Logger.getLogger(Core.class.getName()).log(Level.SEVERE, "Can't load uri_mapping", ex);
            }
        } else {
            if (uri_mapping != null)
                Core.uri_mapping = uri_mapping;
        }
        return default_core;
    }

    /**
     * Builds one HTML string per spec with a distinct URI prefix: the human text, the prefix in
     * gray, and an Edit marker when the plugin id is SqlDB. Needs uri_mapping, which
     * getDefaultCore sets.
     */
    public Collection<String> getRegistered_UriPrefix_AS_Html_fragment() {
        Collection<String> list = new ArrayList<String>();
        for (BackEnd_Spec bs : uri_mapping.getRegistered_BackEnd_Spec()) {
            list.add("<html>" + bs.getHumanText()
                    + "  <font color='gray'> (" + bs.getUriPrefix() + ")</font>"
                    + (bs.getPluginId().equals("SqlDB") ? "  Edit" : "")
                    + "</html>");
        }

        return list;
    }

    /**
     * Every single-target method routes through this; null means uri_s is null or no registered
     * prefix matches it.
     */
    private BackEnd findBackEnd(String uri_s) {
        return uri_mapping.findBackEnd(uri_s, this);
    }

    /**
     * Lookup methods like this one return null instead of failing when no back end claims the URI.
     */
    public Mapping getMappingFromConceptCode(String concept_code) {
        BackEnd backend = findBackEnd(concept_code);
        Mapping map = backend != null ? backend.getMappingFromConceptCode(concept_code) : null;
        return map;
    }

    public Mapping getMappingFromConcept(String concept) {
        BackEnd backend = findBackEnd(concept);
        Mapping map = backend != null ? backend.getMappingFromConcept(concept) : null;
        return map;
    }

    public Ontology getOntology(String uri_s) {
        BackEnd backend = findBackEnd(uri_s);
        return backend != null ? backend.getOntology(uri_s) : null;
    }

    /**
     * Each back end comes from the factory once, whatever prefix keys it is registered under. Null
     * or empty results are skipped.
     */
    public Ontology[] getAllOntologies() {
        ArrayList<Ontology> ont_li = new ArrayList<>();
        for (BackEnd_Spec backend_spec : URI_Mapping.getDistinctSpecArray()) {
            BackEnd be = URI_Mapping.backend_factory.getBackEnd(backend_spec, this);
            Ontology[] ont_arr = be.getAllOntologies();
            if (ont_arr != null && ont_arr.length > 0)
                ont_li.addAll(Arrays.asList(ont_arr));
        }
        return ont_li.toArray(new Ontology[ont_li.size()]);
    }

    /**
     * Filters the merged list by ontology URI prefix, so every back end is still queried.
     */
    public Ontology[] getAllOntologies(String prefix) {
        ArrayList<Ontology> ont_li = new ArrayList<>();
        Ontology[] ont_all = getAllOntologies();
        for (Ontology ont : ont_all) {
            if (ont.getURI().startsWith(prefix))
                ont_li.add(ont);
        }
        return ont_li.toArray(new Ontology[ont_li.size()]);
    }

    /**
     * Asks every distinct back end and concatenates the results in spec order; null or empty
     * arrays add nothing, and duplicates across back ends are kept.
     */
    public Concept[] getConcepts(ConceptCode concept_code) {
        ArrayList<Concept> con_li = new ArrayList<>();
        for (BackEnd_Spec backend_spec : URI_Mapping.getDistinctSpecArray()) {
            BackEnd be = URI_Mapping.backend_factory.getBackEnd(backend_spec, this);
            DBGOUT(Ansi.red("BACKEND LOOP "+be+" "+concept_code));
            Concept[] con_arr = be.getConcepts(concept_code);
            if (con_arr != null && con_arr.length > 0)
                con_li.addAll(Arrays.asList(con_arr));
        }
        return con_li.toArray(new Concept[con_li.size()]);
    }

    /**
     * Routes to one back end and returns an empty array, not null, when none matches;
     * getAllConcepts does the same.
     */
    @Override
    public ConceptCode[] getAllConceptCodes(String ccd_onto_uri) {
        BackEnd backend = findBackEnd(ccd_onto_uri);
        return backend != null ? backend.getAllConceptCodes(ccd_onto_uri) : new ConceptCode[0];
    }

    public Concept[] getAllConcepts(String c_onto_uri) {
        BackEnd backend = findBackEnd(c_onto_uri);
        return backend != null ? backend.getAllConcepts(c_onto_uri) : new Concept[0];
    }

    /**
     * Same fan-out and merge as getConcepts(ConceptCode), keyed by word and language spec.
     */
    public Concept[] getConcepts(String word, String lang_spec) {
        ArrayList<Concept> con_li = new ArrayList<>();
        for (BackEnd_Spec backend_spec : URI_Mapping.getDistinctSpecArray()) {
            BackEnd be = URI_Mapping.backend_factory.getBackEnd(backend_spec, this);
            DBGOUT("W2: " + be);
            Concept[] con_arr = be.getConcepts(word, lang_spec);
            if (con_arr != null && con_arr.length > 0)
                con_li.addAll(Arrays.asList(con_arr));
        }
        return con_li.toArray(new Concept[con_li.size()]);
    }

    /**
     * Null onto_prefixes means every back end; otherwise a spec is queried only if its URI prefix
     * starts with one of the given prefixes, and an empty set yields an empty array.
     */
    public Concept[] getConcepts(String word, Set<String> onto_prefixes, String lang_spec) {
        Concept[] concepts;
        if (onto_prefixes == null) {
            concepts = getConcepts(word, lang_spec);
        } else {
            ArrayList<Concept> con_li = new ArrayList<>();
            for (BackEnd_Spec backend_spec : URI_Mapping.getDistinctSpecArray()) {
                for (String o_p : onto_prefixes) {
                    if (backend_spec.getUriPrefix().startsWith(o_p)) {
                        BackEnd be = URI_Mapping.backend_factory.getBackEnd(backend_spec, this);
                        Concept[] con_arr = be.getConcepts(word, lang_spec);
                        if (con_arr != null && con_arr.length > 0)
                            con_li.addAll(Arrays.asList(con_arr));
                        break;
                    }
                }
            }
            DBGOUT("W4: " + con_li);
            concepts = con_li.toArray(new Concept[con_li.size()]);
        }
        return concepts;

    }

    /**
     * A null uri_s returns null without routing.
     */
    public ConceptCode getConceptCode(String uri_s) {
        ConceptCode code = null;
        DBGOUT(Ansi.yellow(uri_s));
        if (uri_s != null) {
            BackEnd backend = findBackEnd(uri_s);
            if (backend != null) {
                DBGOUT(Ansi.yellow(backend.toString()));
                code = backend.getConceptCode(uri_s);
            }
        }
        return code;
    }

    public CCF_Resource getResource(String uri_s) {
        BackEnd backend = findBackEnd(uri_s);
        CCF_Resource res = backend != null ? backend.getResource(uri_s) : null;
        return res;
    }

    public Concept getConcept(String uri_s) {
        BackEnd backend = findBackEnd(uri_s);
        Concept concept = backend != null ? backend.getConcept(uri_s) : null;
        return concept;
    }

    public RepresentationItem getRepresentationItem(String uri_s) {
        BackEnd backend = findBackEnd(uri_s);
        RepresentationItem repr = backend != null ? backend.getRepresentationItem(uri_s) : null;
        return repr;
    }

    /**
     * Asks the concept itself, with no back end routing; the next overload does the same per
     * language.
     */
    public RepresentationItem[] getRepresentationItems(Concept concept) {
        RepresentationItem[] rA = concept.getRepresentationItems();
        return rA;
    }

    public RepresentationItem[] getRepresentationItems(Concept concept, String lang) {
        RepresentationItem[] rA = concept.getRepresentationItems(lang);
        return rA;
    }

    /**
     * onto_uri must match a registered prefix; otherwise backend is null and the call throws
     * NullPointerException, as in createConcept and createConceptCode.
     */
    public CCF_Resource createResource(String onto_uri, String meta) {
        BackEnd backend = findBackEnd(onto_uri);
        return backend.createResource(onto_uri, meta);
    }

    public Concept createConcept(String uri_s, String lemma) {
        BackEnd backend = findBackEnd(uri_s);
        System.err.println("BEis" + backend+" "+uri_s);
        return backend.createConcept(uri_s, lemma);
    }

    public ConceptCode createConceptCode(String uri_s, String lemma) {
        BackEnd backend = findBackEnd(uri_s);
        return backend.createConceptCode(uri_s, lemma);
    }

    /**
     * Routes by the concept code's URI only, so the concept is handed to the code's back end.
     */
    public boolean bindConceptCodeAndConcept(ConceptCode conceptcode, Concept concept) {
        String uri_s = conceptcode.getURI();
        BackEnd backend = findBackEnd(uri_s);
        return backend.bindConceptCodeAndConcept(conceptcode, concept);
    }

    /**
     * Returns null rather than throwing when no back end matches; the next two create methods
     * behave the same way.
     */
    public Ontology createOntology(String uri_s) {
        BackEnd backend = findBackEnd(uri_s);
        return backend == null ? null : backend.createOntology(uri_s);
    }

    public RepresentationType createRepresentationType(String uri_s, String[][] lang_lang) {
        BackEnd backend = findBackEnd(uri_s);
        return backend == null ? null : backend.createRepresentationType(uri_s, lang_lang);
    }

    @Override
    public RepresentationItem createRepresentationItem(String uri_s, RepresentationType type, String data) {
        BackEnd backend = findBackEnd(uri_s);
        return backend == null ? null : backend.createRepresentationItem(uri_s, type, data);
    }

    /**
     * Routes by the item's URI, not the concept's; the same holds for createRepresentationData.
     */
    public RepresentationItem bindRepresentationItemAndConcept(RepresentationItem item, Concept concept) {
        BackEnd backend = findBackEnd(item.getURI());
        return backend.bindRepresentationItemAndConcept(item, concept);
    }

    public RepresentationData createRepresentationData(RepresentationItem repr, String value) {
        BackEnd backend = findBackEnd(repr.getURI());
        return backend.createRepresentationData(repr, value);
    }

    /**
     * Delete methods route by the URI of the object being removed and require a matching back end.
     */
    public void deleteRepresentationItem(RepresentationItem repr) {
        BackEnd backend = findBackEnd(repr.getURI());
        backend.deleteRepresentationItem(repr);
    }

    public void deleteConcept(Concept concept) {
        BackEnd backend = findBackEnd(concept.getURI());
        backend.deleteConcept(concept);
    }

    public void deleteConceptCode(ConceptCode concept_code) {
        BackEnd backend = findBackEnd(concept_code.getURI());
        backend.deleteConceptCode(concept_code);
    }

    /**
     * The three link queries route by the given concept's URI.
     */
    public Concept[] getAllLinksWith(Concept concept) {
        String uri = concept.getURI();
        BackEnd backend = findBackEnd(uri);
        return backend.getAllLinksWith(concept);
    }

    public Concept[] getAllLinksFrom(Concept concept) {
        String uri = concept.getURI();
        BackEnd backend = findBackEnd(uri);
        return backend.getAllLinksFrom(concept);
    }

    public Concept[] getAllLinksTo(Concept concept) {
        String uri = concept.getURI();
        BackEnd backend = findBackEnd(uri);
        return backend.getAllLinksTo(concept);
    }

    /**
     * Routes by the source resource's URI; the target plays no part in choosing the back end.
     */
    public boolean deleteLink(Resource res, String link_type, Resource res_to) {
        String uri = res.getURI();
        BackEnd backend = findBackEnd(uri);
        return backend.deleteLink(res, link_type, res_to);
    }

    /**
     * Variant that names the target by a URI string.
     */
    public boolean deleteLink(Resource res, String link_type, String uri) {
        String uri_ = res.getURI();
        BackEnd backend = findBackEnd(uri_);
        return backend.deleteLink(res, link_type, uri);
    }

    /**
     * Evaluated once, at class load, by turnOn.
     */
    public static boolean _dbg_ = turnOn();

    /**
     * Prints with a line break when _dbg_ is true; DBGOUT_ prints without one.
     */
    public static void DBGOUT(String msg) {
        if (_dbg_)
            System.err.println(msg);
    }

    public static void DBGOUT_(String msg) {
        if (_dbg_)
            System.err.print(msg);
    }

    // Debug output is enabled whether or not the "_dbg_" file exists
    public static boolean turnOn() {
        File f = new File("_dbg_");
        if (!f.exists())
            return true;

        return true;
    }
}
