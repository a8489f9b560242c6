/*
 * Modal dialog that asks for a device password and checks it by sending it to the device as an
 * SNMP SET through a PasswdSet built for the target DevSet. The constructor lays out the form and
 * resets the static resultOfPassCheck, which actionPerformed sets to true only after the device
 * accepts the SET; callers can read that flag once the modal dialog closes. On rejection the user
 * sees a wrong-password warning and may try again. Otherwise the device is marked disconnected,
 * the change is stored through the TCPSelecter, and the dialog closes with a connection warning.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

public class CheckPasswd extends JDialog implements ActionListener{
    /**
     * Used only to place the window; pack decides its real size.
     */
    static final int WINDOW_WIDTH = 350;
    static final int WINDOW_HEIGHT = 200;

    private JLabel expLabel;
    private JPasswordField passField;
    private String passString = "Password";
    private JButton okButton;
    private JButton cancelButton;
    private String okComm = "ok";
    private String cancelComm = "cancel";
    private Frame parentFrame;
    PasswdSet passwdSet;
    DevSet targetDev;
    TCPSelecter tcpSelecter;


    /**
     * Static, so it holds the outcome of the most recent dialog; each construction sets it back to
     * false.
     */
    static boolean resultOfPassCheck=false;

    public CheckPasswd(Frame parent, DevSet dv, TCPSelecter theSelecter){
        super(parent,MyUtility.getString("checkpass_title_Key"), true);
	parentFrame = parent;
        tcpSelecter = theSelecter;
	targetDev = dv;

	passwdSet = new PasswdSet(targetDev);
        resultOfPassCheck=false;

        Component comp = makeComponent();

        JPanel mainPane = new JPanel();
        mainPane.setLayout(new BorderLayout());

        mainPane.add(comp, BorderLayout.CENTER);
        mainPane.setBorder
            (BorderFactory.createEmptyBorder(20,20,20,20));

        Container contentPane = getContentPane();
	
        contentPane.add(mainPane, BorderLayout.CENTER);

	// The offset is worked out from the fixed 350x200 size. On a 1920x1080 screen this gives x =
	// 960 - 175 = 785 and y = 540 - 100 = 440.
	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	int x = dim.width/2 - WINDOW_WIDTH/2;
	int y = dim.height/2 - WINDOW_HEIGHT/2;

        // The location is set before pack, so pack keeps this top-left corner and changes only the
        // size.
        setLocation(x,y);
        pack();
        passField.requestFocusInWindow();
        getRootPane().setDefaultButton(okButton);

    }


    Component makeComponent(){
        int num = 15;
	
	this.passField = new JPasswordField(num);
	passField.setEchoChar('*');
	passField.setHorizontalAlignment(JTextField.LEFT);

	expLabel = new JLabel(MyUtility.getString("checkpass_exp_label_Key"));
	expLabel.setVerticalAlignment(JLabel.TOP);
	expLabel.setHorizontalAlignment(JLabel.LEFT);

	okButton = new JButton(MyUtility.getString("okKey"));
        okButton.setMnemonic(KeyEvent.VK_ENTER);
        okButton.setActionCommand(okComm);
        okButton.addActionListener(this);

        cancelButton = new JButton(MyUtility.getString("cancelKey"));
	cancelButton.setMnemonic(MyUtility.getMnemonic("cancel_mnemonic_Key"));
        cancelButton.setActionCommand(cancelComm);
        cancelButton.addActionListener(this);

        JPanel panel1 = new JPanel();
        GridBagLayout gridbag1 = new GridBagLayout();
        GridBagConstraints c1 = new GridBagConstraints();
        panel1.setLayout(gridbag1);

        c1.gridheight = 2;
        c1.weighty = 1.0;
        c1.insets = new Insets(0,0,5,0);
        c1.fill = GridBagConstraints.BOTH;
        c1.anchor = GridBagConstraints.WEST;
        c1.weightx = 1.0;
        gridbag1.setConstraints(expLabel, c1);

        c1.gridheight = 1;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.fill = GridBagConstraints.NONE;
        c1.anchor = GridBagConstraints.EAST;
        c1.weightx = 0.0;
        gridbag1.setConstraints(okButton, c1);
        gridbag1.setConstraints(cancelButton, c1);

        panel1.add(expLabel);
        panel1.add(okButton);
        panel1.add(cancelButton);
    
	JPanel panel = new JPanel();
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	panel.setLayout(gridbag);

	gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(panel1,gbc);


        gbc.anchor = GridBagConstraints.WEST;
	gbc.fill = GridBagConstraints.NONE;
        // Keeps the field at its 15-column preferred width, left-aligned on its own row below
        // panel1.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(passField,gbc);


	panel.add(panel1);
	panel.add(passField);

	return panel;

    }

    /**
     * Builds a String from the field's characters; an empty field gives an empty string, not null.
     */
    private String getUserPass(){
	char[] pass = passField.getPassword();
	String ret = new String(pass);
	return ret;

    }

    /**
     * Type 1 selects the connection message and type 2 the wrong-password message. Any other value
     * leaves the message key equal to the title key. Always returns -1.
     */
    private int showAlert(Component parent, int type){
	String title = "err_title_Key";
        String message = "err_title_Key";
        int messageType = JOptionPane.WARNING_MESSAGE;

        // 1: connection error, 2: wrong password
        switch( type )
        {
        case 1:
                message = "connect_err_Key";
            break;
        case 2:
                message = "checkpass_err_Key";
            break;
        }

        JOptionPane jopane = new JOptionPane( MyUtility.getString(message),
                                              messageType,
                                              JOptionPane.DEFAULT_OPTION);
        JDialog dialog = jopane.createDialog( parent,
                                              MyUtility.getString(title));

        dialog.show();
        return -1;

    }


    public void actionPerformed(ActionEvent e){
	String command = e.getActionCommand();
        if(command.equals(okComm)){

 	    String res = getUserPass();
	    if(res !=null){

		// The typed password is wrapped as an octet string and bound to the verification OID.
		AsnOctets value = new AsnOctets(res);
		varbind vb = new varbind(MyOID.PASSVERI, value);
		if( passwdSet.sendAndRecUni(vb,"SET",2, 4) ){
		       resultOfPassCheck=true;
		       dispose();
		}else{// else of passwdSet.sendAndRecUni
                    // A positive value means the device answered with a non-zero error status.
                    // Zero or less is treated as a lost connection.
                    int restype = passwdSet.getWhatErr();
                    if(restype > 0){
			// when the errstatus is not 0
                        showAlert(this, 2);
                        passField.setText("");
                        passField.requestFocusInWindow();

                    }else{
			// when connect is lost.

                        targetDev.setConnection(false);
                        // Stores the device's new disconnected state through the selecter.
                        tcpSelecter.replaceDataInDB(targetDev);

                        // The dialog is disposed before the alert, so the alert is parented to a
                        // closed dialog and resultOfPassCheck stays false.
                        dispose();
                        showAlert(this, 1);

                    }
		}
	    }

	}else if(command.equals(cancelComm)){
	    // Cancel leaves resultOfPassCheck false.
	    dispose();

	}

    }

}
