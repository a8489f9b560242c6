/*
 * Panel with a restore button, a change-password button and a reset checkbox, whose choices
 * getParamsFromComponent turns into SNMP varbinds. ChangePasswd reports an accepted password back
 * through changePassword, which keeps it in static fields until getParamsFromComponent reads it or
 * initComponent clears the flag. The widgets, parent references and pending password are static,
 * so every instance shares them and the latest makePanel or constructor call wins.
 */
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

public class ContComponent extends MyComponent{
    private static String type = "typeCont";
    private static String restoreComm = "restore";
    private static String passComm = "changePass";
    private static int num=15;

    private static JLabel resetLabel;
    private static JCheckBox resetCheckBox;
    private static JButton passButton;
    private static JButton restoreButton;

    private static Frame parentF=null;
    /**
     * Both dialogs opened by the listener use parentD. Only the Dialog constructor sets it; the
     * JFrame constructor leaves it as it was.
     */
    private static Dialog parentD=null;


    private boolean passFlag = false;
    private static String newPassword=null;
    private static boolean passChanged=false;

    /**
     * Holds this instance so the inner listener can pass it to ChangePasswd.
     */
    ContComponent ME;

    ContComponent(JFrame theParent){
	parentF=theParent;
	ME=this;
    }
    ContComponent(Dialog theParent){
	parentD=theParent;
	ME=this;
    }

    protected Component makePanel(){
        MyButtonListener myButtonListener = new MyButtonListener();

	restoreButton = createButton("cont_restore_label_Key", myButtonListener, restoreComm);
	passButton = createButton("cont_changePass_label_Key", myButtonListener, passComm);

	resetCheckBox = createCheckBox("cont_reset_label_Key",false);


	JPanel contPane = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        contPane.setLayout(gridbag);

	Insets inset_under
            = new Insets(0,0,10,0);

	gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = inset_under;
	gridbag.setConstraints(restoreButton, gbc);
	gridbag.setConstraints(passButton, gbc);
	gridbag.setConstraints(resetCheckBox, gbc);

	contPane.add(restoreButton);
	contPane.add(passButton);
	contPane.add(resetCheckBox);

        contPane.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));

	JPanel retPane = new JPanel();
        GridBagLayout retGridbag = new GridBagLayout();
        GridBagConstraints retGbc = new GridBagConstraints();
        retPane.setLayout(retGridbag);

	retGbc.anchor = GridBagConstraints.NORTH;
	retGbc.weighty = 1.0;
	retGridbag.setConstraints(contPane, retGbc);

	retPane.add(contPane);

	return retPane;

    }


    void initComponent(){
	// Clears only the flag; newPassword keeps its old text but is ignored until changePassword
	// sets the flag again.
	passChanged = false;
    }

    /**
     * Adds a reset varbind when the checkbox is ticked and a password varbind when a new password
     * is pending; with neither, params is left unchanged. Always returns 0. makePanel must have
     * run first, because it creates resetCheckBox.
     */
    int getParamsFromComponent(PrinterParam params){
	if( resetCheckBox.isSelected() ){
	    AsnInteger value = new AsnInteger(MyOID.RESET_VALUE);
	    varbind vb = new varbind(MyOID.RESET, value);
	    params.setVarbind(vb);
	}
	if( passChanged == true ){
	    AsnOctets value = new AsnOctets(newPassword);
	    varbind vb = new varbind(MyOID.PASS, value);
	    params.setVarbind(vb);
	}
	return 0;

    }

    void changePassword(String password){
	newPassword = password;
	passChanged = true;

    }


    class MyButtonListener implements ActionListener {

        public void actionPerformed(ActionEvent e){
	    String command = e.getActionCommand();

	    if(command.equals(passComm)){
		ChangePasswd cp = new ChangePasswd(parentD, ME);
		cp.show();

	    }else if(command.equals(restoreComm)){
		Restore rs = new Restore(parentD);
		// The cast requires the parent dialog to be a MyTabbedPane.
		rs.setParentTab((MyTabbedPane)parentD);
		rs.show();

	    }

	}

    }

}
