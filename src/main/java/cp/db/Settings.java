/*
 * Reads and writes program options kept as name/value rows in the settings table, through the
 * static connection from DB, so a DB must already be open. Setters delete the existing row for
 * their name; when there is a value to store, they insert it and commit, rolling back and
 * rethrowing on SQLException. Reading methods fall back to a default when the row is absent.
 * Player presentation and the max-points flag are loaded once by the constructor and cached, while
 * other settings are queried on each call. The static version accessors drive DB's schema
 * upgrades.
 */
package cp.db;

import cp.ChessPairerException;
import cp.Clubs;
import cp.Tournament;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Settings {
	public enum PlayerPresentation { FIRST_LAST, LAST_FIRST };
	private PlayerPresentation playerPresentation;
	/**
	 * Loaded by the constructor; getClubs returns this same instance.
	 */
	private Clubs clubs = new Clubs();
	/**
	 * The initial value is replaced by the stored setting in the constructor.
	 */
	private boolean maxPointsImmediately = true;

	public Settings() throws SQLException {
		playerPresentation = loadPlayerPresentation();
		clubs.load();
		maxPointsImmediately = loadMaxPointsImmediately();
	}

	public Tournament getLastTournament() throws SQLException, ChessPairerException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		String sql = "SELECT value FROM settings WHERE setting='lasttournament'";
		ResultSet rs = s.executeQuery(sql);
		try {
			if (rs.next()) {
				int index = rs.getInt("value");
				// A negative stored index, or a tournament that load reports as not loaded, yields
				// null instead of a tournament.
				if (index > -1) {
					Tournament tournament = new Tournament(this);
					if (tournament.load(index))
						return tournament;
				}
			}
			return null;
		} finally {
			// Closing the statement also closes its result set.
			s.close();
		}
	}

	public void setLastTournament(Tournament tournament) throws SQLException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		try {
			String sql = "DELETE FROM settings WHERE setting='lasttournament'";
			s.execute(sql);
			s.close();
			// With null only the delete runs, so the stored last tournament is cleared and later
			// reads on this connection return null.
			if (tournament != null) {
				sql = "INSERT INTO settings (setting, value) VALUES(?, ?)";
				PreparedStatement s2 = conn.prepareStatement(sql);
				s2.setString(1, "lasttournament");
				s2.setInt(2, tournament.getIndex());
				s2.execute();
				conn.commit();
				s2.close();
			}
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		}
	}

	public PlayerPresentation getPlayerPresentation() {
		return playerPresentation;
	}

	private PlayerPresentation loadPlayerPresentation() throws SQLException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		String sql = "SELECT value FROM settings WHERE setting='playerpresentation'";
		ResultSet rs = s.executeQuery(sql);
		try {
			if (rs.next()) {
				int index = rs.getInt("value");
				// The value is the enum ordinal written by setPlayerPresentation: 0 for
				// FIRST_LAST, 1 for LAST_FIRST. Any other stored number throws
				// ArrayIndexOutOfBoundsException.
				return Settings.PlayerPresentation.values()[index];
			} else
				return Settings.PlayerPresentation.FIRST_LAST;
		} finally {
			s.close();
		}
	}

	public void setPlayerPresentation(PlayerPresentation choice) throws SQLException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		try {
			String sql = "DELETE FROM settings WHERE setting='playerpresentation'";
			s.execute(sql);
			s.close();
			sql = "INSERT INTO settings (setting, value) VALUES(?, ?)";
			PreparedStatement s2 = conn.prepareStatement(sql);
			s2.setString(1, "playerpresentation");
			s2.setInt(2, choice.ordinal());
			s2.execute();
			conn.commit();
			s2.close();
			// The cached field changes only after the commit succeeds, so a failed write leaves it
			// matching the table.
			playerPresentation = choice;
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		}
	}

	private boolean loadMaxPointsImmediately() throws SQLException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		String sql = "SELECT value FROM settings WHERE setting='maxpointsimmediately'";
		ResultSet rs = s.executeQuery(sql);
		try {
			if (rs.next()) {
				int value = rs.getInt("value");
				// Stored as 1 for true and 0 for false, so any other number reads as false, while
				// a missing row reads as true.
				return value == 1;
			} else
				return true;
		} finally {
			s.close();
		}
	}

	public void setMaxPointsImmediately(boolean value) throws SQLException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		try {
			String sql = "DELETE FROM settings WHERE setting='maxpointsimmediately'";
			s.execute(sql);
			s.close();
			sql = "INSERT INTO settings (setting, value) VALUES(?, ?)";
			PreparedStatement s2 = conn.prepareStatement(sql);
			s2.setString(1, "maxpointsimmediately");
			s2.setInt(2, value ? 1 : 0);
			s2.execute();
			conn.commit();
			s2.close();
			maxPointsImmediately = value;
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		}
	}

	public boolean getMaxPointsImmediately() {
		return maxPointsImmediately;
	}

	/**
	 * Called by DB while creating or upgrading the schema; the commit inside makes each stamped
	 * version durable on its own.
	 */
	public static void setDBVersion(int version) throws SQLException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		try {
			String sql = "DELETE FROM settings WHERE setting='dbversion'";
			s.execute(sql);
			s.close();
			sql = "INSERT INTO settings (setting, value) VALUES(?,?)";
			PreparedStatement s2 = conn.prepareStatement(sql);
			s2.setString(1, "dbversion");
			s2.setInt(2, version);
			s2.execute();
			conn.commit();
			s2.close();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		}
	}

	public static int getDBVersion() throws SQLException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		String sql = "SELECT value FROM settings WHERE setting='dbversion'";
		ResultSet rs = s.executeQuery(sql);
		try {
			if (rs.next()) {
				return rs.getInt("value");
			} else
				return 0;
		} finally {
			s.close();
		}
	}

	public Clubs getClubs() {
		return clubs;
	}

	public int getNrOfRows() throws SQLException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		String sql = "SELECT value FROM settings WHERE setting='nrofrows'";
		ResultSet rs = s.executeQuery(sql);
		try {
			if (rs.next()) {
				return rs.getInt("value");
			} else
				return Integer.MAX_VALUE;
		} finally {
			s.close();
		}
	}

	/**
	 * Static, unlike getNrOfRows, because it uses no instance state; it follows the same
	 * delete-then-insert-then-commit pattern.
	 */
	public static void setNrOfRows(int rows) throws SQLException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		try {
			String sql = "DELETE FROM settings WHERE setting='nrofrows'";
			s.execute(sql);
			s.close();
			sql = "INSERT INTO settings (setting, value) VALUES(?,?)";
			PreparedStatement s2 = conn.prepareStatement(sql);
			s2.setString(1, "nrofrows");
			s2.setInt(2, rows);
			s2.execute();
			conn.commit();
			s2.close();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		}
	}

}
