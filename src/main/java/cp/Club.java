/*
 * Holds a club's database key, name and member count together with the players assigned to it. It
 * sums their scores for a round into a plain total and into a club score scaled by membership.
 * load fills the fields from a row of the clubs table, save inserts a new row and keeps the
 * generated key, and update later uses that key in its WHERE clause.
 */
package cp;

import cp.db.DB;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class Club {
	/**
	 * Stays -1 until load or save assigns the database key.
	 */
	private int index = -1;
	private String name;
	private Vector<Player> players = new Vector<Player>();
	/**
	 * Member count that scales the club score; it is 0 until it is set or loaded.
	 */
	private int chess4members = 0;

	public Club() {
	}

	public void setChess4Members(int chess4members) {
		this.chess4members = chess4members;
	}

	public void add(Player player) {
		players.add(player);
	}

	/**
	 * Adds up each assigned player's score for the given round.
	 */
	public double getScore(Round round) {
		double ans = 0;
		for (int i = 0; i < players.size(); i++) {
			ans += players.get(i).getScore(round);
		}
		return ans;
	}

	/**
	 * Scales the total points to a 40-point base over the member count, counting at least 10
	 * members. Example: 20 members and 7 points give 40/20*7 = 14; 6 members and 5 points use 10
	 * members instead, giving 40/10*5 = 20.
	 */
	public int getChess4Score(Round round) {
		double points = 0;
		for (int i = 0; i < players.size(); i++) {
			points += players.get(i).getScore(round);
		}
		double members = Math.max(10, chess4members);
		return (int) Math.round((40.0 / members) * points);
	}

	@Override
	public String toString() {
		return name;
	}

	public int getChess4Members() {
		return chess4members;
	}

	/**
	 * Reads only the key, name and member count; players are assigned separately through add.
	 */
	protected void load(ResultSet rs) throws SQLException {
		index = rs.getInt("index");
		name = rs.getString("club");
		chess4members = rs.getInt("chess4members");
	}

	/**
	 * Commits only when exactly one row changed, otherwise rolls back and rethrows.
	 */
	public void update() throws SQLException {
		Connection conn = DB.getConnection();
		// language=MySQL
		String sql = "UPDATE clubs SET club=?, chess4members=? " + "WHERE index=?";
		PreparedStatement s = conn.prepareStatement(sql);
		s.setString(1, name);
		s.setInt(2, chess4members);
		s.setInt(3, index);
		try {
			int rows = s.executeUpdate();
			if (rows != 1) {
				throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
			}
			conn.commit();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		} finally {
			s.close();
		}
	}

	/**
	 * Stores the generated key as index, so later update calls target the new row.
	 */
	public void save() throws SQLException {
		Connection conn = DB.getConnection();
		String sql = "INSERT INTO clubs (club, chess4members) VALUES (?,?)";
		PreparedStatement s = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
		s.setString(1, name);
		s.setInt(2, chess4members);
		try {
			int rows = s.executeUpdate();
			if (rows != 1) {
				throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
			}
			ResultSet rs = s.getGeneratedKeys();
			rs.next();
			index = rs.getInt(1);
			conn.commit();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		} finally {
			s.close();
		}
	}

	int getIndex() {
		return index;
	}


	void clearPlayers() {
		players.clear();
	}

}
