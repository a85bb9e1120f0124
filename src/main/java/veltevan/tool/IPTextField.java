/*
 * A text field sized for one IP version. Its document filter drops any insert or replacement that
 * holds a character outside the version's set: digits and dots for 4, plus hex letters and colons
 * for 6. Only characters are checked, not the form of the address.
 */
package veltevan.tool;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.AbstractDocument;

import veltevan.MainFrame;

/**
 * A field for an IP address of one version: it takes only the characters of such an address.
 */
public class IPTextField extends JTextField {

    /** @param version 4 or 6 */
    public IPTextField(int version, MainFrame parent) {
        super(version == 4 ? 15 : 39);
        final String allowed = version == 4 ? "[0-9.]*" : "[0-9a-fA-F:.]*";
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                    throws BadLocationException {
                // A null text is a pure deletion and passes. A paste such as "1.2.x" is dropped
                // whole rather than filtered.
                if (text == null || text.matches(allowed)) super.replace(fb, offset, length, text, attrs);
            }

            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
                    throws BadLocationException {
                if (text.matches(allowed)) super.insertString(fb, offset, text, attr);
            }
        });
    }
}
