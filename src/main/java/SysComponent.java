/*
 * Builds a Swing panel that shows a printer's system settings as labelled text fields and turns
 * the user's edits into SNMP varbinds. The panel is built first, then initComponent fills the
 * fields from a PrinterParam and records each loaded value as a baseline. Later,
 * getParamsFromComponent checks the node name and writes a varbind only for an editable field
 * whose text differs from its baseline. All widgets, baselines, flags and parent windows are
 * static, so every instance shares them. A document listener marks which editable field changed,
 * and a focus listener checks the node name on the next focus gain.
 */
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

public class SysComponent extends MyComponent {
	private static String typeSys = "typeSys";
	private static String nodeString = "Node Name";
	private static String modelString = "Printer type";
	private static String macString = "MAC Address";
	private static String firmString = "Firmware Ver";
	private static String locString = "Location Information";
	private static String contString = "Contact";

	/**
	 * Size argument passed to createTextField for every field.
	 */
	private static int num = 20;

	private static JLabel nodeLabel;
	private static JLabel modelLabel;
	private static JLabel macLabel;
	private static JLabel firmLabel;
	private static JLabel locLabel;
	private static JLabel contLabel;

	private static JTextField nodeField;
	private static JTextField modelField;
	private static JTextField macField;
	private static JTextField firmField;
	private static JTextField locField;
	private static JTextField contField;

	/**
	 * Each constructor sets only one of the two static parent references, and showAlert uses
	 * whichever one is set.
	 */
	SysComponent(JFrame theParent) {
		parentF = theParent;
	}

	SysComponent(Dialog theParent) {
		parentD = theParent;
	}

	protected Component makeSysPanel() {

		MyFocusListener myFocusListener = new MyFocusListener();
		MyDocumentListener myDocumentListener = new MyDocumentListener();

		// Only node, location and contact get the listeners and the typeSys property value the
		// document listener reads back, and these three are the only ones written out in
		// getParamsFromComponent.
		nodeField = createTextField(num, true, typeSys, nodeString,
			myFocusListener, myDocumentListener);
		modelField = createTextField(num, false);
		macField = createTextField(num, false);
		firmField = createTextField(num, false);
		locField = createTextField(num, true, typeSys, locString,
			myFocusListener, myDocumentListener);
		contField = createTextField(num, true, typeSys, contString,
			myFocusListener, myDocumentListener);

		// Labels get two thirds of the node field's minimum width, so a minimum width of 240 gives
		// 160-pixel labels.
		int sw = nodeField.getMinimumSize().width * 2 / 3;
		int sh = nodeField.getMinimumSize().height;
		Dimension sp = new Dimension(sw, sh);

		nodeLabel = createLabel("gene_node_Key", sp, nodeField);
		modelLabel = createLabel("gene_type_Key", sp, modelField);
		macLabel = createLabel("gene_mac_Key", sp, macField);
		firmLabel = createLabel("gene_firm_Key", sp, firmField);
		locLabel = createLabel("gene_location_Key", sp, locField);
		contLabel = createLabel("gene_contact_Key", sp, contField);

		// label/field grid
		JPanel sysPane = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		sysPane.setLayout(gridbag);
		Insets inset_under = new Insets(0, 0, 10, 0);
		Insets inset_under_right = new Insets(0, 0, 10, 10);

		{
			gbc.anchor = GridBagConstraints.WEST;
			// RELATIVE makes the label the next-to-last cell of its row, and REMAINDER ends the
			// row with the field, so each label/field pair forms one row with a 10-pixel gap below
			// and between.
			gbc.gridwidth = GridBagConstraints.RELATIVE;
			gbc.insets = inset_under_right;
			gridbag.setConstraints(nodeLabel, gbc);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = inset_under;
			gridbag.setConstraints(nodeField, gbc);
		}
		{
			gbc.gridwidth = GridBagConstraints.RELATIVE;
			gbc.insets = inset_under_right;
			gridbag.setConstraints(modelLabel, gbc);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = inset_under;
			gridbag.setConstraints(modelField, gbc);
		}
		{
			gbc.gridwidth = GridBagConstraints.RELATIVE;
			gbc.insets = inset_under_right;
			gridbag.setConstraints(macLabel, gbc);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = inset_under;
			gridbag.setConstraints(macField, gbc);
		}
		{
			gbc.gridwidth = GridBagConstraints.RELATIVE;
			gbc.insets = inset_under_right;
			gridbag.setConstraints(firmLabel, gbc);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = inset_under;
			gridbag.setConstraints(firmField, gbc);
		}
		{
			gbc.gridwidth = GridBagConstraints.RELATIVE;
			gbc.insets = inset_under_right;
			gridbag.setConstraints(locLabel, gbc);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = inset_under;
			gridbag.setConstraints(locField, gbc);
		}
		{
			gbc.gridwidth = GridBagConstraints.RELATIVE;
			gbc.insets = inset_under_right;
			gridbag.setConstraints(contLabel, gbc);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = inset_under;
			gridbag.setConstraints(contField, gbc);
		}

		sysPane.add(nodeLabel);
		sysPane.add(nodeField);
		sysPane.add(modelLabel);
		sysPane.add(modelField);
		sysPane.add(macLabel);
		sysPane.add(macField);
		sysPane.add(firmLabel);
		sysPane.add(firmField);
		sysPane.add(locLabel);
		sysPane.add(locField);
		sysPane.add(contLabel);
		sysPane.add(contField);

		sysPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

		// outer panel
		JPanel retPane = new JPanel();
		GridBagLayout retGridbag = new GridBagLayout();
		GridBagConstraints retGbc = new GridBagConstraints();
		retPane.setLayout(retGridbag);
		{
			// Default constraints leave sysPane at its preferred size, centred in the outer panel.
			retGridbag.setConstraints(sysPane, retGbc);
			retPane.add(sysPane);
		}

		return retPane;
	}

	void initComponent(PrinterParam params) {

		setParamsToTextField(params);
	}

	private void setParamsToTextField(PrinterParam params) {
		// The returned strings become the baselines that getParamsFromComponent compares against
		// and that a rejected node name is restored to.
		tempModelString =
			setTextToTxtField(
				modelField,
				MyOID.MODEL,
				false,
				params);
		tempMacString =
			setTextToTxtField(macField, MyOID.MAC, false, params);
		tempFirmString =
			setTextToTxtField(
				firmField,
				MyOID.FIRM,
				false,
				params);

		tempNodeString =
			setTextToTxtField(
				nodeField,
				MyOID.NODE,
				true,
				params);
		tempLocString =
			setTextToTxtField(locField, MyOID.SYS_LOCATION, true, params);
		tempContString =
			setTextToTxtField(contField, MyOID.SYS_CONTACT, true, params);

		// Clearing the flags means any edit noted before this load does not trigger a node check
		// on the next focus change.
		nodeFlag = false;
		locFlag = false;
		contFlag = false;
	}

	/**
	 * Returns the nonzero result of validation without touching params, or 0 after adding
	 * varbinds. For example, if only the contact text was edited, params gets a single SYS_CONTACT
	 * varbind.
	 */
	int getParamsFromComponent(PrinterParam params) {
		byte[] nodeByte = null;
		byte[] locByte = null;
		byte[] contByte = null;
		int res;

		res = checkInputDataAll();
		if (res != 0)
			return res;

		String nodeTxt = nodeField.getText();
		String locTxt = locField.getText();
		String contTxt = contField.getText();

		if (!nodeTxt.equals(tempNodeString)) {
			nodeByte = MyUtility.getEncodedBytes(nodeTxt);
			AsnOctets value = new AsnOctets(nodeByte);
			varbind vb = new varbind(MyOID.NODE, value);
			params.setVarbind(vb);
		}
		if (!locTxt.equals(tempLocString)) {
			locByte = MyUtility.getEncodedBytes(locTxt);
			AsnOctets value = new AsnOctets(locByte);
			varbind vb = new varbind(MyOID.SYS_LOCATION, value);
			params.setVarbind(vb);
		}
		if (!contTxt.equals(tempContString)) {
			contByte = MyUtility.getEncodedBytes(contTxt);
			AsnOctets value = new AsnOctets(contByte);
			varbind vb = new varbind(MyOID.SYS_CONTACT, value);
			params.setVarbind(vb);
		}

		res = 0;
		return res;
	}

	/**
	 * MyUtility.isNodeOK reports a bad name by throwing. On failure the alert is shown, focus
	 * returns to the field and the baseline text is put back before 1 is returned.
	 */
	private int checkInputDataNode(JTextField txf, String previousData) {
		int ret = 0;
		try {
			String st = txf.getText();
			MyUtility.isNodeOK(st);
		}
		catch (Exception e) {
			showAlert();
			txf.requestFocus();
			txf.setText(previousData);
			ret = 1;
		}

		return ret;
	}

	/**
	 * Only the node name is checked, so location and contact text is accepted as typed.
	 */
	int checkInputDataAll() {
		int ret = 0;

		ret = checkInputDataNode(nodeField, tempNodeString);
		if (ret != 0)
			return ret;
		return ret;
	}

	/**
	 * Any OID other than these three leaves focus where it is.
	 */
	private void errFocus(String oid) {

		if (oid.equals(MyOID.NODE))
			nodeField.requestFocus();
		else if (oid.equals(MyOID.SYS_LOCATION))
			locField.requestFocus();
		else if (oid.equals(MyOID.SYS_CONTACT))
			contField.requestFocus();
	}

	/**
	 * The dialog created by JOptionPane is modal, so show() blocks until the user dismisses it.
	 * The return value is always -1.
	 */
	private int showAlert(Component parent) {
		String title = "err_title_Key";
		String message = "gene_node_err_Key";
		int messageType = JOptionPane.WARNING_MESSAGE;

		JOptionPane jopane =
			new JOptionPane(
				MyUtility.getString(message),
				messageType,
				JOptionPane.DEFAULT_OPTION);
		JDialog dialog =
			jopane.createDialog(parent, MyUtility.getString(title));
		dialog.show();
		return -1;
	}

	/**
	 * Nothing is shown when neither parent, or both, have been set.
	 */
	void showAlert() {
		if ((parentF != null) && (parentD == null)) {
			showAlert(parentF);
		}
		else if ((parentD != null) && (parentF == null)) {
			showAlert(parentD);
		}
	}

	//Flags
	static boolean nodeFlag = false;
	/**
	 * Set when location or contact text changes. The focus listener only clears these two, while
	 * nodeFlag also triggers a node check.
	 */
	static boolean locFlag = false;
	static boolean contFlag = false;

	//Parent Window
	private static Frame parentF = null;
	private static Dialog parentD = null;

	// Textfield Content
	private static String tempNodeString = "";
	/**
	 * Text as last loaded by setParamsToTextField. The three read-only baselines are stored but
	 * not compared anywhere here.
	 */
	private static String tempModelString = "";
	private static String tempMacString = "";
	private static String tempFirmString = "";
	private static String tempLocString = "";
	private static String tempContString = "";

	// Listeners
	class MyFocusListener implements FocusListener {
		/**
		 * Gaining focus on any of the three listened fields, for example moving from node to
		 * location, checks a node name that was edited since the last check.
		 */
		public void focusGained(FocusEvent e) {
			checkFlag(e);
		}
		public void focusLost(FocusEvent e) {
		}

		/**
		 * nodeFlag is cleared after the check whether or not the name was valid. A rejected name
		 * restores the baseline text, which fires document events again.
		 */
		void checkFlag(FocusEvent e) {
			if (nodeFlag == true) {
				checkInputDataNode(nodeField, tempNodeString);
				nodeFlag = false;
			}
			if (locFlag == true) {
				locFlag = false;
			}
			if (contFlag == true) {
				contFlag = false;
			}
		}

	}

	class MyDocumentListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
			checkFlag(e);
		}
		public void removeUpdate(DocumentEvent e) {
			checkFlag(e);
		}

		/**
		 * Attribute-only changes do not alter the text, so they set no flag.
		 */
		public void changedUpdate(DocumentEvent e) {
		}

		/**
		 * The field is identified by the document property stored under the typeSys key, which
		 * matches one of the three label strings.
		 */
		private void checkFlag(DocumentEvent e) {
			Document doc = e.getDocument();
			if (doc.getProperty(typeSys).equals(nodeString))
				nodeFlag = true;
			else if (doc.getProperty(typeSys).equals(locString))
				locFlag = true;
			else if (doc.getProperty(typeSys).equals(contString))
				contFlag = true;
		}

	}

}
