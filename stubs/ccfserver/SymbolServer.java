/*
 * Stand-in for the symbol server, which can't be had here: a propaganda message server (the wire
 * format of the stand-in in stubs/propaganda) hosting the symbol service ccfServerClient@CCFSERVER
 * and the data store atheneServerClient@ATHENE, answering from the lexicon file beside it, and an
 * HTTP server for the symbol images under representations/.
 *
 * Start: java -cp <class path> ccfserver.SymbolServer [port [httpPort [folder]]]
 * (defaults 8899, 80 and stubs/ccfserver; httpPort 0 leaves HTTP out).
 */
package ccfserver;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import propaganda.data.AddrType;
import propaganda.data.Datagram;
import propaganda.data.Message;
import propaganda.data.MessageType;

public class SymbolServer {

    static final String CCFSERVER = "ccfServerClient@CCFSERVER";
    static final String ATHENE = "atheneServerClient@ATHENE";
    static final String[] SYMBOL_SETS = {"bliss", "aras"};

    /** One line of the lexicon: concept, concept code, words per language, image per symbol set. */
    static class Entry {
        String c, ccd;
        Map<String, String[]> words = new HashMap<>();
        Map<String, String> images = new HashMap<>();
    }

    final File folder;
    final List<Entry> lexicon = new ArrayList<>();
    final Map<String, Conn> clients = new ConcurrentHashMap<>();
    final Map<String, String> store = new ConcurrentHashMap<>();
    ServerSocket serverSocket;
    HttpServer http;

    /**
     * Reads folder/lexicon.tsv: concept, concept code, en words, sv words, Bliss image, ARASAAC
     * image, tab-separated; words of one language separated by ", ".
     */
    public SymbolServer(File folder) throws IOException {
        this.folder = folder;
        for (String line : Files.readAllLines(new File(folder, "lexicon.tsv").toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            Entry e = new Entry();
            e.c = f[0];
            e.ccd = f[1];
            e.words.put("en", f[2].split(",\\s*"));
            e.words.put("sv", f[3].split(",\\s*"));
            e.images.put("bliss", f[4]);
            e.images.put("aras", f[5]);
            lexicon.add(e);
        }
    }

    /** Listens for messages on port (0: any free one); gives the port taken. */
    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port);
        Thread th = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    new Conn(serverSocket.accept()).start();
                } catch (IOException ex) {
                    return;
                }
            }
        }, "symbolserver-accept");
        th.start();
        return serverSocket.getLocalPort();
    }

    /** Serves GET /representations/<set>/<file> from the folder. */
    public void startHttp(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/representations/", ex -> {
            File f = new File(folder, ex.getRequestURI().getPath());
            if (f.isFile() && !ex.getRequestURI().getPath().contains("..")) {
                byte[] body = Files.readAllBytes(f.toPath());
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(body);
                }
            } else {
                ex.sendResponseHeaders(404, -1);
            }
            ex.close();
        });
        http.start();
    }

    public void stop() throws IOException {
        serverSocket.close();
        for (Conn conn : clients.values()) {
            conn.socket.close();
        }
        if (http != null) {
            http.stop(0);
        }
    }

    /** One client's connection: it reads the client's datagrams and writes what is sent to it. */
    class Conn extends Thread {
        final Socket socket;
        final DataOutputStream out;
        String address = AddrType.unknownAddrType.toString();

        Conn(Socket socket) throws IOException {
            super("symbolserver-client");
            setDaemon(true);
            this.socket = socket;
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        synchronized void send(Datagram dg) {
            try {
                dg.write(out);
            } catch (IOException ex) {
                clients.remove(address, this);
            }
        }

        void reply(String text) {
            send(new Datagram(AddrType.serverAddrType, AddrType.createAddrType(address), new Message(text)));
        }

        @Override
        public void run() {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
                for (;;) {
                    Datagram dg = Datagram.read(in);
                    String text = dg.getMessage().getText();
                    switch (dg.getMessageType()) {
                        case register:
                            address = text;
                            clients.put(address, this);
                            reply("registered " + address);
                            break;
                        case unregister:
                            clients.remove(address, this);
                            break;
                        case text:
                            deliver(this, dg.getReceiver().toString(), text);
                            break;
                        default:
                            break;
                    }
                }
            } catch (IOException ex) {
                clients.remove(address, this);
            }
        }
    }

    void deliver(Conn from, String to, String text) {
        if (to.equals(CCFSERVER) || to.equals(ATHENE)) {
            try {
                JSONObject q = new JSONObject(text);
                JSONObject a = to.equals(CCFSERVER) ? symbolService(q) : dataStore(q);
                a.put("ref", q.opt("ref"));
                a.put("seq", q.opt("seq"));
                from.reply(a.toString());
            } catch (JSONException ex) {
                System.err.println("SymbolServer: bad query " + text + ": " + ex);
            }
            return;
        }
        Datagram dg = new Datagram(AddrType.createAddrType(from.address), AddrType.createAddrType(to), new Message(text));
        if (to.startsWith("*@")) {
            for (Conn conn : clients.values()) {
                if (conn.address.endsWith(to.substring(1))) {
                    conn.send(dg);
                }
            }
        } else if (clients.containsKey(to)) {
            clients.get(to).send(dg);
        }
    }

    JSONObject symbolService(JSONObject q) throws JSONException {
        String query = q.getString("Q");
        JSONObject a = new JSONObject().put("QR", query);
        switch (query) {
            case "lookup": {
                String word = q.getString("word");
                JSONArray arr = new JSONArray();
                if (word.equals("<--")) {
                    a.put("special", "$<--");
                } else {
                    String langIn = q.optString("langIn", "en");
                    for (Entry e : find(word, langIn)) {
                        for (String set : q.optString("langOut", "bliss,aras").split(",")) {
                            if (e.images.containsKey(set)) {
                                arr.put(new JSONObject().put("word", matching(e, word, langIn)).put("c", e.c)
                                        .put("ccd", e.ccd).put("lang", set).put("repr", image(e, set))
                                        .put("descr", String.join(", ", e.words.get(langIn)))
                                        .put("hit", arr.length()));
                            }
                        }
                    }
                }
                return a.put("size", arr.length()).put("arr", arr);
            }
            case "repr": {
                String lang = q.getString("lang");
                JSONArray reprArr = new JSONArray();
                Entry e = null;
                for (Entry x : lexicon) {
                    if (x.c.equals(q.optString("c")) || x.ccd.equals(q.optString("ccd").replace("/2011/", "/2009/"))) {
                        e = x;
                    }
                }
                if (e != null) {
                    a.put("c", e.c).put("ccd", e.ccd);
                    if (e.images.containsKey(lang)) {
                        reprArr.put(new JSONObject().put("repr", image(e, lang)).put("lang", lang).put("word", e.words.get("en")[0]));
                    } else if (e.words.containsKey(lang)) {
                        reprArr.put(new JSONObject().put("repr", String.join(", ", e.words.get(lang))).put("lang", lang)
                                .put("word", e.words.get(lang)[0]));
                    }
                }
                JSONArray items = new JSONArray();
                if (reprArr.length() > 0) {
                    items.put(new JSONObject().put("reprArr", reprArr));
                }
                return a.put("reprArr", reprArr).put("items", items);
            }
            case "ccf:getConcepts": {
                JSONArray cA = new JSONArray();
                for (Entry e : find(q.getString("word"), q.optString("lang", "en"))) {
                    cA.put(new JSONObject().put("c", e.c));
                }
                return a.put("cA", cA);
            }
            default:
                return a.put("error", "unknown query");
        }
    }

    JSONObject dataStore(JSONObject q) throws JSONException {
        String query = q.getString("Q");
        JSONObject a = new JSONObject().put("QR", query);
        if (query.equals("saveData")) {
            store.put(q.getString("key"), q.getString("value"));
        } else if (query.equals("restoreData")) {
            a.put("value", store.getOrDefault(q.getString("key"), "[]"));
        }
        return a;
    }

    String image(Entry e, String set) {
        return "representations/" + set + "/" + e.images.get(set);
    }

    /** The entries with a word in lang that matches, case-blind, '*' at either end a wildcard. */
    List<Entry> find(String word, String lang) {
        List<Entry> found = new ArrayList<>();
        for (Entry e : lexicon) {
            if (matching(e, word, lang) != null) {
                found.add(e);
            }
        }
        return found;
    }

    String matching(Entry e, String word, String lang) {
        String w = word.toLowerCase(Locale.ROOT);
        boolean anyStart = w.startsWith("*"), anyEnd = w.endsWith("*") && w.length() > 1;
        w = w.substring(anyStart ? 1 : 0, w.length() - (anyEnd ? 1 : 0));
        for (String candidate : e.words.getOrDefault(lang, new String[0])) {
            String lc = candidate.toLowerCase(Locale.ROOT);
            if (anyStart && anyEnd ? lc.contains(w) : anyStart ? lc.endsWith(w) : anyEnd ? lc.startsWith(w) : lc.equals(w)) {
                return candidate;
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8899;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        SymbolServer server = new SymbolServer(new File(args.length > 2 ? args[2] : "stubs/ccfserver"));
        System.err.println("SymbolServer: messages on port " + server.start(port));
        if (httpPort > 0) {
            server.startHttp(httpPort);
            System.err.println("SymbolServer: images on http port " + httpPort);
        }
    }
}
