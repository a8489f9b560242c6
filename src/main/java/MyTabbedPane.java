/*
 * Builds a modal settings dialog for one networked printer with three tabs, loads the printer's
 * current values into them, and sends the edited values back. The caller constructs the dialog and
 * then calls startTab. startTab reads the settings through PrinterSettingCommunication and either
 * shows the dialog or reports a connection error. While the dialog is open, TabListener checks a
 * tab's input before the user may leave it. ButtonsListener collects values from the three tab
 * components into a new PrinterParam and sends them as one SET. prtSetComm and tcpSelecter are set
 * only by startTab, so the listeners and restore depend on it having run first.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

public class MyTabbedPane extends JDialog
{
	/**
	 * Fixed dialog size, which startTab also uses to centre the dialog on the screen.
	 */
	static final int WINDOW_WIDTH = 600;
	static final int WINDOW_HEIGHT = 500;

	private NetComponent netComp;
	private SysComponent sysComp;
	private ContComponent contComp;

	private JButton okButton;
	private JButton cancelButton;

	/**
	 * Action commands that ButtonsListener compares against to tell the two buttons apart.
	 */
	private String okComm = "BrSend";
	private String cancelComm = "BrSendCancel";


	/**
	 * Index of the last tab whose input was accepted. It starts at 0 to match the tab the
	 * constructor selects first.
	 */
	private int selectedPane = 0;

	TCPSelecter tcpSelecter;
	MyTabbedPane me;
	PrinterParam currentParams;

	PrinterSettingCommunication prtSetComm;

	public MyTabbedPane(Frame parent)
	{
		// The third argument makes the dialog modal, so show() in startTab blocks until the dialog
		// is disposed.
		super(parent,  MyUtility.getString("tab_title_Key"), true );

		JTabbedPane tabbedPane = new JTabbedPane();

		// Tabs are added in the order system, contents, network, which gives the indexes 0, 1 and
		// 2 that TabListener's switch relies on.
		sysComp = new SysComponent(this);
		Component panel1 = sysComp.makeSysPanel();
		tabbedPane.addTab( MyUtility.getString("tab_title_0_Key"), null, panel1,  MyUtility.getString("tab_tip_0_Key") );
		tabbedPane.setSelectedIndex(0);

		contComp = new ContComponent(this);
		Component panel2 = contComp.makePanel();
		tabbedPane.addTab( MyUtility.getString("tab_title_1_Key"), null, panel2, MyUtility.getString("tab_tip_1_Key") );

		netComp = new NetComponent(this);
		Component panel3 = netComp.makeNetPanel();
		tabbedPane.addTab( MyUtility.getString("tab_title_2_Key"), null, panel3, MyUtility.getString("tab_tip_2_Key") );


		// ボタン
		ButtonsListener myListener = new ButtonsListener();
		okButton = createButton("okKey", myListener, okComm);
		cancelButton = createButton("cancelKey", myListener, cancelComm);
		cancelButton.setMnemonic( MyUtility.getMnemonic("cancel_mnemonic_Key") );

		JPanel subSouthPane = new JPanel();
		subSouthPane.add(okButton);
		subSouthPane.add(cancelButton);
		JPanel southPane = new JPanel();
		southPane.setLayout( new BorderLayout() );
		southPane.add(subSouthPane, BorderLayout.EAST);

		// タブ
		TabListener myTabListener = new TabListener();
		tabbedPane.addChangeListener(myTabListener);


		// メインペーン
		JPanel mainPane = new JPanel();
		mainPane.setLayout( new BorderLayout() );

		mainPane.add(tabbedPane, BorderLayout.CENTER);
		mainPane.add(southPane, BorderLayout.SOUTH);
		mainPane.setBorder(BorderFactory.createEmptyBorder(20,20,20,20) );


		// フレーム
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		}
		);
		Container contentPane = getContentPane();
		contentPane.add(mainPane, BorderLayout.CENTER);


		me=this;

	}

	private JButton createButton(String s, ActionListener a, String comm)
	{
		JButton jb = new JButton( MyUtility.getString(s) );
		jb.setActionCommand(comm);
		jb.addActionListener(a);
		return jb;
	}

	/**
	 * Shows a modal warning with the connection error text and always returns -1, which the caller
	 * here ignores.
	 */
	private int showAlert(Component parent)
	{
		String title = "err_title_Key";
		String message = "connect_err_Key";
		int messageType = JOptionPane.WARNING_MESSAGE;
		JOptionPane jopane = new JOptionPane( MyUtility.getString(message), messageType, JOptionPane.DEFAULT_OPTION);
		JDialog dialog = jopane.createDialog(parent, MyUtility.getString(title) );
		dialog.show();

		return -1;
	}

	public void startTab(DevSet dv, TCPSelecter theSelecter)
	{
		tcpSelecter = theSelecter;
		// Prepares a parameter set with the identifiers to read, then fills it with one GET to the
		// device.
		currentParams = new PrinterParam();
		currentParams.setInit();
		currentParams.setSettingOids();

		prtSetComm = new PrinterSettingCommunication(dv);
		boolean isGet = prtSetComm.sendAndRecUniOne_GET(currentParams);
		// A failed GET, or an answer whose MAC or IP value prints as AsnNull, counts as no
		// connection. In that case the dialog is disposed, the warning is shown, and the device is
		// stored in the selecter's data as disconnected.
		if( (!isGet) ||
		currentParams.getValue(MyOID.BRMAC).toString().equals("AsnNull") ||
		currentParams.getValue(MyOID.IP).toString().equals("AsnNull") )
		{
			dispose();
			showAlert(this);
			dv.setConnection(false);
			tcpSelecter.replaceDataInDB(dv);
		}
		else
		{
			// Each tab fills its controls from the values just read; the network tab also receives
			// the MAC already held by the device entry.
			sysComp.initComponent(currentParams);
			contComp.initComponent();
			netComp.initComponent(currentParams, dv.getValue(MyOID.MAC));

			okButton.requestFocusInWindow();
			// Makes Enter activate OK anywhere in the dialog.
			getRootPane().setDefaultButton(okButton);

			// 真ん中へ
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			// Centres the fixed-size dialog: on a 1920x1080 screen, x = 960 - 300 = 660 and y =
			// 540 - 250 = 290.
			int x = dim.width / 2 - WINDOW_WIDTH / 2;
			int y = dim.height / 2 - WINDOW_HEIGHT / 2;

			reshape(x, y, WINDOW_WIDTH, WINDOW_HEIGHT);
			show();
		}
	}

	/**
	 * Checks the tab being left; only system (0) and network (2) have checks, so leaving contents
	 * (1) always succeeds. A nonzero result reverts the selection to selectedPane, which stays
	 * unchanged, so the user remains on the failing tab.
	 */
	class TabListener implements ChangeListener
	{
		public void stateChanged(ChangeEvent e)
		{
			Component component = (Component) e.getSource();
			int newPane = ((JTabbedPane) component).getSelectedIndex();
			int res = 0;

			switch(selectedPane)
			{
				case 0:
				res = sysComp.checkInputDataAll();
				break;
				case 2:
				res = netComp.checkInputDataAll();
				break;
				default:
				res = 0;
			}

			if(res == 0)
				selectedPane = newPane;
			else
				((JTabbedPane) component).setSelectedIndex(selectedPane);
		}
	}

	class ButtonsListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			String command = e.getActionCommand();
			if ( command.equals( okComm ) )
			{
				// Each component is read only while ret is still 0, so the first failing tab stops
				// the rest and the dialog stays open.
				int ret = 0;

				// 適正値チェック
				PrinterParam newParams = new PrinterParam();
				if(ret == 0) ret = sysComp.getParamsFromComponent(newParams);
				if(ret == 0) ret = contComp.getParamsFromComponent(newParams);
				if(ret == 0) ret = netComp.getParamsFromComponent(newParams);

				if(ret == 0)
				{
					// セットコマンド送信
					varbind[] newParamsVarbinds = newParams.getVarbinds();
					if(MyUtility.debug == 3)
					{
						System.out.println("new Printer Parameter");
						System.out.println( "num = " + newParamsVarbinds.length);
						newParams.printTable();
					}
					// An empty varbind list sends nothing but still closes the dialog below.
					if(newParamsVarbinds.length > 0)
					{
						DevSet newDev;
						prtSetComm.sendAndRecUniAll("SET", newParams);

						boolean changeIP = newParams.containsKey(MyOID.IP);

						// Only when the IP was part of the SET are the target device's address and
						// IP varbind replaced with the new value and its status refreshed in the
						// selecter.
						if(changeIP)
						{
							newDev = prtSetComm.getTarget();
							newDev.setIP( ((AsnOctets)newParams.getValue(MyOID.IP)).getValue() );
							newDev.setVarbind(MyOID.IP, newParams.getValue(MyOID.IP) );
							tcpSelecter.refreshStatus(newDev);
						}
						else
						{
							if(MyUtility.debug == 3) System.out.println("IP Address is not changed.");
						}
					}
					dispose();
				}

			}
			else if ( command.equals( cancelComm ) )
			{
				dispose();
			}
		}
	}

	/**
	 * Sends two fixed SET values, RESTORE and RESET, to the printer's current IP through PasswdSet
	 * and then closes the dialog. It needs the prtSetComm that startTab creates.
	 */
	public void restore()
	{
		// 固定値のSETコマンドをプリンタへ送信する。
		varbind[] vbs = new varbind[2];
		AsnInteger value = new AsnInteger( MyOID.RESTORE_VALUE );
		vbs[0] = new varbind(MyOID.RESTORE, value);
		value = new AsnInteger( MyOID.RESET_VALUE );
		vbs[1] = new varbind(MyOID.RESET, value);

		PasswdSet passwdSet = new PasswdSet(prtSetComm.getTargetIP());
		passwdSet.sendAndRecUni(vbs, "SET", 1, 2);
		dispose();
	}
}
