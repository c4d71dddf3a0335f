/*
 * Builds the ccf test setting once per JVM: empty symbol files in two folders under CCF_HOME, a
 * SymbolServer on a free port, then a uri_mapping file naming them, and only after that the
 * default Core, which reads that file.
 */
package ccf;

import ccfserver.SymbolServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The registry the ccf tests share: Core reads $CCF_HOME/uri_mapping (the build sets CCF_HOME),
 * written here once with symbol folders and the server stand-in's port.
 */
class Registry {

    static final String SERVER_PREFIX = "http://www.ontology-base.example/Ontologies/2009/04/01/";
    static File symbols, other;
    static Core core;

    /**
     * Synchronized with the null check so concurrent callers start one server and write the file
     * once; core is assigned last.
     */
    static synchronized Core core() throws IOException {
        if (core == null) {
            File home = new File(System.getenv("CCF_HOME"));
            symbols = folder(new File(home, "symbols"), "bliss/coffee.png", "bliss/coffee_cup.png", "bliss/tea.png",
                    "bliss/.coffee.png", "pcs/black_coffee.png");
            other = folder(new File(home, "other"), "bliss/coffee.png");
            // start(0) returns the port actually bound, which goes into the server line.
            int port = new SymbolServer(new File("stubs/ccfserver")).start(0);
            // Each line gives a label, comma-separated prefixes, a plugin id and its argument; the
            // # line is a comment.
            Files.write(new File(home, "uri_mapping").toPath(), String.join("\n",
                    "Symbol_files files:// Files " + symbols,
                    "Other_files files://other/,files://more/ Files " + other,
                    "#Not_used files://unused/ Files " + other,
                    "Symbol_server " + SERVER_PREFIX + " Dalvik localhost:" + port).getBytes());
            core = Core.getDefaultCore();
        }
        return core;
    }

    static File folder(File dir, String... files) throws IOException {
        for (String f : files) {
            File file = new File(dir, f);
            file.getParentFile().mkdirs();
            // Files stay empty, only their names matter; createNewFile leaves an existing file as
            // is, so repeated runs work.
            file.createNewFile();
        }
        return dir;
    }
}
