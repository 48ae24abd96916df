/*
 * Serves one round's games to a JTable as eight read-only columns: board number; number, name and
 * rating for white; the result; and the same three for black. A player's number is their position
 * in the tournament's player list after that list is sorted. The model also deletes and appends
 * games for the panel, which repaints afterwards.
 */
package cp.gui;

import cp.ChessPairerException;
import cp.Game;
import cp.Player;
import cp.Players;
import cp.Round;

import java.sql.SQLException;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

/**
 * Table models for games on one round. 
 * Result in game can be set. 
 * @see EditResultsPanel
 */
public class EditResultsTableModel
    extends AbstractTableModel
{
    private String[] columnNames = { "Bord", "Nr", "Vit spelare", "Rating", "Resultat", "Nr", "Svart spelare", "Rating" };
    private Round round;

    void setRound(Round round)
    {
        this.round = round;
        // The event makes the JTable re-read the row count and cells for the new round.
        this.fireTableDataChanged();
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
        if (round != null) {
            return round.getGames().size();
        }
        // Without a round, the table shows two rows whose cells are all null.
        return 2; 
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public
    int getColumnCount() 
    { 
        return 8;
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public
    Object getValueAt(int rowIndex, int columnIndex) 
    {
        if (round != null) {
            Game game = getGame(rowIndex);
            if (columnIndex == 0) {
                // Board numbers are 1-based row positions.
                return rowIndex+1;
            } else if (columnIndex == 1) {
                if (game.getWhitePlayer() != null) {
                    Players players = round.getTournament().getPlayers();
                    // Sorts the tournament's own list in place on every call, so the number
                    // follows the sort order. For example, a player third after sorting gets 3,
                    // and a player not in the list gets 0, since indexOf returns -1.
                    Collections.sort(players);
                    return players.indexOf(game.getWhitePlayer()) + 1;
                } else {
                    return null;
                }
            } else if (columnIndex == 2) {
                // An empty side is shown as the text "frirond".
                return (game.getWhitePlayer() != null) ? game.getWhitePlayer() : "frirond";
            } else if (columnIndex == 3) {
                Player white = game.getWhitePlayer();
                // A rating of zero or below is shown as a blank cell.
                if (white != null && white.getRatingN() > 0) {
                    return white.getRatingN();
                } else {
                    return "";
                }
            } else if (columnIndex == 4) {
                // Returns the Result object itself, which the panel casts and changes.
                return game.getResult();
            } else if (columnIndex == 5) {
                if (game.getBlackPlayer() != null) {
                    Players players = round.getTournament().getPlayers();
                    Collections.sort(players);
                    return players.indexOf(game.getBlackPlayer()) + 1;
                } else {
                    return null;
                }
            } else if (columnIndex == 6) {
                return (game.getBlackPlayer() != null) ? game.getBlackPlayer() : "frirond";
            } else if (columnIndex == 7) {
                Player black = game.getBlackPlayer();
                if (black != null && black.getRatingN() > 0) {
                    return black.getRatingN();
                } else {
                    return "";
                }
            }
        }
        return null;
    }


    public 
    Game getGame(int rowIndex)
    {
        if (round != null) {
            // Rows map straight to positions in the round's game list.
            return round.getGames().get(rowIndex);
        }
        return null;
    }
	
    /**
     * All cells are read-only; results change only through the panel's keys and menu.
     */
    public
    boolean isCellEditable(int row, int col) 
    { 
        return false; 
    }
     
    /**
     * Does nothing when no round is set, because getGame then returns null. It fires no table
     * event, so the caller has to repaint.
     */
    void delete(int row)
      throws SQLException
    {
        Game game = getGame(row);
        if (game != null) {
            game.getGames().delete(round, game);
        }
    }

    Game appendPair()
        throws SQLException, ChessPairerException
    {
        if (round != null) {
        	// Creates a game for the round's game list and then appends it to the round; without a
        	// round, null is returned.
        	Game game = new Game(round.getGames());
        	round.append(game);
            return game;
        }
        return null;
    }

    Round getRound()
    {
        return round;
    }
}
