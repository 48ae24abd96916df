/*
 * Supplies one round's standings to a JTable: six fixed columns (placing, name, group, club,
 * rating, score) plus one per selected tiebreak. update re-sorts the players with a
 * StandingsComparator and recounts the columns. getValueAt reads only the cached sorted list and
 * column count, so update must run again after results or the tiebreak selection change.
 */
package cp.gui;

import cp.Player;
import cp.Players;
import cp.Result;
import cp.Round;
import cp.tiebreak.Tiebreak;

import java.util.Collections;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class StandingsTableModel extends AbstractTableModel {
    private String [] columnNames = {"Plac", "Namn", "Grp", "Klubb", "Rating", "Poäng"};
    private Round round = null;
    private StandingsComparator standingsComparator = null;
    /**
     * update keeps this in step with the selected tiebreaks. getColumnName and getValueAt index
     * the tiebreaks by col-6, so the two must agree.
     */
    private int columnCount = 6;
    private Players players;

    public void setRound(Round round) {
        this.round = round;
        update();
    }

    @Override
    public String getColumnName(int col) {
        if (col < 6) {
            return columnNames[col];
        }
        else {
            if (round != null) {
                Vector<Tiebreak> tiebreaks = round.getTournament().getSelectedTiebreaks();
                return tiebreaks.get(col-6).getShortName();
            }
        }
        return "";
    }

    public int getRowCount() {
        if (players != null) {
            return players.size();
        }
        // With no players loaded the table has two rows, and getValueAt returns null for them when
        // no round is set.
        return 2;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (round != null) {
            Player player = players.get(rowIndex);
            Vector<Tiebreak> tiebreaks = round.getTournament().getSelectedTiebreaks();
            if (columnIndex == 0) {
                // Position with same-score removed
                if (rowIndex > 0) {
                    Player previousPlayer = players.get(rowIndex-1);
                    // A player tied with the one above on score and on every tiebreak gets no
                    // placing. For example, sorted rows A 3, B 3, C 2 show 1, blank, 3.
                    if (standingsComparator.compare(player, previousPlayer) == 0) {
                        // Same score, return null
                        return null;
                    }
                }
                return rowIndex+1;
            }
            else if (columnIndex == 1) {
                return player.toString();
            }
            else if (columnIndex == 2) {
                return player.getGroup();
            }
            else if (columnIndex == 3) {
                return player.getClub();
            }
            else if (columnIndex == 4) {
                // A rating of 0 or less shows as an empty cell instead of a number.
                return (player.getRatingN() > 0) ? player.getRatingN() : "";
            }
            else if (columnIndex == 5) {
                return Result.toString(player.getScore(round));
            }
            else if (columnIndex >= 6) {
                return player.getTiebreak(tiebreaks.get(columnIndex-6), round);
            }
        }
        return null;
    }

    public boolean isCellEditable(int row, int col) {

        return false;
    }

    Round getRound() {
        return round;
    }

    public void update() {
        if (round != null) {
            // Update it.
            standingsComparator = new StandingsComparator(round);
            Vector<Tiebreak> tiebreaks = round.getTournament().getSelectedTiebreaks();
            columnCount = 6 + tiebreaks.size();
            // Sorts the object returned by clone() rather than the tournament's own player list.
            players = (Players) round.getTournament().getPlayers().clone();
            Collections.sort(players, standingsComparator);
        }
        else {
            standingsComparator = new StandingsComparator(null);
            columnCount = 6;
            players = null;
        }
        // The structure change comes first so JTable rebuilds its columns for the new tiebreak
        // count, then the data change refreshes the rows.
        fireTableStructureChanged();
        fireTableDataChanged();
    }
}
