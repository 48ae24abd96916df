/*
 * Feeds a read-only Swing table of club standings for one round, with columns for placing, club,
 * the club's players in the tournament, its Chess4 members and its Chess4 score. setRound hands in
 * the round and the list of clubs, then update builds a new Chess4StandingsComparator and tells
 * listeners that both the columns and the data changed. Every cell lookup re-sorts the shared club
 * list with that comparator, so rows follow the comparator's order, and a row ranked equal to the
 * one above leaves its placing blank.
 */
package cp.gui;

import cp.Club;
import cp.Round;

import java.util.Collections;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class Chess4StandingsTableModel extends AbstractTableModel{
    private String[] columnNames = {
                                    "Placering",
                                    "Klass",
                                    "Spelare",
                                    "Klasstorlek",
                                    "Poäng"
                                    };
    private Round round;

    private Chess4StandingsComparator chess4StandingsComparator;
    /**
     * After setRound this is the caller's own vector, not a copy, so the sorting in getValueAt
     * also reorders the caller's list.
     */
    private Vector<Club> currentClubs = new Vector<Club>();

    void setRound(Round round,Vector<Club> currentClubs){		
	this.round = round;	
	this.currentClubs = currentClubs;
        update();
    }

    public Chess4StandingsTableModel(){        
        super();
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }
    
    public int getRowCount() { 
        if(round!=null)
            return currentClubs.size();
        // With no round the table still reports two rows, and getValueAt returns null for all
        // their cells, so they show as empty rows.
        return 2;
    }
    
    public int getColumnCount() { 
        return columnNames.length;
    }
    

    public Object getValueAt(int rowIndex,int columnIndex) {
        if(round!=null){
            // Sorting runs on every cell request, so rows always follow the current data; rowIndex
            // must stay below the list size or get throws.
            Collections.sort(currentClubs,chess4StandingsComparator);
            Club club = currentClubs.get(rowIndex);
            if(columnIndex==0){
                // A club the comparator ranks equal to the row above gets no placing: if rows 0
                // and 1 rank equal and row 2 ranks lower, the placings read 1, blank, 3.
                if(rowIndex>0){
                    Club previousClub = currentClubs.get(rowIndex-1);
                    if(chess4StandingsComparator.compare(club,previousClub)==0){
                        return null;
                    }
                }
                return rowIndex+1;
            }else if(columnIndex==1){
                return club;
            }else if(columnIndex==2){
		return round.getTournament().getPlayers().playsIn(club);
            }else if(columnIndex==3){
                return club.getChess4Members();
		
            }else if(columnIndex==4){
                return club.getChess4Score(round);
            }
        }
        return null;
    }
    
    public boolean isCellEditable(int row,int col) {return false;}

    Round getRound(){
	return round;
    }

    public void update(){
        if(round!=null){
            chess4StandingsComparator = new Chess4StandingsComparator(round);
        }else{            
            chess4StandingsComparator = new Chess4StandingsComparator(null);
        }
        // The structure event makes the table rebuild its columns from the model, and the data
        // event then refreshes the rows.
        fireTableStructureChanged();
        fireTableDataChanged();
    }    

}
