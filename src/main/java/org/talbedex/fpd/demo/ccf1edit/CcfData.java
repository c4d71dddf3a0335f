package org.talbedex.fpd.demo.ccf1edit;

/**
 * A class that holds the data of a single symbol cell.
 */
public class CcfData {

    final static int BLISS = 0;
    final static int ARAS = 1;
    final static int MAX = 2;
    final static int UNKNOWN = -1;

    public String word = " ";
    public String wordAlt = null;

    public String c;
    public String ccd;
    public boolean selected = false;
    public boolean selected_extra = false;
    public int borderIndex = 0;
    public String imN;
    public Type type = Type.PLAIN;
    public String symlang;
    public int linkPage = -1;

    // Types of symbol cell.
    public enum Type {
        PLAIN(1, "plain"),
        LINK(2, "link"),
        SPECIAL(3, "special");

        // A numeric id and its associated text, kept independent of the ordinal:
        // Type.PLAIN.ordinal() == 0, while its id == 1.

        private final String name;
        private final int id;

        private Type(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * imN stays null, so a cell made this way reports isEmpty() as true.
     */
    public CcfData() {
    }

    /**
     * The cell is non-empty unless imageName is null.
     */
    CcfData(String imageName, String symbolWord, String theDefaultSymlang) {
        imN = imageName;
        symlang = theDefaultSymlang;
        word = symbolWord;
    }

    /**
     * Copies the cell content but not wordAlt, type or the selection flags, which keep their
     * defaults (null, PLAIN, false).
     */
    public CcfData(CcfData cd) {
        imN = cd.imN;
        word = cd.word;
        symlang = cd.symlang;
        ccd = cd.ccd;
        c = cd.c;
        linkPage = cd.linkPage;
        borderIndex = cd.borderIndex;
    }

    /*
     * The data is empty if the image name is null.
     */
    public boolean isEmpty() {
        return imN == null;
    }

    /**
     * Overwrites this cell's content, including wordAlt, while its own type and selection flags
     * stay as they were.
     */
    void update(CcfData ccfd) {
        imN = ccfd.imN;
        c = ccfd.c;
        ccd = ccfd.ccd;
        symlang = ccfd.symlang;
        word = ccfd.word;
        wordAlt = ccfd.wordAlt;
        linkPage = ccfd.linkPage;
        borderIndex = ccfd.borderIndex;
    }

    @Override
    public String toString() {
        // Null fields print as "null".
        return imN + " " + symlang + " " + c;
    }
}
