/*
 * Supplies the user-interface text for a printer management window as a ListResourceBundle, one
 * key paired with one display string per row. The ResourceBundle machinery calls getContents on
 * first lookup and caches the resulting key-to-value map, so code elsewhere fetches text through
 * calls such as getString with a key from the table. The table covers table column headers,
 * toolbar buttons, menu labels with their mnemonics and accessible descriptions, dialog titles and
 * error messages, and the configuration, preferences, file-send and firmware-load dialogs.
 */
import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle locates this class by its base name "MyResources". A locale-specific
 * subclass following the base-name-plus-locale-suffix naming convention would take precedence for
 * its locale, and any key it omits falls back to this class as its parent bundle. Because the
 * class sits in the default package, the base name passed to getBundle carries no package prefix.
 */
public class MyResources extends ListResourceBundle {

    /**
     * ListResourceBundle reads this array once and loads every row into a map, using the first
     * element as the key and the second as the value. A null key or value in any row makes that
     * load throw a NullPointerException. If a key appears twice, the later row replaces the
     * earlier one in the map. Keys are matched case-sensitively. Asking for a key that neither
     * this bundle nor a parent holds makes getString throw MissingResourceException.
     */
    public Object[][] getContents() {
        // The shared static table is returned as is, so every lookup on every instance sees the
        // same rows. Values beginning with "<html>" are rendered as HTML by Swing labels, which is
        // how the <br> tags break lines. Values containing "\n" depend on a component that honours
        // newlines, such as a JOptionPane message. The single-character mnemonic values only have
        // an effect if the caller converts them to a key code, for example by taking the first
        // character of "B" for the About item.
        return contents;
    }
    // LOCALIZE THIS
    static final Object[][] contents = {
        // LOCALIZE THE SECOND STRING OF EACH ARRAY (e.g., "OK")
        { "okKey", "OK" },
	{ "cancelKey", "Cancel" },

	{ "cancel_mnemonic_Key", "C" },
        //for table columns (in main-frame)
	{ "column_IP_Key", "IP Address" },
	{ "column_NodeName_Key", "Node Name" },
	{ "column_Status_Key", "Printer Status" },
	{ "column_PrinterType_Key", "Printer Type" },
	{ "column_NodeType_Key", "Node Type" },
	{ "column_Location_Key", "Location Info" },
	{ "column_Contact_Key", "Contact" },
	//for tool bar
	{ "search_button_Key", "Search" },
	{ "refresh_button_Key", "Refresh" },
	{ "select_button_Key", "Configuration" },
	{ "openTP_button_Key", "Printer Home Page" },
	{ "fsend_button_Key", "Send File" },
	{ "loadFirm_button_Key", "Load Firmware" },
        { "exit_button_Key", "Exit" },
	//for text of status line (in main-frame)
        { "numLabelKey", "Devices : " },
	//for messages
	{ "connectErr_for_table_Key", "connection error" },
	
	{ "about_title_Key", "About" },
	{ "err_title_Key", "Error" },
	{ "connect_err_Key", "Cannot connect!" },

	{ "select_err_Key", "Printer is not selected!" },

	//for Menu item
	{ "file_label_Key", "File(1)" },
	{ "file_mnemonic_Key", "1" },
	{ "file_accessible_description_Key", "File Menu" },

	{ "about_label_Key", "About" },
	{ "about_mnemonic_Key", "B" },
	{ "about_accessible_description_Key", "Find out about this application" },

	{ "pref_label_Key", "Preferences" },
	{ "pref_mnemonic_Key", "P" },
	{ "pref_accessible_description_Key", "Edit application preferences" },

	{ "exit_label_Key", "Exit" },
	{ "exit_mnemonic_Key", "X" },
	{ "exit_accessible_description_Key", "Exit the SwingSet application" },


	{ "device_label_Key", "Devices(2)" },
	{ "device_mnemonic_Key", "2" },
	{ "device_accessible_description_Key", "Device Menu" },
        
        { "searchActive_label_Key", "Search Active Devices" },
	{ "searchActive_mnemonic_Key", "S" },
	{ "searchActive_accessible_description_Key", "Search active devices" },

	{ "refresh_label_Key", "Refresh Status" },
	{ "refresh_mnemonic_Key", "R" },
	{ "refresh_accessible_description_Key", "Refresh status" },
        
        { "control_label_Key", "Control(3)" },
	{ "control_mnemonic_Key", "3" },
	{ "control_accessible_description_Key", "Control Menu" },

        { "config_label_Key", "Configure Print Server" },
	{ "config_mnemonic_Key", "C" },
	{ "config_accessible_description_Key", "Configure the selected Print Server" },

        { "fsend_label_Key", "Send File" },
	{ "fsend_mnemonic_Key", "F" },
	{ "fsend_accessible_description_Key", "Send File" },

	{ "loadfirm_label_Key", "Load Firmware" },
	{ "loadfirm_mnemonic_Key", "L" },
	{ "loadfirm_accessible_description_Key", "Load firmware in Print Server" },

	{ "openHP_label_Key", "Printer Home Page" },
	{ "openHP_mnemonic_Key", "H" },
	{ "openHP_accessible_description_Key", "Browse printer's home page" },
        
        { "send_button_Key", "Send" },
        //for send/receive frame
	{ "send_title_Key", "Send File" },
        { "send_pathtitle_Key", "File" },
        { "send_complete_Key", "Send File Finished!" },

        { "send_file_err_Key", "invalid file!" },
        { "send_timeout_err_Key", "Connect timed out!" },
        { "send_fail_err_Key", "SendFile failed!" },
        { "send_fileopen_err_Key", "Cannot open file!" },

        { "send_progress_Key", "Sending..." },
        { "send_progress_connecting_Key", "connecting..."},
        { "send_progress_cancel_Key", "cancel..." },

        //for checkpass frame
	{ "checkpass_title_Key", "Password" },
	{ "checkpass_exp_label_Key", "<html>This print server requires a password. <br>Please enter it now.</html>" },
	{ "checkpass_label_Key", "Password:  " },
	{ "checkpass_err_Key", "Invalid password!" },
		
	{ "openHP_err_Key", "Cannot open printer home Page!" },
	//for find device dialog
	{ "fd_find_Key", "Finding device..." },
	{ "fd_check_Key", "Checking the status..." },
	//for setting frame

	{ "tab_title_Key", "Configure Print Server" },
	{ "tab_title_0_Key", "General" },
	{ "tab_title_1_Key", "Control" },
	{ "tab_title_2_Key", "Network" },
	{ "tab_tip_0_Key", "General Setting" },
	{ "tab_tip_1_Key", "Control Setting" },
	{ "tab_tip_2_Key", "Network Setting" },
	{ "ip_label_Key", "IP Address" },
	{ "submask_label_Key", "Subnet Mask" },
	{ "gate_label_Key", "Gateway" },
	{ "ipmethod_label_Key", "Manually" },
        { "address_err_Key", "Invalid address!" },
        
	{ "cont_restore_label_Key", "Restore Factory Defaults" },
	{ "cont_changePass_label_Key", "Change Password" },
	{ "cont_reset_label_Key", "Reset print server" },
	{ "cont_restore_title_Key", "Restore" },

	{ "cont_restore_txt_Key", "<html>This will immediately restore the factory defaults to the Print Server. <br>All other information you have entered will be ignored. <br>Do you wish to proceed?</html>" },
	{ "cont_pass_label_1_Key", "New password:" },
	{ "cont_pass_label_2_Key", "Retype new password:" },
	{ "cont_pass_exp_label_Key", "<html>To change the password for the Print Server, enter it in each box below.</html>" },
	{ "cont_pass_match_err_Key", "Passwords did not match!" },

	{ "gene_node_Key", "Node Name" },
	{ "gene_type_Key", "Printer type" },
	{ "gene_serial_Key", "Serial No" },
	{ "gene_mac_Key", "MAC Address" },
	{ "gene_firm_Key", "Firmware Ver" },
	{ "gene_bootfirm_Key", "Bootfirm Ver" },
	{ "gene_location_Key", "Location Information" },
	{ "gene_contact_Key", "Contact" },
        { "gene_node_err_Key", "Invalid data!" },
        //for preferences frame
        { "pref_title_Key", "Preferences" },
        { "pref_tab_gene_Key", "General" },
        { "pref_tip_gene_Key", "General Setting" },
        { "genepref_refresh_title_Key", "Automatic Refresh" },
        { "genepref_refresh_checkbox_Key", "ON" },
        { "genepref_refresh_label_Key", "Update Interval" },
        { "genepref_search_title_Key", "Search" },
        { "genepref_search_checkbox_Key", "Retry" },
        { "genepref_search_label_Key", "Time" },
        { "genepref_sec_label_Key", "seconds" },
	//for upload
	{ "loadfirm_title_Key", "Load Firmware" },
	{ "loadfirm_load_Key", "Load" },
	{ "loadfirm_exp_Key", "<html>The following Print Servr will receive new firmware.</html>" },
	{ "loadfirm_browse_Key", "Browse" },
	{ "loadfirm_browse_mnemonic_Key", "B" },
	{ "loadfirm_pathtitle_Key", "Firmware File" },
	{ "loadfirm_DBtitle_Key", "Printer Server" },
	{ "loadfirm_confirm1_Key", "Start Reloading Firmware. " },
	{ "loadfirm_confirm2_Key", "    Firmware for: " },
	{ "loadfirm_confirm3_Key", "    Applied Model: " },
	{ "loadfirm_pass_err_Key", "Upgrade failed. \nPlease be sure that the password you specified is correct \nand the binary firmware file is not corrupt." },
	{ "loadfirm_file_err_Key", "Upgrade failed. \nPlease be sure that the password you specified is correct \nand the binary firmware file is not corrupt." },
	{ "loadfirm_rcvfail_err_Key", "receive error" },
	{ "loadfirm_sendfail_err_Key", "load error" },
	{ "loadfirm_complete_Key", "Firmware reload completed normally. \nPlease ensure that you do not power cycle the devicve until it reboots itself (this will happen automatically). \nPlease note that it may take upto several minutes to reprogram and reboot the device." },
	// END OF MATERIAL TO LOCALIZE
    };
}
