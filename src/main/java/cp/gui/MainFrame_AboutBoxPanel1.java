/*
 * Builds a small panel with two left-aligned labels stacked in a grid, the program title above a
 * one-line description, for display inside a message box.
 */
package cp.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel shown in the "Om" message box.
 */
public class MainFrame_AboutBoxPanel1 extends JPanel {
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel jLabelTitle = new JLabel();
    private JLabel jLabelDescription = new JLabel();

    /**
     * Anything thrown while laying out is printed and swallowed, so a failure leaves a partly
     * built panel instead of stopping the caller.
     */
    public MainFrame_AboutBoxPanel1() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        jLabelTitle.setText("Lotta");
        jLabelDescription.setText("Lottningsprogram för schackturneringar");
        // Row 0 has no bottom inset, so the 5-pixel gap between the two labels comes only from the
        // top inset of row 1.
        this.add(jLabelTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        this.add(jLabelDescription, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    }
}
