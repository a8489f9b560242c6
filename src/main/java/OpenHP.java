import java.awt.Component;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class OpenHP extends Thread{

  String exefdos = "";
  String exefwin = "C:\\Program Files\\Internet Explorer\\IEXPLORE.exe ";
  String exefmac = "/usr/bin/open ";
  String http = "http://";
  String file_exef = "ifcom.txt";

  String ipAddress;

  private int showAlert(Component parent){
    String title = "err_title_Key";
    String message = "openHP_err_Key";
    int messageType = JOptionPane.WARNING_MESSAGE;
    JOptionPane jopane =
        new JOptionPane(MyUtility.getString(message), messageType, JOptionPane.DEFAULT_OPTION);
    JDialog dialog = jopane.createDialog(parent, MyUtility.getString(title));
    dialog.show();
    return JOptionPane.CLOSED_OPTION;
  }

  public void Open(String ipAddress){
    // Stays empty when ifcom.txt is missing and the system is neither Windows nor Mac, so the URL
    // alone becomes the command.
    String exef = exefdos;
    String osname = System.getProperty("os.name");

    // the browser command comes from ifcom.txt, else an OS default is used
    try{
      FileInputStream file = new FileInputStream(file_exef);
      BufferedReader reader = new BufferedReader(new InputStreamReader(file));
      try{
        exef = reader.readLine();
        reader.close();
      }catch(IOException ex){
      }
    }catch(FileNotFoundException ex){
      if( osname.substring(0, 3).equals("Win") ){
         exef = exefwin;
       }else if( osname.substring(0, 3).equals("Mac")){
         exef = exefmac;
       }
    }
    try{
      String url = http + ipAddress;
      String exe = exef + " " + url;
      MyUtility.printDebug(exe);
      StringTokenizer st = new StringTokenizer(String.valueOf(exef));
      String[] cmd = new String[st.countTokens() + 1];
      int i = 0;
      while(st.hasMoreTokens()){
        cmd[i++] = st.nextToken();
      }
      cmd[i] = url;
      Runtime.getRuntime().exec(cmd);
    }catch(IOException ex){
      showAlert(new JFrame());
    }
  }
}
