/*
 * Supplies a read-only table of a round's paired players, sorted by AlphabeticalComparator, with
 * name, club and a board cell built from the round's games. setRound stores the round and calls
 * update, which rebuilds the sorted list and fires a data change so the table re-reads every cell.
 */
package cp.gui;

import cp.Game;
import cp.Games;
import cp.Player;
import cp.Players;
import cp.Round;

import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class AlphabeticalPairingTableModel extends AbstractTableModel {
	private String[] columnNames = { "Namn", "Klubb", "Bord" };
	private Round round;
	private AlphabeticalComparator alphabeticalComparator=new AlphabeticalComparator();
	private Players players;
	
	void setRound(Round round){
		this.round=round;
		update();
	}
	
	void update(){	
		if(round!=null){
			// Sorting is done on the result of clone(), not on the list that getPairedPlayers
			// returns.
			players=(Players)round.getPairedPlayers().clone();
			Collections.sort(players, alphabeticalComparator);
		}	
		else{
			players=null;
		}		
		this.fireTableDataChanged();
	}
	
	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}
	
	@Override
	public int getRowCount() {
		if(players!=null){
			return players.size();		
		}
		// With no round, two rows are reported; getValueAt returns null for them, so they show as
		// empty.
		return 2;
	}
	
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if(round!=null){
			Player player=players.get(rowIndex);
			if(columnIndex==0)
				return player.toString();
			else if(columnIndex==1)
				return player.getClub();
			else if(columnIndex==2){
				Games games=round.getGames();
				if(games!=null){
					Game game=games.getGame(player);
					if(game!=null){
						// A game for which plays(null) is true gives "Fri"; otherwise the cell is
						// the board number plus V or S, chosen by reference comparison with the
						// white player, e.g. "4 V".
						if(game.plays(null))
							return "Fri";
						else if(game.getWhitePlayer()==player)
							return String.format("%d V",game.getBoardNr());
						else
							return String.format("%d S",game.getBoardNr());
					}
				}
			}
			else if(columnIndex==3){
				Games games=round.getGames();
				if(games!=null){
					Game game=games.getGame(player);
					if(game!=null){
						if(game.getWhitePlayer()==player)
							return "Vit";
						else
							return "Svart";
					}
				}
				return null;
			}
		}
		return null;
	}
	
	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	Round getRound() {
		return round;
	}
	
}
