/*
 * Builds and runs a Swing panel for a printer's TCP/IP address settings: a manual-mode check box
 * plus IP address, subnet mask and gateway fields. makeNetPanel must run first because it creates
 * the static widgets that every other method uses. initComponent or initComponentFoIPSetting then
 * fills them from a PrinterParam, and getParamsFromComponent or getParamsFromComponentForIPSetting
 * writes the values back as SNMP varbinds. Edits set a dirty flag through the document listener,
 * and the next focus gain validates the dirty fields, alerting and restoring the last valid text
 * when one fails. Widgets and cached values are static, so all instances share them.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.InetAddress;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnObject;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

public class NetComponent extends MyComponent {

  /**
   * Document property key that MyDocumentListener reads to tell the three fields apart; its value
   * is one of the three strings below.
   */
  private static String typeIP = "typeIP";
  private static String ipString = "IP Address";
  private static String subnetString = "Subnet Mask";
  private static String gateString = "Gateway";

  private static int  num = 15;

  private static JCheckBox manualCheckBox ;

  private static JLabel ipLabel;
  private static JLabel subLabel;
  private static JLabel gateLabel;

  private static JTextField ipField;
  private static JTextField subField;
  private static JTextField gateField;

  /**
   * Only one of these two parents is set by a constructor, and showAlert shows a dialog only when
   * exactly one of them is non-null.
   */
  private static Frame parentF = null;
  private static Dialog parentD = null;

  /**
   * Dirty flags set by MyDocumentListener when a field's text changes and cleared by
   * MyFocusListener once that field has been validated.
   */
  private boolean    ipFlag = false;
  private boolean   subFlag = false;
  private boolean  gateFlag = false;

  /**
   * Last valid text per field (index 0 IP, 1 subnet, 2 gateway). A failed check restores it and a
   * passed check replaces it.
   */
  private static String[] tempOfTextField = {"","",""};
  /**
   * Values as loaded from the printer; getParamsFromComponent compares the fields against these so
   * that it sends only addresses that changed.
   */
  private static String tempIP = "";
  private static String tempSubnet = "";
  private static String tempGateway = "";
  /**
   * Keeps its previous value when the printer reports TCPIPM as AsnNull, and starts at 0.
   */
  private static int tempTcpipMethod = 0;

  private static AsnObject tempMacAddress = null;

  NetComponent(JFrame theParent){
    parentF = theParent;
  }

  NetComponent(Dialog theParent){
    parentD = theParent;
  }

  protected Component makeNetPanel() {

    MyCheckBoxListener myCheckBoxListener = new MyCheckBoxListener();
    manualCheckBox =
      createCheckBox("ipmethod_label_Key", false, myCheckBoxListener);

    MyFocusListener myFocusListener = new MyFocusListener();
    MyDocumentListener myDocumentListener = new MyDocumentListener();
    ipField = createTextField(num, true, typeIP, ipString,
      myFocusListener, myDocumentListener);
    subField = createTextField(num, true, typeIP, subnetString,
      myFocusListener, myDocumentListener);
    gateField = createTextField(num, true, typeIP, gateString,
      myFocusListener, myDocumentListener);

    // Labels get two thirds of the field's minimum width; a field 150 pixels wide gives 150*2/3 =
    // 100.
    int sw = ipField.getMinimumSize().width*2/3;
    int sh = ipField.getMinimumSize().height;
    Dimension sp = new Dimension(sw, sh);

    ipLabel = createLabel("ip_label_Key", sp, ipField);
    subLabel = createLabel("submask_label_Key", sp, subField);
    gateLabel = createLabel("gate_label_Key", sp, gateField);


    JPanel netPane = new JPanel();
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    netPane.setLayout(gridbag);

    Insets inset_under = new Insets(0,0,10,0);
    Insets inset_under_right = new Insets(0,0,10,10);
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 1.0;
    // REMAINDER makes the check box fill its own row; each label below uses RELATIVE and its field
    // REMAINDER, so every label and field pair forms one row.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = inset_under;
    gridbag.setConstraints(manualCheckBox, gbc);

    gbc.weightx = 0.0;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    // Labels get 10 pixels on the right to separate them from their fields, and every row gets 10
    // pixels below.
    gbc.insets = inset_under_right;
    gridbag.setConstraints(ipLabel, gbc);

    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = inset_under;
    gridbag.setConstraints(ipField, gbc);

    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbc.insets = inset_under_right;
    gridbag.setConstraints(subLabel, gbc);

    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = inset_under;
    gridbag.setConstraints(subField, gbc);

    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbc.insets = inset_under_right;
    gridbag.setConstraints(gateLabel, gbc);

    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = inset_under;
    gridbag.setConstraints(gateField, gbc);

    netPane.add(manualCheckBox);
    netPane.add(ipLabel);
    netPane.add(ipField);
    netPane.add(subLabel);
    netPane.add(subField);
    netPane.add(gateLabel);
    netPane.add(gateField);

    netPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

    JPanel retPane = new JPanel();
    GridBagLayout retGridbag = new GridBagLayout();
    GridBagConstraints retGbc = new GridBagConstraints();

    retPane.setLayout(retGridbag);
    // NORTH with weighty 1.0 keeps the inner panel at the top of the outer one when extra height
    // is given.
    retGbc.anchor = GridBagConstraints.NORTH;
    retGbc.weighty = 1.0;
    retGridbag.setConstraints(netPane, retGbc);

    retPane.add(netPane);

    return retPane;
  }

  void setComponentManuallyMode(boolean manual){
    ipField.setEnabled(manual);
    subField.setEnabled(manual);
    gateField.setEnabled(manual);
  }

  /**
   * Shows the check box and sets it from the stored TCP/IP method; the MAC address is kept only
   * for the IP-setting write.
   */
  void initComponent(PrinterParam params, AsnObject macAddress){
    setParamsToTextField(params, true);
    tempMacAddress = macAddress;
  }

  /**
   * Forces manual mode and hides the check box, so the user can only enter fixed addresses.
   */
  void initComponentFoIPSetting(PrinterParam params, AsnObject macAddress){
    setParamsToTextField(params, false);
    tempMacAddress = macAddress;
  }

  private void setParamsToTextField(PrinterParam params, boolean useManualCheckBox){
    tempIP = setTextToTxtField(ipField, MyOID.IP,
                      false, params);
    tempSubnet = setTextToTxtField(subField, MyOID.SUBNET,
                      false, params);
    tempGateway = setTextToTxtField(gateField, MyOID.GATEWAY,
                      false, params);
    tempOfTextField[0] = tempIP;
    tempOfTextField[1] = tempSubnet;
    tempOfTextField[2] = tempGateway;

    // The type check is done on the text "AsnNull"; any other value is cast to AsnInteger.
    AsnObject obj = params.getValue(MyOID.TCPIPM);
    if(!obj.toString().equals("AsnNull")){
      tempTcpipMethod = ((AsnInteger)obj).getValue();
    }
    if(useManualCheckBox){
      // method 7 means a manually configured address
      if(tempTcpipMethod==7){
        manualCheckBox.setSelected(true);
        setComponentManuallyMode(true);
      }else{
        manualCheckBox.setSelected(false);
        setComponentManuallyMode(false);
      }
    }else{
      manualCheckBox.setSelected(true);
      manualCheckBox.setVisible(false);
      setComponentManuallyMode(true);
    }
  }

  /**
   * Returns 0 on success and 1 on an invalid or unresolvable address. In automatic mode it sends
   * only a switch of TCPIPM to 0, and only when the method was 7. In manual mode it sends each
   * address that changed and then TCPIPM 7 if it was not already set.
   */
  int getParamsFromComponent(PrinterParam params){
    String errFlag = MyOID.IP;
    boolean isManual = false;
    isManual = manualCheckBox.isSelected();
    if(!isManual){
      if(tempTcpipMethod==7){
        varbind vb =
          new varbind(MyOID.TCPIPM, new AsnInteger(0));
        params.setVarbind(vb);
      }
      int res = 0;
      return res;

    }else{ // manual

      int res = checkInputDataAll();
      if(res!=0)return res;

      try{

        String ip = ipField.getText();
        String sub = subField.getText();
        String gate = gateField.getText();

        // errFlag names the field being processed, so the catch block moves focus to the one whose
        // address failed to resolve.
        errFlag = MyOID.IP;
        // A text difference alone does not send a value: both strings are resolved and compared,
        // so two forms of the same address add no varbind.
        if(!ip.equals(tempIP)){
          InetAddress temp = InetAddress.getByName(tempIP);
          InetAddress ipAdd = InetAddress.getByName(ip);
          if(!ipAdd.equals(temp)){
            AsnOctets value = new AsnOctets(ipAdd);
            varbind vb =
               new varbind(MyOID.IP, value);
            params.setVarbind(vb);
          }
        }

        errFlag = MyOID.SUBNET;
        if(!sub.equals(tempSubnet)){
          InetAddress temp = InetAddress.getByName(tempSubnet);
          InetAddress subAdd = InetAddress.getByName(sub);
          if(!subAdd.equals(temp)){
            AsnOctets value = new AsnOctets(subAdd);
            varbind vb =
               new varbind(MyOID.SUBNET, value);
            params.setVarbind(vb);
          }
        }

        errFlag = MyOID.GATEWAY;
        if(!gate.equals(tempGateway)){
          InetAddress temp = InetAddress.getByName(tempGateway);
          InetAddress gateAdd = InetAddress.getByName(gate);
          if(!gateAdd.equals(temp)){
            AsnOctets value = new AsnOctets(gateAdd);
            varbind vb =
               new varbind(MyOID.GATEWAY, value);
            params.setVarbind(vb);
          }
        }

        // The method switch is added after the addresses so it is only sent once all three
        // resolved.
        if(tempTcpipMethod!=7){
          varbind vb =
            new varbind(MyOID.TCPIPM, new AsnInteger(7));
          params.setVarbind(vb);
        }
        res = 0;

      }catch(Exception ex){
        errFocus(errFlag);
        res = 1;
      }

    return res;
    }
  }

  /**
   * Unlike getParamsFromComponent, this writes all three addresses whether or not they changed,
   * always sets TCPIPM to 7, and adds the MAC address stored by the init call.
   */
  int getParamsFromComponentForIPSetting(PrinterParam params){
    String errFlag = MyOID.IP;

    int res = checkInputDataAll();
    if(res!=0)return res;

    try{
      String ip = ipField.getText();
      String sub = subField.getText();
      String gate = gateField.getText();

      errFlag = MyOID.IP;
      InetAddress ipAdd = InetAddress.getByName(ip);
      AsnOctets value = new AsnOctets(ipAdd);
      varbind vb =
         new varbind(MyOID.IP, value);
      params.setVarbind(vb);

      errFlag = MyOID.SUBNET;
      InetAddress subAdd = InetAddress.getByName(sub);
      value = new AsnOctets(subAdd);
      vb =
         new varbind(MyOID.SUBNET, value);
      params.setVarbind(vb);

      errFlag = MyOID.GATEWAY;
      InetAddress gateAdd = InetAddress.getByName(gate);
      value = new AsnOctets(gateAdd);
      vb =
         new varbind(MyOID.GATEWAY, value);
      params.setVarbind(vb);

      vb =
        new varbind(MyOID.TCPIPM, new AsnInteger(7));
      params.setVarbind(vb);

      vb =
        new varbind(MyOID.BRMAC, tempMacAddress);
      params.setVarbind(vb);

      res = 0;

    }catch(Exception ex){
      errFocus(errFlag);
      res = 1;
    }

    return res;
  }

  /**
   * An OID other than the three address OIDs moves no focus.
   */
  private void errFocus(String oid){
    if( oid.equals(MyOID.IP) ){
      ipField.requestFocus();
    }else if( oid.equals(MyOID.SUBNET) ){
      subField.requestFocus();
    }else if( oid.equals(MyOID.GATEWAY) ){
      gateField.requestFocus();
    }
  }

  /**
   * Any exception from InetAddress.getByName, which accepts literals and resolves host names, or
   * from MyUtility.isIP marks the text invalid. It then alerts, refocuses the field and puts
   * previousData back, returning 1; a valid entry returns 0 and leaves previousData unchanged.
   */
  private int checkInputData(JTextField field, String previousData){
    int ret = 0;
    try{
      String text = field.getText();
      InetAddress.getByName(text);
      MyUtility.isIP(text);
    }catch(Exception ex){
      showAlert();
      field.requestFocus();
      field.setText(previousData);
      ret = 1;
    }
    return ret;
  }

  private int checkInputData(JTextField field, String[] previousData, int index){
    int ret = 0;
    try{
      String text = field.getText();
      InetAddress.getByName(text);
      MyUtility.isIP(text);
      // Only text that passed both checks becomes the new fallback for this field.
      previousData[index] = text;
    }catch(Exception ex){
      showAlert();
      field.requestFocus();
      field.setText(previousData[index]);
      ret = 1;
    }
    return ret;
  }

  /**
   * Checks IP, subnet and gateway in that order and stops at the first failure, so only one alert
   * is shown per call.
   */
  int checkInputDataAll(){
    int ret = 0;
    ret = checkInputData(ipField, tempOfTextField, 0);
    if(ret!=0)return ret;
    ret = checkInputData(subField, tempOfTextField, 1);
    if(ret!=0)return ret;
    ret =checkInputData(gateField, tempOfTextField, 2);
    if(ret!=0)return ret;

    return ret;
  }

  private int showAlert(Component parent){
    String title = "err_title_Key";
    String message = "address_err_Key";
    int messageType = JOptionPane.WARNING_MESSAGE;
    JOptionPane jopane =
        new JOptionPane(MyUtility.getString(message), messageType, JOptionPane.DEFAULT_OPTION);
    // JOptionPane.createDialog returns a modal dialog, so show blocks until the user closes it;
    // the return value is always CLOSED_OPTION.
    JDialog dialog = jopane.createDialog(parent, MyUtility.getString(title));
    dialog.show();
    return JOptionPane.CLOSED_OPTION;
  }

  void showAlert(){
    if(parentF != null && parentD == null){
      showAlert(parentF);
    }else if(parentD != null && parentF == null){
      showAlert(parentD);
    }
  }

    /**
     * Enables the three fields while the manual check box is selected and disables them when it is
     * cleared.
     */
    class MyCheckBoxListener implements ItemListener {
      public void itemStateChanged(ItemEvent e) {
        int state = e.getStateChange();
        if(state == ItemEvent.SELECTED){
          setComponentManuallyMode(true);
        }else if(state == ItemEvent.DESELECTED){
          setComponentManuallyMode(false);
        }
      }
    }

    class MyFocusListener implements FocusListener {
      /**
       * This listener is attached to all three fields, so moving into any of them validates every
       * field edited since the last check.
       */
      public void focusGained(FocusEvent e) {
        checkFlag(e);
      }

      public void focusLost(FocusEvent e) {
      }

      // validates any field edited since the last focus change
      void checkFlag(FocusEvent e){
        if(ipFlag){
          checkInputData(ipField, tempOfTextField, 0);
          // The flag is cleared after the check because restoring the previous text with setText
          // fires document events that set it again.
          ipFlag = false;
        }
        if(subFlag){
          checkInputData(subField, tempOfTextField, 1);
          subFlag = false;
        }
        if(gateFlag){
          checkInputData(gateField, tempOfTextField, 2);
          gateFlag = false;
        }
      }
    }

    /**
     * changedUpdate covers only attribute changes, so only insertions and removals mark a field
     * dirty.
     */
    class MyDocumentListener implements DocumentListener {
      public void insertUpdate(DocumentEvent e) {
        checkFlag(e);
      }

      public void removeUpdate(DocumentEvent e) {
        checkFlag(e);
      }

      public void changedUpdate(DocumentEvent e) {
      }

      private void checkFlag(DocumentEvent e){
        Document doc = e.getDocument();
        if(doc.getProperty(typeIP).equals(ipString)){
          ipFlag = true;
        }else if(doc.getProperty(typeIP).equals(subnetString)){
          subFlag = true;
        }else if(doc.getProperty(typeIP).equals(gateString)){
          gateFlag = true;
        }
      }
    }
}
