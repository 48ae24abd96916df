/*
 * Modal dialog for managing who plays in a tournament. The right table shows a player pool loaded
 * from the database, the left one shows the tournament's players, and an edit panel at the far
 * left edits the clicked player. Selected pool players are added with tournament.add and selected
 * tournament players removed with tournament.remove. Each change refreshes the table and count
 * label, and SQL errors become message boxes. The dialog is handed to the edit panel as its
 * PlayerEditor, and setTournament must be called before any handler runs, since each of them uses
 * the tournament field.
 */
package cp.gui;

import cp.Player;
import cp.Players;
import cp.Tournament;
import cp.db.Settings;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;


public class TournamentPlayersDialog
    extends JDialog
    implements PlayerEditor
{
    private EditPlayerPanel editPlayerPanel = new EditPlayerPanel();
    private JScrollPane jScrollPane = new JScrollPane();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JPanel jPanelList = new JPanel();
    private JButton jButtonDelete = new JButton();
    private JLabel jLabel5 = new JLabel();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JLabel jLabel6 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private JButton jButtonAddPlayer = new JButton();
    private FlowLayout flowLayout2 = new FlowLayout();
    private JLabel jLabelRegistered = new JLabel();
    private JLabel jLabelStatus = new JLabel();
    private JButton jButtonClose = new JButton();

    private PlayerListTableModel availableListModel = new PlayerListTableModel();
    private PlayerListTableModel tournamentListModel = new PlayerListTableModel();
    private JTable jListAvailablePlayers = new JTable(availableListModel);
    private JTable jListTournamentPlayers = new JTable(tournamentListModel);

    private Settings settings;
    private Tournament tournament;

    /**
     * Builds the components before handing the dialog to the edit panel and sizing the two tables'
     * columns; an exception is printed and the dialog is left as far as it got.
     */
    public TournamentPlayersDialog(Settings settings, Image icon) {
        this.settings = settings;
        this.setIconImage(icon);
        try {
            jbInit();
            editPlayerPanel.init(settings, this);
            PlayerListPanel.setColumnWidths(jListAvailablePlayers);
            PlayerListPanel.setColumnWidths(jListTournamentPlayers);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the edit panel's club list on every call, hiding included, so the list is current
     * each time the dialog is shown.
     */
    public void setVisible(boolean value)
    {
        editPlayerPanel.updateClubList();
        super.setVisible(value);
    }

    /**
     * Sets the title from the tournament's string form, reloads the pool from the database and
     * shows the tournament's players with their count; a database failure while loading the pool
     * propagates before the tournament list is set.
     */
    void setTournament(Tournament tournament)
        throws SQLException
    {
        this.tournament = tournament;
        setTitle("Editera turneringsspelare i turnering " + tournament);
        loadAvailablePlayers();
        loadTournamentPlayers();
    }

/**
 * Grid layout: the edit panel spans rows 0 to 3 of column 0, the tournament and pool tables sit in
 * row 1 of columns 1 and 3 with the add button between them in column 2, headings in row 0, the
 * count and status labels in row 2, delete and close in row 3.
 */
private void jbInit() throws Exception {
        this.setSize(new Dimension(1272, 592));
        this.getContentPane().setLayout(gridBagLayout1);
        // Modal, so a caller's setVisible(true) blocks until the close button hides the dialog.
        this.setModal(true);
        jScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        jScrollPane.setPreferredSize(new Dimension(500, 12));
        jButtonDelete.setText("Ta bort");
        jButtonDelete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonDelete_actionPerformed();
            }
        });
        jLabel5.setText("Spelarpool");
        jLabel5.setFont(new Font("Tahoma", Font.BOLD, 11));
        // A double click in the pool adds the selected players, the same as the arrow button.
        jListAvailablePlayers.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                jListAvailablePlayers_mouseClicked(e);
            }
        });
        jScrollPane.getViewport().add(jListAvailablePlayers, null);
        this.getContentPane().add(jScrollPane,
                                  new GridBagConstraints(3, 1, 1, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                         new Insets(0, 0, 0, 0), 0, 0));
        jPanelList.add(jButtonDelete,
                       new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                              new Insets(5, 0, 5, 0), 0, 0));
        this.getContentPane().add(jPanelList, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(jLabel5, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jScrollPane1.getViewport().add(jListTournamentPlayers, null);
        this.getContentPane().add(jScrollPane1,
                                  new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                         new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(editPlayerPanel, new GridBagConstraints(0, 0, 1, 4, 0.0, 0.0
            , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        jLabel6.setText("Turneringsspelare");
        jLabel6.setFont(new Font("Tahoma", Font.BOLD, 11));
        this.getContentPane().add(jLabel6, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jButtonAddPlayer.setText("<-");
        jButtonAddPlayer.setMargin(new Insets(1, 5, 1, 5));
        jButtonAddPlayer.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonAddPlayer_actionPerformed();
            }
        });
        jPanel2.setLayout(flowLayout2);
        jPanel2.setPreferredSize(new Dimension(26, 64));
        jPanel2.add(jButtonAddPlayer,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 10, 10, 10), 0, 0));
        this.getContentPane().add(jPanel2, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        jLabelRegistered.setText("Inga spelare registrerade i turneringen.");
        this.getContentPane().add(jLabelRegistered,
                                  new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(jLabelStatus,
                                  new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(jButtonClose,
                                  new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(0, 0, 0, 8), 0, 0));
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        jScrollPane1.setPreferredSize(new Dimension(500, 12));
        // Any click in the tournament table, single or double, loads the selected player into the
        // edit panel.
        jListTournamentPlayers.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                jButtonEdit_actionPerformed();
            }
        });
        jButtonClose.setText("St\u00E4ng");
        jButtonClose.setMargin(new Insets(1, 7, 1, 7));
        jButtonClose.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonClose_actionPerformed();
            }
        });

        pack();
    }

    /**
     * Loads a fresh pool through Players.load on every call, so the pool reflects the database as
     * of the last setTournament.
     */
    private void loadAvailablePlayers() throws SQLException
    {
        Players players = new Players(settings);
        players.load();
        availableListModel.setPlayers(players);
    }

    private void loadTournamentPlayers() throws SQLException
    {
        Players players = tournament.getPlayers();
        tournamentListModel.setPlayers(players);
        jLabelRegistered.setText(String.format("%d spelare registrerade i turneringen.", players.size()));
    }

    private void jButtonClose_actionPerformed()
    {
        setVisible(false);
    }

    /**
     * getSelectedRow returns -1 with no selection, so a click that selects nothing leaves the edit
     * panel unchanged; a null player from the model is skipped as well.
     */
    private void jButtonEdit_actionPerformed()
    {
        int row = jListTournamentPlayers.getSelectedRow();
        if (row > -1) {
            Player player = tournamentListModel.getPlayer(row);
            if (player != null) {
                editPlayerPanel.setPlayer(player);
            }
        }
    }

    private void jButtonDelete_actionPerformed()
    {
        int[] rows = jListTournamentPlayers.getSelectedRows();
        if (rows.length > 0) {
            int answer = JOptionPane.showConfirmDialog(this,
                "Är du säker på att du vill ta bort valda spelare från turneringen?",
                "Bekräfta ta bort spelare",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
            if (answer == JOptionPane.YES_OPTION) {
                try {
                    // Walks the selected rows from last to first so that, if each removal shortens
                    // the list behind the table, the lower indices still name the same players;
                    // with rows 1 and 3 selected, removing row 3 first leaves row 1 in place. One
                    // try block covers the loop, so the first SQL failure ends it: players removed
                    // before it stay removed and the rest are kept.
                    for (int i = rows.length - 1; i >= 0; --i) {
                        Player player = tournamentListModel.getPlayer(rows[i]);
                        tournament.remove(player);
                    }
                } catch (SQLException f) {
                    // A foreign-key violation is reported as an information message that a player
                    // who has been drawn into pairings cannot be removed and should be withdrawn
                    // from the round instead; any other SQL error shows its raw message.
                    if (f.getMessage().contains("foreign key constraint")) {
                        JOptionPane.showMessageDialog(this,
                            "Du kan inte ta bort en spelare som har blivit inlottad i en turnering. Använd 'Utgå från rond' istället.",
                            "Information",
                            JOptionPane.INFORMATION_MESSAGE);
                    } else
                        JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
                }
                // Runs whether or not a removal failed: refreshes the table and count, clears the
                // status line and the edit panel, and drops the selection so old row indices are
                // not reused.
                jListTournamentPlayers.updateUI();
                jLabelRegistered.setText(String.format("%d spelare registrerade i turneringen.", tournament.getPlayers().size()));
                jLabelStatus.setText("");
                editPlayerPanel.setPlayer(null);
                jListTournamentPlayers.clearSelection();
            }
        }
    }

    private void jListAvailablePlayers_mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1)
            jButtonAddPlayer_actionPerformed();
    }

    /**
     * Also reached from the arrow button, a double click in the pool and
     * TournamentPlayersAddListener. Each add has its own try block, so a failing player is
     * reported and the loop moves on to the next; a duplicate-key error is shown as that player
     * already being in the tournament.
     */
    final void jButtonAddPlayer_actionPerformed()
    {
        int[] rows = jListAvailablePlayers.getSelectedRows();
        if (rows.length > 0) {
            for (int i = 0; i < rows.length; ++i) {
                Player player = availableListModel.getPlayer(rows[i]);
                try
                {
                    tournament.add(player);
                } catch (SQLException f) {
                    if (f.getMessage().contains("duplicate key value"))
                        JOptionPane.showMessageDialog(this, "Spelare " + player + " finns redan i turneringen.", "Duplicate player", JOptionPane.WARNING_MESSAGE);
                    else
                        JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
                }
            }
            // Refreshes the table and count once after the loop; the status line reports the
            // number of selected rows, which includes any players whose add failed.
            jListTournamentPlayers.updateUI();
            jLabelRegistered.setText(String.format("%d spelare registrerade i turneringen.", tournament.getPlayers().size()));
            if (rows.length > 0)
                jLabelStatus.setText(String.format("Lade till %d spelare till turneringen.", rows.length));
            else
                jLabelStatus.setText("Ingen spelare vald.");
        }
    }

    /**
     * PlayerEditor callback that adds the player to the tournament and refreshes the table and
     * count; an SQLException reaches the caller and skips the refresh.
     */
    public void add(Player player) throws SQLException {
        tournament.add(player);
        jListTournamentPlayers.updateUI();
        jLabelRegistered.setText(String.format("%d spelare registrerade i turneringen.",
            tournament.getPlayers().size()));
        jLabelStatus.setText("");
    }

    /**
     * Like add but for a changed player, and it also clears the table selection.
     */
    public void update(Player player) throws SQLException {
        tournament.update(player);
        jListTournamentPlayers.updateUI();
        jListTournamentPlayers.clearSelection();
        jLabelRegistered.setText(String.format("%d spelare registrerade i turneringen.",
            tournament.getPlayers().size()));
        jLabelStatus.setText("");
    }

    /**
     * Answers true to the PlayerEditor query in every case.
     */
    public boolean showTournamentInfo() {
        return true;
    }
}
