/*
 * Loads uri_mapping records into one static map from URI prefix to back end spec, and resolves a
 * URI to a back end by its longest matching prefix. Each constructor call reads the source again
 * into the same map, so a later record with the same prefix replaces an earlier one. Core uses
 * findBackEnd for a single URI and getDistinctSpecArray for searches across all back ends.
 */
package ccf;

import ccf.backend.BackEnd;
import ccf.backend.BackEnd_Factory;
import ccf.backend.BackEnd_Spec;
import ccf.util.Ansi;
import ccf.util.CcfUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A registry for mapping URIs to their associated BackEnds
 * For each prefix of a URI, the associated BackEnd_Spec is
 * stored in a HashMap for fast lookup.
 *
 */
public class URI_Mapping {

    /**
     * Shared by findBackEnd and by Core's fan-out loops; every spec becomes a back end through it.
     */
    public static BackEnd_Factory backend_factory = new BackEnd_Factory();
    
    /**
     * Keys are single prefixes; a record with several comma-separated prefixes puts the same spec
     * object under each one.
     */
    protected static HashMap<String, BackEnd_Spec> backend_map = new HashMap<>();

    /**
     * Gives each spec once, also one registered under several prefixes; specs with an equal
     * getSpec() share one back end, so they count as one.
     */
    static Iterable<BackEnd_Spec> getDistinctSpecArray() {
        System.err.println("Backend map loop: "+backend_map);
        // The LinkedHashSet drops repeated spec objects and keeps the map's iteration order.
        return new LinkedHashSet<>(backend_map.values());
    }

    public URI_Mapping() {
        try {
            fillBackEndMap();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(URI_Mapping.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * To find out which BackEnd to use for a URI, by the longest
     * registered prefix it starts with
     */
    public BackEnd findBackEnd(String uri_s, Core core) {
        BackEnd be = null;
        if (uri_s == null) {
            System.err.println("--NULL");
        } else {
            int len = 0;
            Map.Entry<String, BackEnd_Spec> found = null;
            System.err.println("--"+backend_map);
            for (Map.Entry<String, BackEnd_Spec> ent : backend_map.entrySet()) {
                String prefix = ent.getKey();
                if (uri_s.startsWith(prefix)) {
                    System.err.println("---"+prefix+" "+uri_s);
                    if (prefix.length() > len) {
                        found = ent;
                        len = prefix.length();
                        System.err.println("----"+found+" "+len);
                    }
                }
            }

            BackEnd_Spec spec = found == null ? null : found.getValue();
            if (spec != null) {
                    System.err.println("----"+spec+" "+core);
                be = backend_factory.getBackEnd(spec, core);
                    System.err.println("----"+be);
            }
        }
        return be;
    }

    /**
     * Deduplicates by getUriPrefix, so a spec stored under several keys is listed once; order
     * follows HashMap iteration.
     */
    Collection<BackEnd_Spec> getRegistered_BackEnd_Spec() {
        ArrayList<BackEnd_Spec> li = new ArrayList<>();
        for (Map.Entry<String, BackEnd_Spec> ent : backend_map.entrySet()) {
            boolean exist = false;
            for (BackEnd_Spec bes : li)
                if (bes.getUriPrefix().equals(ent.getValue().getUriPrefix())) {
                    exist = true;
                    break;
                }
            if (!exist)
                li.add(ent.getValue());
        }
        return li;
    }

    private void fillBackEndMap() throws FileNotFoundException {
        Scanner scanner = null;
        String prefixAlt = Core.getPrefixAlt();
        if ("@jar".equals(prefixAlt)) {
            byte[] uriMappingBA = CcfUtil.getByteArrayResource("uri_mapping");
            if (uriMappingBA != null) {
                Core.DBGOUT("getPrefix() for uri_mapping: "+prefixAlt);
                scanner = new Scanner(new String(uriMappingBA));
                Core.DBGOUT("     uri_mapping exist @jar: "+uriMappingBA.length);
            }
        }
        String prefix = Core.getPrefix();
        if (scanner == null) {
            Core.DBGOUT("getPrefix() for uri_mapping: "+prefix);
            scanner = new Scanner(new File(prefix + "/uri_mapping"));
            Core.DBGOUT("          uri_mapping exist: "+new File(prefix + "/uri_mapping").exists());
        }

        try {
            // Each record is four whitespace-separated tokens: human text with underscores for
            // spaces, comma-separated prefixes, plugin id and spec string. A token count that is
            // not a multiple of four makes next() throw, and the finally still closes the scanner.
            while (scanner.hasNext()) {

                String human_text = scanner.next();
                human_text = human_text.replaceAll("_", " ");
                String uri = scanner.next();
                String plugin_id = scanner.next();
                String backend_spec_string = scanner.next();
                if (human_text.charAt(0) != '#') {
                    Core.DBGOUT(Ansi.red("parse BackEndSpec:"));
                    Core.DBGOUT(Ansi.green(" "+ human_text));
                    Core.DBGOUT(Ansi.blue(" "+ uri));
                    Core.DBGOUT(Ansi.magenta(" "+ plugin_id));
                    Core.DBGOUT(Ansi.cyan(" "+ backend_spec_string));
                    BackEnd_Spec bes = new BackEnd_Spec(uri,plugin_id,backend_spec_string,human_text);
                    String[] uriA = uri.split(",");
                    for (String u : uriA)
                        backend_map.put(u, bes);
                }
            }
        } finally {
            scanner.close();
        }
        Core.DBGOUT("Backend registry: "+backend_map);
    }

    @Override
    public String toString() {
        return "URI_Mapping{"+ backend_map + '}';
    }
    
    
}
