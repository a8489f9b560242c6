/*
 * Lets the user pick a print file and streams its raw bytes to a network node on TCP port 9100
 * while a modal progress dialog is shown. openFile shows the chooser and refuses ".blf" files.
 * sendDataFile builds a SendProgress dialog and a SendData thread, links them to each other,
 * starts the thread and then blocks in the modal show() until one of them disposes the dialog. The
 * thread and the Cancel button report the outcome through the static errType code and the
 * isSendComplete flag, which sendDataFile reads afterwards to pick the alert shown by showAlert.
 */
import java.awt.BorderLayout;
import java.awt.Component;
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
import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Implement PRN File dialog and send data.
 */
public class SendFile {
	JFileChooser chooser;
	ExampleFileFilter prnFilter;
	String destination;
	String destNodeName;
	Component parent;
	/**
	 * Result code shared by the worker thread, the Cancel handler and showAlert: 1 complete, 2
	 * unsupported file, 3 timeout, 4 failure or cancel, 5 unreadable file. Because it is static,
	 * every SendFile instance shares it, and it keeps its last value between sends.
	 */
	static int errType = 0; // Use In SendProgress end(). 
	/**
	 * Set true by a finished transfer or by Cancel. Together with errType 4 it suppresses the
	 * final alert in sendDataFile.
	 */
	boolean isSendComplete = false;

	SendFile(String theDestination, String nodeName) {
		destination = theDestination;
		destNodeName = nodeName;
		// Create a file chooser
		chooser = new JFileChooser();
		// Besides filtering the chooser, this filter's getExtension is reused in openFile to test
		// the chosen file's extension.
		prnFilter	= new ExampleFileFilter("prn", "PRN Files");

        // The "All Files" option stays available, but the PRN filter is the one selected at first.
        chooser.setAcceptAllFileFilterUsed(true);
		chooser.addChoosableFileFilter(prnFilter);
		chooser.setFileFilter(prnFilter);
		chooser.setMultiSelectionEnabled(false);

		// Localize
		chooser.setApproveButtonText(MyUtility.getString("send_button_Key"));
		chooser.setDialogTitle(MyUtility.getString("send_title_Key"));
	}

	/** Select a file */
	void openFile(Component theParent) {
		// Kept because sendDataFile and showAlert use it as the owner of their dialogs, and
		// sendDataFile casts it to Frame.
		parent = theParent;
		int returnVal = chooser.showOpenDialog(parent);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			String ext = prnFilter.getExtension(file);
			// Only the "blf" extension is refused here. Any other file, including one with no
			// extension (ext null), goes on to sendDataFile.
			if ((ext != null) && ext.equals("blf")) {
				errType = 2; 
				showAlert(errType);
			} else {
				if (MyUtility.debug == 1) {
					System.out.println("Opening: " + file.getName() + ".");
				}
				sendDataFile(file);
			}
		} else {
			MyUtility.printDebug("Open command cancelled by user.");
		}
	}
	
	/** Send PRN File data */
	void sendDataFile(File theFile) {
		
		// Check Error: File exists and Readable
		if (! (theFile.exists() && theFile.canRead())) {
			errType = 5; 
		} else {
			// The file length becomes the progress bar maximum that the thread's per-chunk
			// increments add up to.
			int size = (int) theFile.length();
			
			// Open Send Dialog
			SendProgress sendProgress = new SendProgress(this,
					(Frame) parent, MyUtility.getString("send_title_Key"), true); 
			
			// The port is fixed at 9100, and destination is handed to InetSocketAddress as the
			// host.
			SendData sendData = new SendData(this,destination, "9100");
			
			// init must run before start(): it creates the progress bar and status label, and the
			// thread calls setProgressMaximumSize on the bar directly. setProgress must also come
			// before start(), because run() uses sendProgress without a null check.
			sendProgress.init(sendData, theFile.getAbsolutePath(), destination, destNodeName);
			sendData.setProgress(sendProgress);
			sendData.setData(theFile.getAbsolutePath(), size);
			sendData.start();
			sendProgress.requestFocusInWindow();
			// The dialog is modal, so show() returns only after it is disposed, either by the
			// thread at the end of run() or by Cancel through end(). By then errType holds the
			// outcome.
			sendProgress.show();
		}
		// The alert is skipped only when isSendComplete is true and errType is 4, the pair that
		// Cancel sets. For example, a success gives true and 1, so "send complete" is shown, and
		// an unreadable file gives errType 5 and its message.
		if (!isSendComplete || (errType != 4))	showAlert(errType);
	}
	
	/** Show Result */
	/* Case errorType */
	void showAlert(int type) {
		// These defaults apply to any code not handled by the switch, such as 0: a warning whose
		// title and text both come from err_title_Key.
		String title = "err_title_Key";
		String errTxt = "err_title_Key";
		int messageType = JOptionPane.WARNING_MESSAGE;

		switch(type){
			case 1:
				// 1:send complete 
				title = "send_title_Key";
				errTxt = "send_complete_Key";
				// Only success uses a plain message and the send title. Every error keeps the
				// warning icon and the error title.
				messageType = JOptionPane.PLAIN_MESSAGE;
				break;
			case 2:
				// 2:send_file_err_Key - File not support.
				errTxt = "send_file_err_Key";
				break;
			case 3:
				// 3:send_timeout_err_Key - Time out.
				errTxt = "send_timeout_err_Key";
				break;
			case 4:
				// 4:send_fail_err_Key - Sending failure.
				errTxt = "send_fail_err_Key";
				break;
			case 5:
				// 5:send_fileopen_err_Key - File not open.
				errTxt = "send_fileopen_err_Key";
				break;
		};
		// Show alert
		parent.requestFocusInWindow();
		// The switch works only on resource keys. They are turned into text here through
		// MyUtility.getString.
		JOptionPane jopane = new JOptionPane(MyUtility.getString(errTxt),
				messageType, JOptionPane.DEFAULT_OPTION);
		JDialog dialog = jopane.createDialog(parent, MyUtility.getString(title));
		// show() on this modal dialog blocks until the user dismisses it.
		dialog.show();
	}

	/**
	 * Send Data Thread
	 */
	static class SendData extends Thread {
		String server;
		String fileName;
		int port;
		int size;
		Socket mySocket;
		SendProgress sendProgress;
		/**
		 * Back-reference used to set isSendComplete on the owning SendFile. errType is static and
		 * is set directly.
		 */
		private final SendFile sendFile;

		SendData(SendFile sendFile, String theServer, String thePort) {
			this.sendFile = sendFile;
			server = theServer;
			// Integer.parseInt throws NumberFormatException on a non-numeric string. With "9100"
			// it yields 9100.
			port   = Integer.parseInt(thePort);
		}
		/** Set Progress for return from Thread */
		void setProgress(SendProgress progressBar) {
			sendProgress = progressBar;
		}

		void setData(String path, int theSize) {
			// The absolute path is reopened in run(). size only sets the progress maximum and does
			// not limit how much is sent.
			fileName = path;
			size = theSize;
		}

		/** Send data */
		public void run() {
			BufferedInputStream bis = null;
			try {
				// Connect socket(Time out 30000 milliseconds (= 30 seconds))
				mySocket = new Socket();
				InetSocketAddress isa = new InetSocketAddress(server, port);
				// A connect that does not finish within 30 seconds throws SocketTimeoutException,
				// which the first catch maps to errType 3. A refused connection or an unknown host
				// lands in the general catch as 4.
				mySocket.connect(isa, 30000);

				if (MyUtility.debug == 1) {
					System.out.println("Socket was created!");
					System.out.println("Send to " + server);
				}

				// Select a file
				FileInputStream disObj = new FileInputStream(fileName);
				bis = new BufferedInputStream(disObj);

				// Connect socket(out)
				OutputStream os = mySocket.getOutputStream();
				DataOutputStream dos = new DataOutputStream(os);

				// Settings about reading and output of the file
				byte[] bytes = new byte[1024];
				int len;

				sendProgress.setStatus(MyUtility.getString("send_progress_Key"));
				sendProgress.setProgressMaximumSize(size);

				// Reads up to 1024 bytes at a time and writes exactly the count read, stopping at
				// end of file (-1). Each chunk's length is added to the bar, so a 2500-byte file
				// adds 1024, 1024 and 452, for a total of 2500.
				while((len = bis.read(bytes, 0, 1024)) != -1) {
					dos.write(bytes, 0, len);
					sendProgress.setProgressValue(len);
				}
				// Reached only after every byte has been written to the socket stream. Nothing
				// waits for a reply from the receiver.
				sendFile.isSendComplete = true;
				errType        = 1;

				if (MyUtility.debug == 1) {
					System.out.println("End SendData!");
				}

				// Timeout Exception
			} catch (SocketTimeoutException e) {
				errType = 3;

				// Other Exception
			} catch (Exception e) {
				// Covers I/O errors such as a missing file or a refused connection, and also the
				// write failure that follows when Cancel closes the socket.
				errType = 4;

				if (MyUtility.debug == 1) {
					System.out.println("SendData.run Exception: " + e);
				}

			} finally {
				// The socket is closed on every path. The input stream is closed after it, in its
				// own try, so a close error cannot stop the dialog from being disposed.
				stopSend();
				try {
					if (bis != null) bis.close();
				} catch (Exception e) {
					MyUtility.printDebug("SendData.run close: " + e);
				}
			}

			// Disposing the modal dialog releases the blocked show() in sendDataFile so it can
			// show the result.
			sendProgress.dispose();
		}

		/** Stop Send */
		public void stopSend() {
			// If the socket is already closed, for example by Cancel before the finally block
			// runs, a second call does nothing. shutdownOutput signals end of data to the peer
			// before the socket is closed.
			if(mySocket != null && !mySocket.isClosed()) {
				try {
					mySocket.shutdownOutput();
					mySocket.close();
				} catch (Exception e) {
					if (MyUtility.debug == 1) {
						System.out.println("SendData.stopSend Exception: " + e);
					}
				}
			}

			return;
		}

		/** Write the first size bytes of text to standard output */
		public void myDebug(String text, int size) {
			try {
				byte[] buff = text.getBytes();
				DataOutputStream pw = new DataOutputStream(System.out);
				pw.write(buff, 0, size);
				pw.close();
			} catch(Exception e) {
				System.out.println("Exception: " + e);
			}
		}
	} // End of Send Data Class

	/**
	 * Modal AWT dialog showing the transfer status, a progress bar, the file path and the
	 * destination, with a Cancel button that stops the worker.
	 */
	static class SendProgress extends Dialog implements ActionListener {
		static final int WINDOW_WIDTH  = 200;
		static final int WINDOW_HEIGHT = 100;

		JButton cancelButton;
		JProgressBar progressBar;
		JLabel statusText;

		private JTextField filepathField;
		private JLabel filepathLabel;
		private JLabel psAddressTitleLabel;
		private JLabel psNameTitleLabel;
		private JLabel psAddressLabel;
		private JLabel psNameLabel;

		SendData sd;
		private final SendFile sendFile;

		public SendProgress(SendFile sendFile, Frame parent, String title, boolean mode) {
			super(parent, title, mode);
			this.sendFile = sendFile;
			parent.requestFocusInWindow();
		}

		void init(SendData sendData, String s_fpath, String s_ip, String s_name) {
			sd = sendData;
			Component comp = makeComponent(s_fpath, s_ip, s_name);
			
			JPanel mainPane = new JPanel();
			mainPane.setLayout(new BorderLayout());
			mainPane.add(comp, BorderLayout.CENTER);
			mainPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
			add(mainPane);

			Dimension dim =
					Toolkit.getDefaultToolkit().getScreenSize();

			// The position is computed from the fixed 200x100 size before pack(), and pack() then
			// resizes the dialog without moving its top-left corner. On a 1920x1080 screen that
			// corner is at 860, 490.
			int x = dim.width /2 - WINDOW_WIDTH/2;
			int y = dim.height/2 - WINDOW_HEIGHT/2;
			setLocation(x, y);
			pack();
		}

		private Component makeComponent(String s_fpath, String s_ip, String s_name) {
			Insets insets_0 = new Insets(0, 0, 0, 0);
			Insets insets_under5 = new Insets(0, 0, 5, 0);
			Insets insets_under10 = new Insets(0, 0, 10, 0);

			cancelButton = new JButton(MyUtility.getString("cancelKey"));
			cancelButton.setActionCommand("cancel");
			cancelButton.setMnemonic(MyUtility.getMnemonic("cancel_mnemonic_Key"));
			cancelButton.addActionListener(this);
			
			
			JPanel panel1 = new JPanel();
			GridBagLayout gridbag1 = new GridBagLayout();
			GridBagConstraints c1 = new GridBagConstraints();
			panel1.setLayout(gridbag1);
			// Cancel keeps its natural size and sits at the right edge of its row.
			c1.fill = GridBagConstraints.NONE;
			c1.anchor = GridBagConstraints.EAST;
			c1.gridwidth = GridBagConstraints.REMAINDER;
			c1.weightx = 1.0;
			c1.insets = insets_under5;
			gridbag1.setConstraints(cancelButton, c1);
			panel1.add(cancelButton);

			
			statusText  = createLabel("send_progress_connecting_Key");
			progressBar = new JProgressBar();
			// The bar stays indeterminate while connecting, until run() calls
			// setProgressMaximumSize with the file size.
			progressBar.setIndeterminate(true);
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
		
			JPanel panel2 = new JPanel();
			GridBagLayout gridbag2 = new GridBagLayout();
			GridBagConstraints c2 = new GridBagConstraints();
			panel2.setLayout(gridbag2);
			c2.anchor = GridBagConstraints.WEST;
			c2.gridwidth = GridBagConstraints.REMAINDER;
			c2.weightx = 1.0;
			c2.insets = insets_under5;
			gridbag2.setConstraints(statusText, c2);
			
			// GridBagLayout copies the constraints in setConstraints, so changing the insets and
			// fill here affects only the progress bar, not the label above it.
			c2.insets = insets_0;
			c2.fill = GridBagConstraints.HORIZONTAL;
			gridbag2.setConstraints(progressBar, c2);
			panel2.add(statusText);
			panel2.add(progressBar);
	    	
			
			filepathField = createTextField(25, false);
			filepathLabel = createLabel("send_pathtitle_Key", filepathField);
			
			JPanel panel3 = new JPanel();
			GridBagLayout gridbag3 = new GridBagLayout();
			GridBagConstraints c3 = new GridBagConstraints();
			panel3.setLayout(gridbag3);
			c3.anchor = GridBagConstraints.WEST;
			c3.gridwidth = GridBagConstraints.REMAINDER;
			c3.weightx = 1.0;
			c3.insets = insets_under5;
			gridbag3.setConstraints(filepathLabel, c3);
			
			c3.insets = insets_0;
			c3.fill = GridBagConstraints.HORIZONTAL;
			gridbag3.setConstraints(filepathField, c3);
			panel3.add(filepathLabel);
			panel3.add(filepathField);

		
			psAddressTitleLabel = createLabel("ip_label_Key");
			psNameTitleLabel = createLabel("gene_node_Key");
			psAddressLabel = createLabel(null);
			psNameLabel = createLabel(null);

			psAddressLabel.setText(s_ip);
			psNameLabel.setText(s_name);
			
			JPanel panel4 = new JPanel();
			// Two rows of two cells: the titles on top, with the address and node name below them.
			panel4.setLayout(new GridLayout(2, 2, 5, 5));
			panel4.add(psAddressTitleLabel);
			panel4.add(psNameTitleLabel);
			panel4.add(psAddressLabel);
			panel4.add(psNameLabel);
			EmptyBorder border5 = new EmptyBorder( 5, 5, 5, 5 );
			panel4.setBorder(new CompoundBorder(new TitledBorder( null, "Print Server", TitledBorder.LEFT, TitledBorder.TOP), border5));

			

			// Panels are stacked vertically, one per row
			JPanel mainPane = new JPanel();
			GridBagLayout gridbag = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();

			mainPane.setLayout(gridbag);
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 1.0;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.anchor = GridBagConstraints.WEST;

			// The first three panels get a 10-pixel gap below them; the last, framed by its titled
			// border, gets none.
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

		/** Create JLabel */
		private JLabel createLabel(String s) {
			JLabel jl;
			if (s == null)	jl = new JLabel();
			else			jl = new JLabel(MyUtility.getString(s));

			jl.setHorizontalAlignment(SwingConstants.LEFT);
			jl.setVerticalAlignment(SwingConstants.BOTTOM);

			return jl;
		}

		private JLabel createLabel(String s, JTextField jtf) {
			JLabel jl = createLabel(s);
			jl.setLabelFor(jtf);
			return jl;
		}

		private JTextField createTextField(int num, boolean b) {
			JTextField jtf  = new JTextField(num);
			jtf.setHorizontalAlignment(SwingConstants.LEFT);
			// Minimum and maximum are pinned to the preferred 25-column size so the layout does
			// not shrink the field below it.
			jtf.setMinimumSize(jtf.getPreferredSize());
			jtf.setMaximumSize(jtf.getPreferredSize());
			jtf.setEditable(b);

			return jtf;
		}

		/** Set Progress Status */
		public void setProgressMaximumSize(int size) {
			MyUtility.setDeterminate(progressBar, size);
		}

		/** Increment Progress Value, on the event thread */
		void setProgressValue(final int x) {
			// This is called from the worker thread, so the update is queued to the event thread.
			// Queued updates run in order, so the increments add up in full.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressBar.setValue(progressBar.getValue() + x);
				}
			});
		}

		void setStatus(final String s) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					statusText.setText(s);
				}
			});
		}

		/** Handler for button Cancel */
		public void actionPerformed(ActionEvent e) {
			// setStatus only queues the text change, and end() disposes the dialog right after it.
			setStatus(MyUtility.getString("send_progress_cancel_Key"));
			// These two values together tell sendDataFile to skip the alert once the modal show()
			// returns.
			sendFile.isSendComplete = true;
            errType = 4;
			end();
		}

		/** Stop Send */
		void end() {
			// Closing the socket makes the thread's pending write fail, which ends run() through
			// its general catch.
			sd.stopSend();
			dispose();
		}
	}
}
