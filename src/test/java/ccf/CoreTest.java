/*
 * Checks the ccf Core against the registry that Registry writes: which back ends are listed, how a
 * URI picks its back end by the longest prefix, wildcard search in the Files back end, lookups the
 * Dalvik back end answers through the symbol server, and parsing of uri_mapping. Smaller tests
 * cover BackEnd_Spec, CCF_Resource.splitURL and DalvikBase. Every registry test calls
 * Registry.core() first, so the mapping file exists before Core reads it, whatever order the tests
 * run in.
 */
package ccf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ccf.backend.BackEnd_Spec;
import ccf.backend.plugin.dalvik.DalvikBase;
import ccf.backend.plugin.files.CCF_ConceptCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.talbedex.fpd.demo.ccf1edit.MyURI_Mapping;

public class CoreTest {

    @Test
    public void registryIsReadFromUriMappingAndMyMappingAddsItsOwn() throws Exception {
        Core core = Registry.core();

        String listed = core.getRegistered_UriPrefix_AS_Html_fragment().toString();
        // A label is the mapping's first column with "_" shown as a space, followed by its prefix
        // in gray.
        assertTrue(listed.contains("Symbol files  <font color='gray'> (files://)"));
        assertTrue(listed.contains("Other files  <font color='gray'> (files://other/)"));
        assertTrue(listed.contains("Symbol server"));
        // The line starting with # is skipped, so its label never shows.
        assertFalse(listed.contains("Not used"));
        // Three entries: the two Files lines and the server line.
        assertEquals(3, core.getRegistered_UriPrefix_AS_Html_fragment().size());

        // MyURI_Mapping adds a Dalvik entry to the shared static map; the finally removes it so
        // the other tests still see three back ends.
        try {
            new MyURI_Mapping();
            assertTrue(core.getRegistered_UriPrefix_AS_Html_fragment().toString().contains(">Dalvik  <font"));
        } finally {
            URI_Mapping.backend_map.remove(MyURI_Mapping.MyBackEnd_Spec.uriprefix);
        }
    }

    @Test
    public void callsGoToTheBackEndOfTheLongestPrefix() throws Exception {
        Core core = Registry.core();

        assertEquals(Registry.other.toString(), filesArg(core.getConceptCode("files://other/bliss#coffee.png")));
        assertEquals(Registry.other.toString(), filesArg(core.getConceptCode("files://more/x#y.png")));
        assertEquals(Registry.symbols.toString(), filesArg(core.getConceptCode("files://unused/x#y.png")));
        assertTrue(core.getConceptCode(Registry.SERVER_PREFIX + "BaseReferenceOntology#bro-10000003-1000")
                instanceof ccf.backend.plugin.dalvik.CCF_ConceptCode);
        // A URI that no prefix matches gives null, not an exception.
        assertNull(core.getConceptCode("urn:nobody"));
    }

    @Test
    public void filesBackEndFindsConceptsWithWildcards() throws Exception {
        Core core = Registry.core();

        // A plain word matches anywhere in a name, so black_coffee.png in pcs counts; the hidden
        // .coffee.png is not listed.
        assertEquals("[black_coffee.png, coffee.png, coffee_cup.png]", files(core.getConcepts("coffee", null)).toString());
        // With a wildcard the pattern must match the whole name, so coff* leaves out
        // black_coffee.png.
        assertEquals("[coffee.png, coffee_cup.png]", files(core.getConcepts("coff*", null)).toString());
        // .coffee.png is hidden, and ends with ee.png too
        assertEquals("[black_coffee.png, coffee.png]", files(core.getConcepts("*ee.png", null)).toString());
        assertEquals("[black_coffee.png, coffee.png, coffee_cup.png]", files(core.getConcepts("*ff*", null)).toString());
        assertEquals("[tea.png]", files(core.getConcepts("t", "bliss")).toString());
        assertEquals("[black_coffee.png, coffee.png, coffee_cup.png, tea.png]", files(core.getConcepts("*", null)).toString());
        // the entry with two prefixes is searched once
        assertEquals(1, Arrays.stream(core.getConcepts("coffee", "bliss")).filter(c -> c.getURI().contains(Registry.other.toString())).count());

        // The lemma is the file name without its extension, the language is the capitalised folder
        // name, and the data is the file's full path.
        Concept tea = core.getConcepts("tea", "bliss")[0];
        assertEquals("tea", tea.getLemma());
        RepresentationItem item = tea.getRepresentationItems()[0];
        assertEquals("Bliss", item.getLang());
        assertEquals(Registry.symbols + "/bliss/tea.png", item.getRepresentationData().getString());
        assertTrue(Arrays.stream(core.getAllOntologies("files://")).anyMatch(o -> o.getURI().equals("files://")));
    }

    @Test
    public void dalvikBackEndAsksTheServerAndResolvesConceptCodes() throws Exception {
        Core core = Registry.core();

        // Hits from every back end are merged, so only those under the server prefix are counted.
        List<Concept> served = new ArrayList<>();
        for (Concept c : core.getConcepts("JAVA", "sv")) {
            if (c.getURI().startsWith(Registry.SERVER_PREFIX)) {
                served.add(c);
            }
        }
        assertEquals(1, served.size());
        // 10000003 is the id DalvikBase gives "java" in the Swedish list, as the last test shows;
        // its concept code cc-coffee-1000 supplies the lemma coffee.
        assertEquals(Registry.SERVER_PREFIX + "BaseReferenceOntology#bro-10000003-1000", served.get(0).getURI());
        ConceptCode code = served.get(0).getConceptCode();
        assertEquals(Registry.SERVER_PREFIX + "ConceptCodeDefinitions#cc-coffee-1000", code.getURI());
        assertEquals("coffee", code.getLemma());
        // A concept made from a bare URI resolves its concept code the same way a found concept
        // does.
        assertEquals("coffee", ((ccf.backend.plugin.dalvik.CCF_Concept) core.createConcept(
                Registry.SERVER_PREFIX + "BaseReferenceOntology#bro-10000003-1000", "coffee")).getConceptCode().getLemma());
        assertEquals("drink", core.createConceptCode(Registry.SERVER_PREFIX + "ConceptCodeDefinitions#cc-drink-1000", "drink").getLemma());
        assertEquals("sv", core.createRepresentationType(Registry.SERVER_PREFIX + "SwedishLexicon#sv", null).getLang("en"));
        // An unknown ontology name under the server prefix gives null.
        assertNull(core.createRepresentationType(Registry.SERVER_PREFIX + "Unknown#sv", null));
    }

    @Test
    public void uriMappingParsesPrefixListsSkipsCommentsAndSpacesLabels() throws Exception {
        Registry.core();

        BackEnd_Spec other = URI_Mapping.backend_map.get("files://more/");
        // Both prefixes of one line map to the very same BackEnd_Spec object, hence the identity
        // check.
        assertTrue(other == URI_Mapping.backend_map.get("files://other/"));
        assertEquals("Other files", other.getHumanText());
        // Neither the prefix nor the label of the skipped line reaches the map.
        assertFalse(URI_Mapping.backend_map.containsKey("files://unused/"));
        assertFalse(URI_Mapping.backend_map.containsKey("#Not_used"));
    }

    @Test
    public void backEndSpecGivesPrefixesAndEqualsBySpec() {
        BackEnd_Spec spec = new BackEnd_Spec("a:,b:,c:", "Files", "dir", "One");

        // An index out of range falls back to the first prefix: 7 with three prefixes gives "a:".
        assertEquals("a:", spec.getUriPrefix());
        assertEquals("c:", spec.getUriPrefix(2));
        assertEquals("a:", spec.getUriPrefix(7));
        assertEquals("Files|dir", spec.getSpec());
        // Equality goes by getSpec(), the plugin id and argument joined by "|": other prefixes and
        // label still compare equal, another folder does not, and BackEnd_Factory shares one back
        // end per equal spec.
        assertTrue(spec.equals(new BackEnd_Spec("x:", "Files", "dir", "Two")));
        assertFalse(spec.equals(new BackEnd_Spec("a:,b:,c:", "Files", "dir2", "One")));
    }

    @Test
    public void splitUrlSplitsAtTheFirstHash() {
        // Only the first # splits; with no # the second part is the empty string.
        assertArrayEquals(new String[] {"a", "b#c"}, CCF_Resource.splitURL("a#b#c"));
        assertArrayEquals(new String[] {"a", ""}, CCF_Resource.splitURL("a"));
        // Against a resource with the same part before #, getURI shortens to "#fragment";
        // otherwise it keeps the full URI.
        assertEquals("#b", new CCF_Resource(null, "u#b").getURI(new CCF_Resource(null, "u#c")));
        assertEquals("v#b", new CCF_Resource(null, "v#b").getURI(new CCF_Resource(null, "u#c")));
    }

    @Test
    public void dalvikBaseMapsBothWaysAndJoinsRepeatedKeys() {
        // mGet returns every value under a repeated key in stored order; get also maps back from
        // word to id and between id and concept code.
        assertArrayEquals(new String[] {"kaffe", "java"}, DalvikBase.mGet(DalvikBase.wSv, "10000003"));
        assertEquals("10000003", DalvikBase.get(DalvikBase.wEn, "java"));
        assertEquals("10000003", DalvikBase.get(DalvikBase.wSv, "java"));
        assertEquals("cc-coffee-1000", DalvikBase.get(DalvikBase.CC, "30000003"));
        assertEquals("30000003", DalvikBase.get(DalvikBase.CC, "cc-coffee-1000"));
        // A key found in neither direction gives null.
        assertNull(DalvikBase.get(DalvikBase.O, "9"));
    }

    static String filesArg(ConceptCode code) {
        // The folder that answered, read from the spec of the back end that made the concept code.
        return ((CCF_ConceptCode) code).getCCFModel().backend_spec.getPluginArg();
    }

    /** The file names of the Files concepts among these. */
    static TreeSet<String> files(Concept[] concepts) {
        TreeSet<String> names = new TreeSet<>();
        for (Concept c : concepts) {
            // Only the symbols folder counts, since the other folder also holds bliss/coffee.png;
            // the TreeSet sorts the names and drops repeats.
            if (c.getURI().startsWith("files://" + Registry.symbols)) {
                names.add(c.getURI().substring(c.getURI().indexOf('#') + 1));
            }
        }
        return names;
    }
}
