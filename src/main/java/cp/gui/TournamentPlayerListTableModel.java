/*
 * Supplies a read-only five-column table of a tournament's players, numbering rows by their
 * position after sorting the tournament's player list.
 */
package cp.gui;

import cp.Player;
import cp.Players;
import cp.Tournament;

import java.util.Collections;

import javax.swing.table.AbstractTableModel;


public class TournamentPlayerListTableModel extends AbstractTableModel {
    private String[] columnNames = {"Nr", "Namn", "Grp", "Klubb", "Rating"};
    Tournament tournament;

    void setTournament(Tournament tournament) {
        this.tournament = tournament;
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    /**
     * Without a tournament the table reports two rows, and getValueAt returns null for them, so
     * two blank rows show.
     */
    public int getRowCount() {
        if (tournament != null) {
            return tournament.getPlayers().size();
        }
        return 2;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (tournament != null)
        {
            Players players = tournament.getPlayers();
            // Sorts the tournament's Players in place on every cell request, so a row index always
            // refers to the sorted order.
            Collections.sort(players);
            Player player = players.get(rowIndex);

            // Column 0 is the sorted position plus one, not a stored number; the rating column
            // shows an empty string for a rating of 0 or less; column indices outside 0 to 4 fall
            // through to null.
            if (columnIndex == 0)
                return rowIndex + 1;
            else if (columnIndex == 1)
                return player.toString();
            else if (columnIndex == 2)
                return player.getGroup();
            else if (columnIndex == 3)
                return player.getClub();
            else if (columnIndex == 4)
                return player.getRatingN() > 0 ? player.getRatingN() : "";
        }
        return null;
    }

    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

    Tournament getTournament() {
        return tournament;
    }
}
