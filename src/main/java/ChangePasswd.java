/*
 * Modal dialog that asks for a new password twice and, when both entries agree, hands it to the
 * owning ContComponent through changePassword. The constructor builds the form with makeComponent,
 * which fills in the field, label and button members, so those members exist only once
 * construction has finished. actionPerformed receives both buttons' events. OK runs checkUserPass
 * and either closes the dialog or shows a warning and clears both fields. Cancel just closes it.
 * Nothing is sent to the device here; the password is only recorded in the ContComponent.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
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

/**
 * Registers itself as the listener for both buttons and tells them apart by the action command
 * strings okComm and cancelComm.
 */
class ChangePasswd extends JDialog implements ActionListener{
    /**
     * Used only to size and centre the window in the constructor.
     */
    static final int WINDOW_WIDTH = 500;
    static final int WINDOW_HEIGHT = 200;

    private JPasswordField passField;
    private JPasswordField passField2;
    private JLabel  passLabel;
    private JLabel  passLabel2;
    private JLabel  expLabel;
    private JButton okButton;
    private JButton cancelButton;
    private String okComm = "ok";
    private String cancelComm = "cancel";
    /**
     * Receives the accepted password; it is set from the constructor argument before makeComponent
     * runs.
     */
    ContComponent contComp;

    public ChangePasswd(Dialog parent, ContComponent cp){
        // The dialog is modal, so show() blocks the caller until dispose is called from
        // actionPerformed.
        super(parent,MyUtility.getString("checkpass_title_Key"), true);

	contComp = cp;
        Component comp = makeComponent();

        JPanel mainPane = new JPanel();
        mainPane.setLayout(new BorderLayout());

        mainPane.add(comp, BorderLayout.CENTER);
        mainPane.setBorder
            (BorderFactory.createEmptyBorder(20,20,20,20));

        Container contentPane = getContentPane();
	
        contentPane.add(mainPane, BorderLayout.CENTER);

	// Centres the window: on a 1920x1080 screen, x = 960 - 250 = 710 and y = 540 - 100 = 440.
	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	int x = dim.width/2 - WINDOW_WIDTH/2;
	int y = dim.height/2 - WINDOW_HEIGHT/2;

        reshape(x,y,WINDOW_WIDTH, WINDOW_HEIGHT);
        passField.requestFocusInWindow();
        // OK is the default button, so pressing Enter in either field fires actionPerformed with
        // the ok command.
        getRootPane().setDefaultButton(okButton);

    }


    Component makeComponent(){
        int num = 10;
	
	passField = createPasswordField(num);
	passField2 = createPasswordField(num);

	int sw = passField2.getMinimumSize().width;
        int sh = passField2.getMinimumSize().height; 

        // createLabel uses only the height of sp; the labels keep their own preferred width.
        Dimension sp = new Dimension(sw * 4/3, sh);
        passLabel = createLabel("cont_pass_label_1_Key", sp, passField);
        passLabel2 = createLabel("cont_pass_label_2_Key", sp, passField2);

	okButton = createButton("okKey", this, okComm);
	okButton.setMnemonic(KeyEvent.VK_ENTER);

	cancelButton = createButton("cancelKey", this, cancelComm);
	cancelButton.setMnemonic(MyUtility.getMnemonic("cancel_mnemonic_Key"));

	expLabel = createLabel("cont_pass_exp_label_Key");
        expLabel.setVerticalAlignment(JLabel.TOP);



        JPanel panel1 = new JPanel();
        GridBagLayout gridbag1 = new GridBagLayout();
        GridBagConstraints c1 = new GridBagConstraints();
        panel1.setLayout(gridbag1);

        // The explanation label spans two rows and takes all spare width, while each button ends
        // its own row, so OK and Cancel stack on the right.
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

	Insets inset_under
            = new Insets(0,0,10,0);
        Insets inset_under_right
            = new Insets(0,0,10,5);

	gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = inset_under;
	gridbag.setConstraints(panel1,gbc);

        gbc.anchor = GridBagConstraints.WEST;
	gbc.fill = GridBagConstraints.NONE;
        // RELATIVE makes the label the next-to-last cell and REMAINDER puts its field last, giving
        // one label-field pair per row below panel1.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.insets = inset_under_right;
	gridbag.setConstraints(passLabel,gbc);
	gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = inset_under;
	gridbag.setConstraints(passField,gbc);

	gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.insets = inset_under_right;
	gridbag.setConstraints(passLabel2,gbc);
	gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = inset_under;
	gridbag.setConstraints(passField2,gbc);

	panel.add(panel1);
	panel.add(passLabel);
	panel.add(passField);
	panel.add(passLabel2);
	panel.add(passField2);

	return panel;

    }

    private JPasswordField createPasswordField(int num){
        JPasswordField jpf = new JPasswordField(num);
        jpf.setEchoChar('*');
	jpf.setHorizontalAlignment(JTextField.LEFT);
        // Pinning the minimum and maximum to the preferred size stops GridBagLayout from shrinking
        // the field below its 10 columns.
        jpf.setMinimumSize(jpf.getPreferredSize());
        jpf.setMaximumSize(jpf.getPreferredSize());
        return jpf;

    }

    private JLabel createLabel(String key){
	JLabel jl = new JLabel(MyUtility.getString(key));
	jl.setHorizontalAlignment(JTextField.LEFT);
	jl.setVerticalAlignment(JLabel.BOTTOM);

	return jl;

    }
    private JLabel createLabel(String key, Dimension size, JTextField jtf){
	JLabel jl = createLabel(key);
        jl.setHorizontalAlignment(JTextField.LEFT);
        jl.setVerticalAlignment(JLabel.BOTTOM);
        Dimension myDimension = jl.getPreferredSize();
	// The height is copied from the password field so label and field line up in the row, while
	// the width stays the label's preferred width.
	myDimension.height = size.height;
	jl.setMinimumSize(myDimension);
	jl.setMaximumSize(myDimension);
	// Associates the label with the field, so the label's mnemonic and accessibility info point at
	// that field.
	jl.setLabelFor(jtf);
	return jl;

    }
    private JButton createButton(String key, ActionListener listener, String comm){
	JButton jb = new JButton(MyUtility.getString(key));
        jb.setActionCommand(comm);
        jb.addActionListener(listener);
        return jb;

    }

    /**
     * Returns true only when both entries are equal and shorter than 32 characters, and only then
     * passes the text to contComp. For example, "abc" and "abc" succeed, while "abc" and "abd"
     * fail. Two empty fields are equal and also succeed, handing over an empty string.
     */
    private boolean checkUserPass(){
	boolean ret=false;
	char[] pass = passField.getPassword();
	String st = new String(pass);

	char[] pass2 = passField2.getPassword();
	String st2 = new String(pass2);

	if( st.equals(st2) && st.length() < 32){
	    ret=true;
	    contComp.changePassword(st);
	}else{
	    ret=false;
	}
	return ret;

    }

    /**
     * The option pane dialog is modal, so this returns only after the user dismisses the warning.
     * It always returns -1 and shows the mismatch message for both failing cases.
     */
    private int showAlert(Component parent){
	String title = "err_title_Key";
        String message = "cont_pass_match_err_Key";
        int messageType = JOptionPane.WARNING_MESSAGE;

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
	    boolean res = checkUserPass();

	    if(res){
		dispose();
	    }else{
		showAlert(this);
		// Both fields are cleared after any failed check, so the user must type both again.
		passField.setText("");
		passField2.setText("");
	    }

	}else if(command.equals(cancelComm)){
	    dispose();

	}

    }

}
