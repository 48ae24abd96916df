/*
 * Table model listing the tournament's current clubs, sorted by Chess4SetupComparator, with the
 * club name, the players' playsIn result for that club and the club's class size. Only the class
 * size cell is editable; setValueAt parses the typed text, sets it on the club and persists it
 * with club.update(), and puts the previous value back on the club if either step fails.
 */
package cp.gui;

import cp.Club;
import cp.Tournament;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * Table for Chess4 setup
 *
 */
public class Chess4SetupTableModel extends AbstractTableModel {
	private String[] columnNames = { "Klass", "Spelare", "Klasstorlek"};
	private Chess4SetupComparator comparator=new Chess4SetupComparator();
	private Vector<Club>currentClubs=new Vector<Club>();
	private Tournament tournament;

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	@Override
	public int getRowCount() {
		if(tournament!=null)
			return currentClubs.size();
		// With no tournament, two rows are reported and getValueAt returns null for each of their
		// cells, leaving them blank.
		return 2;
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if(tournament!=null){
			Club club=currentClubs.get(rowIndex);
			if(columnIndex==0)
				return club.toString();
			else if(columnIndex==1)
				return tournament.getPlayers().playsIn(club);
			else if(columnIndex==2)
				return club.getChess4Members();
		}
		return null;
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		Club club=currentClubs.get(rowIndex);
		// JTable's default editor for an Object column returns the typed text as a String.
		String tmp=(String)value;
		int oldValue=club.getChess4Members();
		try {
			// E.g. "12" sets 12 and saves it, while "12a" throws NumberFormatException and the old
			// size stays. If the database write fails, the new size has already been set on the
			// club, so it is reset as well.
			int members=Integer.parseInt(tmp);
			club.setChess4Members(members);
			club.update();
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(null, "Kan inte omvandla till ett tal: "+e.getMessage(),"Information",JOptionPane.INFORMATION_MESSAGE);
			club.setChess4Members(oldValue);	
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, "Kan inte spara klasstorlek i databasen! Felräkning kan uppkomma vid varje ny rond!! Försök att starta om programmet. SQL fel:"+e.getMessage(),"Fel",JOptionPane.ERROR_MESSAGE);
			club.setChess4Members(oldValue);	
		}
		
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// Only the class size column of a tournament's club can be edited.
		if(col==2 && tournament!=null)
			return true;
		return false;
	}

	/**
	 * Updates the list of current clubs from the tournament, sorted.
	 */	
	public void update() {	
		if(tournament!=null){
			currentClubs=tournament.getCurrentClubList();
			Collections.sort(currentClubs, comparator);
		}	
		else{
			currentClubs=new Vector<Club>();
		}		
		this.fireTableDataChanged();
	}	
	
	void setTournament(Tournament tournament) {
		this.tournament=tournament;
		update();
	}
	
}
