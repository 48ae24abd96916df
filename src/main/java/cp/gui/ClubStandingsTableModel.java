/*
 * Feeds a read-only Swing table of club standings for a round, with placing, club name and score
 * columns. setRound stores the round and the caller's club list, and update rebuilds the
 * ClubStandingsComparator and fires a data change. Each cell lookup re-sorts that list by
 * descending score, so row order follows the scores.
 */
package cp.gui;

import cp.Club;
import cp.Round;

import java.util.Collections;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class ClubStandingsTableModel extends AbstractTableModel{
    private String[] columnNames = {
                                    "Placering",
                                    "Klubb",
                                    "Poäng"
                                    };
    private Round round;

    private ClubStandingsComparator clubStandingsComparator;
    private Vector<Club> currentClubs = new Vector<Club>();

    void setRound(Round round,Vector<Club> currentClubs){		
	this.round = round;	
	this.currentClubs = currentClubs;
        update();
    }

    public ClubStandingsTableModel(){        
        super();
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }
    
    public int getRowCount() { 
        if(round!=null)
            return currentClubs.size();
        // Without a round, two rows are reported and every cell in them is null.
        return 2;
    }
    
    public int getColumnCount() { 
        return columnNames.length;
    }
    

    public Object getValueAt(int rowIndex,int columnIndex) {
        if(round!=null){
            Collections.sort(currentClubs,clubStandingsComparator);
            Club club = currentClubs.get(rowIndex);
            if(columnIndex==0){
                // A club scoring the same as the row above gets no placing: scores 5, 5, 3 show
                // placings 1, blank, 3.
                if(rowIndex>0){
                    Club previousClub = currentClubs.get(rowIndex-1);
                    if(clubStandingsComparator.compare(club,previousClub)==0){
                        return null;
                    }
                }
                return rowIndex+1;
            }else if(columnIndex==1){
                return club.toString();
            }else if(columnIndex==2){
                return club.getScore(round);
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
            clubStandingsComparator = new ClubStandingsComparator(round);
        }else{            
            clubStandingsComparator = new ClubStandingsComparator(null);
        }
        // Only a data change is fired because the three columns never change, so the table keeps
        // its column setup and widths.
        fireTableDataChanged();
    }    

}
