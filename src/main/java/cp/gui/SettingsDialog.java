/*
 * A modal dialog for three settings: how player names are shown, after how many rows a published
 * list wraps, and whether the maximum points per game are set at once. The constructor builds the
 * controls with jbInit and then loads the current values from the Settings object into them. OK
 * and Cancel both hide the dialog, and only OK sets the flag that isOk returns. Afterwards the
 * getters read the chosen values straight from the controls; nothing here writes back to Settings.
 */
package cp.gui;

import cp.db.Settings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SettingsDialog extends JDialog {
    /**
     * Set only by the OK button, so it stays false after Cancel or after closing the window.
     */
    private boolean ok = false;

    private Settings settings;
    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel jPanel2 = new JPanel();
    private JButton jButtonOk = new JButton();
    private JButton jButtonCancel = new JButton();
    private JLabel jLabel1 = new JLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    private JComboBox jComboBoxPlayerPresentation = new JComboBox(model);
    private JLabel jLabel2 = new JLabel();
    private JSpinner jSpinner = new JSpinner();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JCheckBox jCheckBoxMaxPoints = new JCheckBox();

    public SettingsDialog(Settings settings, Image icon) {
        this.settings = settings;
        setIconImage(icon);
        try {
            // jbInit must run first because it fills the combo box model; selecting an index
            // before then would fail.
            jbInit();

            Settings.PlayerPresentation pres = settings.getPlayerPresentation();
            // The PlayerPresentation ordinal is used as the list index, so the combo entries must
            // stay in the same order as the enum constants; getPlayerPresentation maps it back the
            // same way.
            jComboBoxPlayerPresentation.setSelectedIndex(pres.ordinal());
            int rows = settings.getNrOfRows();
            // Integer.MAX_VALUE is the stored form of never wrap and shows as 0 in the spinner.
            // getNrOfRows turns 0 back into MAX_VALUE.
            if (rows == Integer.MAX_VALUE) {
                jSpinner.setValue(0);
            } else {
                jSpinner.setValue(rows);
            }
            jCheckBoxMaxPoints.setSelected(settings.getMaxPointsImmediately());
        }
        catch (Exception e) {
            // A failure while building or loading is only printed, so the dialog still packs and
            // may open with some controls not loaded.
            e.printStackTrace();
        }
        pack();
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout( borderLayout1 );
        this.setTitle("Inställningar");
        // Because the dialog is modal, setVisible(true) blocks the caller until OK or Cancel hides
        // it.
        this.setModal(true);
        jPanel1.setLayout(gridBagLayout1);
        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOk_actionPerformed();
            }
        });
        jButtonCancel.setText("Avbryt");
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed();
            }
        });
        jLabel1.setText("Namnvisning");
        jLabel2.setText("Radbryt publicerad alfabetisk");
        jLabel3.setText("lottningslista efter så här många rader");
        jLabel4.setText("(0=radbryt aldrig)");
        jCheckBoxMaxPoints.setText("Sätt maxpoäng per match omedelbart");
        jCheckBoxMaxPoints.setToolTipText("Om maxpoäng=4, tryck 3 sätter resultatet till 3-1. Annars, sätt resultat genom att trycka 1 och 0");
        // The constructor overwrites this default with the stored setting.
        jCheckBoxMaxPoints.setSelected(true);
        jPanel1.add(jLabel1,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        jPanel1.add(jComboBoxPlayerPresentation,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        jPanel1.add(jLabel2,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
        // The spinner spans grid rows 1 to 3, next to the three lines of label text.
        jPanel1.add(jSpinner,    new GridBagConstraints(1, 1, 1, 3, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));
        jPanel1.add(jLabel3,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        jPanel1.add(jLabel4,  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        // The check box spans both columns on its own last row.
        jPanel1.add(jCheckBoxMaxPoints,  new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel2.add(jButtonOk, null);
        jPanel2.add(jButtonCancel, null);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        model.addElement("Förnamn efternamn");
        model.addElement("Efternamn förnamn");
        // The range is 0 to 100 in steps of 1, and 0 stands for never wrap.
        jSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));
    }

    private void jButtonCancel_actionPerformed() {
        setVisible(false);
    }

    private void jButtonOk_actionPerformed() {
        ok = true;
        setVisible(false);
    }

    public boolean isOk() {
        return ok;
    }

    public Settings.PlayerPresentation getPlayerPresentation() {
        // Maps the selected combo index back to the enum constant with that ordinal; for example,
        // index 1 gives values()[1].
        return Settings.PlayerPresentation.values()[jComboBoxPlayerPresentation.getSelectedIndex()];
    }

    // 0 means never line break
    int getNrOfRows() {
        // A value of 0 becomes Integer.MAX_VALUE, a row count that is never reached. Any other
        // value, such as 25, is returned as it is.
        int value = (Integer) jSpinner.getValue();
        if (value == 0) {
            return Integer.MAX_VALUE;
        }
        return value;
    }

    boolean getMaxPointsImmediately() {
        return jCheckBoxMaxPoints.isSelected();
    }
}
