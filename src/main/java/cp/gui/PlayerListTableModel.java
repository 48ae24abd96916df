/*
 * Lists a given set of players read-only in five columns: row number, name, group, club and
 * rating. Each cell read sorts the list in place, so rows follow the list's sort order, and
 * getPlayer returns the player shown at a row once a cell read has sorted the list.
 */
package cp.gui;

import cp.Player;
import cp.Players;

import java.util.Collections;

/**
 * Table model for getting player information into a JTable.
 */
public
class PlayerListTableModel
    extends TournamentPlayerListTableModel
{
    private String[] columnNames = { "Nr", "Namn", "Grp", "Klubb", "Rating" };

    /**
     * The list is kept as given, so the sort in getValueAt reorders the caller's own list.
     */
    Players players;

    /**
     * Fires no table event; the owner of the JTable has to refresh it.
     */
    void setPlayers(Players players)
    {
        this.players = players;
    }

    /**
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    public
    String getColumnName(int col)
    {
        return columnNames[col];
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public
    int getRowCount()
    {
        if (players != null) {
            return players.size();
        }
        // Without players, two empty rows are shown.
        return 2;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public
    int getColumnCount()
    {
        return columnNames.length;
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public
    Object getValueAt(int rowIndex, int columnIndex)
    {
        if (players != null) {
            // Sorting before the lookup keeps row positions in the same order as the row numbers
            // in column 0.
            Collections.sort(players);
            Player player = players.get(rowIndex);
            if (columnIndex == 0) {
                return rowIndex+1;
            } else if (columnIndex == 1) {
                return player.toString();
            } else if (columnIndex == 2) {
                return player.getGroup();
            } else if (columnIndex == 3) {
                return player.getClub();
            } else if (columnIndex == 4) {
                // A rating of zero or below is shown as a blank cell.
                return player.getRatingN() > 0 ? player.getRatingN() : "";
            }
        }
        return null;
    }

    public
    boolean isCellEditable(int row, int col)
    {
        return false;
    }

    public
	Player getPlayer(int row)
	{
	    // A row at or past the end of the list gives null instead of an exception.
	    if (players != null && row < players.size()) {
	    	return players.get(row);
	    }
		return null;
	}
}
