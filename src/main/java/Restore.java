/*
 * Builds a modal dialog that asks the user to confirm a restore. It shows a localized prompt with
 * OK and Cancel buttons. OK closes the dialog and then calls restore on the MyTabbedPane set
 * through setParentTab. Cancel only closes it. The constructor lays out, packs and centers the
 * dialog, so setParentTab must be called before the user can press OK.
 */
import java.awt.BorderLayout;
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
import javax.swing.JPanel;
import javax.swing.SwingConstants;

////////////////以下リストア用/////////////////////////////////////////////////////////
class Restore extends JDialog implements ActionListener{
    static final int WINDOW_WIDTH = 500;
    static final int WINDOW_HEIGHT = 200;

    private JButton okButton;
    private JButton cancelButton;

    private JLabel alertLabel;
    private String alertTxt = MyUtility.getString( "cont_restore_txt_Key" );
    private String okComm = "ok";
    private String cancelComm = "cancel";
    
    private Dialog parent;
    
    MyTabbedPane myTab;



  public Restore(final Dialog owner){
    // The third argument true makes the dialog modal, so it blocks input to its owner while shown.
    super(owner,  MyUtility.getString( "cont_restore_title_Key" ), true );
    
    parent = owner;

    alertLabel = createLabel( alertTxt );
    alertLabel.setVerticalAlignment( SwingConstants.TOP );
    
    okButton = new JButton( MyUtility.getString( "okKey" ) );
    okButton.setActionCommand( okComm );

    okButton.setMnemonic( KeyEvent.VK_ENTER );
    okButton.addActionListener( this );
    


    cancelButton = new JButton( MyUtility.getString(  "cancelKey"  ) );
    cancelButton.setActionCommand( cancelComm );
    cancelButton.setMnemonic(  MyUtility.getMnemonic( "cancel_mnemonic_Key" ) );
    cancelButton.addActionListener( this );



    JPanel buttonPane = new JPanel();
    buttonPane.add( okButton ); 
    buttonPane.add( cancelButton );
    
    JPanel panel = new JPanel();
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    panel.setLayout( gridbag );

    // The label row takes all spare space in both directions, ends its row through REMAINDER, and
    // keeps a 10 pixel gap below it.
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets( 0, 0, 10, 0 );
    gridbag.setConstraints( alertLabel, gbc );
    
    // The same constraints object is reused, so the button pane keeps REMAINDER and weightx 1.0;
    // it sits on the next row, pinned right, and does not grow.
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weighty = 0.0;
    gbc.insets = new Insets( 0, 0, 0, 0 );
    gridbag.setConstraints( buttonPane, gbc );
    
    panel.add( alertLabel );
    panel.add( buttonPane );
    
    panel.setBorder( BorderFactory.createEmptyBorder( 10, 20, 10, 20 ) );
    
    Container contentPane = getContentPane();
    contentPane.add( panel, BorderLayout.CENTER );
    
    pack();
    
    // Centering uses the packed size. For example, on a 1920x1080 screen with a 500x200 dialog, x
    // = 960-250 = 710 and y = 540-100 = 440.
    Dimension nowDim = getPreferredSize();
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    
    int x = dim.width/2 - nowDim.width/2;
    int y = dim.height/2 - nowDim.height/2;
    
    move( x, y );
    // Pressing Enter anywhere in the dialog fires OK.
    getRootPane().setDefaultButton( okButton );
    


}// end of constractor 



  private JLabel createLabel(String text){
    JLabel label = new JLabel( text );
    label.setHorizontalAlignment( SwingConstants.LEFT );
    label.setVerticalAlignment( SwingConstants.BOTTOM );
    // Min and max are pinned to the size of the label's text.
    label.setMinimumSize( label.getPreferredSize() );
    label.setMaximumSize( label.getPreferredSize() );
    
    return label;
}  

void setParentTab( MyTabbedPane theMyTab ){
  myTab = theMyTab;
}


  public void actionPerformed( ActionEvent e ){
    String command = e.getActionCommand();
    
    if( command.equals( okComm ) ) {
      // The dialog is closed before restore runs; myTab must already be set.
      dispose();
      myTab.restore();
    }
    else if( command.equals( cancelComm ) ) {
      dispose();
    }
    
  }




}// end of class Restore extends JDialog implements ActionListener


////////////////////以上リストア用//////////////////////////////////////////////////////////
