/*
 * A list of one tournament's games for a round, where a game's list position plus one becomes its
 * board number when saved. load reads the round's rows in board order into new Game objects linked
 * back to this list. delete removes a game from the list and from its players, then deletes and
 * reinserts the whole round in one transaction. addToPlayers and removeFromPlayers link or unlink
 * every game with its players, and getGame finds a player's game by reference.
 */
package cp;

import cp.db.DB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

@SuppressWarnings("serial")
public class Games extends Vector<Game> {
	private Tournament tournament;

	public Games(Tournament tournament) {
		super();
		this.tournament = tournament;
	}

	/**
	 * Returns true for an empty list.
	 */
	boolean hasAllResults() {
		for (int i = 0; i < this.size(); i++) {
			Game game = get(i);
			if (!game.hasResult()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Board numbers follow list order starting at 1, so reordering the list renumbers the boards.
	 */
	void save(int roundNr) throws SQLException {
		for (int i = 0; i < this.size(); i++) {
			Game game = get(i);
			game.save(roundNr, i + 1);
		}
	}

	/**
	 * Games are appended to any already in the list; the SQL orders rows by board so list order
	 * matches board numbers.
	 */
	void load(int roundNr, Players players) throws SQLException, ChessPairerException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		String sql = "select * from tournamentgames " +
				"WHERE tournament = " + tournament.getIndex() + " " +
				"AND round = " + roundNr + " " +
				"ORDER BY boardnr";
		ResultSet rs = s.executeQuery(sql);
		while (rs.next()) {
			Game game = new Game(this);
			game.load(rs, players);
			this.add(game);
		}
		s.close();
	}

	public Tournament getTournament() {
		return tournament;
	}

	public void delete(Round round, Game game) throws SQLException {
		this.remove(game);
		game.removeFromPlayers();
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		// Rewrite the whole round so the remaining games get consecutive board numbers
		String sql = "DELETE from tournamentgames " +
				"WHERE tournament = " + tournament.getIndex() + " " +
				"AND round = " + round.getRoundNr();
		// save runs inside this transaction without committing, so the commit covers the delete
		// and every reinsert, and a failure rolls back both.
		try {
			s.execute(sql);
			this.save(round.getRoundNr());
			conn.commit();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		} finally {
			s.close();
		}
	}

	/**
	 * Each game's back-reference is updated too, since games read the tournament through it.
	 */
	void setTournament(Tournament tournament) {
		this.tournament = tournament;
		for (int i = 0; i < this.size(); i++) {
			Game game = get(i);
			game.setGames(this);
		}
	}


	public void addToPlayers() {
		for (int i = 0; i < this.size(); i++) {
			Game game = get(i);
			game.addToPlayers();
		}
	}


	void removeFromPlayers() {
		for (int i = 0; i < this.size(); i++) {
			Game game = get(i);
			game.removeFromPlayers();
		}
	}

	public boolean hasPlayer(Player b) {
		return getGame(b) != null;
	}

	/**
	 * Returns the first game in list order with b on either side, or null; passing null matches
	 * the first game that has a missing side.
	 */
	public Game getGame(Player b) {
		for (int i = 0; i < this.size(); i++) {
			Game game = get(i);
			if (game.getWhitePlayer() == b || game.getBlackPlayer() == b) {
				return game;
			}
		}
		return null;
	}
}
