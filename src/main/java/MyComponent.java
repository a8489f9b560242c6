/*
 * Builds preconfigured Swing widgets and fills a text field from a printer's SNMP data. Each
 * factory method wraps the one before it, so every overload inherits the base sizing and
 * alignment. Label, button and check box captions are looked up through MyUtility.getString rather
 * than shown as given. setTextToTxtField reads one OID from a PrinterParam and shows the value in
 * the given field, or disables the field when the agent returned a null value.
 */
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentListener;

import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnOctets;

public class MyComponent {

    JTextField createTextField(int num, boolean b) {
        JTextField jtf = new JTextField(num);
        jtf.setHorizontalAlignment(JTextField.LEFT);
        // Minimum and maximum are pinned to the preferred size, which comes from the column count
        // num, so layouts that honour these bounds cannot stretch or shrink the field.
        jtf.setMinimumSize(jtf.getPreferredSize());
        jtf.setMaximumSize(jtf.getPreferredSize());
        jtf.setEditable(b);
        return jtf;
    }

    JTextField createTextField(int num, boolean b, String key, String value,
            FocusListener myFocusListener, DocumentListener myDocumentListener) {
        JTextField jtf = createTextField(num, b);
        jtf.addFocusListener(myFocusListener);
        // The same key/value pair is stored on the component and on its document, so the focus
        // listener can identify the field from the component and the document listener from the
        // document it receives.
        jtf.putClientProperty(key, value);
        jtf.getDocument().addDocumentListener(myDocumentListener);
        jtf.getDocument().putProperty(key, value);
        return jtf;
    }

    JPasswordField createPasswordField(int num, char key) {
        JPasswordField jpf = new JPasswordField(num);
        jpf.setEchoChar(key);
        jpf.setHorizontalAlignment(JTextField.LEFT);
        jpf.setMinimumSize(jpf.getPreferredSize());
        jpf.setMaximumSize(jpf.getPreferredSize());
        return jpf;
    }

    JLabel createLabel(String s) {
        JLabel jl;
        // A null caption gives an empty label and skips the MyUtility.getString lookup.
        if (s == null) {
            jl = new JLabel();
        }
        else {
            jl = new JLabel(MyUtility.getString(s));
        }
        jl.setHorizontalAlignment(SwingConstants.LEFT);
        jl.setVerticalAlignment(SwingConstants.BOTTOM);
        return jl;
    }

    JLabel createLabel(String s, JTextField jtf) {
        JLabel jl = createLabel(s);
        jl.setLabelFor(jtf);
        return jl;
    }

    JLabel createLabel(String s, Dimension d, JTextField jtf) {
        JLabel jl = createLabel(s, jtf);
        // The width comes from the label's own preferred size and the height is forced to
        // d.height; for example, d.height of 25 makes every size bound 25 high, so the label lines
        // up with a row of that height.
        Dimension myDimension = jl.getPreferredSize();
        myDimension.height = d.height;
        jl.setPreferredSize(myDimension);
        jl.setMinimumSize(myDimension);
        jl.setMaximumSize(myDimension);
        return jl;
    }

    JButton createButton(String s, ActionListener a, String comm) {
        JButton jb = new JButton(MyUtility.getString(s));
        // The listener receives comm as the event's action command, so one listener can serve
        // several buttons.
        jb.setActionCommand(comm);
        jb.addActionListener(a);
        return jb;
    }

    JCheckBox createCheckBox(String s, boolean b) {
        JCheckBox jb = new JCheckBox(MyUtility.getString(s), b);
        return jb;
    }

    JCheckBox createCheckBox(String s, boolean b, ItemListener a) {
        JCheckBox jb = createCheckBox(s, b);
        jb.addItemListener(a);
        return jb;
    }

    String setTextToTxtField(JTextField jf, String oid, boolean b,
            PrinterParam params) {
        AsnObject obj = params.getValue(oid);
        String st0 = "";
        // A null SNMP value is detected by its string form; the field is disabled, its text is
        // left unchanged and "" is returned.
        if (obj.toString().equals("AsnNull")) {
            jf.setEnabled(false);
        }
        else {
            if (b) {
                // When b is true the value must be an AsnOctets, or the cast throws
                // ClassCastException.
                st0 = MyUtility.getDencodedString((AsnOctets) obj);
            }
            else if (MyOID.MAC.equals(oid)) {
                // For the MAC OID, the first two characters of the value's string form are
                // dropped; a string shorter than two characters would throw here.
                st0 = obj.toString().substring(2);
            }
            else {
                st0 = obj.toString();
            }
            jf.setText(st0);
        }
        return st0;
    }
}
