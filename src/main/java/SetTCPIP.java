/*
 * Modal dialog that edits a device's TCP/IP settings and broadcasts them. The constructor starts
 * from default printer parameters with the IP zeroed, fills NetComponent's panel from them and the
 * device's MAC address, and sizes the window. On OK the panel's values are read back into the same
 * parameter table. Only if that returns 0 are they broadcast, copied into the DevSet, and the
 * dialog replaced by a tabbed view of the device.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import uk.co.westhawk.snmp.stack.AsnOctets;

public class SetTCPIP extends JDialog implements ActionListener {

	static final int WINDOW_WIDTH  = 400;
	static final int WINDOW_HEIGHT = 200;

	private JButton okButton;
	private JButton cancelButton;

	private String okComm     = "ok";
	private String cancelComm = "cancel";

	NetComponent netComp;
	DevSet targetDev;
	TCPSelecter tcpSelecter;
	Frame parentFrame;
	PrinterParam currentParams;
	PrinterSettingCommunication prtSetComm;

	public SetTCPIP(Frame parent, DevSet dv, TCPSelecter theSelecter) {
		super(parent, "TCP/IP", true);

		parentFrame = parent;
		tcpSelecter = theSelecter;
		targetDev = dv;
		prtSetComm = new PrinterSettingCommunication(dv);

		currentParams = new PrinterParam();
		currentParams.setInit();
		initParamForIP(currentParams);

		netComp = new NetComponent(this);
		Component netPane  = netComp.makeNetPanel();

		// Set Current Value
		netComp.initComponentFoIPSetting(
				currentParams,
				targetDev.getValue(MyOID.MAC));
		
		//
		// Buttons
		//
		okButton = new JButton(MyUtility.getString("okKey"));
		okButton.setActionCommand(okComm);
		okButton.addActionListener(this);

		cancelButton = new JButton(MyUtility.getString("cancelKey"));
		cancelButton.setActionCommand(cancelComm);
		cancelButton.addActionListener(this);


        JPanel subSouthPane = new JPanel();
        subSouthPane.add(okButton);
        subSouthPane.add(cancelButton);
        
        JPanel southPane = new JPanel();
        southPane.setLayout(new BorderLayout());
        southPane.add(subSouthPane, BorderLayout.EAST);
        
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(netPane, BorderLayout.CENTER);
        panel.add(southPane, BorderLayout.SOUTH);
        panel.setBorder(BorderFactory.createEmptyBorder( 10, 20, 10, 20 ));

		Container contentPane = getContentPane();
		contentPane.add(panel, BorderLayout.CENTER);
		
		netPane.requestFocusInWindow();
		getRootPane().setDefaultButton(okButton);

		pack();
        
        Dimension nowDim = getPreferredSize();
		// The window is at least 400x200 but grows to the packed size. For example, a preferred
		// size of 350x260 gives 400x260, which on a 1920x1080 screen is placed at 760, 410.
		int new_w = nowDim.width  > WINDOW_WIDTH  ? nowDim.width  : WINDOW_WIDTH;
		int new_h = nowDim.height > WINDOW_HEIGHT ? nowDim.height : WINDOW_HEIGHT;

		Dimension dim =
				Toolkit.getDefaultToolkit().getScreenSize();
		int x = dim.width /2 - new_w/2;
		int y = dim.height/2 - new_h/2;
		reshape(x, y, new_w, new_h);
	}

	/** Initialize IP Addresses */
	void initParamForIP(PrinterParam params) {
		try {
			// A numeric literal is parsed without a name lookup. On any exception the trace is
			// printed and params keep their setInit values.
			AsnOctets val = new AsnOctets(InetAddress.getByName("0.0.0.0"));

			params.initIP(val);

			params.printTable();
		} catch(Exception e) {
			e.printStackTrace();
		}

		return;
	}
	
    public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if(command.equals(okComm)) {
			// Update Table
			int res = netComp.getParamsFromComponentForIPSetting(currentParams);
			if(MyUtility.debug == 3) {
				System.out.println("new Printer Parameter for TCP/IP Setting");
				currentParams.printTable();
			}
			if (res == 0) {
				// Broadcast the new settings
				prtSetComm.sendAndRecBroadAll_forSetIP("SET", currentParams);

				// newDev is the same object as targetDev, so the caller's device is updated in
				// place.
				DevSet newDev = targetDev;
				newDev.setIP(((AsnOctets)currentParams.getValue(
						MyOID.IP)).getValue());
				newDev.setVarbind(MyOID.IP,
						currentParams.getValue(
								MyOID.IP));

				// Refresh
				tcpSelecter.refreshStatus(newDev);

				dispose();

				parentFrame.requestFocusInWindow();
				// Opens the tabbed settings view for the updated device once this dialog is
				// disposed.
				MyTabbedPane myTab = new MyTabbedPane(parentFrame);
				myTab.startTab(newDev, tcpSelecter);
			}

		} else if(command.equals(cancelComm)) {
			// Cancel
			dispose();
		}

	}
}
