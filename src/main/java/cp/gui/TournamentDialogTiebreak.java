/*
 * Lets the user choose and order tiebreaks with two single-selection lists, candidates on the left
 * and chosen ones on the right. setTiebreaks fills both lists from a Tiebreaks object. The four
 * buttons move the highlighted entry between the lists or shift it within the chosen list.
 * getTiebreaks builds a fresh Tiebreaks from the chosen list. Every method that reads a list casts
 * its model to DefaultListModel, and jbInit installs those models, so jbInit must run first.
 */
package cp.gui;

import cp.tiebreak.Tiebreak;
import cp.tiebreak.Tiebreaks;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;

public class TournamentDialogTiebreak extends JPanel
{
    private JPanel jPanel3 = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JList availableTiebreaksList = new JList<Tiebreak>();
    private JList selectedTiebreaksList = new JList<Tiebreak>();
    private JLabel jLabel11 = new JLabel();
    private JLabel jLabel14 = new JLabel();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JButton jButtonAdd = new JButton();
    private JButton jButtonRemove = new JButton();
    private JPanel jPanel2 = new JPanel();
    private JButton jButtonUp = new JButton();
    private JButton jButtonDown = new JButton();

    /**
     * Builds the layout before loading a default Tiebreaks, because setTiebreaks casts the models
     * that jbInit installs; any exception is printed and swallowed, leaving a partly built panel.
     */
    public TournamentDialogTiebreak()
    {
        try {
            jbInit();
            setTiebreaks(new Tiebreaks());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out jPanel3 as a three-column grid: candidates in column 0, add and remove in column 1,
     * the chosen list in column 2 with the up and down buttons in row 2 below it, and the two
     * headings in row 0.
     */
    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout2);
        jPanel3.setLayout(gridBagLayout1);
        availableTiebreaksList.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        availableTiebreaksList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        selectedTiebreaksList.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        selectedTiebreaksList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jPanel3.add(availableTiebreaksList, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(selectedTiebreaksList, new GridBagConstraints(2, 1, 1, 1, 0.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(jLabel11, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(jLabel14, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Add and remove share grid cell (1,1); the 30-pixel bottom inset on add and top inset on
        // remove push them apart so they stack instead of overlapping.
        jPanel3.add(jButtonAdd, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 30, 5), 0, 0));
        jPanel3.add(jButtonRemove, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(30, 5, 0, 5), 0, 0));
        jPanel2.add(jButtonUp, null);
        jPanel2.add(jButtonDown, null);
        jPanel3.add(jPanel2, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jPanel3, new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 9, 0, 0), 0, 0));
        selectedTiebreaksList.setModel(new DefaultListModel());
        {
            jLabel11.setText("Valbara");
        }
        {
            jLabel14.setText("Valda");
        }
        jButtonRemove.setToolTipText("Ta bort s\u00e4rskiljning");
        jButtonRemove.setMargin(new Insets(1, 7, 1, 7));
        jButtonAdd.setText(">>");
        jButtonAdd.setMargin(new Insets(1, 7, 1, 7));
        jButtonAdd.setToolTipText("L\u00e4gg till s\u00e4rskiljning");
        jButtonAdd.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonAdd_actionPerformed(e);
            }
        });
        jButtonRemove.setText("<<");
        jButtonRemove.setMargin(new Insets(1, 7, 1, 7));
        jButtonRemove.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonRemove_actionPerformed(e);
            }
        });
        jButtonUp.setText("Upp");
        jButtonUp.setMargin(new Insets(1, 7, 1, 7));
        jButtonUp.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonUp_actionPerformed(e);
            }
        });
        jButtonDown.setText("Ner");
        jButtonDown.setMargin(new Insets(1, 7, 1, 7));
        jButtonDown.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonDown_actionPerformed(e);
            }
        });
        selectedTiebreaksList.setModel(new DefaultListModel());
        availableTiebreaksList.setModel(new DefaultListModel());
    }

    /**
     * Replaces both lists' contents with the available and selected tiebreaks, in the order the
     * Vectors hold them; the models are cleared first, so a second call discards any moves not yet
     * read back with getTiebreaks.
     */
    protected void setTiebreaks(Tiebreaks tiebreaks) {
        Vector<Tiebreak> available = tiebreaks.getAvailableTiebreaks();
        DefaultListModel model = (DefaultListModel)availableTiebreaksList.getModel();
        model.clear();
        for (int i = 0; i < available.size(); ++i)
            model.addElement(available.get(i));
        Vector<Tiebreak> selected = tiebreaks.getSelectedTiebreaks();
        model = (DefaultListModel)selectedTiebreaksList.getModel();
        model.clear();
        for (int i = 0; i < selected.size(); ++i)
            model.addElement(selected.get(i));
    }

    /**
     * Passes the toString of each chosen entry, top to bottom, to select on a new Tiebreaks, so
     * the on-screen order becomes the selection order; an empty chosen list makes no select calls.
     */
    protected Tiebreaks getTiebreaks() {
        Tiebreaks tiebreaks = new Tiebreaks();
        DefaultListModel model = (DefaultListModel)selectedTiebreaksList.getModel();
        for (int i = 0; i < model.size(); ++i) {
            tiebreaks.select(model.get(i).toString());
        }
        return tiebreaks;
    }

    /**
     * With nothing highlighted getSelectedValue is null and nothing happens; otherwise the
     * candidate goes to the end of the chosen list.
     */
    private void jButtonAdd_actionPerformed(ActionEvent e) {
        Tiebreak tiebreak = (Tiebreak)availableTiebreaksList.getSelectedValue();
        if (tiebreak != null) {
            DefaultListModel model = (DefaultListModel)selectedTiebreaksList.getModel();
            model.addElement(tiebreak);
            model = (DefaultListModel)availableTiebreaksList.getModel();
            model.removeElement(tiebreak);
        }
    }

    /**
     * The entry returns to the end of the candidate list, so candidates do not keep the order
     * setTiebreaks gave them.
     */
    private void jButtonRemove_actionPerformed(ActionEvent e) {
        Tiebreak tiebreak = (Tiebreak)selectedTiebreaksList.getSelectedValue();
        if (tiebreak != null) {
            DefaultListModel model = (DefaultListModel)selectedTiebreaksList.getModel();
            model.removeElement(tiebreak);
            model = (DefaultListModel)availableTiebreaksList.getModel();
            model.addElement(tiebreak);
        }
    }

    /**
     * Moves the entry up one place by removing it and reinserting at idx - 1; in [A, B, C] with B
     * highlighted, idx is 1 and the result is [B, A, C]. An entry already at index 0 stays put.
     * indexOf finds the first equal element, so with duplicates the first copy moves.
     */
    private void jButtonUp_actionPerformed(ActionEvent e) {
        Tiebreak tiebreak = (Tiebreak)selectedTiebreaksList.getSelectedValue();
        if (tiebreak != null) {
            DefaultListModel model = (DefaultListModel)selectedTiebreaksList.getModel();
            int idx = model.indexOf(tiebreak);
            if (idx > 0) {
                model.remove(idx);
                model.add(idx - 1, tiebreak);
            }
        }
    }

    /**
     * Mirror of the up handler: in [A, B, C] with B highlighted, 1 < 2 so B is reinserted at index
     * 2, giving [A, C, B]; C at idx 2 fails 2 < 2 and stays last.
     */
    private void jButtonDown_actionPerformed(ActionEvent e) {
        Tiebreak tiebreak = (Tiebreak)selectedTiebreaksList.getSelectedValue();
        if (tiebreak != null) {
            DefaultListModel model = (DefaultListModel)selectedTiebreaksList.getModel();
            int idx = model.indexOf(tiebreak);
            if (idx < model.size() - 1) {
                model.remove(idx);
                model.add(idx + 1, tiebreak);
            }
        }
    }
}
