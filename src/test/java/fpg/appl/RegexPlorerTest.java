/*
 * Tests the RegexPlorer window by reading its private components through reflection and pressing
 * its own buttons on the Swing event thread. What the window keeps between runs goes through
 * ObjectHibernator under the keys re, txt and note, so a test can seed values before building a
 * window and check what was saved by opening a fresh one. Every UI call goes through onEdt, which
 * hands back the call's result or rethrows its exception in the test thread.
 */
package fpg.appl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fpg.util.ObjectHibernator;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Drives the window's own buttons; the build points user.home, where the window keeps what it
 * saves, at a folder under target.
 */
public class RegexPlorerTest {

    @Test
    public void startShowsWhatWasSavedBefore() throws Exception {
        // Seeded before the window exists because the constructor reads them; the combo box then
        // lists the sorted set, a* before b+.
        new ObjectHibernator<>("re").saveObject(new TreeSet<>(Arrays.asList("b+", "a*")));
        new ObjectHibernator<>("txt").saveObject(new TreeSet<>(Arrays.asList("aaa")));
        new ObjectHibernator<>("note").saveObject("a note");

        RegexPlorer rp = onEdt(() -> new RegexPlorer());

        assertEquals("Regular Expression Explorer", rp.getTitle());
        assertEquals("[a*, b+]", items(field(rp, "re_cb")).toString());
        assertEquals("[aaa]", items(field(rp, "txt_cb")).toString());
        assertEquals("a note", ((JTextArea) field(rp, "re_note")).getText());
    }

    @Test
    public void evaluateShowsMatchFindErrorAndGroups() throws Exception {
        RegexPlorer rp = onEdt(() -> new RegexPlorer());

        // (a)(b)? on "ac": no full match, but find sees "a", so groups 0 and 1 show "a" and the
        // unmatched group 2 is empty.
        evaluate(rp, "(a)(b)?", "ac");
        assertEquals("[false, true, false]", checks(rp));
        assertEquals("[a, a, , , , , , , ]", groups(rp));
        // With two groups in the pattern, the label for group 2 is enabled and the one for group 3
        // is not.
        assertTrue(((JLabel) field(rp, "lb2")).isEnabled());
        assertFalse(((JLabel) field(rp, "lb3")).isEnabled());

        // "12-345" matches whole, so both matched and found are ticked and groups 0 to 2 are
        // filled.
        evaluate(rp, "(\\d+)-(\\d+)", "12-345");
        assertEquals("[true, true, false]", checks(rp));
        assertEquals("[12-345, 12, 345, , , , , , ]", groups(rp));

        evaluate(rp, "x", "abc");
        assertEquals("[false, false, true]", checks(rp));

        // An unbalanced "(" does not compile: only the error box is ticked and every group field
        // is cleared.
        evaluate(rp, "(", "abc");
        assertEquals("[false, false, true]", checks(rp));
        assertEquals("[, , , , , , , , ]", groups(rp));
    }

    @Test
    public void saveRemoveAndCloseKeepTheListsForTheNextStart() throws Exception {
        RegexPlorer rp = onEdt(() -> new RegexPlorer());
        JComboBox<?> re = (JComboBox<?>) field(rp, "re_cb");

        // re_save adds the selected text to the list, which stays sorted: c. comes before z+.
        onEdt(() -> { re.setSelectedItem("z+"); button(rp, "re_save").doClick(); return null; });
        onEdt(() -> { re.setSelectedItem("c."); button(rp, "re_save").doClick(); return null; });
        onEdt(() -> { ((JComboBox<?>) field(rp, "txt_cb")).setSelectedItem("ccc"); button(rp, "txt_save").doClick(); return null; });
        assertTrue(items(re).containsAll(Arrays.asList("c.", "z+")));
        assertTrue(items(re).indexOf("c.") < items(re).indexOf("z+"));
        // re_rem drops the selected entry from the list.
        onEdt(() -> { re.setSelectedItem("z+"); button(rp, "re_rem").doClick(); return null; });
        assertFalse(items(re).contains("z+"));
        // The close button hides the window and saves both lists and the note, as the next window
        // shows.
        onEdt(() -> { ((JTextArea) field(rp, "re_note")).setText("kept"); button(rp, "close").doClick(); return null; });
        assertFalse(rp.isVisible());

        RegexPlorer next = onEdt(() -> new RegexPlorer());
        assertTrue(items(field(next, "re_cb")).contains("c."));
        assertFalse(items(field(next, "re_cb")).contains("z+"));
        assertTrue(items(field(next, "txt_cb")).contains("ccc"));
        assertEquals("kept", ((JTextArea) field(next, "re_note")).getText());

        // Closing through the window's close event saves the note as well.
        onEdt(() -> { ((JTextArea) field(next, "re_note")).setText("box"); next.dispatchEvent(new WindowEvent(next, WindowEvent.WINDOW_CLOSING)); return null; });
        assertFalse(next.isVisible());
        assertEquals("box", ((JTextArea) field(onEdt(() -> new RegexPlorer()), "re_note")).getText());
    }

    interface Call<T> {
        T call() throws Exception;
    }

    /**
     * invokeAndWait blocks until the call has run on the event thread; the list and array carry
     * its result and exception out, since a lambda can't assign a local.
     */
    static <T> T onEdt(Call<T> call) throws Exception {
        List<T> result = new ArrayList<>();
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(call.call());
            } catch (Exception ex) {
                failure[0] = ex;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        // A call returning null adds null to the list, so get(0) works for it too.
        return result.get(0);
    }

    static void evaluate(RegexPlorer rp, String regex, String text) throws Exception {
        onEdt(() -> {
            ((JComboBox<?>) field(rp, "re_cb")).setSelectedItem(regex);
            ((JComboBox<?>) field(rp, "txt_cb")).setSelectedItem(text);
            button(rp, "eval").doClick();
            return null;
        });
    }

    static String checks(RegexPlorer rp) throws Exception {
        return Arrays.asList(button(rp, "isMatched").isSelected(), button(rp, "isFound").isSelected(),
                button(rp, "isError").isSelected()).toString();
    }

    static String groups(RegexPlorer rp) throws Exception {
        List<String> texts = new ArrayList<>();
        // The group fields are cg0 to cg8, nine in all.
        for (int i = 0; i <= 8; i++) {
            texts.add(((JTextField) field(rp, "cg" + i)).getText());
        }
        return texts.toString();
    }

    static List<Object> items(Object comboBox) {
        JComboBox<?> cb = (JComboBox<?>) comboBox;
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < cb.getItemCount(); i++) {
            items.add(cb.getItemAt(i));
        }
        return items;
    }

    static AbstractButton button(RegexPlorer rp, String name) throws Exception {
        return (AbstractButton) field(rp, name);
    }

    /**
     * getDeclaredField sees only fields declared in RegexPlorer itself; setAccessible lifts the
     * private check.
     */
    static Object field(RegexPlorer rp, String name) throws Exception {
        Field f = RegexPlorer.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(rp);
    }
}
