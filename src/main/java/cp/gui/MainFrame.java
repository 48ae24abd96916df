/*
 * Main window of a Swing chess-pairing program. It builds the menu bar, a panel of three linked
 * combo boxes (tournament, group, round) and a tabbed area of result, pairing, standings and
 * player views. Choosing an item drives a chain of loads: the tournament names come from the
 * database, picking a name fills its groups, picking a group loads a Tournament and makes it
 * current, and the current round is then pushed into every panel. The combo listeners are detached
 * whenever a box is refilled in code, so that refilling does not set off that chain partway
 * through. Menu handlers read the shared state (db, settings and currentTournament) to pair or
 * unpair rounds, print or publish panels as HTML, import or export tab-separated player files and
 * write LiveChess files.
 */
package cp.gui;

import cp.ChessPairerException;
import cp.ChessPairerInfoException;
import cp.Club;
import cp.Clubs;
import cp.Game;
import cp.Player;
import cp.Players;
import cp.Round;
import cp.Rounds;
import cp.Tournament;
import cp.db.DB;
import cp.db.Settings;
import cp.gui.web.HTMLAlphabeticalPairings;
import cp.gui.web.HTMLChess4Standings;
import cp.gui.web.HTMLClubStandings;
import cp.gui.web.HTMLPairings;
import cp.gui.web.HTMLPlayerList;
import cp.gui.web.HTMLRounds;
import cp.gui.web.HTMLStandings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Owns the database object for the lifetime of the window and closes it on every exit path.
 * currentTournament is null until a group is chosen and again after a delete, so most handlers
 * check it before use.
 */
public class MainFrame extends JFrame {

    private BorderLayout layoutMain = new BorderLayout();
    private JPanel panelCenter = new JPanel();
    private JMenuBar menuBar = new JMenuBar();
    private JMenu menuTournament = new JMenu();
    private JMenuItem menuFileExit = new JMenuItem();
    private JMenu menuHelp = new JMenu();
    private JMenuItem menuHelpAbout = new JMenuItem();
    private JLabel statusBar = new JLabel();
    private JMenuItem jMenuItemTournamentNew = new JMenuItem();
    private JMenuItem jMenuItemTournamentSettings = new JMenuItem();
    private JMenuItem jMenuItemTournamentDelete = new JMenuItem();
    private JMenu jMenuPairing = new JMenu();
    private JMenuItem jMenuItemPairNext = new JMenuItem();
    private JMenuItem jMenuItemPrintPairing = new JMenuItem();
    private JMenuItem jMenuItemUnpair = new JMenuItem();
    private JMenu jMenuStandings = new JMenu();
    private JMenuItem jMenuItemPrintStandings = new JMenuItem();
    private JMenuItem jMenuItemPrintRounds = new JMenuItem();
    private JMenu jMenuPlayers = new JMenu();
    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JComboBox jComboBoxTournaments = new JComboBox();
    private JComboBox jComboBoxGroups = new JComboBox();
    /**
     * Created in the constructor. If it cannot be created the program shows an error and ends, so
     * later code can assume a working connection through DB.getConnection.
     */
    private DB db;
    /**
     * Created only after the tournament box is filled. That works because the combo listeners are
     * detached during the fill, so nothing that needs settings runs before it exists. The same
     * instance is passed to every dialog and Tournament.
     */
    private Settings settings;
    /**
     * Assigned only through setCurrentTournament and cleared only when a tournament is deleted.
     * Handlers that act on a tournament must check it for null first.
     */
    private Tournament currentTournament;
    /**
     * JComboBox fires a DESELECTED event for the old item as well as a SELECTED event for the new
     * one. Reacting only to SELECTED makes each change of group load the tournament once.
     */
    private ItemListener jComboBoxGroupsItemListener =
            new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED)
                        MainFrame.this.jComboBoxGroups_itemStateChanged();
                }
            };
    /**
     * Handles SELECTED events only, so each new tournament name refills the group box once rather
     * than twice.
     */
    private ItemListener jComboBoxTournamentsItemListener =
            new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED)
                        MainFrame.this.jComboBoxTournaments_itemStateChanged();
                }
            };
    /**
     * Handles SELECTED events only. It is attached for the first time by fillTournamentComboBox,
     * not by jbInit.
     */
    private ItemListener jComboBoxRoundsItemListener =
            new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED)
                        MainFrame.this.jComboBoxRounds_itemStateChanged(e);
                }
            };
    private JMenuItem jMenuItemAvailablePlayers = new JMenuItem();
    /**
     * Built on first use and reused afterwards. The import handler refreshes its list only when it
     * already exists.
     */
    private AvailablePlayersDlg availablePlayersFrame;
    private JMenuItem jMenuItemTournamentPlayers = new JMenuItem();
    /**
     * Replaced with a new dialog each time the menu item is chosen, so it never holds state from
     * an earlier tournament.
     */
    private TournamentPlayersDialog tournamentPlayersDlg;
    private EditResultsPanel editResultsPanel = new EditResultsPanel(this);
    private AlphabeticalPairingPanel alphabeticalPairingPanel = new AlphabeticalPairingPanel();
    private StandingsPanel standingsPanel = new StandingsPanel();
    private PlayerListPanel playerListPanel = new PlayerListPanel();
    private ClubStandingsPanel clubStandingsPanel = new ClubStandingsPanel();
    /**
     * Not added as a tab in jbInit. setChess4 adds it, together with chess4StandingsPanel, only
     * for tournaments whose isChess4 is true.
     */
    private Chess4SetupPanel chess4SetupPanel = new Chess4SetupPanel();
    private Chess4StandingsPanel chess4StandingsPanel = new Chess4StandingsPanel();
    private JMenuItem jMenuItemAppendPair = new JMenuItem();
    private JMenuItem jMenuItemDeletePair = new JMenuItem();
    private JLabel jLabel3 = new JLabel();
    private JComboBox jComboBoxRounds = new JComboBox();
    private JMenuItem jMenuItemEditPair = new JMenuItem();
    private JTabbedPane jTabbedPane = new JTabbedPane();
    private JMenuItem jMenuItemPublishStandings = new JMenuItem();
    private JMenuItem jMenuItemPublishPairing = new JMenuItem();
    private JMenu jMenuSettings = new JMenu();
    private JMenuItem jMenuItemSettings = new JMenuItem();
    private JMenuItem jMenuItemPrintPlayerList = new JMenuItem();
    private JMenuItem jMenuItemPublishPlayerList = new JMenuItem();
    private JMenuItem jMenuItemPublishRounds = new JMenuItem();
    private JMenuItem jMenuItemPrintClubStandings = new JMenuItem();
    private JMenuItem jMenuItemPublishClubStandings = new JMenuItem();
    private JMenuItem jMenuItemPrintChess4Standings = new JMenuItem();
    private JMenuItem jMenuItemPublishChess4Standings = new JMenuItem();
    private JMenuItem jMenuItemImport = new JMenuItem();
    private JMenuItem jMenuItemExport = new JMenuItem();

    private JMenuItem jMenuItemPrintAlphabetical = new JMenuItem();
    private JMenuItem jMenuItemExportToLiveChess = new JMenuItem();
    private JMenu jMenuPublishAlphabetical = new JMenu();
    /**
     * The eight alphabetical-pairing items differ only in the column count, 1 to 8, that their
     * listener passes to jMenuItemAlphabeticalPairing_actionPerformed.
     */
    private JMenuItem jMenuItemAlphabeticalPairing1 = new JMenuItem();
    private JMenuItem jMenuItemAlphabeticalPairing2 = new JMenuItem();
    private JMenuItem jMenuItemAlphabeticalPairing3 = new JMenuItem();
    private JMenuItem jMenuItemAlphabeticalPairing4 = new JMenuItem();
    private JMenuItem jMenuItemAlphabeticalPairing5 = new JMenuItem();
    private JMenuItem jMenuItemAlphabeticalPairing6 = new JMenuItem();
    private JMenuItem jMenuItemAlphabeticalPairing7 = new JMenuItem();
    private JMenuItem jMenuItemAlphabeticalPairing8 = new JMenuItem();
    /**
     * Loaded once in jbInit and handed to each dialog so they show the same window icon.
     */
    protected Image icon;

    /**
     * Steps run in a set order. The UI is built first, the database is opened before anything
     * queries it, the tournament box is filled, settings are created, and the last-used tournament
     * is reopened. A database that cannot be opened ends the program. Any other failure is
     * reported, and the window still opens with whatever loaded.
     */
    public MainFrame() {
        try {
            jbInit();
            try {
                db = new DB();
            } catch (SQLException f) {
                JOptionPane.showMessageDialog(this, "Kan inte öppna eller skapa en databas. SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
            // Must follow the DB creation because it reads through DB.getConnection.
            fillTournamentComboBox();
            settings = new Settings();
            // The code treats a null result as nothing to reopen, so the window then starts with
            // no current tournament.
            Tournament tournament = settings.getLastTournament();
            if (tournament != null) {
                // Selecting by name and group sets off the listener chain, which loads the
                // tournament and makes it current.
                selectTournament(tournament);
            }
        } catch (SQLException f) {
            JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        } catch (Exception f) {
            JOptionPane.showMessageDialog(this, "Fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        }
        // Runs on every path. With no current tournament it leaves the status bar empty.
        updateStatus();

    }

    //Component initialization
    private void jbInit() throws Exception {
        this.setJMenuBar(menuBar);
        this.getContentPane().setLayout(layoutMain);
        panelCenter.setLayout(borderLayout1);
        this.setSize(new Dimension(600, 588));
        this.setTitle("Lotta");
        // Routes the window close button through the same exit path as the menu, so the database
        // is closed there too.
        this.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                MainFrame.this.this_windowClosing();
            }
        });
        menuTournament.setText("Turnering");
        menuFileExit.setText("Avsluta");
        menuFileExit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                MainFrame.this.fileExit_ActionPerformed();
            }
        });
        menuHelp.setText("Hjälp");
        menuHelpAbout.setText("Om");
        menuHelpAbout.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                MainFrame.this.helpAbout_ActionPerformed();
            }
        });
        statusBar.setText("");
        jMenuItemTournamentNew.setText("Ny");
        jMenuItemTournamentNew.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemTournamentNew_actionPerformed();
            }
        });
        jMenuItemTournamentSettings.setText("Editera");
        jMenuItemTournamentSettings.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemTournamentSettings_actionPerformed();
            }
        });
        jMenuItemTournamentDelete.setText("Ta bort");
        jMenuItemTournamentDelete.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemTournamentDelete_actionPerformed();
            }
        });
        jMenuPairing.setText("Lotta");
        jMenuItemPairNext.setText("Lotta nästa rond");
        jMenuItemPairNext.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemPairNext_actionPerformed();
            }
        });
        jMenuItemPrintPairing.setText("Skriv ut lottning");
        jMenuItemPrintPairing.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemPrintPairing_actionPerformed();
            }
        });
        jMenuItemUnpair.setText("Ångra lottning");
        jMenuItemUnpair.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemUnpair_actionPerformed();
            }
        });
        jMenuStandings.setText("Ställning");
        jMenuItemPrintStandings.setText("Skriv ut ställning");
        jMenuItemPrintStandings.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemPrintStandings_actionPerformed();
            }
        });
        jMenuItemPrintRounds.setText("Skriv ut rond för rond");
        // Disabled and given no listener, so choosing it has no effect.
        jMenuItemPrintRounds.setEnabled(false);
        jMenuPlayers.setText("Spelare");
        jPanel1.setLayout(gridBagLayout1);
        jPanel1.setBorder(BorderFactory.createTitledBorder("Aktiv turnering"));
        jLabel1.setText("Turnering:");
        jLabel2.setText("Grupp:");
        // Only the tournament and group listeners are attached here. The round listener is
        // attached when fillTournamentComboBox runs in the constructor.
        jComboBoxTournaments.addItemListener(jComboBoxTournamentsItemListener);
        jComboBoxGroups.addItemListener(jComboBoxGroupsItemListener);
        jMenuItemAvailablePlayers.setText("Spelarpool");
        jMenuItemAvailablePlayers.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemAvailablePlayers_actionPerformed();
            }
        });
        jMenuItemTournamentPlayers.setText("Turneringsspelare");
        jMenuItemTournamentPlayers.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemTournamentPlayers_actionPerformed();
            }
        });
        jMenuItemAppendPair.setText("Lägg till bord");
        jMenuItemAppendPair.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemAppendPair_actionPerformed();
            }
        });
        jMenuItemDeletePair.setText("Ta bort bord");
        jMenuItemDeletePair.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemDeletePair_actionPerformed();
            }
        });
        jLabel3.setText("Rond:");
        jMenuItemEditPair.setText("Editera bord");
        jMenuItemEditPair.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemEditPair_actionPerformed();
            }
        });
        jMenuItemPublishStandings.setText("Publicera ställning");
        jMenuItemPublishStandings.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemPublishStandings_actionPerformed();
            }
        });
        jMenuItemPublishPairing.setText("Publicera lottning");
        jMenuItemPublishPairing.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemPublishPairing_actionPerformed();
            }
        });
        jMenuSettings.setText("Inställningar");
        jMenuItemSettings.setText("Inställningar");
        jMenuItemSettings.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemSettings_actionPerformed();
            }
        });
        jMenuItemPrintPlayerList.setText("Skriv ut spelarlista");
        jMenuItemPrintPlayerList.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemPrintPlayerList_actionPerformed();
            }
        });
        jMenuItemPublishPlayerList.setText("Publicera spelarlista");
        jMenuItemPublishPlayerList.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemPublishPlayerList_actionPerformed();
            }
        });
        jMenuItemPublishRounds.setText("Publicera rond för rond");
        jMenuItemPublishRounds.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemPublishRounds_actionPerformed();
            }
        });
        jMenuItemPrintClubStandings.setText("Skriv ut klubbställning");
        jMenuItemPrintClubStandings.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemPrintClubStandings_actionPerformed();
            }
        });
        jMenuItemPublishClubStandings.setText("Publicera klubbställning");
        jMenuItemPublishClubStandings.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemPublishClubStandings_actionPerformed();
            }
        });
        jMenuItemPrintChess4Standings.setText("Skriv ut Schack4an-ställning");
        jMenuItemPrintChess4Standings.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemPrintChess4Standings_actionPerformed();
            }
        });
        jMenuItemPublishChess4Standings.setText("Publicera Schack4an-ställning");
        jMenuItemPublishChess4Standings.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemPublishChess4Standings_actionPerformed();
            }
        });
        jMenuItemImport.setText("Importera");
        jMenuItemImport.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemImport_actionPerformed();
            }
        });
        jMenuItemExport.setText("Exportera");
        jMenuItemExport.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemExport_actionPerformed();
            }
        });
       
        jMenuItemPrintAlphabetical.setText("Skriv ut alfabetisk lottning");
        jMenuItemPrintAlphabetical.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemPrintAlphabetical_actionPerformed();
            }
        });
        jMenuItemExportToLiveChess.setText("Exportera till LiveChess");
        jMenuItemExportToLiveChess.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemExportToLiveChess_actionPerformed();
            }
        });
        jMenuPublishAlphabetical.setText("Publicera alfabetisk lottning");
        jMenuItemAlphabeticalPairing1.setText("1 kolumn");
        jMenuItemAlphabeticalPairing1.setActionCommand("");
        jMenuItemAlphabeticalPairing1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemAlphabeticalPairing_actionPerformed(1);
            }
        });
        jMenuItemAlphabeticalPairing2.setText("2 kolumner");
        jMenuItemAlphabeticalPairing2.setActionCommand("jMenuItemAlphabeticalPairing2");
        jMenuItemAlphabeticalPairing2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemAlphabeticalPairing_actionPerformed(2);
            }
        });
        jMenuItemAlphabeticalPairing3.setText("3 kolumner");
        jMenuItemAlphabeticalPairing3.setActionCommand("jMenuItemAlphabeticalPairing3");
        jMenuItemAlphabeticalPairing3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemAlphabeticalPairing_actionPerformed(3);
            }
        });
        jMenuItemAlphabeticalPairing4.setText("4 kolumner");
        jMenuItemAlphabeticalPairing4.setActionCommand("jMenuItemAlphabeticalPairing4");
        jMenuItemAlphabeticalPairing4.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemAlphabeticalPairing_actionPerformed(4);
            }
        });
        jMenuItemAlphabeticalPairing5.setText("5 kolumner");
        jMenuItemAlphabeticalPairing5.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemAlphabeticalPairing_actionPerformed(5);
            }
        });
        jMenuItemAlphabeticalPairing6.setText("6 kolumner");
        jMenuItemAlphabeticalPairing6.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemAlphabeticalPairing_actionPerformed(6);
            }
        });

        jMenuItemAlphabeticalPairing7.setText("7 kolumner");
        jMenuItemAlphabeticalPairing7.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemAlphabeticalPairing_actionPerformed(7);
            }
        });
        jMenuItemAlphabeticalPairing8.setText("8 kolumner");
        jMenuItemAlphabeticalPairing8.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItemAlphabeticalPairing_actionPerformed(8);
            }
        });
        // Menu items are added in display order. addSeparator places a divider at the current
        // position.
        menuTournament.add(jMenuItemTournamentNew);
        menuTournament.add(jMenuItemTournamentSettings);
        menuTournament.addSeparator();
        menuTournament.add(jMenuItemTournamentDelete);
        menuTournament.addSeparator();
        menuTournament.add(menuFileExit);
        menuBar.add(menuTournament);
        jMenuPairing.add(jMenuItemPairNext);
        jMenuPairing.addSeparator();
        jMenuPairing.add(jMenuItemPrintPairing);
        jMenuPairing.add(jMenuItemPublishPairing);
        jMenuPairing.add(jMenuItemPrintAlphabetical);
        jMenuPublishAlphabetical.add(jMenuItemAlphabeticalPairing1);
        jMenuPublishAlphabetical.add(jMenuItemAlphabeticalPairing2);
        jMenuPublishAlphabetical.add(jMenuItemAlphabeticalPairing3);
        jMenuPublishAlphabetical.add(jMenuItemAlphabeticalPairing4);
        jMenuPublishAlphabetical.add(jMenuItemAlphabeticalPairing5);
        jMenuPublishAlphabetical.add(jMenuItemAlphabeticalPairing6);
        jMenuPublishAlphabetical.add(jMenuItemAlphabeticalPairing7);
        jMenuPublishAlphabetical.add(jMenuItemAlphabeticalPairing8);
        jMenuPairing.add(jMenuPublishAlphabetical);
        jMenuPairing.addSeparator();
        jMenuPairing.add(jMenuItemUnpair);
        jMenuPairing.addSeparator();
        jMenuPairing.add(jMenuItemExportToLiveChess);
        jMenuPairing.addSeparator();
        jMenuPairing.add(jMenuItemAppendPair);
        jMenuPairing.add(jMenuItemEditPair);
        jMenuPairing.add(jMenuItemDeletePair);
        menuBar.add(jMenuPairing);
        menuBar.add(jMenuStandings);
        jMenuPlayers.add(jMenuItemAvailablePlayers);
        jMenuPlayers.add(jMenuItemTournamentPlayers);
        jMenuPlayers.addSeparator();
        jMenuPlayers.add(jMenuItemPrintPlayerList);
        jMenuPlayers.add(jMenuItemPublishPlayerList);
        jMenuPlayers.addSeparator();
        jMenuPlayers.add(jMenuItemExport);
        jMenuPlayers.add(jMenuItemImport);
        menuBar.add(jMenuPlayers);
        jMenuSettings.add(jMenuItemSettings);
        menuBar.add(jMenuSettings);
        menuHelp.add(menuHelpAbout);
        menuBar.add(menuHelp);
        jMenuStandings.add(jMenuItemPrintStandings);
        jMenuStandings.add(jMenuItemPublishStandings);
        jMenuStandings.addSeparator();
        jMenuStandings.add(jMenuItemPrintRounds);
        jMenuStandings.add(jMenuItemPublishRounds);
        jMenuStandings.addSeparator();
        jMenuStandings.add(jMenuItemPrintClubStandings);
        jMenuStandings.add(jMenuItemPublishClubStandings);
        jMenuStandings.add(jMenuItemPrintChess4Standings);
        jMenuStandings.add(jMenuItemPublishChess4Standings);
        this.getContentPane().add(statusBar, BorderLayout.SOUTH);
        // Three columns, each with a label in row 0 and its combo box in row 1. Only the labels
        // carry weightx 1.0, so extra width is spread evenly over the columns. The right insets on
        // the combos (20, 20 and 10 pixels) keep them apart.
        jPanel1.add(jLabel1,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jLabel2,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jComboBoxTournaments,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 20), 0, 0));
        jPanel1.add(jComboBoxGroups,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 20), 0, 0));
        jPanel1.add(jLabel3,
                new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jComboBoxRounds,
                new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 10), 0, 0));
        panelCenter.add(jPanel1, BorderLayout.NORTH);
        this.getContentPane().add(panelCenter, BorderLayout.CENTER);
        // Tab indexes 0 to 3 (results, alphabetical, standings, players) stay fixed, because
        // setChess4 only removes and re-adds tabs after them. Handlers rely on this when they
        // select tabs 0 and 3.
        jTabbedPane.addTab("Lottning & resultat", editResultsPanel);
        jTabbedPane.addTab("Alfabetisk lottning", alphabeticalPairingPanel);
        jTabbedPane.addTab("Ställning", standingsPanel);
        jTabbedPane.addTab("Spelare", playerListPanel);
        jTabbedPane.addTab("Klubbställning", clubStandingsPanel);
        panelCenter.add(jTabbedPane, BorderLayout.CENTER);
        
        icon = Toolkit.getDefaultToolkit().getImage(getClass().getClassLoader().getResource("lotta.png"));
        setIconImage(icon);
        

    }

    //File | Exit action performed
    void fileExit_ActionPerformed() {
        // Closes the database before System.exit, because exit ends the JVM without returning
        // here.
        closeDB();
        System.exit(0);
    }

    //Help | About action performed
    void helpAbout_ActionPerformed() {
        JOptionPane.showMessageDialog(this, new MainFrame_AboutBoxPanel1(), "Om",
                JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * The tournament box is refilled before the new tournament is read, so its name is already in
     * the box when selectTournament looks for it. A null result from the dialog means no
     * tournament to switch to.
     */
    private void jMenuItemTournamentNew_actionPerformed() {
        TournamentDialog dlg = new TournamentDialog(settings, icon);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
        try {
            fillTournamentComboBox();
            Tournament tournament = dlg.getTournament();
            if (tournament != null) {
                // Making it current first saves it as the last tournament. selectTournament then
                // brings the combo boxes in line, and that fires the group listener, which loads
                // the tournament again from the database.
                setCurrentTournament(tournament);
                selectTournament(tournament);
            }
        } catch (SQLException f) {
            JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        } catch (ChessPairerException f) {
            JOptionPane.showMessageDialog(this, f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Set current tournament
     */
    private void setCurrentTournament(Tournament tournament) throws SQLException, ChessPairerException {
        currentTournament = tournament;
        settings.setLastTournament(tournament);
        updateStatus();
        jComboBoxRounds.removeItemListener(jComboBoxRoundsItemListener);
        jComboBoxRounds.removeAllItems();
        Rounds rounds = tournament.getRounds();
        for (int i = 0; i < rounds.size(); i++) {
            Round round = rounds.get(i);
            jComboBoxRounds.addItem(round);
        }
        // getCurrentRound may be null before the first pairing. setRound hands it on unchanged,
        // and updateStatus shows "Ej startad" in that case.
        setRound(tournament.getCurrentRound());
        playerListPanel.setTournament(tournament);
        // Attached again only after the current round has been selected, so later changes come
        // from the user.
        jComboBoxRounds.addItemListener(jComboBoxRoundsItemListener);
        setChess4(tournament);
    }

    /**
     * All three listeners are removed first. Without this, clearing and refilling would fire
     * selection events while the boxes were half built. The group and round boxes are emptied as
     * well, so after the call they stay empty until a tournament selection fills them. The first
     * name added becomes selected by JComboBox, but no event is fired because the listener is
     * absent.
     */
    private void fillTournamentComboBox() throws SQLException {
        jComboBoxTournaments.removeItemListener(jComboBoxTournamentsItemListener);
        jComboBoxGroups.removeItemListener(jComboBoxGroupsItemListener);
        jComboBoxRounds.removeItemListener(jComboBoxRoundsItemListener);
        Connection conn = DB.getConnection();
        Statement s = conn.createStatement();
        // Group lookups also query this table by tournament, and DISTINCT makes each tournament
        // name appear once however many rows share it.
        String sql = "SELECT distinct tournament FROM tournaments " +
                "ORDER BY tournament ";
        ResultSet rs = s.executeQuery(sql);
        jComboBoxTournaments.removeAllItems();
        jComboBoxGroups.removeAllItems();
        jComboBoxRounds.removeAllItems();
        while (rs.next()) {
            jComboBoxTournaments.addItem(rs.getString("tournament"));
        }
        // Closing the Statement also closes its ResultSet under JDBC rules.
        s.close();
        jComboBoxTournaments.addItemListener(jComboBoxTournamentsItemListener);
        jComboBoxGroups.addItemListener(jComboBoxGroupsItemListener);
        jComboBoxRounds.addItemListener(jComboBoxRoundsItemListener);
    }

    /**
     * Rebuilds the round box for a tournament that is already current, for use after pairing or
     * unpairing. It reports SQL and pairing errors itself instead of throwing them, and it
     * reattaches the listener on every path.
     */
    private void fillRoundsComboBox(Tournament tournament) {
        jComboBoxRounds.removeItemListener(jComboBoxRoundsItemListener);
        jComboBoxRounds.removeAllItems();
        Rounds rounds = tournament.getRounds();
        for (int i = 0; i < rounds.size(); i++) {
            Round round = rounds.get(i);
            jComboBoxRounds.addItem(round);
        }
        try {
            setRound(tournament.getCurrentRound());
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(this, "SQL fel:" + e.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        } catch (ChessPairerException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        }
        jComboBoxRounds.addItemListener(jComboBoxRoundsItemListener);
    }

    /**
     * Calls both close methods of DB. A failure is only reported, and the caller goes on to exit.
     * The null dialog parent allows the message to show even while the frame is closing.
     */
    private void closeDB() {
        try {
            if (db != null) {
                db.close();
                db.closeDatabase();
            }
        } catch (SQLException f) {
            JOptionPane.showMessageDialog(null, "Databasen kunde inte stänga ner normalt:" + f.getMessage(), "Databasfel", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Refills the group box with the listener still attached. The first group added is selected
     * automatically by JComboBox, and that SELECTED event calls jComboBoxGroups_itemStateChanged,
     * which loads that group as the current tournament.
     */
    private void jComboBoxTournaments_itemStateChanged() {
        Connection conn = DB.getConnection();
        try {
            String sql = "SELECT distinct tournamentgroup FROM tournaments " +
                    "WHERE tournament = ? " +
                    "ORDER BY tournamentgroup ";
            PreparedStatement s = conn.prepareStatement(sql);
            // String.valueOf turns a null selection into the text "null" instead of throwing.
            s.setString(1, String.valueOf(jComboBoxTournaments.getSelectedItem()));
            ResultSet rs = s.executeQuery();
            jComboBoxGroups.removeAllItems();
            while (rs.next()) {
                jComboBoxGroups.addItem(rs.getString("tournamentgroup"));

            }
            s.close();
        } catch (SQLException f) {
            JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Builds a new Tournament from the selected name and group strings. The casts assume both
     * boxes hold Strings, as fillTournamentComboBox and the group query put them there.
     */
    private void jComboBoxGroups_itemStateChanged() {
        Tournament tournament = new Tournament(settings);
        try {
            tournament.load((String) jComboBoxTournaments.getSelectedItem(), (String) jComboBoxGroups.getSelectedItem());
            setCurrentTournament(tournament);
        } catch (SQLException f) {
            JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        } catch (ChessPairerException f) {
            JOptionPane.showMessageDialog(this, f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * setSelectedItem fires no event when the item is already selected. When the name already
     * matches, the group box is refilled directly so the chain still runs. Selecting the group
     * then loads it, or, when it is the first group, it was already loaded by the automatic
     * selection during the refill.
     */
    private void selectTournament(Tournament tournament) {
        if (jComboBoxTournaments.getSelectedItem().equals(tournament.getName())) {
            jComboBoxTournaments_itemStateChanged();
        } else {
            jComboBoxTournaments.setSelectedItem(tournament.getName());
        }
        jComboBoxGroups.setSelectedItem(tournament.getGroup());

    }

    /**
     * Asks for confirmation before deleting, then clears the current tournament and rebuilds the
     * boxes.
     */
    private void jMenuItemTournamentDelete_actionPerformed() {
        if (currentTournament == null) {
            JOptionPane.showMessageDialog(this, "Ingen turnering vald", "Information", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (JOptionPane.showConfirmDialog(this, "Är du säker på att du vill ta bort turneringen "
                + currentTournament.toString() + "?", "Radera turnering",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) ==
                JOptionPane.OK_OPTION) {
            try {
                currentTournament.delete();
                currentTournament = null;
                // The refill selects the first remaining name without firing an event, so the
                // explicit call below is needed to fill its groups and, through the group
                // listener, make it current.
                fillTournamentComboBox();
                jComboBoxTournaments_itemStateChanged();
            } catch (SQLException f) {
                JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * setChess4 and updatePanels run even when no tournament is selected. setChess4 handles null
     * by showing only the club standings tab.
     */
    private void jMenuItemTournamentSettings_actionPerformed() {
        if (currentTournament != null) {
            TournamentDialog dlg = new TournamentDialog(settings, icon);
            dlg.setTournament(currentTournament);
            dlg.setLocationRelativeTo(this);
            dlg.setVisible(true);
           
        }
        setChess4(currentTournament);
        updatePanels();
    }

    /**
     * Shows the shared player-pool dialog and switches to tab 3, the player list.
     */
    private void jMenuItemAvailablePlayers_actionPerformed() {
        if (availablePlayersFrame == null) {
            availablePlayersFrame = new AvailablePlayersDlg(settings, icon);
            availablePlayersFrame.setLocationRelativeTo(this);
        }
        availablePlayersFrame.setVisible(true);
        jTabbedPane.setSelectedIndex(3);

    }

    /**
     * Switches to tab 3 after the dialog and then re-applies the selected round, so views built
     * from the round reflect any change to the player list.
     */
    private void jMenuItemTournamentPlayers_actionPerformed() {
        if (currentTournament == null) {
            JOptionPane.showMessageDialog(this, "Ingen turnering vald", "Information", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try {
            tournamentPlayersDlg = new TournamentPlayersDialog(settings, icon);
            tournamentPlayersDlg.setLocationRelativeTo(this);
            tournamentPlayersDlg.setTournament(currentTournament);
            tournamentPlayersDlg.setVisible(true);
            jTabbedPane.setSelectedIndex(3);
            setRound((Round) jComboBoxRounds.getSelectedItem());
            updatePanels();
        } catch (SQLException f) {
            JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        } catch (ChessPairerException f) {
            JOptionPane.showMessageDialog(this, f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Pairs the next round, rebuilds the round box so the new round becomes current, and shows the
     * results tab. A ChessPairerInfoException is only a warning and leaves the program running.
     * Any other ChessPairerException, SQLException or other exception is shown and then ends the
     * program.
     */
    private void jMenuItemPairNext_actionPerformed() {
        if (currentTournament == null) {
            JOptionPane.showMessageDialog(this, "Ingen turnering vald", "Information", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try {
            currentTournament.pair();
            fillRoundsComboBox(currentTournament);
            jTabbedPane.setSelectedIndex(0);
        } catch (ChessPairerInfoException f) {
            JOptionPane.showMessageDialog(this, f.getMessage(), "Kan ej lotta.", JOptionPane.WARNING_MESSAGE);
        }
        catch (cp.ChessPairerException f) {
            JOptionPane.showMessageDialog(this, f.getMessage(), "Kan ej lotta. Vänligen starta om programmet.", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        } catch (java.sql.SQLException f) {
            JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
        catch (java.lang.Exception f) {
            // Shows only the top stack frame of the unexpected exception.
            JOptionPane.showMessageDialog(this, "Programfel. Spårning:" + f.getStackTrace()[0], "Programfel", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }

        // Also reached after the warning case, so the status bar always shows the tournament's
        // latest state.
        updateStatus();
    }

    /**
     * After confirmation, removes the latest round's pairing, and with it any results, then
     * rebuilds the round box and status so the previous round becomes current.
     */
    private void jMenuItemUnpair_actionPerformed() {
        if (currentTournament == null) {
            JOptionPane.showMessageDialog(this, "Ingen turnering vald", "Information", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (JOptionPane.showConfirmDialog(this, "Är du säker på att du vill ångra " +
                "lottningen för den senaste ronden? Om resultat finns så kommer " +
                "de att tas bort.", "Ångra lottning",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) ==
                JOptionPane.OK_OPTION) {
            try {
                currentTournament.unpair();
                fillRoundsComboBox(currentTournament);
                setRound(currentTournament.getCurrentRound());
                updateStatus();
            } catch (SQLException f) {
                JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
            } catch (ChessPairerException f) {
                JOptionPane.showMessageDialog(this, f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * The central way to show a round. It passes the same round to the results, alphabetical and
     * standings panels, selects it in the round box, and gives the club and Schack4an panels the
     * round together with the current club list.
     */
    private void setRound(Round round) throws SQLException, ChessPairerException {
        editResultsPanel.setRound(round);
        alphabeticalPairingPanel.setRound(round);
        standingsPanel.setRound(round);
        jComboBoxRounds.setSelectedItem(round);
        // Starts empty so the club panels always receive a list, even when no tournament is
        // current.
        Vector<Club> currentClubs = new Vector<Club>();
        if (currentTournament != null) {
            currentClubs = currentTournament.getCurrentClubList();
        }
        clubStandingsPanel.setRound(round, currentClubs);
        chess4StandingsPanel.setRound(round, currentClubs);
    }

    /**
     * e.getItem is the newly selected Round, since the listener only passes on SELECTED events.
     */
    private void jComboBoxRounds_itemStateChanged(ItemEvent e) {
        try {
            setRound((Round) e.getItem());
        } catch (SQLException f) {
            JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        } catch (ChessPairerException f) {
            JOptionPane.showMessageDialog(this, f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Closing the window takes the same path as the exit menu item.
     */
    private void this_windowClosing() {
        fileExit_ActionPerformed();
    }

    /**
     * Acts on whichever table is selected in the results panel.
     */
    private void jMenuItemDeletePair_actionPerformed() {
        editResultsPanel.deleteSelectedPair();
    }

    /**
     * The panel appends a new game, which is then opened in the pairing dialog for the round
     * selected in the round box. A SQLException here ends the program, while a
     * ChessPairerException is only reported.
     */
    private void jMenuItemAppendPair_actionPerformed() {
        try {
            Game game = editResultsPanel.appendPair();
            EditPairDialog dlg = new EditPairDialog((Round) jComboBoxRounds.getSelectedItem());
            dlg.setGame(game);
            dlg.setLocationRelativeTo(this);
            dlg.setVisible(true);
            editResultsPanel.repaint();
        } catch (SQLException f) {
            JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
            System.exit(0);

        } catch (ChessPairerException f) {
            JOptionPane.showMessageDialog(this, f.getMessage(), "Kan inte lägga till bord", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The dialog is created before the check, but it is shown only when a game is selected in the
     * results panel. Otherwise the user is asked to pick a table first.
     */
    void jMenuItemEditPair_actionPerformed() {
        EditPairDialog dlg = new EditPairDialog((Round) jComboBoxRounds.getSelectedItem());
        Game game = editResultsPanel.getGame();
        if (game != null) {
            dlg.setGame(game);
            dlg.setLocationRelativeTo(this);
            dlg.setVisible(true);
            editResultsPanel.repaint();
        }
        else {
            JOptionPane.showMessageDialog(this, "Välj ett bord först", "Kan inte ändra bord",JOptionPane.INFORMATION_MESSAGE);            
        }
    }

    /**
     * Printing is done by the panel itself. A PrinterException is reported and the program
     * continues.
     */
    private void jMenuItemPrintStandings_actionPerformed() {        
        try {
            standingsPanel.print();
        } catch (PrinterException f) {
            JOptionPane.showMessageDialog(this, "Kan inte skriva ut ställning. Meddelande:" + f.getMessage(), "Kan inte skriva ut", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Prints the pairing and results panel. Printer failures are shown with their message.
     */
    private void jMenuItemPrintPairing_actionPerformed() {
        try {
            editResultsPanel.print();
        } catch (PrinterException f) {
            JOptionPane.showMessageDialog(this, "Kan inte skriva ut resultat. Meddelande:" + f.getMessage(), "Kan inte skriva ut", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Builds the HTML from the standings panel's current contents. Any exception from publishing
     * is shown with its message only.
     */
    private void jMenuItemPublishStandings_actionPerformed() {
        HTMLStandings htmlStandings = new HTMLStandings();
        try {
            htmlStandings.publish(standingsPanel);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Kan inte publicera", JOptionPane.ERROR_MESSAGE);
        }

    }    
    /**
     * Publishes from the results panel, so the round shown there is the one that gets published.
     */
    private void jMenuItemPublishPairing_actionPerformed() {
        HTMLPairings htmlPairings = new HTMLPairings();
        try {
            htmlPairings.publish(editResultsPanel);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Kan inte publicera", JOptionPane.ERROR_MESSAGE);
        }

    }
    /**
     * Settings are written only when the dialog reports OK. The row count goes through a static
     * setter on Settings, while the other two values are set on this instance. The tabs are
     * repainted in every case so a cancelled dialog leaves a consistent view.
     */
    private void jMenuItemSettings_actionPerformed() {
        SettingsDialog dlg = new SettingsDialog(settings, icon);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
        if (dlg.isOk()) {
            try {
                settings.setPlayerPresentation(dlg.getPlayerPresentation());
                Settings.setNrOfRows(dlg.getNrOfRows());
                settings.setMaxPointsImmediately(dlg.getMaxPointsImmediately());
            } catch (SQLException f) {
                JOptionPane.showMessageDialog(this, "SQL fel:" +
                        f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
            }
        }
        this.jTabbedPane.repaint();

    }

    /**
     * Prints the player list panel, which setCurrentTournament keeps bound to the current
     * tournament.
     */
    private void jMenuItemPrintPlayerList_actionPerformed() {
        try {
            playerListPanel.print();
        } catch (PrinterException f) {
            JOptionPane.showMessageDialog(this, "Kan inte skriva ut spelarlista. Meddelande:" + f.getMessage(), "Kan inte skriva ut", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Publishes from the player list panel. Any exception message is shown to the user.
     */
    private void jMenuItemPublishPlayerList_actionPerformed() {
        HTMLPlayerList html = new HTMLPlayerList();
        try {
            html.publish(playerListPanel);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Kan inte publicera", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Publishes from the tournament itself rather than from a panel. With no current tournament it
     * does nothing and shows no message.
     */
    private void jMenuItemPublishRounds_actionPerformed() {
        if (currentTournament != null) {
            HTMLRounds html = new HTMLRounds();
            try {
                html.publish(currentTournament);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.getMessage(),
                        "Kan inte publicera",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    /**
     * Prints the club standings panel, which setRound fills with the round and club list.
     */
    private void jMenuItemPrintClubStandings_actionPerformed() {
        try {
            clubStandingsPanel.print();
        } catch (PrinterException f) {
            JOptionPane.showMessageDialog(this, "Kan inte skriva ut klubbställning. Meddelande:" + f.getMessage(), "Kan inte skriva ut", JOptionPane.ERROR_MESSAGE);
        }

    }
    /**
     * The menu item that calls this is hidden for Schack4an tournaments by setChess4.
     */
    private void jMenuItemPublishClubStandings_actionPerformed() {
        HTMLClubStandings htmlClubStandings = new HTMLClubStandings();
        try {
            htmlClubStandings.publish(clubStandingsPanel);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Kan inte publicera", JOptionPane.ERROR_MESSAGE);
        }

    }
    /**
     * Removes all three mode-specific tabs, then adds back only the ones for this tournament's
     * mode. Removing a tab that is not present has no effect, so the call is safe to repeat.
     * Because only these tabs are re-added at the end, the first four tab positions never move.
     * With a null tournament only the club standings tab returns, and the menu items keep their
     * previous visibility.
     */
    private void setChess4(Tournament tournament) {
        jTabbedPane.remove(clubStandingsPanel);
        jTabbedPane.remove(chess4SetupPanel);
        jTabbedPane.remove(chess4StandingsPanel);
        if (tournament != null) {
            jMenuItemPrintClubStandings.setVisible(!tournament.isChess4());
            jMenuItemPublishClubStandings.setVisible(!tournament.isChess4());
            jMenuItemPrintChess4Standings.setVisible(tournament.isChess4());
            jMenuItemPublishChess4Standings.setVisible(tournament.isChess4());
            if (tournament.isChess4()) {
                jTabbedPane.addTab("Schack4an inställningar klasstorlek", chess4SetupPanel);
                chess4SetupPanel.setTournament(tournament);
                jTabbedPane.addTab("Schack4an ställning", chess4StandingsPanel);
            }
            else {
                jTabbedPane.addTab("Klubbställning", clubStandingsPanel);
            }
        }
        else {
            jTabbedPane.addTab("Klubbställning", clubStandingsPanel);            
        }
        
    }
    /**
     * Prints the Schack4an standings panel. It is reachable only when setChess4 has made its menu
     * item visible.
     */
    private void jMenuItemPrintChess4Standings_actionPerformed() {
        try {
            chess4StandingsPanel.print();
        } catch (PrinterException f) {
            JOptionPane.showMessageDialog(this, "Kan inte skriva ut Schack4an ställning. Meddelande:" + f.getMessage(), "Kan inte skriva ut", JOptionPane.ERROR_MESSAGE);
        }

    }
    /**
     * Publishes from the Schack4an standings panel, and any failure message is shown.
     */
    private void jMenuItemPublishChess4Standings_actionPerformed() {
        HTMLChess4Standings htmlChess4Standings = new HTMLChess4Standings();
        try {
            htmlChess4Standings.publish(chess4StandingsPanel);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Kan inte publicera", JOptionPane.ERROR_MESSAGE);
        }

    }
    /**
     * Writes one line per player of the current tournament to a file chosen by the user. An
     * existing file is replaced only after the user confirms, and otherwise the method returns
     * without writing.
     */
    private void jMenuItemExport_actionPerformed() {
        if (currentTournament != null) {
            JFileChooser chooser = new JFileChooser();
            int returnVal = chooser.showSaveDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                try {
                    File file = chooser.getSelectedFile();
                    if (file.exists()) {
                        if(JOptionPane.showConfirmDialog(this, "Filen finns redan. Vill du skriva över den?", "Bekräfta skriva över fil", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
                            return;
                        }
                        else {
                            file.delete();
                        }
                    }
                    // createNewFile is called after any delete, and FileWriter then writes the
                    // file from the start.
                    file.createNewFile();
                    FileWriter writer = new FileWriter(file);
                    Players players = currentTournament.getPlayers();
                    for (int i = 0; i < players.size(); i++) {
                        export(writer, players.get(i));
                    }
                    writer.close();
                } catch (java.io.IOException f) {
                    JOptionPane.showMessageDialog(this, "Kan inte exportera spelare till fil:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
                }
            }
        }    
        else {
            JOptionPane.showMessageDialog(this, "Ingen turnering vald.", "Information",JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Reads a tab-separated file and adds to the player pool only the players not already found
     * there by trimmed first name, trimmed last name and club. Every line is parsed before any
     * player is added, so a bad line adds no players. Clubs that importPlayer created for earlier
     * lines remain in the database. A missing file returns without a message.
     */
    private void jMenuItemImport_actionPerformed() {
        JFileChooser chooser = new JFileChooser();
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
                File file = chooser.getSelectedFile();
                if (!file.exists()) {
                    return;
                }
                FileReader fr = new FileReader(file);
                try {
                    BufferedReader br = new BufferedReader(fr);
                    // The pool is loaded once before the loop, and each parsed line is checked
                    // against that snapshot.
                    Players availablePlayers = new Players(settings);
                    availablePlayers.load();
                    Vector<Player> newPlayers = new Vector<Player>();
                    String line;
                    while((line = br.readLine()) != null) {
                        Player player = importPlayer(line);
                        if (availablePlayers.getPlayer(player.getFirstName().trim(), player.getLastName().trim(), player.getClub()) == null) {
                            newPlayers.add(player);
                        }
                    }
                    for (int i = 0; i < newPlayers.size(); i++) {
                        Player player = newPlayers.get(i);
                        player.addToAvailablePlayers();
                    }
                    // Reports how many players were added, counting from the newPlayers list.
                    JOptionPane.showMessageDialog(this, newPlayers.size() + " nya spelare tillagda som tillgängliga spelare.", "Resultat import", JOptionPane.INFORMATION_MESSAGE);
                } finally {
                    fr.close();
                }
                // Refreshes the pool dialog only if it has been created, so an open dialog shows
                // the new players.
                if (availablePlayersFrame != null) {
                    availablePlayersFrame.updateList();
                }
            }
            catch (java.io.FileNotFoundException f) {
                JOptionPane.showMessageDialog(this, f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);                
            }           
            catch (java.io.IOException f) {
                JOptionPane.showMessageDialog(this, f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);                
            }
            catch (java.sql.SQLException f) {
                JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);                
            }
            catch (java.util.NoSuchElementException f) {
                JOptionPane.showMessageDialog(this, f.getMessage() + "Fel vid läsning av importfil. Ordningen på värden måste vara EFTERNAMN FÖRNAMN KLUBB TITEL RATINGN och vara tabbseparerad. TITEL och RATINGN behöver ej anges", "Fel", JOptionPane.ERROR_MESSAGE);                
            }
        }
    }
    /**
     * Fields are written in the order importPlayer reads them: last name, first name, club, title
     * and rating, separated by tabs and ended with CRLF. A rating of 1850, for example, ends the
     * line with a tab, then 1850, then \r\n.
     */
    private void export(FileWriter writer, Player player) throws java.io.IOException {
        String line = String.format("%s\t%s\t%s\t%s\t%d\r\n", player.getLastName(), player.getFirstName(), player.getClub(), player.getTitle(), player.getRatingN());
        writer.write(line);
    }
    /**
     * The first three fields (last name, first name, club) are required, and a missing one throws
     * NoSuchElementException. Title and rating are read only if present. A club name not yet known
     * is added to the database and looked up again. Both kinds of failure are thrown again with
     * the offending line in the message. A blank line fails on the first next() call.
     */
    private Player importPlayer(String line) throws java.util.NoSuchElementException, java.sql.SQLException {
        try {
            Player player = new Player(settings);
            // With a tab delimiter, names and club names may contain spaces.
            Scanner sc = new Scanner(line).useDelimiter("\t");
            player.setLastName(sc.next());
            player.setFirstName(sc.next());
            String clubName = sc.next();
            Clubs clubs = settings.getClubs();
            Club club = clubs.getClub(clubName);
            if (club == null) {
                clubs.addToDB(clubName);
                club = clubs.getClub(clubName);
            }
            player.setClub(club);
            if (sc.hasNext()) player.setTitle(sc.next());
            // The rating is read only when a title field came before it. A line with four fields
            // therefore sets the title and leaves the rating unset.
            if (sc.hasNext())  player.setRatingN(sc.nextInt());
            return player;
        }
        catch (java.util.NoSuchElementException e) {
            throw new java.util.NoSuchElementException("Rad '" + line + "' är inte korrekt. ");
        }
        catch (java.sql.SQLException e) {
            throw new java.sql.SQLException("Rad '" + line + "' är inte korrekt. " + e.getMessage());
        }
        
    }

    /**
     * Prints the alphabetical pairing panel. Printer failures are reported with their message.
     */
    private void jMenuItemPrintAlphabetical_actionPerformed() {
        try {
            alphabeticalPairingPanel.print();
        } catch (PrinterException f) {
            JOptionPane.showMessageDialog(this, "Kan inte skriva ut lottning. Meddelande:" + f.getMessage(), "Kan inte skriva ut", JOptionPane.ERROR_MESSAGE);
        }
    }
    /**
     * Update status bar with current round information
     *
     */
    private void updateStatus() {
        statusBar.setText(""); // clear status bar
        if (currentTournament != null) {
            statusBar.setText(statusBar.getText() + "Turnering: " +
                    currentTournament.getName() + "  Grupp: " +
                    currentTournament.getGroup());
            if (currentTournament.getCurrentRound() == null) {
                statusBar.setText(statusBar.getText() + "  Ej startad");
            } else {
                statusBar.setText(statusBar.getText() +
                        "  Rond " +
                        currentTournament.getCurrentRound().getRoundNr() + "/" +
                        currentTournament.getNrOfRounds());
            }
        }
        jTabbedPane.repaint();
    }

    /**
     * Refreshes the panels whose contents follow from tournament settings and standings, then the
     * status bar. The results and player list panels are not refreshed here.
     */
    private void updatePanels() {
        alphabeticalPairingPanel.update();
        standingsPanel.update();
        clubStandingsPanel.update();
        chess4SetupPanel.update();
        chess4StandingsPanel.update();
        updateStatus();
    }

    /**
     * Exports the round shown in the results panel, which may differ from the round box while a
     * change is in progress. Yes overwrites the file, No appends to it, and Cancel aborts. Closing
     * the dialog returns CLOSED_OPTION, which falls into the else branch and appends. The writer
     * is closed after the round writes its data.
     */
    private void jMenuItemExportToLiveChess_actionPerformed() {
        Round round = editResultsPanel.getRound();
        if (round != null) {
            JFileChooser chooser = new JFileChooser();
            int returnVal = chooser.showSaveDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                try {
                    File file = chooser.getSelectedFile();
                    FileWriter writer = null;
                    if (file.exists()) {
                        int ans= JOptionPane.showConfirmDialog(this, "Filen finns redan. Vill du skriva över den (nej lägger till data till den)", "Bekräfta skriv över fil", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                        if (ans == JOptionPane.YES_OPTION) {
                            file.delete();
                            file.createNewFile();
                            writer = new FileWriter(file);
                        }
                        else if (ans == JOptionPane.CANCEL_OPTION) {
                            return;
                        }
                        else {
                            writer  = new FileWriter(file, true);
                        }
                    }
                    else {
                        writer = new FileWriter(file);                        
                    }
                    round.exportToLiveChess(writer);
                    writer.close();
                } catch (java.io.IOException f) {
                    JOptionPane.showMessageDialog(this, "Kan inte exportera turnering till fil:" +
                            f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
                }
            }
        } else {
            JOptionPane.showMessageDialog(this, "Ingen rond vald.", "Information",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * columns comes from the chosen menu item (1 to 8), and the number of rows per column comes
     * from settings.
     */
    private void jMenuItemAlphabeticalPairing_actionPerformed(int columns) {
        HTMLAlphabeticalPairings html = new HTMLAlphabeticalPairings(columns);
        try {
            html.publish(alphabeticalPairingPanel,
                         settings.getNrOfRows());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Kan inte publicera", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Package-private accessor for the shared settings. It returns null if called before the
     * constructor has created them.
     */
    Settings getSettings() {
        return settings;
    }
}
