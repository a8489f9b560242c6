/*
 * Shows a status label above a progress bar in a dialog that can be made modal, used to report
 * search progress. init must run before the setters, because makeComponent creates progressBar and
 * stat. The bar starts indeterminate until setProgressSize gives it a maximum, after which
 * setProgressValue adds increments.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

class FindProgress extends Dialog {

    static final int WINDOW_WIDTH = 200;

    static final int WINDOW_HEIGHT = 100;

    JProgressBar progressBar;
    JLabel stat;

    //コンストラクタ
    public FindProgress(Frame parent, String title, boolean mode) {
        super(parent, title, mode);
    }

    // 表示内容の初期設定
    void init() {
        Component comp = makeComponent();
        JPanel mainPane = new JPanel();
        mainPane.setLayout(new BorderLayout());
        mainPane.add(comp, BorderLayout.CENTER);
        mainPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        add(mainPane);

        // Centering uses the nominal 200x100 size, not the packed size; on a 1920x1080 screen the
        // top-left corner lands at 860, 490.
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // 画面中央に配置
        int x = dim.width / 2 - WINDOW_WIDTH / 2;
        int y = dim.height / 2 - WINDOW_HEIGHT / 2;
        setLocation(x, y);
        pack();
    }

    // 表示内容の作成
    protected Component makeComponent() {
        progressBar = new JProgressBar();
        // Indeterminate until setProgressSize is called, since no total is known yet.
        progressBar.setIndeterminate(true);
        progressBar.setValue(0);
        //達成割合の文字列を表示するように設定
        progressBar.setStringPainted(true);

        stat = new JLabel(MyUtility.getString("fd_find_Key"));

        JPanel prePane = new JPanel(); // Creating a new instance of JPanel
        GridBagLayout gridbag = new GridBagLayout();    // GridBagLayoutインスタンスの生成
        GridBagConstraints gbc = new GridBagConstraints();  // GirdBagConstraintsインスタンスの生成
        prePane.setLayout(gridbag); //  レイアウト・マネージャの作成
        Insets inset_under = new Insets(0, 0, 5, 0);
        // REMAINDER gives the label and the bar a full row each, stacking the bar under the label
        // with 5 pixels below each.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;   //  一行横断
        gbc.insets = inset_under;
        gridbag.setConstraints(stat, gbc);
        gridbag.setConstraints(progressBar, gbc);
        prePane.add(stat);
        prePane.add(progressBar);

        JPanel retPane = new JPanel(); //  Creating a new instance of JPanel
        GridBagLayout retGridbag = new GridBagLayout();    // GridBagLayoutインスタンスの生成
        GridBagConstraints retGbc = new GridBagConstraints();  // GirdBagConstraintsインスタンスの生成
        retPane.setLayout(retGridbag); //  レイアウト・マネージャの作成
        // weighty 1.0 with a NORTH anchor pushes the content to the top of any spare vertical
        // space.
        retGbc.anchor = GridBagConstraints.NORTH;
        retGbc.weighty = 1.0;
        retGridbag.setConstraints(prePane, retGbc);
        retPane.add(prePane);

        return retPane;
    }

    public void setProgressSize(int size) {
        // Resets the value to 0 and switches to determinate mode, so calling it again restarts the
        // count.
        progressBar.setMaximum(size);
        progressBar.setValue(0);
        progressBar.setIndeterminate(false);
    }

    void setProgressValue(int x) {
        // Adds x to the current value rather than setting it; the bar's model clamps results above
        // the maximum.
        progressBar.setValue(progressBar.getValue() + x);
    }

    void setStatus(String s) {
        stat.setText(s);
    }

    void end() {
        dispose();
    }
}
