/*
 * Builds a Swing window that tests a regular expression against a line of text and shows whether
 * the whole text matches, whether any part matches, and the capture groups of the first match.
 * Regexes and texts the user saves go into two sorted sets of strings, and these and the note text
 * are kept between runs through ObjectHibernator under the keys "re", "txt" and "note". The
 * constructor builds the widgets first and then restores the saved values into them. The Close
 * button and the window's close box write everything back, and the evaluate button recomputes
 * every result field from the two editable combo boxes.
 */
package fpg.appl;

import fpg.util.ObjectHibernator;

import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class RegexPlorer extends JFrame {
	// set when started through main, so closing the window ends the program
	static boolean exitOnClose = false;
	/**
	 * Order matters: restore() fills re_cb, txt_cb and re_note, so these must already exist, which
	 * initComponents() ensures.
	 */
	public RegexPlorer() {
		initComponents();
		restore();
	}
	private void initComponents() {
		jLabel6 = new JLabel();
		jLabel7 = new JLabel();
		close = new JButton();
		pan = new JPanel();
		re_cb = new JComboBox<>();
		jScrollPane1 = new JScrollPane();
		re_note = new JTextArea();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		re_save = new JButton();
		re_rem = new JButton();
		jPanel2 = new JPanel();
		txt_save = new JButton();
		txt_cb = new JComboBox<>();
		jLabel5 = new JLabel();
		txt_rem = new JButton();
		jPanel3 = new JPanel();
		isMatched = new JCheckBox();
		isFound = new JCheckBox();
		cg1 = new JTextField();
		cg2 = new JTextField();
		cg3 = new JTextField();
		cg4 = new JTextField();
		cg5 = new JTextField();
		cg6 = new JTextField();
		cg7 = new JTextField();
		cg8 = new JTextField();
		lb1 = new JLabel();
		isError = new JCheckBox();
		cg0 = new JTextField();
		lb2 = new JLabel();
		lb3 = new JLabel();
		lb4 = new JLabel();
		lb5 = new JLabel();
		lb6 = new JLabel();
		lb7 = new JLabel();
		lb8 = new JLabel();
		jLabel14 = new JLabel();
		eval = new JButton();
		jLabel6.setText("jLabel6");
		jLabel7.setText("jLabel7");
		// The window's own close box does what the Close button does.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				closeActionPerformed(null);
			}
		});
		setTitle("Regular Expression Explorer");
		close.setText("Close");
		close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				closeActionPerformed(evt);
			}
		});
		pan.setBorder(BorderFactory.createTitledBorder("Regular Expression"));
		re_cb.setEditable(true);
		re_note.setColumns(20);
		re_note.setRows(5);
		jScrollPane1.setViewportView(re_note);
		jLabel1.setText("Note");
		jLabel2.setText("Regular Expression");
		re_save.setText("Save");
		re_save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				re_saveActionPerformed(evt);
			}
		});
		re_rem.setText("Remove");
		re_rem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				re_remActionPerformed(evt);
			}
		});
		GroupLayout panLayout = new GroupLayout(pan);
		pan.setLayout(panLayout);
		panLayout.setHorizontalGroup(
			panLayout.createParallelGroup(GroupLayout.LEADING)
			.add(panLayout.createSequentialGroup()
				.addContainerGap()
				.add(panLayout.createParallelGroup(GroupLayout.TRAILING)
					.add(jLabel1)
					.add(jLabel2))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(panLayout.createParallelGroup(GroupLayout.LEADING)
					.add(GroupLayout.TRAILING, panLayout.createSequentialGroup()
						.add(re_cb, 0, 522, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(re_rem)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(re_save))
					.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 679, Short.MAX_VALUE))
				.addContainerGap())
		);
		panLayout.setVerticalGroup(
			panLayout.createParallelGroup(GroupLayout.LEADING)
			.add(panLayout.createSequentialGroup()
				.addContainerGap()
				.add(panLayout.createParallelGroup(GroupLayout.BASELINE)
					.add(jLabel2)
					.add(re_save)
					.add(re_rem)
					.add(re_cb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(panLayout.createParallelGroup(GroupLayout.LEADING)
					.add(jLabel1)
					.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE))
				.addContainerGap())
		);
		jPanel2.setBorder(BorderFactory.createTitledBorder("Text"));
		txt_save.setText("Save");
		txt_save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				txt_saveActionPerformed(evt);
			}
		});
		txt_cb.setEditable(true);
		jLabel5.setText("Text input");
		txt_rem.setText("Remove");
		txt_rem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				txt_remActionPerformed(evt);
			}
		});
		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
			jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
			.add(jPanel2Layout.createSequentialGroup()
				.add(56, 56, 56)
				.add(jLabel5)
				.add(20, 20, 20)
				.add(txt_cb, GroupLayout.PREFERRED_SIZE, 525, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(txt_rem)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(txt_save)
				.addContainerGap())
		);
		jPanel2Layout.setVerticalGroup(
			jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
			.add(jPanel2Layout.createSequentialGroup()
				.add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
					.add(txt_save)
					.add(txt_rem)
					.add(jLabel5)
					.add(txt_cb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		jPanel3.setBorder(BorderFactory.createTitledBorder("Result"));
		isMatched.setText("Matched");
		isMatched.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		isMatched.setMargin(new Insets(0, 0, 0, 0));
		isFound.setText("Found");
		isFound.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		isFound.setMargin(new Insets(0, 0, 0, 0));
		lb1.setText("Capture Groups 1");
		isError.setText("Error");
		isError.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		isError.setMargin(new Insets(0, 0, 0, 0));
		lb2.setText("2");
		lb3.setText("3");
		lb4.setText("4");
		lb5.setText("5");
		lb6.setText("6");
		lb7.setText("7");
		lb8.setText("8");
		jLabel14.setText("Found matching text");
		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(
			jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
			.add(jPanel3Layout.createSequentialGroup()
				.add(24, 24, 24)
				.add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING)
					.add(jLabel14)
					.add(lb2)
					.add(lb3)
					.add(lb4)
					.add(lb5)
					.add(lb6)
					.add(lb7)
					.add(lb8)
					.add(lb1))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING, false)
					.add(jPanel3Layout.createSequentialGroup()
						.add(isMatched)
						.add(33, 33, 33)
						.add(isFound)
						.add(33, 33, 33)
						.add(isError))
					.add(cg2)
					.add(cg3)
					.add(cg4)
					.add(cg5)
					.add(cg6)
					.add(cg7)
					.add(cg8)
					.add(cg1, GroupLayout.DEFAULT_SIZE, 482, Short.MAX_VALUE)
					.add(cg0))
				.addContainerGap(187, Short.MAX_VALUE))
		);
		jPanel3Layout.setVerticalGroup(
			jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
			.add(jPanel3Layout.createSequentialGroup()
				.add(29, 29, 29)
				.add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
					.add(isMatched)
					.add(isFound)
					.add(isError))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
					.add(cg0, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.add(jLabel14))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
					.add(cg1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.add(lb1))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
					.add(cg2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.add(lb2))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
					.add(cg3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.add(lb3))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
					.add(cg4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.add(lb4))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
					.add(cg5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.add(lb5))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
					.add(cg6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.add(lb6))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
					.add(cg7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.add(lb7))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
					.add(cg8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.add(lb8))
				.addContainerGap(17, Short.MAX_VALUE))
		);
		eval.setText("Evaluate Regular Expression");
		eval.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				evalActionPerformed(evt);
			}
		});
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(GroupLayout.LEADING)
					.add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(pan, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(eval)
					.add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(GroupLayout.TRAILING, close))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.LEADING)
			.add(GroupLayout.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.add(pan, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(eval)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(close)
				.addContainerGap())
		);
		pack();
	}
	/**
	 * Removes the shown regex from the saved set; a string that was never saved leaves the set
	 * unchanged. Rebuilding the list selects its first entry, so the removed text is selected
	 * again afterwards and stays in the editable field, where it can be edited and saved again.
	 */
	private void re_remActionPerformed(ActionEvent evt) {
		String txt = re_cb.getSelectedItem().toString();
		saved_re.remove(txt);
		updRE();
		re_cb.setSelectedItem(txt);
	}
	/**
	 * Same steps as re_remActionPerformed, applied to the saved texts and txt_cb.
	 */
	private void txt_remActionPerformed(ActionEvent evt) {
		String txt = txt_cb.getSelectedItem().toString();
		saved_txt.remove(txt);
		updTxt();
		txt_cb.setSelectedItem(txt);
	}
	private void txt_saveActionPerformed(ActionEvent evt) {
		saveTxt();
	}
	/**
	 * Persists the sets and the note before hiding; the process ends only when main started it, so
	 * an embedding program keeps running.
	 */
	private void closeActionPerformed(ActionEvent evt) {
		save();
		setVisible(false);
		if (exitOnClose) System.exit(0);
	}
	private void re_saveActionPerformed(ActionEvent evt) {
		saveRE();
	}
	/**
	 * Any exception, such as a PatternSyntaxException from a bad regex, ends in the catch and
	 * checks Error, leaving the fields as far as they had been cleared or filled.
	 */
	private void evalActionPerformed(ActionEvent evt) {
		try {
			JTextField[] cg = {cg0,cg1,cg2,cg3,cg4,cg5,cg6,cg7,cg8};
			// index 0 (the whole match) has no numbered label
			JLabel[] lb = new JLabel[9]; {
				lb[1]=lb1;
				lb[2]=lb2;
				lb[3]=lb3;
				lb[4]=lb4;
				lb[5]=lb5;
				lb[6]=lb6;
				lb[7]=lb7;
				lb[8]=lb8;
			}
			int i;
			// Every label and group field is disabled and emptied first, so nothing from the
			// previous run remains when this run stops early.
			for (i=1; i<=8; i++) lb[i].setEnabled(false);
			for (i=0; i<=8; i++) { cg[i].setText(""); cg[i].setEnabled(false); }
			cg0.setText("");
			isMatched.setSelected(false);
			isFound.setSelected(false);
			String re = re_cb.getSelectedItem().toString();
			String text = txt_cb.getSelectedItem().toString();
			Pattern pat = Pattern.compile(re);
			Matcher mat = pat.matcher(text);
			// matches() tests the whole text, while find() searches for a part. matches() moves
			// the matcher's position, so reset() is needed before find() starts again at index 0.
			isMatched.setSelected(mat.matches());
			mat.reset();
			isFound.setSelected(mat.find());
			// Error is cleared only after the pattern has compiled and been run.
			isError.setSelected(false);
			// groupCount() is the number of groups in the pattern, not the number that took part
			// in the match. Only groups 0 to 8 have fields; higher groups are not shown. A group
			// that did not take part returns null, which setText shows as an empty field.
			int gc = mat.groupCount();
			// Example: regex "(a)(b)?" against "ac" gives Matched off, because "c" is left over,
			// and Found on with "a". gc is 2, so cg0 and cg1 show "a", cg2 stays empty, and lb1
			// and lb2 are enabled. If find() returned false, group(i) throws
			// IllegalStateException, so a text with no match ends in the catch with Error checked.
			for (i=0; i<=8; i++) if (i <= gc) {
				cg[i].setText(mat.group(i));
				cg[i].setEnabled(true);
				if (i>0) lb[i].setEnabled(true);
			}
			cg0.setText(mat.group(0));
		} catch (Exception e) {
			isError.setSelected(true);
		}
	}
	/**
	 * exitOnClose is set before the frame is built, and the frame is created and shown on the
	 * event dispatch thread.
	 */
	public static void main(String args[]) {
		exitOnClose = true;
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				(new RegexPlorer()).setVisible(true);
			}
		});
	}
	/**
	 * TreeSets keep the strings in sorted order without duplicates, and the combo boxes list them
	 * in that order. restore() may replace either set with the one read back.
	 */
	Set<String> saved_re = new TreeSet<>();
	Set<String> saved_txt = new TreeSet<>();
	/**
	 * A null result means nothing was stored under that key, so the empty sets and the blank note
	 * are kept. The combo boxes are rebuilt only after both sets are in place. Afterwards each box
	 * shows the alphabetically first saved entry, because adding to an empty list selects that
	 * entry.
	 */
	void restore() {
		ObjectHibernator<Set<String>> h1 = new ObjectHibernator<>("re");
		Set<String> o1 = h1.restoreObject();
		if (o1 != null) saved_re = o1;
		ObjectHibernator<Set<String>> h2 = new ObjectHibernator<>("txt");
		Set<String> o2 = h2.restoreObject();
		if (o2 != null) saved_txt = o2;
		ObjectHibernator<String> h3 = new ObjectHibernator<>("note");
		String s3 = h3.restoreObject();
		if (s3 != null) re_note.setText(s3);
		updTxt();
		updRE();
	}
	/**
	 * Writes the two sets and the current note text under the same keys that restore() reads, so
	 * they have to stay the same in both methods.
	 */
	void save() {
		ObjectHibernator<Set<String>> h1 = new ObjectHibernator<>("re");
		h1.saveObject(saved_re);
		ObjectHibernator<Set<String>> h2 = new ObjectHibernator<>("txt");
		h2.saveObject(saved_txt);
		ObjectHibernator<String> h3 = new ObjectHibernator<>("note");
		h3.saveObject(re_note.getText());
	}
	/**
	 * Saving a regex already in the set adds nothing new. Any exception here, such as a non-String
	 * item or a null selection rejected by the TreeSet, is ignored, so the set and list stay as
	 * they were.
	 */
	private void saveRE() {
		try {
			String re = (String) re_cb.getSelectedItem();
			saved_re.add(re);
			updRE();
			re_cb.setSelectedItem(re);
		} catch (Exception e) {}
		repaint();
	}
	/**
	 * Unlike saveRE, this converts with toString() and has no catch. The text is selected again
	 * after the rebuild, for the same reason as in the remove handlers.
	 */
	private void saveTxt() {
		String txt = txt_cb.getSelectedItem().toString();
		saved_txt.add(txt);
		updTxt();
		txt_cb.setSelectedItem(txt);
	}
	/**
	 * removeAllItems() drops the current selection, and the first item added becomes selected.
	 * Callers that want to keep the shown text must select it again afterwards.
	 */
	void updTxt() {
		txt_cb.removeAllItems();
		for(String id:saved_txt) txt_cb.addItem(id);
	}
	/**
	 * Rebuilds the regex list from saved_re, with the same effect on the selection as updTxt().
	 */
	void updRE() {
		re_cb.removeAllItems();
		for(String re:saved_re) re_cb.addItem(re);
	}
	/**
	 * cg0 holds the whole first match (group 0), and cg1 to cg8 hold the capture groups with the
	 * same numbers. evalActionPerformed indexes them in that order.
	 */
	private JTextField cg0;
	private JTextField cg1;
	private JTextField cg2;
	private JTextField cg3;
	private JTextField cg4;
	private JTextField cg5;
	private JTextField cg6;
	private JTextField cg7;
	private JTextField cg8;
	private JButton close;
	private JButton eval;
	private JCheckBox isError;
	private JCheckBox isFound;
	private JCheckBox isMatched;
	private JLabel jLabel1;
	private JLabel jLabel14;
	private JLabel jLabel2;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JScrollPane jScrollPane1;
	/**
	 * lb1 to lb8 label cg1 to cg8 and are enabled only for groups the pattern defines.
	 */
	private JLabel lb1;
	private JLabel lb2;
	private JLabel lb3;
	private JLabel lb4;
	private JLabel lb5;
	private JLabel lb6;
	private JLabel lb7;
	private JLabel lb8;
	private JPanel pan;
	/**
	 * Editable, so its selected item can be typed text that is not in the list. This is the regex
	 * that is evaluated, saved or removed.
	 */
	private JComboBox re_cb;
	private JTextArea re_note;
	private JButton re_rem;
	private JButton re_save;
	/**
	 * Editable in the same way; its selected item is the text the regex is applied to.
	 */
	private JComboBox txt_cb;
	private JButton txt_rem;
	private JButton txt_save;
}
