package cp;

import cp.db.DB;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

@SuppressWarnings("serial")
public class Clubs extends Vector<Club> {
	public Clubs() {
	}

	/**
	 * Replaces the list contents with all clubs sorted by name; the list is cleared only after the
	 * query succeeds. A club already in the list keeps its object, so players holding it still
	 * match it.
	 */
	public void load() throws SQLException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		String sql = "SELECT * FROM clubs ORDER BY club";
		ResultSet rs = s.executeQuery(sql);
		Clubs old = (Clubs) this.clone();
		this.clear();
		while (rs.next()) {
			Club club = old.getClub(rs.getInt("index"));
			if (club == null) {
				club = new Club();
			}
			club.load(rs);
			this.add(club);
		}
		rs.close();
		s.close();
	}


	/**
	 * New clubs start with 20 members for the club score. The whole list is reloaded afterwards.
	 */
	public void addToDB(String club) throws SQLException {
		Connection conn = DB.getConnection();
		String sql = "INSERT INTO clubs (club, chess4members) VALUES (?,?)";
		PreparedStatement s = conn.prepareStatement(sql);
		s.setString(1, club);
		s.setInt(2, 20);
		try {
			s.execute();
			conn.commit();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		} finally {
			s.close();
		}
		load();
	}

	/**
	 * Deletes by index, so the club must have been loaded or saved. The list is reloaded
	 * afterwards.
	 */
	public void removeFromDB(Club club) throws SQLException {
		Connection conn = DB.getConnection();
		String sql = "DELETE FROM clubs WHERE index = ?";
		PreparedStatement s = conn.prepareStatement(sql);
		s.setInt(1, club.getIndex());
		try {
			s.execute();
			conn.commit();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		} finally {
			s.close();
		}
		load();
	}

	/**
	 * Matches the name case-insensitively; returns the first match or null.
	 */
	public Club getClub(String name) {
		for (int i = 0; i < this.size(); i++) {
			Club club = get(i);
			if (club.toString().equalsIgnoreCase(name)) {
				return club;
			}
		}
		return null;
	}

	/**
	 * Returns null when no club has this index.
	 */
	Club getClub(int index) {
		for (int i = 0; i < this.size(); i++) {
			Club club = get(i);
			if (club.getIndex() == index) {
				return club;
			}
		}
		return null;
	}

	void clearPlayers() {
		for (int i = 0; i < this.size(); i++) {
			get(i).clearPlayers();
		}
	}

}
