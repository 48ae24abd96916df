/*
 * Modal dialog that reassigns the white and black players of one board in a round. The constructor
 * fills both combo boxes with an empty choice plus every tournament player not seated in any game
 * of the round, and setGame then adds the board's current players and preselects them. Pressing Ok
 * detaches the game from its old players, attaches it to the chosen ones, gives any chosen player
 * whose lot number is still Integer.MAX_VALUE the next one, and calls game.update; Cancel only
 * hides the dialog.
 */
package cp.gui;

import cp.ChessPairerException;
import cp.Game;
import cp.Games;
import cp.Player;
import cp.Players;
import cp.Round;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class EditPairDialog extends JDialog {

    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JButton jButtonOk = new JButton();
    private JButton jButtonCancel = new JButton();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    /**
     * Both boxes use the sorting model below, so players appear in alphabetical order of their
     * toString text.
     */
    private JComboBox jComboBoxWhite = new JComboBox(new ComboBoxSorterModel());
    private JComboBox jComboBoxBlack = new JComboBox(new ComboBoxSorterModel());
    private JLabel jLabel4 = new JLabel();
    private Game game;
    private Players players;

    /**
     * Starts from all tournament players and drops the white and black player of each game in the
     * round, leaving only unpaired players as choices.
     */
    public EditPairDialog(Round round) {
        Players players = new Players(round.getTournament().getSettings());

        players.addAll(round.getGames().getTournament().getPlayers());
        Games games = round.getGames();
        for (int i = 0; i < games.size(); i++) {
            Game game = games.get(i);
            players.removeElement(game.getWhitePlayer());
            players.removeElement(game.getBlackPlayer());
        }
        this.players = players;
        try {
            jbInit();
            // The null item goes first into the empty boxes and stays at the top, where it stands
            // for an empty seat.
            jComboBoxWhite.addItem(null);
            jComboBoxBlack.addItem(null);
            for (int i = 0; i < players.size(); i++) {
                Player player = players.get(i);
                jComboBoxWhite.addItem(player);
                jComboBoxBlack.addItem(player);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public class ComboBoxSorterModel extends DefaultComboBoxModel {

        public ComboBoxSorterModel() { }

        /**
         * Inserts before the first non-null element whose text sorts after the new one, otherwise
         * appends: with [null, "b", "l"], adding "h" lands at index 2. Null is always appended,
         * and an equal text goes after the existing ones.
         */
        public void addElement(Object object) {
            if (object != null) {
                for (int i = 0; i < getSize(); i++) {
                    Object obj = getElementAt(i);
                    if (obj != null && obj.toString().compareTo(object.toString()) > 0) {
                        insertElementAt(object, i);
                        return;
                    }
                }
            }
            super.addElement(object);
        }

    }

    /**
     * Must be called before the dialog is shown, since Ok works on this game. The current players
     * are added here because the constructor left out seated players, and this lets the user keep
     * them.
     */
    public void setGame(Game game) {
        this.game = game;
        if (game.getWhitePlayer() != null) {
            jComboBoxWhite.addItem(game.getWhitePlayer());
            jComboBoxBlack.addItem(game.getWhitePlayer());
        }
        if (game.getBlackPlayer() != null) {
            jComboBoxWhite.addItem(game.getBlackPlayer());
            jComboBoxBlack.addItem(game.getBlackPlayer());
        }
        jComboBoxWhite.setSelectedItem(game.getWhitePlayer());
        jComboBoxBlack.setSelectedItem(game.getBlackPlayer());
        setTitle("Board no " + game.getBoardNr());
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(borderLayout1);
        this.setSize(new Dimension(463, 135));
        // Being modal, setVisible(true) blocks the caller until Ok or Cancel hides the dialog.
        this.setModal(true);
        jPanel1.setLayout(gridBagLayout1);
        jButtonOk.setText("Ok");
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOk_actionPerformed(e);
            }
        });
        jButtonCancel.setText("Avbryt");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        jLabel1.setText("Vit");
        jLabel2.setText("Svart");
        jLabel4.setText("Namn");
        // Grid: the Namn label sits at column 0 of row 1, with the Vit and Svart labels above
        // their combo boxes in columns 1 and 2, which share the extra width.
        jPanel1.add(jLabel1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jLabel2, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jComboBoxWhite, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        jPanel1.add(jComboBoxBlack, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
                                                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
        jPanel1.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
        this.getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel2.add(jButtonOk, null);
        jPanel2.add(jButtonCancel, null);
        this.getContentPane().add(jPanel2, BorderLayout.SOUTH);
    }

    private void jButtonCancel_actionPerformed(ActionEvent e) {
        this.setVisible(false);
    }

    private void jButtonOk_actionPerformed(ActionEvent e) {
        // Players are compared by reference: the same player on both sides is refused, while two
        // empty seats are allowed.
        if (jComboBoxWhite.getSelectedItem() == jComboBoxBlack.getSelectedItem() && jComboBoxBlack.getSelectedItem() != null) {
            JOptionPane.showMessageDialog(this, "En spelare kan inte möta sig själv.", "Kan inte placera spelare", JOptionPane.INFORMATION_MESSAGE);
        } else {
            try {
                // The game is detached from its old players before the new ones are attached, so
                // reselecting the same player removes the game and then adds it back.
                Player white = game.getWhitePlayer();
                if (white != null) {
                    white.remove(game);
                }
                Player black = game.getBlackPlayer();
                if (black != null) {
                    black.remove(game);
                }

                white = (Player) jComboBoxWhite.getSelectedItem();
                black = (Player) jComboBoxBlack.getSelectedItem();
                game.setWhitePlayer(white);
                if (white != null) {
                    white.add(game);
                }
                game.setBlackPlayer(black);
                if (black != null) {
                    black.add(game);
                }
                
                // A chosen player whose lot number is still Integer.MAX_VALUE receives the
                // tournament's next lot number.
                if(white!=null &&  white.getLotNr()==Integer.MAX_VALUE){
                    white.setLotNr(game.getGames().getTournament().getPlayers().getNextLotNr());
                }
                if(black!=null &&  black.getLotNr()==Integer.MAX_VALUE){
                    black.setLotNr(game.getGames().getTournament().getPlayers().getNextLotNr());
                }                
                game.update();
                this.setVisible(false);
            } catch (ChessPairerException f) {
                JOptionPane.showMessageDialog(this, f.getMessage(), "Kan inte bordsplacera spelare.", JOptionPane.ERROR_MESSAGE);
            } catch (SQLException f) {
                JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
