/*
 * Builds a modal preferences dialog with one general tab, whose component is made from a shared
 * MyPreferenceParam. Pressing OK copies the tab's values back into that parameter object, passes
 * its refresh time to the TCPSelecter and disposes the dialog. Cancel or closing the window
 * disposes it without copying anything. Callers construct the dialog, then call startTab to
 * position and show it.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Preference extends JDialog {

  static final int WINDOW_WIDTH = 400;
  static final int WINDOW_HEIGHT = 300;

  private String okComm = "ok";
  private String cancelComm = "cancel";

  private JButton okButton;
  private JButton cancelButton;

  private GeneralPreferences genePref;
  private MyPreferenceParam prefParam;
  private TCPSelecter tcpSlecter;

  /**
   * Index of the tab being left, so TabListener knows which pane's values to save before the
   * switch is accepted.
   */
  private int selectedPane = 0;

  Preference me;

  public Preference(Frame parent, TCPSelecter selector) {

    // The true flag makes the dialog modal, so show() in startTab blocks its caller until
    // dispose() runs.
    super(parent, MyUtility.getString("pref_title_Key"), true);

    JTabbedPane tabbedPane = new JTabbedPane();

    tcpSlecter = selector;

    prefParam = new MyPreferenceParam();

    genePref = new GeneralPreferences();
    // The tab component is built from prefParam, and the same object is later filled from it, so
    // both listeners read and write this one instance.
    Component panel1 = genePref.makeComponent(prefParam);
    tabbedPane.addTab(MyUtility.getString("pref_tab_gene_Key"), null, panel1,
                          MyUtility.getString("pref_tip_gene_Key"));
    tabbedPane.setSelectedIndex(0);


    ButtonsListener myListener = new ButtonsListener();

    okButton = createButton("okKey", myListener, okComm);
    okButton.setMnemonic( KeyEvent.VK_ENTER );

    cancelButton = createButton("cancelKey", myListener, cancelComm);
    cancelButton.setMnemonic(MyUtility.getMnemonic("cancel_mnemonic_Key"));

    JPanel subSouthPane = new JPanel();
    subSouthPane.add(okButton);
    subSouthPane.add(cancelButton);

    JPanel southPane = new JPanel();
    southPane.setLayout(new BorderLayout());
    southPane.add(subSouthPane, BorderLayout.EAST);

    JPanel mainPane = new JPanel();
    mainPane.setLayout(new BorderLayout());
    mainPane.add(tabbedPane, BorderLayout.CENTER);
    mainPane.add(southPane, BorderLayout.SOUTH);
    mainPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));


    addWindowListener( new WindowAdapter(){
        public void windowClosing( WindowEvent e ){
          dispose();
        }
    });

    Container contentPane = getContentPane();
    contentPane.add(mainPane, BorderLayout.CENTER);

    pack();
    setSize(getPreferredSize());

    me = this;
  }

  private JButton createButton(String key, ActionListener listener, String comm){
    JButton jb = new JButton( MyUtility.getString(key) );
    jb.setActionCommand(comm);
    jb.addActionListener( listener);
    return jb;
  }

  public void startTab(){
    // With this default button, Enter anywhere in the dialog fires OK's action.
    getRootPane().setDefaultButton(okButton);
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    // Centering uses the fixed constants, not the packed size. For example, a 1920x1080 screen
    // gives x = 960 - 200 = 760 and y = 540 - 150 = 390.
    int x = dim.width/2 - WINDOW_WIDTH/2;
    int y = dim.height/2 - WINDOW_HEIGHT/2;
    setLocation(x,y);

    pack();
    this.show();
  }

  class TabListener implements ChangeListener{
    public void stateChanged(ChangeEvent e) {

      Component comp = (Component)e.getSource();
      int newPane = ((JTabbedPane)comp).getSelectedIndex();

      int res = 0;

      // Only pane 0 has values to save. res stays 0 in every branch, so the new tab is always
      // accepted.
      switch(selectedPane){
        case 0:
          genePref.setComponentParamToPreferenceParam(prefParam);
          res = 0;
          break;
        default:
          res = 0;
          break;
      }

      if(res == 0){
        selectedPane = newPane;
      }else{
        ((JTabbedPane)comp).setSelectedIndex(selectedPane);
      }
    }
  }

  class ButtonsListener implements ActionListener{
    public void actionPerformed(ActionEvent e){
      String command = e.getActionCommand();

      if(command.equals(okComm)){
        // Copying the component values first matters, because otherwise getGeneralRefreshTime
        // would return the value from before the edit.
        genePref.setComponentParamToPreferenceParam(prefParam);
        tcpSlecter.setRefreshTime(prefParam.getGeneralRefreshTime());
        dispose();
      }else if(command.equals(cancelComm)){
        dispose();
      }
    }
  }
}
