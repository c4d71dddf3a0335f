/*
 * Colours terminal text: each public method passes one SGR colour code to color, which sets the
 * colour before the text and resets it after.
 */
package ccf.util;

/**
 * Wraps a text in ANSI colour escapes for terminal output.
 */
public class Ansi {

    /**
     * Because of the reset, nested calls end colouring early, e.g. red("a" + green("b") + "c")
     * leaves "c" uncoloured.
     */
    private static String color(int code, String text) {
        return "\u001b[" + code + "m" + text + "\u001b[0m";
    }

    public static String red(String text) {
        return color(31, text);
    }

    public static String green(String text) {
        return color(32, text);
    }

    public static String yellow(String text) {
        return color(33, text);
    }

    public static String blue(String text) {
        return color(34, text);
    }

    public static String magenta(String text) {
        return color(35, text);
    }

    public static String cyan(String text) {
        return color(36, text);
    }
}
