/*
 * Opens or creates the embedded Derby database in a folder named database, then brings its schema
 * up to the current version. The constructor connects through connect. If Derby reports the
 * database as not found, it shows a notice and builds every table through create. It then calls
 * updateTo, which reads the stored version from the settings table and applies each upgrade step
 * in turn. The connection is kept in a static field that getConnection hands to the rest of the
 * program, including Settings, so a DB must be constructed before any of those calls.
 */
package cp.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JOptionPane;

public class DB {
	/**
	 * Shared by every caller through getConnection. It stays null until the constructor has
	 * connected or created the database, and each new DB replaces it.
	 */
	private static Connection conn;
	private String driver = "org.apache.derby.jdbc.EmbeddedDriver";
	/**
	 * Schema version this code expects: create stamps new databases with it, and the constructor
	 * upgrades older ones toward it.
	 */
	private int dbVersion = 6;

	public DB() throws SQLException, ClassNotFoundException {
		try {
			connect("database");
		} catch (SQLException e) {
			// Only a missing database leads to creation; any other connection failure propagates
			// to the caller.
			if (e.getMessage().indexOf("not found") > 0 ) {
				JOptionPane.showMessageDialog(null, "Lotta behöver en databas för att fungera. Lotta kommer nu " +
						"att skapa en mapp som heter 'database' där programmet ligger.",
						"Skapa databas", JOptionPane.INFORMATION_MESSAGE);
				create("database");
			} else	throw e;
		}
		// Runs on both paths. For a freshly created database the stored version already equals
		// dbVersion, so no upgrade step applies.
		updateTo(dbVersion);
	}

	public static Connection getConnection() {
		return conn;
	}

	private void connect(String dbName) throws SQLException, ClassNotFoundException {
		String connectionURL = "jdbc:derby:" + dbName;
		conn = DriverManager.getConnection(connectionURL);
		// With auto-commit off, nothing written through this connection is kept until a commit,
		// which is why the schema and settings code commits explicitly.
		conn.setAutoCommit(false);
	}

	private void create(String dbName) throws SQLException {
		// The create=true attribute makes Derby build the database if it does not exist yet.
		String connectionURL = "jdbc:derby:" + dbName + ";create=true";
		try{
			conn = DriverManager.getConnection(connectionURL);
			conn.setAutoCommit(false);
			// Tables are created in dependency order. Clubs comes before the player tables whose
			// clubindex refers to it. Tournaments comes before the tables that refer to it, and
			// tournamentplayers before tournamentgames, whose player columns refer to it. The
			// settings table must exist before setDBVersion writes to it.
			createClubTable();
			createAvailablePlayersTable();
			createTournamentsTable();
			createTournamentPlayersTable();
			createTournamentGamesTable();
			createSettingsTable();
			createTournamentTiebreaksTable();
			// Stamping the current version here lets updateTo skip every upgrade step on a new
			// database.
			Settings.setDBVersion(dbVersion);
			conn.commit();
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, "Fel:" + e.getMessage(),
			"Fel", JOptionPane.ERROR_MESSAGE);
			conn.rollback();
		}
	}

	public void close() throws SQLException {
		if (conn != null){
			// Pending work is committed before closing so it is not lost, since auto-commit is
			// off.
			conn.commit();
			conn.close();
		}
	}

	public void closeDatabase() throws SQLException {
		if (driver.equals("org.apache.derby.jdbc.EmbeddedDriver")) {
			try {
				// Shutting down the whole embedded engine ends in an SQLException even on success,
				// so the outcome is judged from its SQL state below.
				DriverManager.getConnection("jdbc:derby:;shutdown=true");
			} catch (SQLException se)  {
				// XJ015 is the state Derby reports for a normal engine shutdown
				if (!se.getSQLState().equals("XJ015") ) {
					JOptionPane.showMessageDialog(null,
							"Databasen stängdes inte ner korrekt",
							"Databasfel", JOptionPane.ERROR_MESSAGE);
				}
			} catch (Exception se) {
				JOptionPane.showMessageDialog(null,
						"Databasen stängdes inte ner korrekt: " + se.getMessage(),
						"Databasfel", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private void createAvailablePlayersTable() throws SQLException {
		Statement s = conn.createStatement();
		String sql = "CREATE TABLE availableplayers (" +
				"index int GENERATED ALWAYS AS IDENTITY, " +
				"lastname varchar(255) not null, " +
				"firstname varchar(255), " +
				"clubindex int, " +
				"ratingn int, " +
				"ratingi int, " +
				"title varchar(16), " +
				"sex varchar(1), " +
				"federation varchar(3), " +
				"fideid int, " +
				"birthdate date, " +
				"playergroup varchar(255), " +
				"PRIMARY KEY (index), " +
				"FOREIGN KEY (clubindex) REFERENCES clubs(index) " +
				")";
		s.execute(sql);
		// Keeps the same player from being listed twice for one club.
		sql = "CREATE UNIQUE INDEX availableplayers_idx ON availableplayers (lastname, firstname, clubindex)";
		s.execute(sql);
		s.close();
	}

	private void createTournamentsTable() throws SQLException {
		Statement s = conn.createStatement();
		String sql = "CREATE TABLE tournaments (" +
				"tournament varchar(255) not null, " +
				"tournamentgroup varchar(255) not null, " +
				"index int GENERATED ALWAYS AS IDENTITY, " +
				"pairingsystem varchar(32) not null, " +
				"initialpairing varchar(32) not null, " +
				"rounds int not null, " +
				"barredpairing varchar(5) not null, " +
				"compensateweakplayerpp varchar(5) not null, " +
				"chess4 varchar(5) not null, " +
				"pointspergame int not null, " +
				"resultspage varchar(255), " +
				"standingspage varchar(255), " +
				"playerlistpage varchar(255), " +
				"roundforroundpage varchar(255), " +
				"clubstandingspage varchar(255), " +
				"PRIMARY KEY (index) " +
				")";
		s.execute(sql);
		// Tournament names only need to be unique within one tournament group.
		sql = "CREATE UNIQUE INDEX tournaments_idx ON tournaments (tournament, tournamentgroup)";
		s.execute(sql);
		s.close();
	}

	private void createTournamentPlayersTable() throws SQLException {
		Statement s = conn.createStatement();
		String sql = "CREATE TABLE tournamentplayers (" +
				"index int GENERATED ALWAYS AS IDENTITY, " +
				"lastname varchar(255) not null, " +
				"firstname varchar(255), " +
				"clubindex int, " +
				"ratingn int, " +
				"ratingi int, " +
				"title varchar(3), " +
				"playergroup varchar(255), " +
				"sex varchar(1), " +
				"federation varchar(3), " +
				"fideid int, " +
				"birthdate date, " +
				"tournamentindex int not null, " +
				"withdrawnfromround int, " +
				"manualtiebreak int, " +
				"PRIMARY KEY (index), " +
				"FOREIGN KEY (tournamentindex) REFERENCES tournaments(index), " +
				"FOREIGN KEY (clubindex) REFERENCES clubs(index) " +
				")";
		s.execute(sql);
		// Same uniqueness as for available players but per tournament, so one player can appear in
		// several tournaments.
		sql = "CREATE UNIQUE INDEX tournamentplayers_idx ON tournamentplayers (lastname, firstname, clubindex, tournamentindex)";
		s.execute(sql);
		s.close();
	}

	private void createTournamentTiebreaksTable() throws SQLException {
		Statement s = conn.createStatement();
		// The composite key lets a tournament hold each tiebreak once; the generated index column
		// is not part of the key.
		String sql = "CREATE TABLE tournamenttiebreaks (" +
				"index int GENERATED ALWAYS AS IDENTITY, " +
				"tiebreak varchar(255) not null, " +
				"tournamentindex int not null, " +
				"PRIMARY KEY (tiebreak, tournamentindex), " +
				"FOREIGN KEY (tournamentindex) REFERENCES tournaments(index) " +
				")";
		s.execute(sql);
		s.close();
	}

	private void createTournamentGamesTable() throws SQLException {
		Statement s = conn.createStatement();
		// One row per board per round of a tournament. The player columns allow null, unlike the
		// result type and score columns.
		String sql = "CREATE TABLE tournamentgames (" +
				"tournament int not null, " +
				"round int not null, " +
				"boardnr int not null, " +
				"whiteplayer int, " +
				"blackplayer int, " +
				"resulttype int not null, " +
				"whitescore double not null, " +
				"blackscore double not null, " +
				"whiteplayerlotnr int, " +
				"blackplayerlotnr int, " +
				"PRIMARY KEY (tournament, round, boardnr), " +
				"FOREIGN KEY (tournament) REFERENCES tournaments(index), " +
				"FOREIGN KEY (whiteplayer) REFERENCES tournamentplayers(index), " +
				"FOREIGN KEY (blackplayer) REFERENCES tournamentplayers(index) " +
				")";
		s.execute(sql);
		s.close();
	}

	private void createClubTable() throws SQLException {
		Statement s = conn.createStatement();
		String sql = "CREATE TABLE clubs (" +
				"index int GENERATED ALWAYS AS IDENTITY, " +
				"club varchar(255) not null, " +
				"chess4members int, " +
				"PRIMARY KEY (index) " +
				")";
		s.execute(sql);
		sql = "CREATE UNIQUE INDEX clubs_idx ON clubs (club)";
		s.execute(sql);
		s.close();
	}

	private void createSettingsTable() throws SQLException {
		Statement s = conn.createStatement();
		// Generic name/value store: each setting name appears once and holds an integer, as read
		// and written by Settings.
		String sql = "CREATE TABLE settings (" +
		"setting varchar(255) not null, " +
		"value int, " +
		"PRIMARY KEY (setting) " +
		")";
		// Unlike the other table builders, this one commits on its own and rolls back before
		// rethrowing on failure.
		try {
			s.execute(sql);
			conn.commit();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		} finally {
			s.close();
		}
	}

	/**
	 * The Schack4an columns of schema version 4.
	 */
	private void addChess4Columns(Statement s) throws SQLException {
		// Reuses the caller's statement and leaves closing it to the caller. Adding a column that
		// already exists fails, which is why step 4 checks first.
		String sql = "ALTER TABLE tournaments ADD chess4 varchar(5)  not null default 'false' ";
		s.execute(sql);
		sql = "ALTER TABLE tournaments ADD clubstandingspage varchar(255)";
		s.execute(sql);
		sql = "ALTER TABLE clubs ADD chess4members int";
		s.execute(sql);
	}

	/**
	 * Applies upgrade steps one at a time. Each matching branch alters the schema, stores
	 * oldVersion+1, commits, then recurses so the next call reads the new version. For example,
	 * with stored version 3 and target 6: step 3 adds the chess4 columns and stores 4. Step 4
	 * finds CHESS4MEMBERS present and stores 5. Step 5 adds the player detail columns and stores
	 * 6, and the call that reads 6 matches no branch. A stored 0 also matches nothing.
	 */
	private void updateTo(int version) throws SQLException {
		if (version > 1) {
			int oldVersion = Settings.getDBVersion();
			// oldVersion is read once per call, so after a recursive call returns, the later
			// checks in this call still compare against the old value.
			if (oldVersion == 1) {
				Statement s = conn.createStatement();
				String sql = "ALTER TABLE tournaments ADD " +
						"compensateweakplayerpp varchar(5) not null default 'false'";
				s.execute(sql);
				s.close();
				Settings.setDBVersion(oldVersion+1);
				conn.commit();
				updateTo(version);
			}
			if (oldVersion == 2) {
				Statement s = conn.createStatement();
				String sql = "ALTER TABLE availableplayers ADD playergroup varchar(255)";
				s.execute(sql);
				sql = "ALTER TABLE tournamentplayers ADD playergroup varchar(255)";
				s.execute(sql);
				s.close();
				Settings.setDBVersion(oldVersion+1);
				conn.commit();
				updateTo(version);
			}
			if (oldVersion == 3) {
				Statement s = conn.createStatement();
				addChess4Columns(s);
				s.close();
				Settings.setDBVersion(oldVersion+1);
				conn.commit();
				updateTo(version);
			}
			if (oldVersion == 4) {
				Statement s = conn.createStatement();
				// Step 3 already adds these columns, so they are added here only where missing.
				ResultSet rs = conn.getMetaData().getColumns(null, null, "CLUBS", "CHESS4MEMBERS");
				// getColumns is given the upper-case names Derby stores for unquoted identifiers;
				// an empty result means the column is absent.
				if (!rs.next()) {
					addChess4Columns(s);
				}
				rs.close();
				s.close();
				Settings.setDBVersion(oldVersion+1);
				conn.commit();
				updateTo(version);
			}
			if (oldVersion == 4 && version == 5) {
				JOptionPane.showMessageDialog(null, "Databasuppgradering ej möjlig. " +
						"Vänligen skapa en ny databas för denna version av ChessPairer.",
						"Databasfel", JOptionPane.ERROR_MESSAGE);
				// Exits the whole JVM right after the message, so no later step runs.
				System.exit(0);
			}
			if (oldVersion == 5) {
				Statement s = conn.createStatement();
				// Adds sex, federation, fideid and birthdate to both player tables so they match
				// the columns create defines.
				String sql = "ALTER TABLE tournamentplayers ADD sex varchar(1)";
				s.execute(sql);
				sql = "ALTER TABLE tournamentplayers ADD federation varchar(3)";
				s.execute(sql);
				sql = "ALTER TABLE tournamentplayers ADD fideid int";
				s.execute(sql);
				sql = "ALTER TABLE tournamentplayers ADD birthdate date";
				s.execute(sql);
				sql = "ALTER TABLE availableplayers ADD sex varchar(1)";
				s.execute(sql);
				sql = "ALTER TABLE availableplayers ADD federation varchar(3)";
				s.execute(sql);
				sql = "ALTER TABLE availableplayers ADD fideid int";
				s.execute(sql);
				sql = "ALTER TABLE availableplayers ADD birthdate date";
				s.execute(sql);
				s.close();
				Settings.setDBVersion(oldVersion+1);
				conn.commit();
				updateTo(version);
			}
		}
	}
	
}
