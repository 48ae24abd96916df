/*
 * Collects every tournament setting in one modal form: name, group, pairing system, initial
 * pairing, rounds, points per game, three flags, five HTML file names and the tiebreak choices.
 * Without setTournament the form starts at the widget defaults and OK builds a new Tournament from
 * the settings object. After setTournament the fields come from that object and name and group are
 * locked. OK validates, copies every field onto the target, writes it to the database and hides
 * the dialog only when the write succeeds, after which the caller reads getTournament.
 */
package cp.gui;

import cp.Tournament;
import cp.db.Settings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Modal dialog for a new tournament, or for editing one given by setTournament. A new tournament
 * is saved on OK and then returned by getTournament; an edited one is updated in place. Name and
 * group are not stored by Tournament.update(), so they can only be set for a new tournament.
 */
public class TournamentDialog extends JDialog {
    /**
     * Handed to the Tournament built on OK; nothing else here reads it.
     */
    private Settings settings;
    /**
     * Null until setTournament or a successful save of a new tournament; OK tests it to choose
     * between save and update.
     */
    private Tournament tournament;

    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JPanel jPanel2 = new JPanel();
    private JButton jButtonOk = new JButton();
    private JButton jButtonCancel = new JButton();
    private JLabel jLabelName = new JLabel();
    private JTextField jTextFieldName = new JTextField();
    private JLabel jLabelGroup = new JLabel();
    private JTextField jTextFieldGroup = new JTextField();
    private JLabel jLabelPairingSystem = new JLabel();
    /**
     * The items are the strings stored on the tournament and matched back by setSelectedItem in
     * setTournament; a stored value equal to no item leaves the previous selection in this
     * non-editable box.
     */
    private JComboBox jComboBoxPairingSystem = new JComboBox(new String[] { "Monrad", "Nordisk Schweizer", "Berger" });
    private JLabel jLabelInitialPairing = new JLabel();
    private JComboBox jComboBoxInitialPairing = new JComboBox(new String[] { "Slumpad", "Rating" });
    private JLabel jLabelRounds = new JLabel();
    /**
     * Rounds start at 7 within 1..99 in steps of 1; the model holds Integer values, which the
     * casts on OK rely on.
     */
    private JSpinner jSpinnerRounds = new JSpinner(new SpinnerNumberModel(7, 1, 99, 1));
    private JLabel jLabelPointsPerGame = new JLabel();
    /**
     * Points per game start at 1 within 1..5.
     */
    private JSpinner jSpinnerPointsPerGame = new JSpinner(new SpinnerNumberModel(1, 1, 5, 1));
    private JCheckBox jCheckBoxBarredPairing = new JCheckBox();
    private JCheckBox jCheckBoxCompensateWeakPlayerPP = new JCheckBox();
    private JCheckBox jCheckBoxChess4 = new JCheckBox();
    private JPanel jPanelPages = new JPanel();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    /**
     * 25 columns sets the preferred width; addPage also lets these fields fill their cell
     * horizontally.
     */
    private JTextField jTextFieldResultsPage = new JTextField(25);
    private JTextField jTextFieldStandingsPage = new JTextField(25);
    private JTextField jTextFieldPlayerListPage = new JTextField(25);
    private JTextField jTextFieldRoundForRoundPage = new JTextField(25);
    private JTextField jTextFieldClubStandingsPage = new JTextField(25);
    /**
     * Holds the tiebreak order between setTournament and OK.
     */
    private TournamentDialogTiebreak tournamentDialogTiebreak = new TournamentDialogTiebreak();

    /**
     * pack runs last so the window is sized from the laid-out components; a layout failure is
     * printed and the dialog is still packed and usable.
     */
    public TournamentDialog(Settings settings, Image icon) {
        this.settings = settings;
        setIconImage(icon);
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        pack();
    }

    /**
     * One two-column grid: labels in column 0 and inputs in column 1 for rows 0 to 5, check boxes
     * spanning both columns in rows 6 to 8, then the page panel and the tiebreak panel, with the
     * buttons in their own panel to the south.
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(borderLayout1);
        this.setTitle("Turnering");
        // Being modal, showing the dialog blocks the caller until OK succeeds or Cancel is
        // pressed.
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
        jLabelName.setText("Turnering");
        jLabelGroup.setText("Grupp");
        jLabelPairingSystem.setText("Lottningssystem");
        jLabelInitialPairing.setText("Startlottning");
        jLabelRounds.setText("Antal ronder");
        jLabelPointsPerGame.setText("Poäng per parti");
        jCheckBoxBarredPairing.setText("Laglottning (spelare från samma klubb möts inte)");
        jCheckBoxCompensateWeakPlayerPP.setText("Uppskjutet parti räknas som remi för spelare med över 200 lägre rating");
        jCheckBoxChess4.setText("Schack4an");
        jPanelPages.setLayout(gridBagLayout2);
        jPanelPages.setBorder(BorderFactory.createTitledBorder("Html-filer"));
        addPage("Lottning", jTextFieldResultsPage, 0);
        addPage("Ställning", jTextFieldStandingsPage, 1);
        addPage("Spelarlista", jTextFieldPlayerListPage, 2);
        addPage("Rond för rond", jTextFieldRoundForRoundPage, 3);
        addPage("Klubbställning", jTextFieldClubStandingsPage, 4);
        tournamentDialogTiebreak.setBorder(BorderFactory.createTitledBorder("Särskiljning"));
        jPanel1.add(jLabelName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        // Only the text fields give column 1 x weight, so column 1 takes all extra width and the
        // full-width panels with horizontal fill stretch with it.
        jPanel1.add(jTextFieldName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        jPanel1.add(jLabelGroup, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        jPanel1.add(jTextFieldGroup, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        jPanel1.add(jLabelPairingSystem, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        jPanel1.add(jComboBoxPairingSystem, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        jPanel1.add(jLabelInitialPairing, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        jPanel1.add(jComboBoxInitialPairing, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        jPanel1.add(jLabelRounds, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        jPanel1.add(jSpinnerRounds, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        jPanel1.add(jLabelPointsPerGame, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        jPanel1.add(jSpinnerPointsPerGame, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        jPanel1.add(jCheckBoxBarredPairing, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        jPanel1.add(jCheckBoxCompensateWeakPlayerPP, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        jPanel1.add(jCheckBoxChess4, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        jPanel1.add(jPanelPages, new GridBagConstraints(0, 9, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        // The tiebreak panel is the only component with y weight and fills both ways, so extra
        // height from resizing goes to it alone.
        jPanel1.add(tournamentDialogTiebreak, new GridBagConstraints(0, 10, 2, 1, 0.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel2.add(jButtonOk, null);
        jPanel2.add(jButtonCancel, null);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
    }

    /**
     * Adds one labelled row to the page panel at the given grid row, 0 to 4 as used by jbInit; the
     * label keeps its size and the field takes the extra width.
     */
    private void addPage(String label, JTextField field, int row) {
        jPanelPages.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 5), 0, 0));
        jPanelPages.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 5), 0, 0));
    }

    /**
     * Fills the form from the tournament to edit; OK then updates that same object.
     */
    public void setTournament(Tournament tournament) {
        // Storing the object first is what makes OK update it instead of building a new one.
        this.tournament = tournament;
        setTitle("Editera turnering " + tournament);
        jTextFieldName.setText(tournament.getName());
        // Locked for editing, but OK still reads both fields and sets their trimmed text back on
        // this object.
        jTextFieldName.setEditable(false);
        jTextFieldGroup.setText(tournament.getGroup());
        jTextFieldGroup.setEditable(false);
        // Selecting by the stored string works only while it equals one of the box items exactly.
        jComboBoxPairingSystem.setSelectedItem(tournament.getPairingSystem());
        jComboBoxInitialPairing.setSelectedItem(tournament.getInitialPairing());
        jSpinnerRounds.setValue(tournament.getNrOfRounds());
        jSpinnerPointsPerGame.setValue(tournament.getPointsPerGame());
        jCheckBoxBarredPairing.setSelected(tournament.isBarredPairing());
        jCheckBoxCompensateWeakPlayerPP.setSelected(tournament.isCompensateWeakPlayerPP());
        jCheckBoxChess4.setSelected(tournament.isChess4());
        jTextFieldResultsPage.setText(tournament.getResultsPage());
        jTextFieldStandingsPage.setText(tournament.getStandingsPage());
        jTextFieldPlayerListPage.setText(tournament.getPlayerListPage());
        jTextFieldRoundForRoundPage.setText(tournament.getRoundForRoundPage());
        jTextFieldClubStandingsPage.setText(tournament.getClubStandingsPage());
        tournamentDialogTiebreak.setTiebreaks(tournament.getTiebreaks());
    }

    /**
     * The saved new tournament, or the edited one; null when a new tournament was not saved.
     */
    public Tournament getTournament() {
        return tournament;
    }

    /**
     * Cancel only hides the dialog: for a new tournament getTournament stays null, and an edited
     * one is returned exactly as it was given.
     */
    private void jButtonCancel_actionPerformed() {
        setVisible(false);
    }

    /**
     * An empty name or group, or a database error such as a name and group already in use, is
     * shown and the dialog stays open.
     */
    private void jButtonOk_actionPerformed() {
        // Whitespace-only text counts as empty, e.g. a name of three spaces trims to an empty
        // string and is refused. In edit mode the locked fields come from the tournament, so an
        // empty stored name or group also stops OK here.
        if (jTextFieldName.getText().trim().isEmpty() || jTextFieldGroup.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Ange namn och grupp för turneringen.", "Information", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Decided by the field, so once a new tournament has been saved, showing the same dialog
        // again makes OK update it rather than save another.
        boolean isNew = tournament == null;
        // A new object gets the settings passed to the constructor; an edited one keeps its own.
        Tournament t = isNew ? new Tournament(settings) : tournament;
        t.setName(jTextFieldName.getText().trim());
        t.setGroup(jTextFieldGroup.getText().trim());
        t.setPairingSystem((String) jComboBoxPairingSystem.getSelectedItem());
        t.setInitialPairing((String) jComboBoxInitialPairing.getSelectedItem());
        // Safe casts because both spinners use integer number models whose values are Integer.
        t.setNrOfRounds((Integer) jSpinnerRounds.getValue());
        t.setPointsPerGame((Integer) jSpinnerPointsPerGame.getValue());
        t.setBarredPairing(jCheckBoxBarredPairing.isSelected());
        t.setCompensateWeakPlayerPP(jCheckBoxCompensateWeakPlayerPP.isSelected());
        t.setIsChess4(jCheckBoxChess4.isSelected());
        // Page names pass through getPage, so clearing a field clears the page instead of storing
        // an empty name.
        t.setResultsPage(getPage(jTextFieldResultsPage));
        t.setStandingsPage(getPage(jTextFieldStandingsPage));
        t.setPlayerListPage(getPage(jTextFieldPlayerListPage));
        t.setRoundForRoundPage(getPage(jTextFieldRoundForRoundPage));
        t.setClubStandingsPage(getPage(jTextFieldClubStandingsPage));
        t.setTiebreaks(tournamentDialogTiebreak.getTiebreaks());
        try {
            // The setters above have already changed the target, so if update fails the in-memory
            // tournament holds the form values while the dialog stays open for another try.
            if (isNew) {
                t.save();
                // Set only after save returns, so a failed save leaves getTournament null and the
                // next OK builds a fresh Tournament.
                tournament = t;
            } else {
                t.update();
            }
            // Reached only when the write raised no SQLException; hiding ends the caller's modal
            // wait.
            setVisible(false);
        } catch (SQLException f) {
            JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * An empty field gives null, which the publishers read as no page set.
     */
    private String getPage(JTextField field) {
        // Surrounding spaces are dropped, e.g. " ställning.html " becomes "ställning.html" and "
        // " becomes null.
        String page = field.getText().trim();
        return page.isEmpty() ? null : page;
    }
}
