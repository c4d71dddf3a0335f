import ccf.Concept;
import ccf.ConceptCode;
import ccf.Core;
import ccf.RepresentationItem;

/**
 * Looks a word up through the ccf registry of this folder's uri_mapping: the symbol files under
 * symbols/ and the symbol server on localhost. Run it from this folder (see the README).
 */
public class CcfExample {

    public static void main(String[] args) {
        String word = args.length > 0 ? args[0] : "coff*";
        Core core = Core.getDefaultCore();

        System.out.println("Back ends:");
        for (String backend : core.getRegistered_UriPrefix_AS_Html_fragment()) {
            System.out.println("  " + backend);
        }
        System.out.println("Concepts for " + word + ":");
        for (Concept concept : core.getConcepts(word, null)) {
            System.out.println("  " + concept.getURI());
            System.out.println("    lemma: " + concept.getLemma());
            for (RepresentationItem item : concept.getRepresentationItems()) {
                System.out.println("    data: " + item.getRepresentationData().getString());
            }
            ConceptCode code = concept.getConceptCode();
            if (code != null) {
                System.out.println("    concept code: " + code.getURI() + " (" + code.getLemma() + ")");
            }
        }
        // the server client's threads would keep the program running
        System.exit(0);
    }
}
