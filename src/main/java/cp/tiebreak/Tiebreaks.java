/*
 * Keeps every tie-break rule in one of two lists, available or selected, and moves instances
 * between them by their toString name. The constructor fills the available list with one instance
 * of each rule, load selects those stored for a tournament, and the getters return the lists
 * themselves, so callers see later moves.
 */
package cp.tiebreak;

import cp.Tournament;
import cp.db.DB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class Tiebreaks {

	// ======================================
	// Data
	// ======================================
	private Vector<Tiebreak> available;
	private Vector<Tiebreak> selected;

	// ======================================
	// Constructors
	// ======================================
	public Tiebreaks() {
		super();
		available = new Vector<Tiebreak>();
		selected = new Vector<Tiebreak>();
		available.add(new TiebreakBerger());
		available.add(new TiebreakBuchholz());
		available.add(new TiebreakMedianBuchholz());
		available.add(new TiebreakSSFBuchholz());
		available.add(new TiebreakProgressive());
		available.add(new TiebreakManual());
	}

	// ======================================
	// Setup
	// ======================================

	public void load(Tournament tournament) throws SQLException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		String sql = "SELECT * FROM tournamenttiebreaks WHERE tournamentindex = " + tournament.getIndex();
		ResultSet rs = s.executeQuery(sql);
		String tiebreak;
		while (rs.next()) {
			tiebreak = rs.getString("tiebreak");
			// Rows are selected in the order the query returns them, which fixes the order of the
			// selected list.
			select(tiebreak);
		}
		s.close();
	}
	
	public void select(String tiebreak) {
		Tiebreak tb;
		for (int i=0; i<available.size(); i++) {
			tb = available.get(i);
			// Names are compared with toString, not getShortName; an unknown or already selected
			// name changes nothing, and returning right after the removal keeps the loop index
			// valid.
			if (tb.toString().equals(tiebreak)) {
				available.remove(tb);
				selected.add(tb);
				return;
			}
		}
	}
	
	public void unselect(String tiebreak) {
		Tiebreak tb;
		for (int i=0; i<selected.size(); i++) {
			tb = selected.get(i);
			if (tb.toString().equals(tiebreak)) {
				selected.remove(tb);
				available.add(tb);
				return;
			}
		}
	}
	
	// ======================================
	// Retrieving
	// ======================================

	public Vector<Tiebreak> getAvailableTiebreaks() {
		return available;
	}
	
	public Vector<Tiebreak> getSelectedTiebreaks() {
		return selected;
	}
}
