/*
 * Updates a network device's firmware over TFTP from a Swing dialog. The constructor opens a modal
 * form where the user enters a password and picks a .blf file. On OK the button listener asks for
 * confirmation, then validates the file against the device's hardware type through
 * SendFirmwareThread.init, and starts that thread behind a modal MyProgressDialog. The thread
 * sends a TFTP write request that carries the password as the file name, answers each ACK with the
 * next 512-byte DATA block, and disposes the progress dialog when it stops. The listener then
 * joins the thread and turns its ThreadRet code into an alert through showAlert, while DEVICE_DATA
 * supplies the node name, type, model and hardware type that are shown and checked.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObjectId;
import uk.co.westhawk.snmp.stack.AsnOctets;

/**
 * Holds the target address, the device's SNMP data, and the dialog, form and file chooser built
 * for one update. The constructor blocks in show() until the dialog is disposed, so each instance
 * serves a single update.
 */
public class LoadFirmware {
	/**
	 * Used only to centre the first dialog; the position is computed from these constants before
	 * pack(), so the real window size can differ from them.
	 */
	static final int WINDOW_WIDTH = 350;
	static final int WINDOW_HEIGHT = 330;

	LoadFirmwareDialog loadFirmwareDialog;
	LoadFirmwareComponent loadFirmwareComp;
	/**
	 * Alias of this instance, used by the inner listener and chooser to reach showAlert and
	 * BeforeSendDialog.
	 */
	LoadFirmware LOADFIRMWARE_ME;

	private ChooseFirmwareFile chooseFirmFile;
	
	String destination_ip = "";
	/**
	 * SNMP values of the target device; the code casts SYS_NAME and MODEL to AsnOctets, SYS_OBJID
	 * to AsnObjectId and HARD_TYPE to AsnInteger, so those entries must hold those types.
	 */
	DevSet DEVICE_DATA = null;

	public LoadFirmware(Frame parent, String destination, DevSet ds){
		
		destination_ip = destination;
		DEVICE_DATA = ds;
		
		// 変数はここに集中
		loadFirmwareDialog = new LoadFirmwareDialog(this, parent, destination);
		// Set before show() because show() blocks on the modal dialog, and the button listener
		// that reads this field only runs while that dialog is open.
		LOADFIRMWARE_ME = this;
		// Returns only after the dialog is disposed, either by Cancel or at the end of the OK
		// handling.
		loadFirmwareDialog.show();
	}
	
	// 新しいconfirm用dialogul表示
	 private int BeforeSendDialog(Component parent, String title, String nodename,String nodetype){
       
		 // Shows a modal OK/Cancel box naming the node and its type, and returns
		 // JOptionPane.OK_OPTION or CANCEL_OPTION; a null or non-Integer value, as when the box is
		 // closed without a choice, gives -1, which the caller treats like cancel.
		 parent.requestFocusInWindow();
       String message = "<html>" +
                               MyUtility.getString("loadfirm_confirm1_Key") + "<br>" +
                               MyUtility.getString("loadfirm_confirm2_Key") + nodename + "    " + "<br>" +
                               MyUtility.getString("loadfirm_confirm3_Key") + nodetype + "    " +
                               "</html>";

       int messageType = JOptionPane.INFORMATION_MESSAGE;
       int optionType = JOptionPane.OK_CANCEL_OPTION;
       JOptionPane jopane = new JOptionPane(message, messageType, optionType);
       // createDialog makes the box modal, so show() blocks until it ends and getValue then holds
       // the choice.
       JDialog dialog = jopane.createDialog(parent, title);

       dialog.show();

       Object selectedValue = jopane.getValue();
       if(selectedValue == null)
    	   return -1;
       if(selectedValue instanceof Integer){
    	   return ((Integer)selectedValue).intValue(); 
       }

       return -1;
    }
	 
	// 変数の型に応じてalertにわする情報を抽出
	private int showAlert(Component parent, int type){
		
		// Maps an alert type to resource keys and shows a modal message. Type 1 (confirm) and type
		// 5 (completion) are informational. Types 2, 3 and 4 (file, receive and send failure) are
		// warnings titled by err_title_Key. Any other type shows err_title_Key as both title and
		// text. Types 3, 4 and 5 match the ThreadRet codes of SendFirmwareThread; the method
		// always returns -1.
		String title = "err_title_Key";
		String message = "err_title_Key";
		int messageType = JOptionPane.WARNING_MESSAGE;
		
		switch(type){
		case 1:
			// confirm
			title = "loadfirm_title_Key";
			message = "loadfirm_confirm_Key";
			messageType = JOptionPane.INFORMATION_MESSAGE;
			break;
		case 2:
			// file error
			message = "loadfirm_file_err_Key";
			break;
		case 3:
			// receive failed
			message = "loadfirm_rcvfail_err_Key";
			break;
		case 4:
			// send failed
			message = "loadfirm_sendfail_err_Key";
			break;
		case 5:
			// update complete
			title = "loadfirm_title_Key";
			message = "loadfirm_complete_Key";
			messageType = JOptionPane.INFORMATION_MESSAGE;
			break;
		}
		
		parent.requestFocusInWindow();
		JOptionPane.showMessageDialog(parent,
	            		MyUtility.getString(message),
	            		MyUtility.getString(title),
	            		messageType);
		
		return -1;
	}
	
	/**
	 * 
	 * LoadFirmwareDialogクラス
	 *
	 */
	private static class LoadFirmwareDialog extends JDialog {
		/**
		 * Modal dialog holding the input form; its constructor also creates the outer instance's
		 * LoadFirmwareComponent and ChooseFirmwareFile, so those fields stay null until it runs.
		 */
		private final LoadFirmware loadFirmware;
		public LoadFirmwareDialog(LoadFirmware loadFirmware, Frame parent, String destination) {
			super(parent, MyUtility.getString("loadfirm_title_Key"), true);
			
			this.loadFirmware = loadFirmware;
			// The form's buttons use loadFirmwareDialog, which the outer constructor assigns only
			// after this constructor returns; clicks can only come after show(), by which time it
			// is set.
			this.loadFirmware.loadFirmwareComp = this.loadFirmware.new LoadFirmwareComponent(parent);
			Component comp = this.loadFirmware.loadFirmwareComp.makeComponent();
			
			this.loadFirmware.chooseFirmFile = this.loadFirmware.new ChooseFirmwareFile(destination);
			
			JPanel mainPane = new JPanel();
			mainPane.setLayout(new BorderLayout());
			mainPane.add(comp,  BorderLayout.CENTER);
			mainPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
			
			Container contentPane = getContentPane();
			contentPane.add(mainPane, BorderLayout.CENTER);
			
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			// Centres on screen: on a 1280x800 screen, x = 640 - 175 = 465 and y = 400 - 165 =
			// 235.
			int x = dim.width/2 - LoadFirmware.WINDOW_WIDTH/2;
			int y = dim.height/2 - LoadFirmware.WINDOW_HEIGHT/2;
			setLocation(x,y);
			pack();
			// Puts focus on the password field so typing starts there; making okButton the default
			// button lets Enter run the load command.
			this.loadFirmware.loadFirmwareComp.passField.requestFocusInWindow();
			getRootPane().setDefaultButton(this.loadFirmware.loadFirmwareComp.okButton);
			
		}
	}

	/**
	 * Builds the form and handles its buttons. The form holds an explanation with Load and Cancel,
	 * a password field, a file path with Browse, and the device address and name. The strings in
	 * okComm, cancelComm and browseComm are the action commands by which ButtonsListener tells the
	 * buttons apart.
	 */
	private class LoadFirmwareComponent extends MyComponent {

		private String okComm = "ok";
		private String cancelComm = "Cancel";
		private String browseComm = "Brower";

		private JButton okButton;
		private JButton cancelButton;
		private JButton browseButton;

		private JTextField filepathField;
		private JPasswordField passField;

		private JLabel expLabel;
		private JLabel filepathLabel;
		private JLabel passLabel;

		private JLabel psAddressTitleLabel;
		private JLabel psNameTitleLabel;
		private JLabel psAddressLabel;
		private JLabel psNameLabel;
		
		private Frame parent=null;
		
		LoadFirmwareComponent(Frame theParent) {
			parent = theParent;
		}
		
		/*
		 *  ローカル変数はここに, コンストラクタはフィールド, メンバーのみに
		 */

		Component makeComponent() {

			// 変数はここに集中
			ButtonsListener myListener = new ButtonsListener();

			Insets insets_0 = new Insets(0, 0, 0, 0);
			Insets insets_under5 = new Insets(0, 0, 5, 0);
			Insets insets_under10 = new Insets(0, 0, 10, 0);

			// loadfirmware_genpanelのGridBagLayout
			okButton = createButton("loadfirm_load_Key", myListener, okComm);
			okButton.setMnemonic(KeyEvent.VK_ENTER);
			cancelButton = createButton("cancelKey", myListener, cancelComm);
			cancelButton
					.setMnemonic(MyUtility.getMnemonic("cancel_mnemonic_Key"));

			expLabel = createLabel("loadfirm_exp_Key");
			expLabel.setVerticalAlignment(SwingConstants.TOP);

			JPanel panel1 = new JPanel();
			GridBagLayout gridbag1 = new GridBagLayout();
			GridBagConstraints c1 = new GridBagConstraints();
			panel1.setLayout(gridbag1);

			// expLabel spans two rows so the OK and Cancel buttons, each ending its row through
			// REMAINDER, stack one above the other at its right.
			c1.gridheight = 2; // expLabelだけ
			c1.weighty = 1.0;
			c1.insets = insets_under5;
			c1.fill = GridBagConstraints.BOTH;
			c1.anchor = GridBagConstraints.WEST;
			c1.weightx = 1.0;
			gridbag1.setConstraints(expLabel, c1);

			c1.gridheight = 1; // 通常に戻す
			c1.gridwidth = GridBagConstraints.REMAINDER;
			c1.fill = GridBagConstraints.NONE;
			c1.anchor = GridBagConstraints.EAST;
			c1.weightx = 0.0;
			gridbag1.setConstraints(okButton, c1);
			gridbag1.setConstraints(cancelButton, c1);

			panel1.add(expLabel);
			panel1.add(okButton);
			panel1.add(cancelButton);

			// passfield, label
			passField = createPasswordField(15, '*');
			// The label is tied to the password field, which echoes '*' and is read with
			// getPassword in the listener.
			passLabel = createLabel("checkpass_label_Key", passField);

			JPanel panel2 = new JPanel();
			panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
			panel2.add(passLabel);
			panel2.add(passField);

			// 変数はここに集中
			filepathField = createTextField(25, true);
			// The path field was created editable, so a path can be typed instead of browsed.
			filepathLabel = createLabel("loadfirm_pathtitle_Key", filepathField);
			browseButton = createButton("loadfirm_browse_Key", myListener, browseComm);
			browseButton.setMnemonic(MyUtility.getMnemonic("loadfirm_browse_mnemonic_Key"));
			
			JPanel panel3 = new JPanel();
			GridBagLayout gridbag3 = new GridBagLayout();
			GridBagConstraints c3 = new GridBagConstraints();
			panel3.setLayout(gridbag3);
			
			// First row: the label takes the spare width (RELATIVE, weightx 1) and Browse ends the
			// row at the right. Second row: the path field alone, stretched horizontally, 5 pixels
			// below.
			c3.fill = GridBagConstraints.HORIZONTAL;
			c3.anchor = GridBagConstraints.WEST;
			c3.gridwidth = GridBagConstraints.RELATIVE;
			c3.weightx = 1.0;
			gridbag3.setConstraints(filepathLabel, c3);
			
			c3.fill = GridBagConstraints.NONE;
			c3.anchor = GridBagConstraints.EAST;
			c3.gridwidth = GridBagConstraints.REMAINDER;
			gridbag3.setConstraints(browseButton, c3);
			
			c3.insets = new Insets(5, 0, 0, 0);
			c3.fill = GridBagConstraints.HORIZONTAL;
			c3.anchor = GridBagConstraints.WEST;
			c3.gridwidth = GridBagConstraints.REMAINDER;
			gridbag3.setConstraints(filepathField, c3);
			
			panel3.add(filepathLabel);
			panel3.add(browseButton);
			panel3.add(filepathField);
			
			// 名前とアドレスを表示（変更可能にしてもいい）
			psAddressTitleLabel = createLabel("ip_label_Key");
			psNameTitleLabel = createLabel("gene_node_Key");
			
			psAddressLabel = createLabel(null);
			psNameLabel = createLabel(null);
			
			psAddressLabel.setText(destination_ip);
			// Node name from the device's SYS_NAME; it must be AsnOctets or the cast fails while
			// the form is built.
			psNameLabel.setText(((AsnOctets)DEVICE_DATA.getValue(MyOID.SYS_NAME)).toString());
			
			JPanel panel4 = new JPanel();

			// 2x2 grid: the two titles on the first row, the address and name values under them.
			panel4.setLayout(new GridLayout(2,2,5,5));
			
			panel4.add(psAddressTitleLabel);
			panel4.add(psNameTitleLabel);
			panel4.add(psAddressLabel);
			panel4.add(psNameLabel);

			EmptyBorder border5 = new EmptyBorder(5, 5, 5, 5);
			panel4.setBorder(new CompoundBorder(new TitledBorder(null,"Print Server",
					TitledBorder.LEFT, TitledBorder.TOP), border5));
			
			JPanel loadFirmwarePanael = new JPanel();
			// レアウト設定
			GridBagLayout gridbag = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();

			loadFirmwarePanael.setLayout(gridbag);

			// All four panels stack full-width in one column, each on its own row through
			// REMAINDER, with 10 pixels below every panel but the last.
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 1.0;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = insets_under10;
			gridbag.setConstraints(panel1, gbc);
			gridbag.setConstraints(panel2, gbc);
			gridbag.setConstraints(panel3, gbc);
			
			gbc.insets = insets_0;
			gridbag.setConstraints(panel4, gbc);


			loadFirmwarePanael.add(panel1);
			loadFirmwarePanael.add(panel2);
			loadFirmwarePanael.add(panel3);
			loadFirmwarePanael.add(panel4);
			
			return loadFirmwarePanael;
		}

		// ボタンの挙動
		private class ButtonsListener implements ActionListener {
			/**
			 * OK runs the whole update on the event thread, with nested modal dialogs keeping the
			 * UI painted; Cancel disposes the form; Browse fills the path field from the chooser.
			 */
			public void actionPerformed(ActionEvent e) {
				String command = e.getActionCommand();
				if (command.equals(okComm)) {
					
					// The form is hidden, not disposed, so the confirm and progress dialogs appear
					// alone; it is disposed at the end of the OK branch whatever the outcome.
					loadFirmwareDialog.setVisible(false);
					// パスワード取り出し
					char[] passChar = passField.getPassword();
					String pass = new String(passChar);
					// Overwrites the array returned by getPassword once its text is copied into
					// pass.
					for (int i = 0; i < passChar.length; i++) {
						passChar[i] = '\0';
					}
					if (pass == null)
						pass = "";
					
					// ファイルパス取り出し
					String filepath = filepathField.getText();
					
					String nodename = ((AsnOctets)DEVICE_DATA.getValue(MyOID.SYS_NAME)).toString();
		    		String nodetype = "";
		    		// NC_TYPE as text. For a value like "Vendor Model, more", sub[0] is "Vendor
		    		// Model"; when the first word equals the word compared below, nodetype becomes
		    		// "Model", otherwise "Vendor Model".
		    		String nodetype_temp = DEVICE_DATA.getValue(MyOID.NC_TYPE).toString();
		    		// A value whose text is "AsnNull" gives an empty type in the confirm box.
		    		if(nodetype_temp.equals("AsnNull")){
		    			nodetype = "";
		    		}else{
		    			String[] sub = nodetype_temp.split(",");
		    			String[] subsub = sub[0].split(" ");
		    			if(subsub[0].equals("Brother")){
		    				nodetype = subsub[1];
		    			}else{
		    				nodetype = sub[0];
		    			}
		    		}
					int confirmValue = LOADFIRMWARE_ME.BeforeSendDialog(parent, MyUtility
							.getString("loadfirm_title_Key"),nodename,nodetype);
					
					// Any other result, including -1 from closing the box, skips the transfer and
					// goes on to dispose the form.
					if (confirmValue == JOptionPane.OK_OPTION) {
						// OKならダイアログ出し，スレッド生成
						MyProgressDialog progDialog = new MyProgressDialog(
								LoadFirmware.this, parent, MyUtility
										.getString("loadfirm_title_Key"), true);

						// The thread exists before progDialog.init because the dialog's Cancel
						// button calls myStopThread on it.
						SendFirmwareThread sendFirmwareThread = new SendFirmwareThread(
								LoadFirmware.this, progDialog);

						// スレッド起動しなくてもMyProgressDialog
						// にはThreadへのポインタが必要
						
						boolean threadInitOK = sendFirmwareThread.init(filepath, destination_ip, pass);
						// init reads the device's model and hardware type and validates the file;
						// only a checkTftpFile result of 0 starts the transfer, and every other
						// result ends in the file-error alert.
						if(threadInitOK){
							progDialog.init(sendFirmwareThread, filepath, destination_ip, nodename);
							// thread 起動，ダイアログ表示
							sendFirmwareThread.start();
							// The thread was started first because show() on the modal progress
							// dialog blocks this handler until run() calls end() as its last step.
							progDialog.show();

							// sendFirmwareThreadの終わりを待つ
							try {
								// join waits for run() to finish, so ThreadRet, written on the
								// worker thread, is read only after the thread has ended.
								if (sendFirmwareThread.isAlive()) {
									MyUtility.printDebug2(
											"wait sendFirmwareThread's exit.", 4);
									sendFirmwareThread.join();
								}
							} catch (Exception ex) {
								if (MyUtility.debug == 4)
									ex.printStackTrace();
							}
							
							// A result of 0 (cancel) shows nothing; 3, 4 and 5 become the
							// receive-failure, send-failure and completion alerts.
							int ret = sendFirmwareThread.ThreadRet;
							if(ret != 0)
								LOADFIRMWARE_ME.showAlert(parent, ret);
							
						}else{
							MyUtility.printDebug2("Bad file!", 4);
							LOADFIRMWARE_ME.showAlert(parent, 2); // "Bad file!"
							// ここにファイルが存在しない時のアラートを表示
						}
					}

					loadFirmwareDialog.dispose();
					
				} else if (command.equals(cancelComm)) {
					loadFirmwareDialog.dispose();
				} else if (command.equals(browseComm)) {
					// openFile returns an empty string on cancel or for a rejected file, so the
					// field keeps its old text then.
					String path = chooseFirmFile.openFile(loadFirmwareDialog);
					if(path != null && !path.equals(""))
						filepathField.setText(path);
				}

			}
		}

	}

	/**
	 * Wraps one JFileChooser that is kept across Browse clicks and limited to the .blf filter,
	 * with the all-files option turned off.
	 */
	private class ChooseFirmwareFile {
		JFileChooser chooser;
		ExampleFileFilter prnFilter;
		String destination;
		Component parent;
		int errType = 0;
		boolean isSendComplete = false;

		ChooseFirmwareFile(String theDestination) {
			destination = theDestination;

			chooser = new JFileChooser();
			prnFilter = new ExampleFileFilter("blf", "BLF Files");

			chooser.setAcceptAllFileFilterUsed(false);
			chooser.addChoosableFileFilter(prnFilter);
			chooser.setFileFilter(prnFilter);
			chooser.setMultiSelectionEnabled(false);

		}

		String openFile(Component theParent) {
			parent = theParent;
			String ret = "";

			// Modal; blocks until the user approves or cancels.
			int returnVal = chooser.showOpenDialog(parent);

			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = chooser.getSelectedFile();
				// The extension comes from ExampleFileFilter.getExtension and is compared with
				// "blf"; any other file shows the file-error alert and the method returns the
				// empty string.
				String ext = prnFilter.getExtension(file);
				if (ext.equals("blf")) {
					MyUtility.printDebug2("Opening: " + file.getName() + "."
							, 4);	
					ret = file.toString();
				} else {
					// Invalid file
					errType = 2;
					LOADFIRMWARE_ME.showAlert(parent, errType);
				}
			} else {
				MyUtility.printDebug2("Open dialog cancelled by user."
						, 4);
			}
			return ret;
		}
	}

	/**
	 * 
	 * SendFirmwareThreadクラス
	 *
	 */
	private static class SendFirmwareThread extends Thread {
		/**
		 * The TFTP upload of one file: init must run first, on the caller's thread, to store the
		 * path, address and password and to validate the file; run then transfers and leaves its
		 * result in ThreadRet. The codes are 0 on cancel, 3 after too many receive timeouts, 4 on
		 * a file or I/O error, and 5 when a reply arrives after the last block was sent. The stop
		 * flag is set by myStopThread from the event thread and polled once per loop pass;
		 * volatile makes that write visible here.
		 */
		private volatile boolean threadStopFlag;

		// Flag
		private int WriteRequest;
		private int Ack;

		/**
		 * Payload bytes per DATA block; a shorter block tells the server that the transfer is
		 * over.
		 */
		private int SENDDATA_SIZE;

		// thread内で使う変数を変数名の前にgをつけて
		// init()の中でセット
		int gFileSize;
		int gFilePosition;
		String gFilePath;
		String gIP;
		String gPassword;

		/**
		 * Result code, read by the event thread after join(); stays 0 when the transfer is
		 * cancelled.
		 */
		int ThreadRet;

		MyProgressDialog myProgressDialog;

		private final LoadFirmware loadFirmware;
		public SendFirmwareThread(LoadFirmware loadFirmware, MyProgressDialog mpd) {
			super();
			
			this.loadFirmware = loadFirmware;

			threadStopFlag = false;

			WriteRequest = 02;
			Ack = 04;

			SENDDATA_SIZE = 512;

			gFileSize = 0;
			gFilePosition = 0;

			ThreadRet = 0;

			myProgressDialog = mpd;
		}

		/**
		 * Copies the bytes between position and limit and rewinds, so the same buffer can be
		 * searched again. Then it looks for the text with String.indexOf, decoding in the default
		 * charset. Because rewind resets the position to 0, callers pass a buffer just flipped.
		 */
		private boolean findString(ByteBuffer bytebuff, String regex) {
			boolean ret = false;

			int retInt = -1;

			byte[] bytearray = new byte[bytebuff.remaining()];
			bytebuff.get(bytearray, 0, bytearray.length);
			bytebuff.rewind();

			retInt = new String(bytearray).indexOf(regex);
			if (retInt != -1) {
				ret = true;
			}

			return ret;

		}

		/**
		 * Checks a firmware file against the device's hardware type and returns a code. The code
		 * is -1 if the file does not exist, 1 if the name does not end in ".blf", and 2 for the
		 * hardware types listed first. It is 3 if the first 128 bytes lack the PJL language
		 * header, 4 if they lack this type's model string or the type has no case, 5 on an I/O
		 * error, and 0 when every check passes.
		 */
		private int checkTftpFile(String filepath, String printerName,
				int nMesNum, String sytemMIB) {
			int retInt = -1;

			int hardwareType = nMesNum;

			File sendme = new File(filepath);
			if (filepath != null && sendme.exists()) {
//				 ハードウェアタイプ・BHモデル名が一致しなければ中止!

				// blf以外→invalid file
				if (filepath.endsWith(".blf")) {

					// These hardware types are refused before the file is even opened.
					if (nMesNum == 16 || nMesNum == 1025 || nMesNum == 1536
							|| nMesNum == 1027 || nMesNum == 2048){
						retInt = 2;
						return retInt;
					}

					try {
						// 最初の128バイトを読んで"@PJL ENTER LANGUAGE=PCL"を検索
						FileChannel firmFileChannel = new FileInputStream(
								filepath).getChannel();

						// The whole file is locked in shared mode just for this read, and the lock
						// is released before the search.
						int fileSizeMax = (int) firmFileChannel.size(); // FileChannelの大きさ

						// firmFileChannelをロック
						FileLock firmFileLock = firmFileChannel.lock(0,
								fileSizeMax, true);

						ByteBuffer firmFileByteBuffer = ByteBuffer
								.allocate(128);

						// One read of at most 128 bytes; for a shorter file, flip limits the
						// search to the bytes actually read.
						firmFileChannel.read(firmFileByteBuffer);
						firmFileByteBuffer.flip();

						firmFileLock.release();
						firmFileChannel.close();

						boolean hasPjlHeader = findString(firmFileByteBuffer,
								"%-12345X@PJL ENTER LANGUAGE=PCL");

						if (hasPjlHeader) {

							// 機種名一致チェック
							boolean switchRet = false;
							// Each listed hardware type must find its own model string in the same
							// 128 bytes, which findString's rewind allows. A type with no case
							// leaves switchRet false, which gives 4.
							switch (hardwareType) {
							case 2195:
								switchRet = findString(firmFileByteBuffer,
										"NC-6100");
								break;
							case 2196:
								switchRet = findString(firmFileByteBuffer,
										"NC-7100");
								break;
							case 4096:
								switchRet = findString(firmFileByteBuffer,
										"NC-8100");
								break;
							case 4097:
								switchRet = findString(firmFileByteBuffer,
										"NC-9100");
								break;
							case 4098:
								switchRet = findString(firmFileByteBuffer,
										"BHL2");
								break;
							case 4099:
								switchRet = findString(firmFileByteBuffer,
										"BH3");
								break;

							}

							if (switchRet) {
								retInt = 0;
								return retInt;
							} else {
								retInt = 4;
								return retInt;
							}

						} else {
							retInt = 3;
							return retInt;
						}

					} catch (Exception e) {
						if (MyUtility.debug == 4)
							e.printStackTrace();
						retInt = 5;
						return retInt;
					}

				} else {
					retInt = 1;
					return retInt;
				}
			} else {
				return -1;
			}

		}
		/**
		 * Builds a TFTP write request in buf and returns its length. It holds the opcode bytes 0
		 * and 2, the password in the file-name field, a zero byte, "octet" and a zero byte. For
		 * password "abc" that is 2 + 3 + 1 + 5 + 1 = 12 bytes. buf must hold at least that many,
		 * and the password is encoded in the default charset.
		 */
		private int attach(String password, byte[] buf) {

			// 復唱は
			// TFTP read request = 01
			// TFTP write request = 02

			// TFTPの転送モードは
			// netasciiとoctetのどちらか．
			String mode = "octet";

			// ファイル名長さ+mode長さ+ヌル終端2バイト+opc2バイト
			String buf_temp = password + "\0" + mode + "\0";

			// String からbyte[]へ
			byte[] pre_buf = buf_temp.getBytes();
			// opcを前につける．

			ByteBuffer byteBuffer = ByteBuffer.allocate(2 + pre_buf.length);

			byteBuffer.clear();
			byteBuffer.put((byte) 0);
			byteBuffer.put((byte) WriteRequest);

			byteBuffer.put(pre_buf);

			// byteBuffer.limit()まで読んで見ましょう
			byteBuffer.flip();
			int length = byteBuffer.remaining();
			if (length > 0) {
				byteBuffer.get(buf, 0, length);
			}
			return length;
		}

		/**
		 * Sets the key's interest to writing and clears old selected keys so select counts this
		 * one again. It then waits up to timeout milliseconds for the channel to be writable and
		 * sends the buffer's remaining bytes. It returns -1 on timeout or the number of bytes
		 * sent.
		 */
		private int sendDatagram(DatagramChannel dChannel, Selector selector,
				SelectionKey key, ByteBuffer buf, SocketAddress destAddr,
				int timeout) throws IOException, ClosedChannelException {

			int nBytesSent = 0;

			MyUtility.printDebug2("sendDatagram: " + buf, 4);
			key.interestOps(SelectionKey.OP_WRITE);
			// a key left in the selected set would not be counted again
			selector.selectedKeys().clear();

			if (selector.select(timeout) == 0) {
				// timeout
				MyUtility.printDebug2("Send timeout.", 4);
				return -1;
			} else {
				nBytesSent = dChannel.send(buf, destAddr);
				MyUtility.printDebug2("Send Key = " + key.interestOps()
						+ ", SendSize = " + nBytesSent, 4);
			}

			return nBytesSent;
		}

		/**
		 * Wraps the first msgLength bytes of msg and sends them through the ByteBuffer form.
		 */
		private int sendDatagram(DatagramChannel dChannel, Selector selector,
				SelectionKey key, byte[] msg, int msgLength,
				SocketAddress destAddr, int timeout) throws IOException,
				ClosedChannelException {

			ByteBuffer buf = ByteBuffer.wrap(msg, 0, msgLength);

			int nBytesSent = sendDatagram(dChannel, selector, key, buf,
					destAddr, timeout);

			return nBytesSent;
		}

		/**
		 * Waits up to timeout milliseconds for a datagram, stores it in buf and flips buf. It
		 * returns -1 on timeout, otherwise the bytes received, or 0 when buf is null. The sender's
		 * address goes into fromAddr[0], which run() adopts as its reply target.
		 */
		private int receiveDatagram(DatagramChannel dChannel, Selector selector,
				SelectionKey key, ByteBuffer buf, SocketAddress[] fromAddr,
				int timeout) throws IOException, ClosedChannelException {
			int nBytesReceived = 0;

			key.interestOps(SelectionKey.OP_READ);

			if (buf != null) {
				selector.selectedKeys().clear();
				if (selector.select(timeout) == 0) {
					// timeout
					MyUtility.printDebug2("Receive timeout.", 4);
					return -1;
				} else {
					// On this non-blocking channel receive yields null when no datagram is
					// waiting, and a datagram longer than buf is cut to buf's size.
					fromAddr[0] = dChannel.receive(buf);

					buf.flip();

					if (buf.hasRemaining()) {
						nBytesReceived = buf.remaining();
					}

					MyUtility.printDebug2("receiveDatagram: " + buf, 4);
				}
			}

			MyUtility.printDebug2("Receive Key = " + key.interestOps()
					+ "ReceiveSize = " + nBytesReceived, 4);

			return nBytesReceived;
		}

		/**
		 * Receives into a fresh buffer of msg.length bytes and copies the datagram to the front of
		 * msg; on timeout or an empty read, msg is zeroed so no bytes of an earlier packet remain.
		 */
		private int receiveDatagram(DatagramChannel dChannel, Selector selector,
				SelectionKey key, byte[] msg, SocketAddress[] fromAddr,
				int timeout) throws IOException, ClosedChannelException {
			int nBytesReceived = 0;
			ByteBuffer buf = null;

			buf = ByteBuffer.allocate(msg.length);

			nBytesReceived = receiveDatagram(dChannel, selector, key, buf,
					fromAddr, timeout);

			if (nBytesReceived > 0) {
				buf.get(msg, 0, buf.remaining());
			} else {
				for (int i = 0; i < msg.length; i++) {
					msg[i] = 0;
				}
			}

			return nBytesReceived;
		}

		/**
		 * Stores the transfer parameters and validates the file with checkTftpFile using the
		 * device's MODEL, SYS_OBJID and HARD_TYPE values; returns true only for result 0. It must
		 * run before start(), since run() reads gFilePath, gIP and gPassword.
		 */
		protected boolean init(String filepath, String ip, String password) {

			gFilePath = filepath;
			gIP = ip;
			gPassword = password;

			threadStopFlag = false;

			String vendor_prt_Name = ((AsnOctets) loadFirmware.DEVICE_DATA
					.getValue(MyOID.MODEL)).toString();// Vendor
																		// and
																		// Printer
																		// Name
			String[] prtName = vendor_prt_Name.split(" "); // split by " "
			// systemOID(オブジェクトＩＤ)
			String systemMIB = ((AsnObjectId) loadFirmware.DEVICE_DATA
					.getValue(MyOID.SYS_OBJID)).toString();
			// ハードウェアタイプ(機種名)
			int type = ((AsnInteger) loadFirmware.DEVICE_DATA.getValue(MyOID.HARD_TYPE))
					.getValue();
			// The last space-separated word of the model text is passed as the printer name.
			int ret = checkTftpFile(gFilePath, prtName[prtName.length - 1],
					type, systemMIB);

			// debug
			MyUtility.printDebug2("checkTftpFile return " + ret, 4);

			if (ret == 0) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Opens and locks the file, then sends the write request to port 69 and loops. Each ACK
		 * carrying the last block number sent is answered with the next DATA block, and a timeout
		 * resends the last packet. The loop ends on cancel, on the reply after the final block,
		 * after more than 10 consecutive timeouts, or on a file error; cleanup follows, and end()
		 * disposes the progress dialog.
		 */
		public void run() {

			// 可変にしないと・・・.
			byte[] sendbuf = new byte[1500];
			// 1500 bytes fit the write request, or a 4-byte DATA header plus 512 payload bytes.
			byte[] receivebuf = new byte[1500];

			int fileSizeMax = 0;

			int nRetry = 0;
			int filepos = 0;

			int sendDataLength = 0;

			boolean bEnd = false;

			// A one-element array because the scattering FileChannel.read used below takes an
			// array of buffers.
			ByteBuffer[] firmFileByteBuffer = new ByteBuffer[1];

			FileChannel firmFileChannel = null;
			FileLock firmFileLock = null;

			DatagramChannel dChannel = null;
			Selector selector = null;
			SelectionKey selectionKey = null;

			int block_temp = 0;

			try {
				// ファイルを開く．lockも
				firmFileChannel = new FileInputStream(gFilePath).getChannel();
				// Shared lock held for the whole transfer and released in finally.
				firmFileLock = firmFileChannel.lock(0, firmFileChannel.size(),
						true);

				// ファイル残量の計算
				fileSizeMax = (int) firmFileChannel.size();
				gFileSize = fileSizeMax;

				// Set progress bar
				myProgressDialog.setProgressMaximumSize(fileSizeMax);

				firmFileByteBuffer[0] = ByteBuffer.allocate(SENDDATA_SIZE);

				MyUtility.printDebug2("file sieze Max = " + fileSizeMax, 4);

				// 接続
				// write request
				sendDataLength = attach(gPassword, sendbuf);

				// chennelを開く
				dChannel = DatagramChannel.open();
				// Bound to a free local port; non-blocking so the selector supplies the timeouts.
				dChannel.socket().bind(null);
				dChannel.configureBlocking(false);

				selector = Selector.open();
				selectionKey = dChannel.register(selector, SelectionKey.OP_WRITE);

				// 相手のポート指定
				InetSocketAddress dest_addr = new InetSocketAddress(gIP, 69);
				MyUtility.printDebug2(gIP, 4);

				// The first send waits only 2 ms for writability; if it times out, the receive
				// below times out as well and the retry path resends the request.
				sendDatagram(dChannel, selector,
						selectionKey, sendbuf, sendDataLength, dest_addr, 2);

				while (true) {
					// Cancel is seen only here, so it takes effect after the current receive
					// returns, up to 10 seconds later.
					if (threadStopFlag) {
						// CANCEL
						ThreadRet = 0;
						break;

					}
					int receivedSize;

					SocketAddress fromAddr[] = new InetSocketAddress[1];
					fromAddr[0] = null;
					// Waits up to 10 seconds for a reply.
					receivedSize = receiveDatagram(dChannel, selector,
							selectionKey, receivebuf, fromAddr, 10000);

					MyUtility.printDebug2("Received Size = " + receivedSize, 4);

					if (receivebuf != null && receivedSize >= 0) {
						// Later packets go to the address the reply came from, which in TFTP is
						// the server's transfer port.
						if (fromAddr[0] != null)
							dest_addr = (InetSocketAddress) fromAddr[0];

						if (MyUtility.debug == 4) {
							MyUtility.print_bytearray2hex(receivebuf,
									receivedSize);
						}

						// もう終わっちゃってる
						if (bEnd) {
							// すでに最後のデータ送ってる
							ThreadRet = 5;
							// Once the final block is out, the next reply ends the transfer as
							// complete, code 5, without checking its content.
							break;
						}

						// The block number is in bytes 2 and 3, big-endian: bytes 0x01 0x02 give
						// 258. A reply whose number differs from the last block sent (0 for the
						// write request) is ignored, as is one whose opcode bytes are not 0 and 4;
						// the loop then waits again.
						if (block_temp != ((receivebuf[3] & 0x000000ff) + ((receivebuf[2] << 8) & 0x0000ff00)))
							;

						else if (receivebuf[0] != 0x00 || receivebuf[1] != Ack)
							;

						else {
							MyUtility.printDebug2("Received data is OK.", 4);
							int nBlockNNumber;
							// data送信

							nBlockNNumber = ((receivebuf[3] & 0x000000ff) + ((receivebuf[2] << 8) & 0x0000ff00));

							sendbuf[0] = 0x00;
							sendbuf[1] = 03;

							// 期待しているブロック番号だったらそのまま送る
							nBlockNNumber++;
							// The next block number goes in high byte first: ACK 0 is answered
							// with block 1 as bytes 00 01, and ACK 255 with block 256 as 01 00.
							sendbuf[2] = (byte) (nBlockNNumber >> 8);
							sendbuf[3] = (byte) (nBlockNNumber & 0x000000FF);

							// From now on only an ACK with this block number is accepted.
							block_temp = nBlockNNumber;

							int readfile_size = 0;
							// temp_pos keeps the start of this block so that a short read is
							// retried from the same place.
							int temp_pos = filepos;
							// Reads from filepos until a full 512 bytes arrive or fewer than 512
							// remain; for a 1300-byte file the blocks are 512, 512 and 276 bytes.
							while (true) {
								// 512バイトファイルから読めなけれb
								// 512バイトになるまで読みつづける
								MyUtility.printDebug2(
										"remaining data = "
												+ (fileSizeMax - filepos), 4);

								firmFileByteBuffer[0].clear();
								firmFileChannel.position(filepos);
								firmFileChannel.read(firmFileByteBuffer, 0,
										firmFileByteBuffer.length);
								firmFileByteBuffer[0].flip();

								readfile_size = firmFileByteBuffer[0]
										.remaining();
								if (readfile_size == SENDDATA_SIZE
										|| fileSizeMax - filepos < SENDDATA_SIZE)
									break;

								filepos = temp_pos;

							}

							// The payload goes after the 4-byte header; sendDataLength covers
							// both.
							firmFileByteBuffer[0].get(sendbuf, 4, readfile_size);
							sendDataLength = 4 + readfile_size;

							// Zero bytes read means either the file size is an exact multiple of
							// 512, and a 4-byte empty DATA block ends the transfer, or the file
							// gave no data before its recorded size, which stops with code 4.
							if (readfile_size == 0) {
								// そのままsendDatagram()に送ると無限ループに陥る
								if (MyUtility.debug == 4) {
									System.out.println("filepos = " + filepos);
									System.out.println("fileSizeMax = "
											+ fileSizeMax);
								}
								// For a 1024-byte file, filepos is 1024 after blocks 1 and 2, so
								// the ACK of block 2 gets an empty block 3.
								if (filepos == fileSizeMax) {
									// 最後のファイルなのでEND処理
									if (MyUtility.debug == 4)
										System.out
												.println("last send size = "
														+ sendDataLength);
									// 最後のデータ送る
									sendDatagram(dChannel, selector,
											selectionKey, sendbuf,
											sendDataLength, dest_addr, 10);
									bEnd = true;
									nRetry = 0;

								} else {
									MyUtility.printDebug2("file error", 4);
									ThreadRet = 4;
									break;// 途中抜け
								}

							} else {

								if (MyUtility.debug == 4)
									System.out
											.println("send data size = "
													+ sendDataLength);

								sendDatagram(dChannel, selector,
										selectionKey, sendbuf, sendDataLength,
										dest_addr, 10);

								// the block's data, also when the send failed: a retry resends the block
								filepos += readfile_size;

								gFilePosition = filepos;

								// Update
								myProgressDialog.setProgressValue(filepos);

								nRetry = 0;
								// 最後にデータ送ってたら終了
								if (readfile_size < SENDDATA_SIZE) {
									MyUtility.printDebug2(
											("last send size = " + sendDataLength)
											, 4);
									// A block under 512 bytes is the last one; the next reply ends
									// the loop with code 5.
									bEnd = true;
								}

							}

						}
					} else {
						// 受信できなかった

						nRetry++;
						// Counts consecutive timeouts; every DATA block sent after an accepted ACK
						// resets it, and the 11th timeout in a row gives code 3.
						MyUtility.printDebug2("retry num = " + nRetry, 4);

						if (nRetry > 10) {
							// 10回リトライしてだめだったらもう終了
							ThreadRet = 3;
							break;
						}
						// Resends sendbuf unchanged, which still holds the write request or the
						// last DATA block with its length.
						sendDatagram(dChannel, selector, selectionKey, sendbuf,
								sendDataLength, dest_addr, 2);

					}
				}
			} catch (Exception e) {
				// エラー処理
				if (MyUtility.debug == 4)
					e.printStackTrace();
				// Any exception, from the file or the network, gives code 4.
				ThreadRet = 4;
			} finally {
				try {
					MyUtility.printDebug2("Clean up channels.", 4);
					// Cleanup errors are printed only in debug mode 4; end() still runs
					// afterwards.
					firmFileLock.release();
					firmFileChannel.close();
					dChannel.close();
					selector.close();
				} catch (Exception e) {
					// エラー処理
					if (MyUtility.debug == 4)
						e.printStackTrace();
				}
			}

			// 最後にProgressDialogのendを呼び出す．
			myProgressDialog.end();
		}

		/**
		 * Called from the progress dialog's Cancel button on the event thread; it only raises the
		 * flag that run() polls.
		 */
		public void myStopThread() {

			threadStopFlag = true;
		}

		// debug用 buf から pos以降を出力
		private void debugData2File(ByteBuffer buf, long pos) {
			// Opens the log in append mode and writes buf's remaining bytes at absolute position
			// pos; errors are printed only in debug mode 4.
			try {
				FileChannel destChennel = new FileOutputStream(
						"/Users/someone/Desktop/java_log", true).getChannel();

				destChennel.write(buf, pos);

				destChennel.close();

			} catch (Exception e) {
				// エラー処理
				if (MyUtility.debug == 4)
					e.printStackTrace();
			}

		}
	}

	/**
	 * Modal AWT dialog shown during the transfer, with Cancel, status text, a progress bar, the
	 * file path and the device address and name. init must run before show() so that the
	 * components and sendFirmwareThread exist. The worker thread moves the bar and calls end(),
	 * whose dispose lets the caller's show() return.
	 */
	static class MyProgressDialog extends Dialog implements ActionListener {

		static final int WINDOW_WIDTH = 400;
		static final int WINDOW_HEIGHT = 280;

		JButton cancelButton;
		JProgressBar progressBar;
		JLabel statusText;

		private JTextField filepathField;

		private JLabel filepathLabel;

		private JLabel psAddressTitleLabel;
		private JLabel psNameTitleLabel;
		private JLabel psAddressLabel;
		private JLabel psNameLabel;

		/**
		 * The thread that Cancel stops; set by init.
		 */
		SendFirmwareThread sendFirmwareThread;

		private final LoadFirmware loadFirmware;
		public MyProgressDialog(LoadFirmware loadFirmware, Frame parent, String title, boolean mode) {
			super(parent, title, mode);
			this.loadFirmware = loadFirmware;
			parent.requestFocusInWindow();
		}
		
		public MyProgressDialog(LoadFirmware loadFirmware, Dialog parent, String title, boolean mode) {
			super(parent, title, mode);
			this.loadFirmware = loadFirmware;
			parent.requestFocusInWindow();
		}

		void init(SendFirmwareThread sft, String s_fpath, String s_ip,
				String s_name) {

			sendFirmwareThread = sft;
			Component comp = makeComponent(s_fpath, s_ip, s_name);

			JPanel mainPane = new JPanel();
			mainPane.setLayout(new BorderLayout());
			mainPane.add(comp, BorderLayout.CENTER);
			mainPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

			add(mainPane);

			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

			// Centred from this class's own 400x280 constants.
			int x = dim.width / 2 - WINDOW_WIDTH / 2;
			int y = dim.height / 2 - WINDOW_HEIGHT / 2;

			setLocation(x, y);
			pack();

		}

		private Component makeComponent(String s_fpath, String s_ip,
				String s_name) {

			Insets insets_0 = new Insets(0, 0, 0, 0);
			Insets insets_under5 = new Insets(0, 0, 5, 0);
			Insets insets_under10 = new Insets(0, 0, 10, 0);

			// The only component with this dialog as listener, so actionPerformed always means
			// Cancel.
			cancelButton = new JButton(MyUtility.getString("cancelKey"));
			cancelButton.setActionCommand("cancel");
			cancelButton.addActionListener(this);

			// 縦にも横にも大きくならない
			// 横に大きくなるがボタンだから大きくならない
			// ボタンは右寄せ
			JPanel panel1 = new JPanel();
			GridBagLayout gridbag1 = new GridBagLayout();
			GridBagConstraints c1 = new GridBagConstraints();
			panel1.setLayout(gridbag1);

			c1.fill = GridBagConstraints.NONE;
			c1.anchor = GridBagConstraints.EAST; // 上下真ん中くらい
			c1.gridwidth = GridBagConstraints.REMAINDER;
			c1.weightx = 1.0;
			c1.insets = insets_under5;
			gridbag1.setConstraints(cancelButton, c1);
			panel1.add(cancelButton);

			statusText = createLabel("send_progress_Key");

			progressBar = new JProgressBar();
			// Stays indeterminate until setProgressMaximumSize supplies the file size.
			progressBar.setIndeterminate(true);
			progressBar.setValue(0);
			progressBar.setStringPainted(true);

			JPanel panel2 = new JPanel();
			GridBagLayout gridbag2 = new GridBagLayout();
			GridBagConstraints c2 = new GridBagConstraints();
			panel2.setLayout(gridbag2);
			
			c2.anchor = GridBagConstraints.WEST; // 左寄せ
			c2.gridwidth = GridBagConstraints.REMAINDER;
			c2.weightx = 1.0;
			c2.insets = insets_under5;
			c2.fill = GridBagConstraints.BOTH; 
			gridbag2.setConstraints(statusText, c2);
			
			c2.insets =insets_0;
			c2.fill = GridBagConstraints.HORIZONTAL; 
			gridbag2.setConstraints(progressBar, c2);
			
			panel2.add(statusText);
			panel2.add(progressBar);
			
			// 変数はここに集中
			filepathField = createTextField(25, false);
			// The path field was created read-only; it only shows the file being sent.
			filepathLabel = createLabel("loadfirm_pathtitle_Key", filepathField);
			JPanel panel3 = new JPanel();
			
			GridBagLayout gridbag3 = new GridBagLayout();
			GridBagConstraints c3 = new GridBagConstraints();
			panel3.setLayout(gridbag3);
			
			c3.anchor = GridBagConstraints.WEST; // 左寄せ
			c3.gridwidth = GridBagConstraints.REMAINDER;
			c3.weightx = 1.0;
			c3.insets = insets_under5;
			gridbag3.setConstraints(filepathLabel, c3);
			
			c3.insets =insets_0;
			c3.fill = GridBagConstraints.HORIZONTAL; 
			gridbag3.setConstraints(filepathField, c3);
			
			panel3.add(filepathLabel);
			panel3.add(filepathField);

			// 名前とアドレスを表示（変更可能にしてもいい）
			psAddressTitleLabel = createLabel("ip_label_Key");
			psNameTitleLabel = createLabel("gene_node_Key");
			psAddressLabel = createLabel(null);
			psNameLabel = createLabel(null);
			psAddressLabel.setText(s_ip);
			psNameLabel.setText(s_name);

			JPanel panel4 = new JPanel();
			panel4.setLayout(new GridLayout(2,2,5,5));
			
			panel4.add(psAddressTitleLabel);
			panel4.add(psNameTitleLabel);
			panel4.add(psAddressLabel);
			panel4.add(psNameLabel);

			EmptyBorder border5 = new EmptyBorder(5, 5, 5, 5);
			panel4
					.setBorder(new CompoundBorder(new TitledBorder(null,
							MyUtility.getString("loadfirm_DBtitle_Key"),
							TitledBorder.LEFT, TitledBorder.TOP), border5));

			JPanel mainPane = new JPanel();
			// レアウト設定
			GridBagLayout gridbag = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();

			mainPane.setLayout(gridbag);

			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 1.0;
			gbc.gridwidth = GridBagConstraints.REMAINDER;

			gbc.anchor = GridBagConstraints.WEST; // 上下真ん中くらい
			gbc.insets = insets_under10;
			gridbag.setConstraints(panel1, gbc);
			gridbag.setConstraints(panel2, gbc);

			gridbag.setConstraints(panel3, gbc);
			gbc.insets = insets_0;
			gridbag.setConstraints(panel4, gbc);

			mainPane.add(panel1);
			mainPane.add(panel2);

			mainPane.add(panel3);
			mainPane.add(panel4);

			filepathField.setText(s_fpath);
			psAddressLabel.setText(s_ip);
			psNameLabel.setText(s_name);

			return mainPane;

		}

		/**
		 * Looks the text up by resource key; null gives an empty label that is filled in later.
		 */
		private JLabel createLabel(String s) {
			JLabel jl;

			if (s == null)
				jl = new JLabel();
			else
				jl = new JLabel(MyUtility.getString(s));

			jl.setHorizontalAlignment(SwingConstants.LEFT);
			jl.setVerticalAlignment(SwingConstants.BOTTOM);

			return jl;
		}

		private JLabel createLabel(String s, JTextField jtf) {
			JLabel jl = createLabel(s);
			jl.setLabelFor(jtf);
			return jl;
		}

		/**
		 * Minimum and maximum size are both set to the preferred size for num columns; b sets
		 * whether the field is editable.
		 */
		private JTextField createTextField(int num, boolean b) {
			JTextField jtf = new JTextField(num);
			jtf.setHorizontalAlignment(SwingConstants.LEFT);
			jtf.setMinimumSize(jtf.getPreferredSize());
			jtf.setMaximumSize(jtf.getPreferredSize());
			jtf.setEditable(b);
			
			return jtf;
		}

		/**
		 * Called from the worker thread with the file size in bytes; the switch to a determinate
		 * bar is done by MyUtility.setDeterminate.
		 */
		public void setProgressMaximumSize(int size) {
			MyUtility.setDeterminate(progressBar, size);
		}

		/**
		 * Called from the worker thread after each block; invokeLater moves the update onto the
		 * event thread. The value is bytes sent, on the same scale as the maximum set from the
		 * file size.
		 */
		synchronized void setProgressValue(final int x) {

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressBar.setValue(x);
				}
			});
		}

		void setStatusText(String s) {
			statusText.setText(s);
		}
		
		// event処理メソッド
		public void actionPerformed(ActionEvent e) {
			// Stops the transfer at the thread's next loop pass and shows the cancel status; the
			// dialog stays open until run() calls end().
			sendFirmwareThread.myStopThread();
			setStatusText(MyUtility.getString("send_progress_cancel_Key"));
		}

		/**
		 * Called by the worker as the last step of run(); disposing the modal dialog lets show()
		 * return in the button listener.
		 */
		void end() {
			dispose();
		}
	}

}
