/*
 * Builds the refresh preferences panel: a checkbox that turns automatic refresh on or off and a
 * spinner for its interval in seconds. makeComponent creates the widgets and loads them from the
 * given MyPreferenceParam. The item listener keeps the spinner enabled only while the box is
 * checked, and setComponentParamToPreferenceParam copies the widget state back. The widgets are
 * static fields, so each makeComponent call replaces those seen by every instance, and copying
 * back must follow makeComponent.
 */
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class GeneralPreferences extends MyComponent {

    private static JCheckBox refreshCheckBox;

    private static JLabel refreshTimerSecLabel;

    private static JLabel refreshTimerLabel;

    private static JSpinner refreshTimerField;

    /**
     * Sets the spinner's enabled state directly because setSelected does not fire the listener
     * when the checkbox state is unchanged.
     */
    private void initComponentParam(MyPreferenceParam prefParam) {

        refreshCheckBox.setSelected(prefParam.getGeneralRefreshOn());
        refreshTimerField.setEnabled(prefParam.getGeneralRefreshOn());
        refreshTimerField.setValue(new Integer(prefParam.
                getGeneralRefreshTime()));
    }

    void setComponentParamToPreferenceParam(MyPreferenceParam prefParam) {

        prefParam.setGeneralRefreshOn(refreshCheckBox.isSelected());
        // The cast holds because a SpinnerNumberModel built from int arguments yields Integer
        // values.
        int temp = ((Integer) refreshTimerField.getValue()).intValue();
        prefParam.setGeneralRefreshTime(temp);
    }

    protected Component makeComponent(MyPreferenceParam prefParam) {
        EmptyBorder border5 = new EmptyBorder(5, 5, 5, 5);

        JPanel generalPane = new JPanel();

        refreshCheckBox = createCheckBox("genepref_refresh_checkbox_Key",
                false, new MyCheckBoxListener());
        refreshTimerField = createNumberSpinner();
        refreshTimerLabel = createLabel("genepref_refresh_label_Key");
        refreshTimerSecLabel = createLabel("genepref_sec_label_Key");

        JPanel timerPane = new JPanel();
        GridBagLayout gridbag1 = new GridBagLayout();
        GridBagConstraints c1 = new GridBagConstraints();
        timerPane.setLayout(gridbag1);
        // Row one holds the checkbox alone across the full width; row two holds the label, the
        // spinner and the seconds label.
        c1.weightx = 1;
        c1.anchor = GridBagConstraints.WEST;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        gridbag1.setConstraints(refreshCheckBox, c1);

        c1.weightx = 0;
        c1.gridwidth = 1;
        gridbag1.setConstraints(refreshTimerLabel, c1);

        // RELATIVE makes the spinner the next-to-last cell, leaving the seconds label to close the
        // row with REMAINDER.
        c1.gridwidth = GridBagConstraints.RELATIVE;
        c1.insets = new Insets(0, 10, 0, 0);
        gridbag1.setConstraints(refreshTimerField, c1);

        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.insets = new Insets(0, 5, 0, 0);
        gridbag1.setConstraints(refreshTimerSecLabel, c1);

        timerPane.add(refreshCheckBox);
        timerPane.add(refreshTimerLabel);
        timerPane.add(refreshTimerField);
        timerPane.add(refreshTimerSecLabel);
        timerPane.setBorder(new CompoundBorder(new TitledBorder(
                null,
                MyUtility.getString("genepref_refresh_title_Key"),
                TitledBorder.LEFT, TitledBorder.TOP), border5));

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        generalPane.setLayout(gridbag);

        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 5, 0);
        gridbag.setConstraints(timerPane, gbc);

        generalPane.add(timerPane);

        // Runs only after the widgets exist, since initComponentParam dereferences the static
        // fields.
        initComponentParam(prefParam);

        return generalPane;
    }

    private JSpinner createNumberSpinner() {
        // Create the spinner.
        SpinnerNumberModel model = new SpinnerNumberModel(60, 10, 300, 1);
        JSpinner spinner = new JSpinner(model);
        return spinner;
    }

    class MyCheckBoxListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            int state = e.getStateChange();
            // Only SELECTED and DESELECTED toggle the spinner; any other state change is ignored.
            if (state == ItemEvent.SELECTED) {
                refreshTimerField.setEnabled(true);
            }
            else if (state == ItemEvent.DESELECTED) {
                refreshTimerField.setEnabled(false);
            }
        }

    }

}
