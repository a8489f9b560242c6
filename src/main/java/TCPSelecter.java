/*
 * Builds a Swing window that lists the network printers held by a FindDevice, one table row per
 * DevSet, and runs the actions a user can take on the selected row. Rows are built by
 * getSetForTable, and a row's first cell is the key that convertToDevSet and refreshDataOnTable
 * use to find the device again: the IP address, or the MAC address for a printer whose address is
 * not yet set. The selectedRow vector is the state shared by the buttons, the menu bar, the popup
 * menu and the actions, and each selection change recomputes which of them are enabled. A
 * java.util.Timer calls refreshStatus periodically on its own thread, and that method hands list
 * and table changes to the event thread. After construction, showFrame must be called to lay out,
 * show and fill the window.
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * TCPSelector class.
 * That create GUI and manage.<BR.
 */
public class TCPSelecter extends JPanel {

    /** set default and recommend width **/
    private static final int WINDOW_WIDTH = 600;
    /** set default and recommend height **/
    private static final int WINDOW_HEIGHT = 400;

    /** frame of TCPSelecter **/
    private JFrame frame;

    // ** menuBAr
    /** The menu bar on the top. **/
    private JMenuBar menuBar;
    /** The popup menu. **/
    private JPopupMenu myPopupMenu;

    // **Buttons and text filds.
    /** Search button. **/
    private JButton searchButton;
    /** Select button. **/
    private JButton selectButton;
    /** Cancel button. **/
    private JButton cancelButton;
    /** Refresh botton. **/
    private JButton refreshButton;
    /** Button that used to send the file to printer. **/
    private JButton fsendButton;
    /** Button that used to open printer's HP. **/
    private JButton openHPButton;
    /** Button that used to start loading firmware. **/
    private JButton loadFirmButton;
    /** Label of number of device. **/
    private JTextField numLabel;
    /**
     * Read-only field that holds only the label text; numLabel beside it holds the same text with
     * the device count appended.
     */
    private JTextField numLabel0;

    /** The model used to manage the data of table. **/
    private MyTableModel myModel;
    /** The table used to set or get the value. **/
    private TableSorter sorter;
    /** It should have device table. **/
    final JTable mainDeviceTable;

    /** It should have listener of selecting cell on table. **/
    private MyListSelectionListener myListSelectionListener;

    /** It should have the column name. **/
    private final String[] columnNames =
        { MyUtility.getString("column_IP_Key"),
         MyUtility.getString("column_NodeName_Key"),
         MyUtility.getString("column_Status_Key"),
         MyUtility.getString("column_PrinterType_Key"),
         MyUtility.getString("column_NodeType_Key"),
         MyUtility.getString("column_Location_Key"),
         MyUtility.getString("column_Contact_Key") };

    /** It should have AboutDialog Box. **/
    private JDialog aboutBox = null;

    /** String for search button and menu **/
    private String searchComm = "BrSearch";
    /** String for select button and menu **/
    private String selectComm = "BrSelect";
    /** String for cancel button and menu **/
    private String cancelComm = "BrCancel";
    /** String for refresh button and menu **/
    private String refreshComm = "BrRefresh";
    /** String for config printer button and menu **/
    private String configComm = "BrConfigPrinter";
    /** String for file send button and menu **/
    private String fsendComm = "BrSendFile";
    /** String for load firmware button and menu **/
    private String loadNetFirmComm = "BrLoadNetFirmware";
    /** String for open printer HP button and menu **/
    private String openHPComm = "BrOpenPrinterHP";
    /** String for preference menu **/
    private String prefComm = "BrPreference";

    /** It should have selected row of table as a vector. **/
    private Vector selectedRow;

    /** It should have FindDevice object. **/
    static FindDevice fd;

    /**
     * Wraps the periodic status-check timer; setRefreshTime reschedules it.
     */
    private RefreshThread refresh_th;

    /**
     * Constructor of TCPSelecter class.
     * @param theFd
     */
    public TCPSelecter(FindDevice theFd) {

        // ** Get suppliment data that used to create GUI.
        fd = theFd;

        // The frame is created before the menu bar because the About and Preference actions in
        // MyMenuBar read owner.frame when they are constructed.
        frame = new JFrame("BRAdmin Light");

        // The refresh timer is started before the rest of the window is built; its first run waits
        // one full period (60000 ms by default) and then repeats at that period.
        refresh_th = new RefreshThread(this, fd);
        refresh_th.start();

        try {
            // Asks for the menu bar to be drawn in the system screen menu bar on platforms that
            // read this property; if setting it throws, the alternative property name is set
            // instead.
            System.setProperty("apple.laf.useScreenMenuBar", "true");
        } catch (Exception e) {
            System.setProperty("com.apple.macos.useScreenMenuBar", "true");
        }

        // ** Create the MenuBar and Popup MenuBar.
        menuBar = new MyMenuBar(this, this);

        // ** Initialize and set ActionListener, commands.
        searchButton =
            createButton("search_button_Key",
                         "searchActive_mnemonic_Key",
                         new SearchDeviceAction(this),
                         searchComm);

        refreshButton =
            createButton("refresh_button_Key",
                         "refresh_mnemonic_Key",
                         new RefreshDeviceAction(this),
                         refreshComm);

        selectButton =
            createButton("select_button_Key",
                         "config_mnemonic_Key",
                         new ConfigureAction(this),
                         selectComm);

        openHPButton =
            createButton("openTP_button_Key",
                         "openHP_mnemonic_Key",
                         new OpenHTTPAction(this),
                         openHPComm);

        fsendButton =
            createButton("fsend_button_Key",
                         "fsend_mnemonic_Key",
                         new FileSendAction(this),
                         fsendComm);

        loadFirmButton =
            createButton("loadFirm_button_Key",
                         "loadfirm_mnemonic_Key",
                         new LoadNetFirmAction(this),
                         loadNetFirmComm);

        cancelButton =
            createButton("exit_button_Key",
                         "exit_mnemonic_Key",
                         new ExitAction(this, this),
                         cancelComm);

        // ** Select button should be disabled.
        selectButton.setEnabled(false);
        // Only Search, Refresh and Exit work with nothing selected; the four device actions stay
        // disabled until setSelectButtonEnabled finds a connected device for the selected row.
        openHPButton.setEnabled(false);
        fsendButton.setEnabled(false);
        loadFirmButton.setEnabled(false);

        // ** Create buttons pane to set on top of GUI.
        JPanel northPane = new JPanel();
        // The buttons are laid out left to right in the order they are added below.
        northPane.setLayout(new BoxLayout(northPane, BoxLayout.X_AXIS));

        northPane.add(searchButton);
        northPane.add(refreshButton);
        northPane.add(selectButton);
        northPane.add(openHPButton);
        northPane.add(fsendButton);
        northPane.add(loadFirmButton);
        northPane.add(cancelButton);

        // ** Create table with sorter. Sorter is changing
        // ** up or down when clicked on the column name of table.
        myModel = new MyTableModel(this, columnNames, 0);
        // The JTable displays the sorter rather than myModel, so the row indices the table reports
        // are passed to the sorter for lookup, while rows are added and removed through myModel
        // underneath it.
        sorter = new TableSorter(myModel);
        mainDeviceTable = new JTable(sorter);
        sorter.addMouseListenerToHeaderInTable(mainDeviceTable);

        // ** View the popup menu when clicked on the table.
        myPopupMenu = new MyPopupMenu(this);
        // The listener gets the popup and the menu bar so that it can enable the popup items from
        // the current selection before showing the popup.
        MyMouseListenerForTable listMouseListener =
            new MyMouseListenerForTable(this, myPopupMenu, menuBar);
        mainDeviceTable.addMouseListener(listMouseListener);

        // ** Change the enable and disable of buttons and menu when clicked.
        ListSelectionModel rowSM = mainDeviceTable.getSelectionModel();
        // The listener is kept in a field so that removeDataOnTable can detach and reattach this
        // same instance.
        myListSelectionListener = new MyListSelectionListener();
        rowSM.addListSelectionListener(myListSelectionListener);

        // Single selection matters here: the selection listener and the mouse handler each read
        // one row, and selectedRow holds exactly one row.
        mainDeviceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // ** Set table's width, height.
        mainDeviceTable.setMinimumSize(new Dimension(150, 100));
        // The table asks for a 600 by 400 visible area, the same size given to the scroll pane
        // below.
        mainDeviceTable.setPreferredScrollableViewportSize(new Dimension(WINDOW_WIDTH,
                                                                         WINDOW_HEIGHT));
        mainDeviceTable.setRowHeight(20);
        mainDeviceTable.setRowMargin(4);
        mainDeviceTable.setShowGrid(false);
        mainDeviceTable.setShowHorizontalLines(false);
        mainDeviceTable.setShowVerticalLines(false);

        JScrollPane scrollPane = new JScrollPane(mainDeviceTable);
        scrollPane.setPreferredSize(new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT));
        // The viewport takes the table's background so that the empty area below the last row
        // looks like part of the table.
        scrollPane.getViewport().setBackground(mainDeviceTable.getBackground());

        // ** Set the label that represents the number of devices,
        // ** and alse set the text data on it.
        numLabel0 = new JTextField(MyUtility.getString("numLabelKey"));
        numLabel0.setEditable(false);
        numLabel = new JTextField(14);
        // The count is the sorter's row count, which is 0 at construction; addDataToTable rewrites
        // this text after each fill.
        numLabel.setText(MyUtility.getString("numLabelKey") + sorter.getRowCount());
        numLabel.setEditable(false);

        // ** Put the label on the button pane, then set. Put the right side
        // ** of the bottom.
        JPanel southPane = new JPanel();
        southPane.setLayout(new BorderLayout());
        JPanel numLabelsPane = new JPanel();
        numLabelsPane.setLayout(new BoxLayout(numLabelsPane, BoxLayout.X_AXIS));
        numLabelsPane.add(numLabel0);
        numLabelsPane.add(numLabel);
        southPane.add(numLabelsPane, BorderLayout.EAST);
        southPane.add(numLabel, BorderLayout.EAST);

        // ** Set other GUI components onto window. Set menu bar at default.
        scrollPane.setBorder(new EtchedBorder());

        // ** Set the menu bar onto the top of window.
        frame.setJMenuBar(menuBar);
        // Closing the window ends the JVM, and that also stops the refresh Timer's thread.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // ** Add the each components created above to this main frame.
        Container cont = frame.getContentPane();
        // A JFrame's content pane uses BorderLayout by default, so the buttons go on top, the
        // table in the centre and the count at the bottom.
        cont.add(northPane, BorderLayout.NORTH);
        cont.add(scrollPane, BorderLayout.CENTER);
        cont.add(southPane, BorderLayout.SOUTH);

    }

    /**
     * Turns resource keys into a labelled button with a mnemonic and attaches the given listener;
     * each action passed here is a separate instance from the one the menu bar creates for the
     * same command.
     */
    private JButton createButton(String label, String mnemonic,
                                 ActionListener action, String command) {
        JButton jb = new JButton(MyUtility.getString(label));
        jb.setMnemonic(MyUtility.getMnemonic(mnemonic));
        jb.addActionListener(action);
        // ** To retrieve events from buttons and menu items,
        // ** we need to set @action see @actionPerformed
        jb.setActionCommand(command);
        return jb;
    }

    /**
     * Builds the window around a new FindDevice and shows it; the table is filled from whatever
     * fd.devs holds when showFrame runs.
     */
    public static void main(String[] args) {
        new TCPSelecter(new FindDevice()).showFrame();
    }

    /**
     * This method activate the Selector tcp gui.
     */
    public void showFrame() {

        // pack runs first so that the preferred size read on the next line reflects the laid-out
        // components.
        frame.pack();
        Dimension nowDim = frame.getPreferredSize();
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the frame. For example, with a 1920x1080 screen and a 620x470 frame, x = 960 -
        // 310 = 650 and y = 540 - 235 = 305.
        int x = dim.width / 2 - nowDim.width / 2;
        int y = dim.height / 2 - nowDim.height / 2;
        frame.move(x, y);
        frame.setVisible(true);
        // The rows come from fd.devs as it stands at this moment and are filled after the frame is
        // visible; focus then goes to the table so the keyboard works at once.
        addDataToTable();
        // ** Add focus to table.
        mainDeviceTable.requestFocusInWindow();
    }

    /**
     * Makes dv the current selection by rebuilding its cells, so selectedRow matches what the
     * table shows for it. The DevSet used to enable the controls is then looked up again by key,
     * which gives the first device in fd.devs whose key cell matches.
     */
    void setSelectedRow(DevSet dv) {
        Vector vc = new Vector();
        String temp[] = getSetForTable(dv);
        for (int i = 0; i < temp.length; i++) {
            vc.addElement(temp[i]);
        }

        selectedRow = vc;
        // ** Convert vector to devset.
        DevSet target = null;
        if (selectedRow != null) {
            target = convertToDevSet(selectedRow);
        }
        setEnableOfButtonAndMenu(target);
    }

    void removeDataOnTable() {

        // The selection listener is detached while rows are removed so that clearing them does not
        // run valueChanged and overwrite selectedRow; the earlier selection then survives for
        // addDataToTable to restore.
        ListSelectionModel rowSM = mainDeviceTable.getSelectionModel();
        rowSM.removeListSelectionListener(myListSelectionListener);
        if (fd != null) {
            // Removes from the front until the model is empty; getRowCount is read on each pass,
            // so this works for any row count, including zero.
            while (0 < myModel.getRowCount()) {
                myModel.removeRow(0);
            }
        }
        rowSM.addListSelectionListener(myListSelectionListener);
    }

    /**
     * Add values of devices to each rows on table.
     */

    public void addDataToTable() {
        // Appends one row per DevSet in fd.devs order; callers clear the table first with
        // removeDataOnTable.
        if (fd != null) {
            for (int i = 0; i < fd.devs.size(); i++) {
                DevSet dv = (DevSet) fd.devs.elementAt(i);
                myModel.addRow(getSetForTable(dv));
            }
        }

        numLabel.setText(MyUtility.getString("numLabelKey") + sorter.getRowCount());

        // After each refill, the rows are ordered by the key cell (IP or MAC text).
        sorter.sortByColumn(0);
        if (selectedRow != null) {
            // Restores the earlier selection by row content; if setRowSelection reports the row is
            // gone, the selection is dropped and every device action is disabled.
            if (!sorter.setRowSelection(mainDeviceTable, selectedRow)) {
                selectedRow = null;
                setEnableOfButtonAndMenu(null);
            }
        }

        // These debug lines compare the device list size with the number of rows the table ended
        // up with.
        MyUtility.printDebug("actual device num   : " + fd.devs.size());
        MyUtility.printDebug("device num on table : " + myModel.getRowCount());

    }

    /**
     * This method is creating one row of data from Devset.
     * @param dv
     *            : you wanna show on table.
     * @return String[] : see above.
     */
    String[] getSetForTable(DevSet dv) {

        // Seven cells in columnNames order: 0 is the key (the IP, or the MAC when the printer is
        // unconfigured), 1 node name, 2 status, 3 printer type, 4 node type, 5 location, 6
        // contact. A value whose text is "AsnNull" is shown as an empty cell.
        String rowData[] = new String[7];
        String tempString = dv.getIP();
        Locale current = MyUtility.getResourceBundle().getLocale();
        Locale jaLocale = new Locale("ja");
        boolean unConfiguredPrinter = true;

        // ** Some printer should not be configued.
        if (isSet(tempString) == 0) {
            // isSet returns 0 only for a controllable address that is APIPA or the default
            // address; results 1 and 2 both count as configured here, so an unreachable device
            // still shows its IP and its stored values.
            unConfiguredPrinter = true;
        } else {
            unConfiguredPrinter = false;
        }

        // ** 0: IP set
        tempString = dv.getIP();

        // ** Is this printer don't have IP address ?
        if (unConfiguredPrinter) {
            // ** If this printer don't have IP address,
            // ** get the macAddress instead of IP
            // ** for sorting in table and find a search.
            rowData[0] =
                dv.getValue(MyOID.MAC).toString();
        } else {
            rowData[0] = tempString;
        }

        // ** Set node name.
        tempString = dv.getValue(MyOID.SYS_NAME).toString();
        if (tempString.equals("AsnNull") || unConfiguredPrinter) {
            // For an unconfigured printer, every column except the key and possibly the status is
            // left blank.
            rowData[1] = "";
        } else {
            rowData[1] = tempString;
        }

        // ** Set device status.
        if (!dv.isConnected()) {
            // ** The printer is disconnected .
            rowData[2] =
                MyUtility.getString("connectErr_for_table_Key");
        } else if (MyUtility.isAPIPA(dv.getIP())) {
            // Status priority is disconnected first, then an APIPA address, then unconfigured
            // (empty), and otherwise the device's display text. An APIPA device that isSet rated 0
            // therefore shows this label rather than an empty status.
            rowData[2] = "APIPA";
        } else if (unConfiguredPrinter) {
            // ** The printer have never set the IP address yet .
            rowData[2] = "";
        } else {
            // The display text is decoded from the raw AsnOctets through
            // MyUtility.getDencodedString; toString is used only for the AsnNull tests.
            rowData[2] =
                MyUtility.getDencodedString((AsnOctets) dv
                    .getValue(MyOID.DISP));
        }

        // ** Set printer type.
        tempString = dv.getValue(MyOID.MODEL).toString();
        if (tempString.equals("AsnNull") || unConfiguredPrinter) {
            rowData[3] = "";
        } else {
            rowData[3] = tempString;
        }

        // ** Set node type.
        tempString = dv.getValue(MyOID.NC_TYPE).toString();
        if (tempString.equals("AsnNull") || unConfiguredPrinter) {
            rowData[4] = "";
        } else {
            // Keeps only the part before the first comma. If that part's first word equals the
            // fixed vendor word, the second word is shown. For example, "W M, extra" with W equal
            // to that word gives "M", and any other first word gives "W M". A part with only one
            // word equal to that vendor word has no second element to read.
            String[] sub = tempString.split(",");
            String[] subsub = sub[0].split(" ");
            if (subsub[0].equals("Brother")) {
                rowData[4] = subsub[1];
            } else {
                rowData[4] = sub[0];
            }
        }

        // ** Set the Location of printer.
        tempString = dv.getValue(MyOID.SYS_LOCATION).toString();
        if (tempString.equals("AsnNull") || unConfiguredPrinter) {
            rowData[5] = "";
        } else {
            // Location and contact are decoded from their octets the same way as the status, not
            // taken from the toString text tested above.
            rowData[5] =
                MyUtility.getDencodedString((AsnOctets) dv
                    .getValue(MyOID.SYS_LOCATION));
        }

        // ** Set the contact name of printer.
        tempString = dv.getValue(MyOID.SYS_CONTACT).toString();

        if (tempString.equals("AsnNull") || unConfiguredPrinter) {
            rowData[6] = "";
        } else {
            rowData[6] =
                MyUtility.getDencodedString((AsnOctets) dv
                    .getValue(MyOID.SYS_CONTACT));
        }

       return rowData;
    }

    /**
     * Search printer devices by execute FindDevice.discoverPrinter() That
     * getting data and add them to DB. Called when "Search" button or menu is
     * pressed.
     */
    void discoverPrinter() {
        // The FindDevice gets the frame as its parent before searching; the table is then rebuilt
        // from scratch: cleared with the listener detached, refilled, resorted, and the earlier
        // selection restored if it is still present.
        fd.setParent(frame);
        fd.discoverPrinter();
        removeDataOnTable();
        addDataToTable();

    }

    void setEnableOfButtonAndMenu(DevSet target) {
        // The buttons and the menu bar share one enabling rule; the popup menu applies the same
        // rule on its own when it is shown.
        setSelectButtonEnabled(target);
        ((MyMenuBar) menuBar).setMenuEnabled(target);
    }

    /**
     * No device, or a disconnected one, disables all four device buttons. A connected device
     * enables Configure. File send and firmware load also need the key cell to be an IP address,
     * not a MAC, and the web page button further needs hasHTTP. When target is connected,
     * selectedRow must be non-null because its first cell is read.
     */
    void setSelectButtonEnabled(DevSet target) {
        if (target != null && target.isConnected()) {
            selectButton.setEnabled(true);
            if (MyUtility.isIPAddress((String) selectedRow.elementAt(0))) {
                fsendButton.setEnabled(true);
                loadFirmButton.setEnabled(true);
                if (target.hasHTTP()) {
                    openHPButton.setEnabled(true);
                } else {
                    openHPButton.setEnabled(false);
                }
            } else {
                // For example, a connected printer keyed by its MAC gets only the Configure button
                // enabled.
                fsendButton.setEnabled(false);
                loadFirmButton.setEnabled(false);
                openHPButton.setEnabled(false);
            }
        } else {
            selectButton.setEnabled(false);
            fsendButton.setEnabled(false);
            loadFirmButton.setEnabled(false);
            openHPButton.setEnabled(false);
        }

    }

    /**
     * Checking is the printer is set or not.
     * @param address
     *            IPAddress
     * @return 0 : the printer is not configured (APIPA or default IP),
     *         1 : the printer is configured, 2 : cannot access.
     */
    private int isSet(String address) {
        // Starts at 2 (cannot access) and lowers it only when the text is an IP address that
        // MyUtility.canControl accepts. For example, MAC text gives 2, a controllable APIPA
        // address gives 0, and a controllable ordinary address gives 1.
        int ret = 2;
        if (MyUtility.isIPAddress(address)) {

            if (MyUtility.canControl(address)) {
                if (MyUtility.isAPIPA(address) || MyUtility.isDefaultIP(address)) {
                    // ** Machine is not set IPAddress and APIPA.
                    ret = 0;
                } else {
                    // ** Machine is already set IPAddress.
                    ret = 1;
                }
            }
        }

        return ret;
    }

    /**
     * Opens the configuration path for the row in vc. The device is found by its key cell, and a
     * key that matches no device does nothing. A disconnected device goes straight to flag 2;
     * otherwise isSet chooses the address setup dialog (0), the password-checked tabbed settings
     * window (1), or the disconnected alert (2).
     */
    void settingStart(Vector vc) {

        if (MyUtility.debug == 1) {
            System.out.println("settingStart : " + vc);
        }

        DevSet targetDevSet = null;

        // ** Get selected devset.
        targetDevSet = convertToDevSet(vc);

        // ** If the target is existing at DB.
        if (targetDevSet != null) {

            int configFlag = 2;
            if (targetDevSet.isConnected()) {
                configFlag = isSet(targetDevSet.getIP());
            }

            // Every dialog below runs while this thread holds the fd lock, so other code that
            // synchronizes on fd waits until they close.
            synchronized (fd) {
                switch (configFlag) {
                case 0:
                    // ** In this case indicate the select device has not been
                    // ** set the IP address yet. Start setTCPIP window.
                    SetTCPIP d = new SetTCPIP(frame, targetDevSet, this);
                    d.show();
                    break;

                case 1:
                    // ** In case 1 : have the IP Address.
                    // ** frame is parent of Check password.
                    MyTabbedPane myTab = null;

                    // ** Check printer can open without Password authorize or
                    // not.
                    PasswdSet ps = new PasswdSet(targetDevSet);
                    // ** Default password is "".
                    AsnOctets value = new AsnOctets("");
                    // Probes the PASSVERI object with an empty password; a successful SET means
                    // the device accepts the default password, so the settings tabs open without
                    // asking for one.
                    varbind vb =
                        new varbind(MyOID.PASSVERI, value);
                    if (ps.sendAndRecUni(vb, "SET", 2, 4)) {
                        // ** If not error occurs. direct to next tab.

                        myTab = new MyTabbedPane(frame);
                        myTab.startTab(targetDevSet, this);

                    } else {
                        // A positive getWhatErr means the device answered with an error, so a
                        // password is asked for; zero or less is treated as no answer, and the
                        // device is marked disconnected.
                        if (ps.getWhatErr() > 0) {
                            // ** We got error message from printer. open
                            // ** password check Dialog.
                            CheckPasswd checkPass =
                                new CheckPasswd(frame, targetDevSet, this);

                            // ** stop at here, until password is checked.
                            checkPass.show();
                            // Focus returns to the table once the password dialog closes, before
                            // its result is read.
                            mainDeviceTable.requestFocusInWindow();

                            // ** It comes back. Is password is
                            // ** collect or not ?
                            if (CheckPasswd.resultOfPassCheck) {
                                // resultOfPassCheck is a static flag on CheckPasswd that is read
                                // right after show returns.
                                myTab = new MyTabbedPane(frame);
                                myTab.startTab(targetDevSet, this);
                            }
                        } else {
                            // ** Notify device is now disconnected.
                            showAlert(frame, 1);
                            // The device is marked disconnected and passed through
                            // replaceDataInDB, so its row and the enabled controls update
                            // together.
                            targetDevSet.setConnection(false);
                            replaceDataInDB(targetDevSet);
                        }

                    }
                    myTab = null;
                    break;
                case 2:
                    // ** Notify device is now disconnected.
                    showAlert(frame, 1);
                    targetDevSet.setConnection(false);
                    replaceDataInDB(targetDevSet);
                    break;
                }
            }
        }
    }

    /**
     * Linear search: rebuilds each device's row with getSetForTable, including its isSet check,
     * and compares cell 0 with vc's first element. It returns the first match, or null. Because
     * the key is rebuilt on every call, a device whose address changed between configured and
     * unconfigured no longer matches a row made under its old key.
     */
    private DevSet convertToDevSet(Vector vc) {
        DevSet target = null;
        DevSet temp;
        for (int i = 0; i < fd.devs.size(); i++) {
            temp = (DevSet) fd.devs.elementAt(i);
            String[] tempSet = getSetForTable(temp);
            if (tempSet[0].equals(vc.elementAt(0))) {
                target = temp;
                break;
            }
        }
        return target;
    }

    /**
     * Finds the row whose key cell equals ip and rewrites it in place without re-sorting. A
     * connected device gets every cell except the key replaced; a disconnected one has only the
     * status cell changed. If no row matches, the table is only repainted.
     */
    public void refreshDataOnTable(String ip, DevSet dv) {
        // ** ip is the 0 ClumnName.
        int tableRow = myModel.getRowCount();
        for (int j = 0; j < tableRow; j++) {
            Vector vc = sorter.getData(j);
            if (ip.equals(vc.elementAt(0))) {
                if (dv.isConnected()) {
                    // ** If the this device is connected,
                    // ** set the new data to dv.
                    String[] devData = getSetForTable(dv);
                    // The loop starts at 1, so the key cell stays unchanged and the row can still
                    // be found under the same ip.
                    for (int x = 1; x < devData.length; x++) {
                        sorter.setValueAt(devData[x], j, x);
                    }
                } else {
                    // ** If the this device is disconnected,
                    // ** mark its status on the row.
                    sorter.setValueAt(MyUtility.getString("connectErr_for_table_Key"), j, 2);
                }
                // Only the first matching row is updated.
                break;
            }
        }
        mainDeviceTable.repaint();
    }

    /**
     * Re-reads one device's state. An unconfigured device (isSet 0) is returned as is and marked
     * connected. A configured one (1) is queried through fd.checkPrinter with the given wait. An
     * address that isSet rates 2 yields null, and callers then skip the update.
     */
    private DevSet getNewStatusOfDevice(DevSet dv, int time) {
        DevSet ret = null;
        String ip = dv.getIP();

        // ==========================================================================
        //
        // ** Printer does not have the IP address. This printer just has MAC ip.
        //
        if (isSet(ip) == 0) {
            ret = dv;
            ret.setConnection(true);

            // ==========================================================================
            //
            // ** Check Node. Printer is already configured.
            //
        } else if (isSet(ip) == 1) {

            MyUtility.printDebug("Check the status " + ip);
            ret = fd.checkPrinter(ip, time);

            // ** If @ret is null, device is disconnected now !
            if (ret == null) {
                // No reply: the stored device is kept and marked disconnected.
                dv.setConnection(false);
                ret = dv;
            } else if (dv.macEquals(ret)) {
                ret.setConnection(true);
            } else {
                dv.setConnection(false);
                ret = dv;
            }
        }

        return ret;
    }

    /**
     * Looks for a device in fd.devs with the same MAC as newDev. At the first match it appends
     * newDev to fd.devs, rewrites the table row keyed by the matched device's IP, and makes newDev
     * the selection. If no MAC matches, nothing changes.
     */
    void replaceDataInDB(DevSet newDev) {
        DevSet temp;
        for (int i = 0; i < fd.devs.size(); i++) {

            temp = (DevSet) fd.devs.elementAt(i);
            if (temp.macEquals(newDev)) {
                fd.devs.addElement(newDev);
                refreshDataOnTable(temp.getIP(), newDev);
                // setSelectedRow rebuilds selectedRow from newDev and reapplies the enabling rules
                // for it.
                setSelectedRow(newDev);
                break;
            }
        }
    }

    // recheck status of one device and rebuild the table
    void refreshStatus(DevSet dv) {
        // Checks one device with a wait of 1500 passed to checkPrinter and applies the result,
        // then rebuilds the whole table so that sorting and the selection are applied again.
        DevSet newDev = getNewStatusOfDevice(dv, 1500);

        if (newDev != null) {
            replaceDataInDB(newDev);
        }

        removeDataOnTable();
        addDataToTable();
    }

    /**
     * Checks every device in turn with the shorter wait of 300. It runs on the Timer thread from
     * CheckTask and on the event thread from RefreshDeviceAction; the checks happen on the calling
     * thread, and list and table changes go through MyUtility.onEventThread.
     */
    private void refreshStatus() {
        DevSet temp;
        DevSet temp2;
        for (int i = 0; i < fd.devs.size(); i++) {
            temp = (DevSet) fd.devs.elementAt(i);
            temp2 = getNewStatusOfDevice(temp, 300);
            if (temp2 != null) {
                // Copied into final locals so the Runnable can capture them; ip is read from the
                // stored device before the change, so the row is found under its current key.
                final String ip = temp.getIP();
                final DevSet newDev = temp2;
                // ** The refresh timer checks on its own thread;
                // ** the list and the table change on the event thread.
                MyUtility.onEventThread(new Runnable() {
                    public void run() {
                        fd.devs.addElement(newDev);
                        refreshDataOnTable(ip, newDev);
                    }
                });
            }
        }

        // ** Set button enable if the device is selected.
        MyUtility.onEventThread(new Runnable() {
            // Posted after the per-device updates, this recomputes the button and menu state from
            // the current selection.
            public void run() {
                // ** Converted target enable/disable status of the buttons.
                DevSet target = null;
                if (selectedRow != null) {
                    target = convertToDevSet(selectedRow);
                }
                setEnableOfButtonAndMenu(target);
            }
        });
    }

    /**
     * Passes the search timeout to FindDevice; it has no effect while fd is null.
     */
    void setSearchTimeOut(int t) {
        if (fd != null) {
            fd.setSearchTimOut(t);
        }
    }

    /**
     * t is in seconds; RefreshThread converts it to milliseconds, and 0 or less stops the periodic
     * refresh.
     */
    void setRefreshTime(int t) {
        refresh_th.setTimer(t);
    }

    /**
     * Schedules periodic status checks with one java.util.Timer and one CheckTask; the timer's
     * background thread runs each check, which calls back to the owner's refreshStatus.
     */
    static class RefreshThread {
        FindDevice fd;
        Timer timer;
        TimerTask task;
        int sleepTime;
        private final TCPSelecter owner;

        RefreshThread(TCPSelecter owner, FindDevice theFd) {
            this.owner = owner;
            // The default period is 60000 ms, one minute, until setTimer changes it.
            this.sleepTime = 60000;
            fd = theFd;
            timer = new Timer();
            task = new CheckTask(this);
        }

        int getTimer() {
            return sleepTime;
        }

        /**
         * A cancelled Timer takes no new tasks and a TimerTask cannot be scheduled twice, so both
         * are cancelled and replaced. For example, n = 30 gives sleepTime 30000, with the first
         * check after 30 s and then every 30 s. With n of 0 or less, timer and task stay null, no
         * refresh runs, and sleepTime keeps its old value. Values above 2147483 overflow the int
         * product to a negative number, which schedule rejects with IllegalArgumentException.
         */
        void setTimer(int n) {
            if (timer != null) {
                timer.cancel();
            }
            if (task != null) {
                task.cancel();
            }
            timer = null;
            task = null;

            if (n > 0) {
                sleepTime = 1000 * n;
                timer = new Timer();
                task = new CheckTask(this);
                // ** Shoulb be int value. 1000 * 60 : 1miniute.
                timer.schedule(task, sleepTime, sleepTime);
            }
        }

        /**
         * Uses the sleepTime set by the constructor and must run only once: scheduling the same
         * task again throws IllegalStateException, and after setTimer the new task is already
         * scheduled.
         */
        void start() {
            // ** Shoulb be int value. 1000 * 60 : 1miniute.
            timer.schedule(task, sleepTime, sleepTime);
        }

        /**
         * Each run calls the owner's all-device refreshStatus from the Timer thread. The
         * constructor also sets the owner panel's component name.
         */
        static class CheckTask extends TimerTask {
            private final RefreshThread refreshThread;

            CheckTask(RefreshThread refreshThread) {
                this.refreshThread = refreshThread;
                refreshThread.owner.setName("statusChekker");
            }

            public void run() {
                MyUtility.printDebug("Thread!");
                refreshThread.owner.refreshStatus();
            }
        }
    }

    /**
     * Shows a warning dialog: type 1 uses the connection-error text, type 2 the no-selection text,
     * and any other type reuses the title key as the message. It always returns -1.
     */
    private int showAlert(Component parent, int type) {
        String message, title;
        title = "err_title_Key";
        message = "err_title_Key";
        int messageType = JOptionPane.WARNING_MESSAGE;

        switch (type) {
        case 1:
            message = "connect_err_Key";
            break;
        case 2:
            message = "select_err_Key";
            break;
        default:
            break;
        }

        JOptionPane jopane =
            new JOptionPane(MyUtility.getString(message),
                            messageType, JOptionPane.DEFAULT_OPTION);

        JDialog dialog =
            jopane.createDialog(parent, MyUtility.getString(title));

        // createDialog returns a modal dialog, so show blocks until the user dismisses it.
        dialog.show();
        return -1;
    }

    // **************************************
    // ** Table Implementation area *********
    // **************************************

    static class MyTableModel extends DefaultTableModel {
        private final TCPSelecter owner;

        public MyTableModel(TCPSelecter owner) {
            this.owner = owner;
        }

        public MyTableModel(TCPSelecter owner, Object[] columnNames, int rowCount) {
            super(columnNames, rowCount);
            this.owner = owner;
        }

        /**
         * The column class is taken from the cell in row 0; every cell built by getSetForTable is
         * a String.
         */
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        /**
         * Cells cannot be edited in the table; row values change only through the model and sorter
         * calls made in this class.
         */
        public boolean isCellEditable(int row, int col) {
            return false;
        }

    }

    // **************************************
    // ** Listener Implementation area ******
    // **************************************

    class MyListSelectionListener implements ListSelectionListener {
        // ** This function is called when device row clicked.
        public void valueChanged(ListSelectionEvent e) {
            // Events that arrive while the selection is still changing are skipped, so only the
            // final selection is processed.
            if (e.getValueIsAdjusting()) {
                // Mouse is still being dragged
                return;
            }

            ListSelectionModel lsm = (ListSelectionModel) e.getSource();

            // An empty selection leaves selectedRow and the enabled state as they were.
            if (lsm.isSelectionEmpty()) {
                MyUtility.printDebug("No columns are selected.");
            } else {

                // In single selection mode the minimum index is the one selected row. Its cells
                // are fetched through the sorter, and the row is selected again by content before
                // it becomes selectedRow.
                int selectedRowIndex = lsm.getMinSelectionIndex();
                Vector vc = sorter.getData(selectedRowIndex);
                sorter.setRowSelection(mainDeviceTable, vc);
                selectedRow = vc;

                // ** Convert vector to devset.
                DevSet target = convertToDevSet(selectedRow);
                setEnableOfButtonAndMenu(target);
                MyUtility.printDebug("Row " + selectedRowIndex + " is now selected.");
                MyUtility.printDebug("selection : " + vc);
            }
        }
    }

    /**
     * Turns a double-click on the table into opening settings, and a platform popup gesture into
     * showing the device popup menu; the trigger flag carries the popup gesture from the press or
     * release to maybeShowPopup.
     */
    static class MyMouseListenerForTable extends MouseAdapter {

        JPopupMenu aPopup;
        JMenuBar aMenubar;
        boolean trigger;
        private final TCPSelecter owner;

        MyMouseListenerForTable(TCPSelecter owner, JPopupMenu popupMenu, JMenuBar theMenubar) {
            this.owner = owner;
            trigger = false;
            aPopup = popupMenu;
            aMenubar = theMenubar;
        }

        public void mouseClicked(MouseEvent e) {
            int target_index[] = owner.mainDeviceTable.getSelectedRows();
            int target_num = owner.mainDeviceTable.getSelectedRowCount();
            Vector vc;
            if (!trigger) {
                // A double-click acts on the selected row, found through the sorter, and only when
                // exactly one row is selected.
                if (e.getClickCount() == 2) {
                    if (target_num == 1) {
                        vc = owner.sorter.getData(target_index[0]);
                        owner.settingStart(vc);
                    }
                }
            }
        }

        /**
         * The popup trigger is checked on both press and release because platforms differ on which
         * of the two events carries it.
         */
        public void mousePressed(MouseEvent e) {
            setTrigger(e);
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            setTrigger(e);
            maybeShowPopup(e);
        }

        private void setTrigger(MouseEvent e) {
            if (e.isPopupTrigger()) {
                trigger = true;
            }
        }

        /**
         * When a trigger was seen, the popup items are enabled from the current selection before
         * the popup appears at the pointer; the flag is then cleared after every press and
         * release.
         */
        private void maybeShowPopup(MouseEvent e) {
            if (trigger) {

                // ** Converted target enable/disable status of the menu buttons
                // ** when showing popup menu.
                DevSet target = null;
                if (owner.selectedRow != null) {
                    target = owner.convertToDevSet(owner.selectedRow);
                }

                ((MyPopupMenu) aPopup).setMenuEnabled(target);
                aPopup.show(e.getComponent(), e.getX(), e.getY());
            }
            trigger = false;
        }

    }

    /**
     * Right-click menu that holds only the four device actions; each item gets its own action
     * instance bound to the owner.
     */
    static class MyPopupMenu extends JPopupMenu {

        JMenuItem configPrinter;
        JMenuItem sendFile;
        JMenuItem loadFirm;
        JMenuItem printerHP;
        private final TCPSelecter owner;

        MyPopupMenu(TCPSelecter owner) {
            this.owner = owner;
            // ** configPrinterMenu
            configPrinter =
                createMenuItem(this,
                               "config_label_Key",
                               "config_mnemonic_Key",
                               "config_accessible_description_Key",
                               new ConfigureAction(owner),
                               owner.configComm);

            // ** sendFileMenu
            sendFile =
                createMenuItem(this,
                               "fsend_label_Key",
                               "fsend_mnemonic_Key",
                               "fsend_accessible_description_Key",
                               new FileSendAction(owner),
                               owner.fsendComm);

            // ** loadNetFirmMenu
            loadFirm =
                createMenuItem(this,
                               "loadfirm_label_Key",
                               "loadfirm_mnemonic_Key",
                               "loadfirm_accessible_description_Key",
                               new LoadNetFirmAction(owner),
                               owner.loadNetFirmComm);

            // ** printerHPMenu
            printerHP =
                createMenuItem(this,
                               "openHP_label_Key",
                               "openHP_mnemonic_Key",
                               "openHP_accessible_description_Key",
                               new OpenHTTPAction(owner),
                               owner.openHPComm);
        }

        /**
         * Adds the item to the given popup and returns it; a null action leaves the item disabled.
         */
        public JMenuItem createMenuItem(JPopupMenu menu, String label,
                                        String mnemonic,
                                        String accessibleDescription,
                                        Action action) {
            JMenuItem mi = menu.add(new JMenuItem(MyUtility.getString(label)));
            mi.setMnemonic(MyUtility.getMnemonic(mnemonic));
            mi.getAccessibleContext().setAccessibleDescription(MyUtility.getString(accessibleDescription));
            mi.addActionListener(action);
            if (action == null) {
                mi.setEnabled(false);
            }
            return mi;
        }

        /**
         * Sets the action command after the item is built, so a listener can tell the command
         * apart with getActionCommand.
         */
        public JMenuItem createMenuItem(JPopupMenu menu, String label,
                                        String mnemonic,
                                        String accessibleDescription,
                                        Action action,
                                        String command) {
            JMenuItem mi =
                createMenuItem(menu,
                               label,
                               mnemonic,
                               accessibleDescription,
                               action);
            mi.setActionCommand(command);
            return mi;
        }

        /**
         * Same rule as setSelectButtonEnabled, applied to the popup items; it also reads
         * owner.selectedRow when target is connected.
         */
        void setMenuEnabled(DevSet target) {
            if (target != null && target.isConnected()) {
                configPrinter.setEnabled(true);
                if (MyUtility.isIPAddress((String) owner.selectedRow.elementAt(0))) {
                    sendFile.setEnabled(true);
                    loadFirm.setEnabled(true);
                    if (target.hasHTTP()) {
                        printerHP.setEnabled(true);
                    } else {
                        printerHP.setEnabled(false);
                    }
                } else {
                    sendFile.setEnabled(false);
                    loadFirm.setEnabled(false);
                    printerHP.setEnabled(false);
                }
            } else {
                configPrinter.setEnabled(false);
                sendFile.setEnabled(false);
                loadFirm.setEnabled(false);
                printerHP.setEnabled(false);
            }

        }
    }

    /**
     * Builds three menus: File (About, Preferences, Exit), Device (Search, Refresh) and Control
     * (the four device actions). Only the Device and Control items are kept in fields, and
     * setMenuEnabled changes only the four Control items.
     */
    static class MyMenuBar extends JMenuBar {

        JMenuItem searchMenu;
        JMenuItem refreshMenu;
        JMenuItem configMenu;
        JMenuItem fsendMenu;
        JMenuItem loadNetFirmMenu;
        JMenuItem openHTTPMenu;
        TCPSelecter tcpSelecter;
        private final TCPSelecter owner;

        /**
         * The TCPSelecter constructor passes itself as both owner and theTcpSelecter.
         */
        public MyMenuBar(TCPSelecter owner, TCPSelecter theTcpSelecter) {
            this.owner = owner;
            tcpSelecter = theTcpSelecter;
            // ** File menus
            JMenu fileMenu = add(new JMenu(MyUtility.getString("file_label_Key")));
            fileMenu.setMnemonic(MyUtility.getMnemonic("file_mnemonic_Key"));
            fileMenu.getAccessibleContext().setAccessibleDescription(MyUtility.getString("file_accessible_description_Key"));

            // ** aboutMenu
            createMenuItem(fileMenu,
                           "about_label_Key",
                           "about_mnemonic_Key",
                           "about_accessible_description_Key",
                           new AboutAction(owner, owner.frame));

            // ** prefMenu
            createMenuItem(fileMenu,
                           "pref_label_Key",
                           "pref_mnemonic_Key",
                           "pref_accessible_description_Key",
                           new PreferenceAction(owner, tcpSelecter));

            // The separator sets Exit apart from About and Preferences.
            fileMenu.addSeparator();

            // ** cancelMenu
            createMenuItem(fileMenu,
                           "exit_label_Key",
                           "exit_mnemonic_Key",
                           "exit_accessible_description_Key",
                           new ExitAction(owner, tcpSelecter));

            // ** Printer device menus.
            JMenu deviceMenu = add(new JMenu(MyUtility.getString("device_label_Key")));
            deviceMenu.setMnemonic(MyUtility.getMnemonic("device_mnemonic_Key"));
            deviceMenu.getAccessibleContext().setAccessibleDescription(MyUtility.getString("device_accessible_description_Key"));

            // ** searchMenu
            searchMenu =
                createMenuItem(deviceMenu,
                               "searchActive_label_Key",
                               "searchActive_mnemonic_Key",
                               "searchActive_accessible_description_Key",
                               new SearchDeviceAction(owner),
                               owner.searchComm);

            // ** refreshMenu
            refreshMenu =
                createMenuItem(deviceMenu,
                               "refresh_label_Key",
                               "refresh_mnemonic_Key",
                               "refresh_accessible_description_Key",
                               new RefreshDeviceAction(owner),
                               owner.refreshComm);

            // ** controlPrinter menus
            JMenu controlMenu =
                add(new JMenu(MyUtility.getString("control_label_Key")));
            controlMenu.setMnemonic(MyUtility.getMnemonic("control_mnemonic_Key"));
            controlMenu.getAccessibleContext().setAccessibleDescription(MyUtility.getString("control_accessible_description_Key"));

            // ** config.
            configMenu =
                createMenuItem(controlMenu,
                               "config_label_Key",
                               "config_mnemonic_Key",
                               "config_accessible_description_Key",
                               new ConfigureAction(owner),
                               owner.configComm);

            // ** sendFileMenu
            fsendMenu =
                createMenuItem(controlMenu,
                               "fsend_label_Key",
                               "fsend_mnemonic_Key",
                               "fsend_accessible_description_Key",
                               new FileSendAction(owner),
                               owner.fsendComm);

            // ** loadNetFirmMenu
            loadNetFirmMenu =
                createMenuItem(controlMenu,
                               "loadfirm_label_Key",
                               "loadfirm_mnemonic_Key",
                               "loadfirm_accessible_description_Key",
                               new LoadNetFirmAction(owner),
                               owner.loadNetFirmComm);

            // ** printerHPMenu
            openHTTPMenu =
                createMenuItem(controlMenu,
                               "openHP_label_Key",
                               "openHP_mnemonic_Key",
                               "openHP_accessible_description_Key",
                               new OpenHTTPAction(owner),
                               owner.openHPComm);
        }

        /**
         * Adds the item to the given menu and returns it; a null action leaves the item disabled.
         */
        public JMenuItem createMenuItem(JMenu menu, String label,
                                        String mnemonic,
                                        String accessibleDescription,
                                        Action action) {
            JMenuItem mi = menu.add(new JMenuItem(MyUtility.getString(label)));
            mi.setMnemonic(MyUtility.getMnemonic(mnemonic));
            mi.getAccessibleContext().setAccessibleDescription(MyUtility.getString(accessibleDescription));
            mi.addActionListener(action);
            if (action == null) {
                mi.setEnabled(false);
            }
            return mi;
        }

        /**
         * Same as the four-argument form, plus the action command string.
         */
        public JMenuItem createMenuItem(JMenu menu, String label,
                                        String mnemonic,
                                        String accessibleDescription,
                                        Action action,
                                        String command) {
            JMenuItem mi =
                createMenuItem(menu,
                               label,
                               mnemonic,
                               accessibleDescription,
                               action);
            mi.setActionCommand(command);
            return mi;
        }

        /**
         * Same rule as the buttons and the popup; searchMenu and refreshMenu are not changed here.
         */
        void setMenuEnabled(DevSet target) {
            if (target != null && target.isConnected()) {
                configMenu.setEnabled(true);
                if (MyUtility.isIPAddress((String) owner.selectedRow.elementAt(0))) {
                    fsendMenu.setEnabled(true);
                    loadNetFirmMenu.setEnabled(true);
                    if (target.hasHTTP()) {
                        openHTTPMenu.setEnabled(true);
                    } else {
                        openHTTPMenu.setEnabled(false);
                    }
                } else {
                    fsendMenu.setEnabled(false);
                    loadNetFirmMenu.setEnabled(false);
                    openHTTPMenu.setEnabled(false);
                }
            } else {
                configMenu.setEnabled(false);
                fsendMenu.setEnabled(false);
                loadNetFirmMenu.setEnabled(false);
                openHTTPMenu.setEnabled(false);
            }
        }
    }

    // **************************************
    // ** Actions *********
    // **************************************

    static class ExitAction extends AbstractAction {
        private final TCPSelecter owner;

        protected ExitAction(TCPSelecter owner, TCPSelecter tcpSelecter) {
            super("ExitAction");
            this.owner = owner;
        }

        /**
         * Ends the JVM with status 0 at once, with no confirmation.
         */
        public void actionPerformed(ActionEvent e) {
            System.exit(0);
        }
    }

    static class SearchDeviceAction extends AbstractAction {
        private final TCPSelecter owner;

        protected SearchDeviceAction(TCPSelecter owner) {
            super("SearchDeviceAction");
            this.owner = owner;
        }

        /**
         * Searches, rebuilds the table, and then returns keyboard focus to the table.
         */
        public void actionPerformed(ActionEvent e) {
            owner.discoverPrinter();
            owner.mainDeviceTable.requestFocusInWindow();
        }
    }

    static class RefreshDeviceAction extends AbstractAction {
        private final TCPSelecter owner;

        protected RefreshDeviceAction(TCPSelecter owner) {
            super("RefreshDeviceAction");
            this.owner = owner;
        }

        /**
         * Calls the all-device refreshStatus directly, so the checks run on the event thread;
         * focus goes back to the table.
         */
        public void actionPerformed(ActionEvent e) {
            owner.refreshStatus();
            owner.mainDeviceTable.requestFocusInWindow();
        }
    }

    static class ConfigureAction extends AbstractAction {
        private final TCPSelecter owner;

        protected ConfigureAction(TCPSelecter owner) {
            super("ConfigureAction");
            this.owner = owner;
        }

        /**
         * Takes the same path as a double-click on a row; with no selection it shows the
         * no-selection alert (type 2).
         */
        public void actionPerformed(ActionEvent e) {
            if (owner.selectedRow != null) {
                owner.settingStart(owner.selectedRow);
            } else {
                owner.showAlert(owner.frame, 2);
            }
            owner.mainDeviceTable.requestFocusInWindow();
        }
    }

    static class OpenHTTPAction extends AbstractAction {
        private final TCPSelecter owner;

        protected OpenHTTPAction(TCPSelecter owner) {
            super("OpenHTTPAction");
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            if (owner.selectedRow != null) {
                OpenHP hp = new OpenHP();
                // Cell 0 of the selected row is passed as the address to open.
                hp.Open((String) owner.selectedRow.elementAt(0));
            } else {
                owner.showAlert(owner.frame, 2);
            }
            owner.mainDeviceTable.requestFocusInWindow();
        }
    }

    static class FileSendAction extends AbstractAction {
        private final TCPSelecter owner;

        protected FileSendAction(TCPSelecter owner) {
            super("FileSendAction");
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {

            if (owner.selectedRow != null) {
                // Passes cell 0 (the address) and cell 1 (the node name) of the selected row.
                SendFile sf =
                    new SendFile((String) owner.selectedRow.elementAt(0),
                                 (String) owner.selectedRow.elementAt(1));
                sf.openFile(owner.frame);
            } else {
                owner.showAlert(owner.frame, 2);
            }
            owner.mainDeviceTable.requestFocusInWindow();
        }
    }

    static class LoadNetFirmAction extends AbstractAction {
        private final TCPSelecter owner;

        protected LoadNetFirmAction(TCPSelecter owner) {
            super("LoadNetFirmAction");
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {

            if (owner.selectedRow != null) {
                // ** frame : parent of file choose dialog.
                // ** selected row is firmware loading target.
                new LoadFirmware(owner.frame,
                                 (String) owner.selectedRow.elementAt(0),
                                 owner.convertToDevSet(owner.selectedRow));
            } else {
                owner.showAlert(owner.frame, 2);
            }
            owner.mainDeviceTable.requestFocusInWindow();
        }
    }

    static class PreferenceAction extends AbstractAction {
        Preference pf;
        private final TCPSelecter owner;

        // ** default parent is owner's frame.
        protected PreferenceAction(TCPSelecter owner, TCPSelecter ts) {
            super("PreferenceAction");
            this.owner = owner;
            // The Preference is created once, when the action is built during menu bar
            // construction, and reused for every click.
            pf = new Preference(owner.frame, ts);
        }

        public void actionPerformed(ActionEvent e) {
            pf.startTab();
            owner.mainDeviceTable.requestFocusInWindow();
        }
    }

    static class OkAction extends AbstractAction {
        JDialog aboutBox;
        private final TCPSelecter owner;

        protected OkAction(TCPSelecter owner, JDialog aboutBox) {
            super("OkAction");
            this.owner = owner;
            this.aboutBox = aboutBox;
        }

        public void actionPerformed(ActionEvent e) {
            // Hides the dialog instead of disposing it, so the one cached in owner.aboutBox can be
            // shown again by AboutAction.
            aboutBox.setVisible(false);
            owner.mainDeviceTable.requestFocusInWindow();
        }
    }

    /**
     * Panel for the About dialog whose preferred size is fixed at 200 by 100, whatever it
     * contains.
     */
    static class AboutPanel extends JPanel {

        int X, Y;
        private final TCPSelecter owner;

        public AboutPanel(TCPSelecter owner) {
            this.owner = owner;
            X = 200;
            Y = 100;
        }

        public Dimension getPreferredSize() {
            return new Dimension(X, Y);
        }
    }

    static class AboutAction extends AbstractAction {
        Frame parent;
        private final TCPSelecter owner;

        protected AboutAction(TCPSelecter owner, Frame theParent) {
            super("AboutAction");
            this.owner = owner;
            parent = theParent;
        }

        public void actionPerformed(ActionEvent e) {
            // The dialog is built on first use and cached in owner.aboutBox; later clicks only
            // repack, centre and show it.
            if (owner.aboutBox == null) {

                JLabel versionLabel = createLabel("Version 1.00");
                JLabel companyLabel = createLabel("Example Corp.");
                JButton button =
                    new JButton(MyUtility.getString("okKey"));
                JPanel panel = new AboutPanel(owner);

                GridBagLayout gridbag = new GridBagLayout();
                GridBagConstraints gbc = new GridBagConstraints();

                panel.setLayout(gridbag);

                gbc.fill = GridBagConstraints.BOTH;
                // REMAINDER puts each component on its own row. The labels fill their cells with a
                // 10-pixel gap below, and the button keeps its natural size with no gap.
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                gbc.anchor = GridBagConstraints.CENTER;
                gbc.insets = new Insets(0, 0, 10, 0);
                gridbag.setConstraints(versionLabel, gbc);

                gridbag.setConstraints(companyLabel, gbc);

                gbc.fill = GridBagConstraints.NONE;
                gbc.insets = new Insets(0, 0, 0, 0);
                gridbag.setConstraints(button, gbc);

                panel.add(versionLabel);
                panel.add(companyLabel);
                panel.add(button);
                panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

                // false makes the dialog non-modal, so the main window stays usable while it is
                // open.
                owner.aboutBox =
                    new JDialog(parent,
                                MyUtility.getString("about_title_Key"),
                                false);
                owner.aboutBox.getContentPane().add(panel);
                // Pressing Enter in the dialog activates the OK button.
                owner.aboutBox.getRootPane().setDefaultButton(button);

                versionLabel.setHorizontalAlignment(JLabel.CENTER);
                companyLabel.setHorizontalAlignment(JLabel.CENTER);

                button.addActionListener(new OkAction(owner, owner.aboutBox));

            }

            owner.aboutBox.pack();
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension abdim = owner.aboutBox.getPreferredSize();

            // Centres on the screen in the same way as showFrame: half the screen size minus half
            // the dialog size.
            int x = dim.width / 2 - abdim.width / 2;
            int y = dim.height / 2 - abdim.height / 2;
            owner.aboutBox.move(x, y);
            owner.aboutBox.show();
        }

        /**
         * Labels are centred horizontally and aligned to the bottom of their cell.
         */
        JLabel createLabel(String s) {
            JLabel jl = new JLabel(s);
            jl.setHorizontalAlignment(JLabel.CENTER);
            jl.setVerticalAlignment(JLabel.BOTTOM);

            return jl;
        }
    }
}
