/*
 * Forwards an action event to the players dialog's add handler, which adds the players selected in
 * its pool table to the tournament.
 */
package cp.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TournamentPlayersAddListener implements ActionListener {
    final TournamentPlayersDialog dialog;
    TournamentPlayersAddListener(TournamentPlayersDialog dialog) {
        this.dialog = dialog;
    }
    public void actionPerformed(ActionEvent e) {
        dialog.jButtonAddPlayer_actionPerformed();
    }
}
