/*
 * Models one board of a round: the white and black players, a Result, and the round and board
 * numbers that also form its row key in tournamentgames. Each time a player is set the result is
 * recomputed, so a game with only one side is a win for that side, and a full or empty pairing
 * starts with no result. The owning Games supplies the tournament, which is read for the
 * compensation setting, the row key and the event name. Scores for standings and pairing count
 * only when this game's round is at or before the asked round. save inserts the row and records
 * round and board, which update needs to find that row again; load rebuilds the players' links and
 * the result from a stored row.
 */
package cp;

import cp.Result.ResultType;
import cp.db.DB;

import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class Game {
	private Player white;
	private Player black;
	private Result result;

	private Games games;

	/**
	 * Both stay 0 until save or load sets them, and update uses them to find the row.
	 */
	private int roundNr;
	private int boardNr;

	/**
	 * Starts with no result; the player setters later recompute it each time.
	 */
	public Game(Games games) throws ChessPairerException {
		this.games = games;
		this.result = new Result(this, ResultType.NO_RESULT);
	}

	public Game(Games games, Player white, Player black) throws ChessPairerException {
		this.games = games;
		this.white = white;
		this.black = black;
		setResult();
	}

	public void setWhitePlayer(Player white) throws ChessPairerException {
		this.white = white;
		setResult();
	}

	public void setBlackPlayer(Player black) throws ChessPairerException {
		this.black = black;
		setResult();
	}

	/**
	 * Discards any result already recorded. Example: white set and black null gives WHITE_WIN;
	 * both set or both null gives NO_RESULT.
	 */
	private void setResult() throws ChessPairerException {
		if (white == null && black != null) {
			result = new Result(this, ResultType.BLACK_WIN);
		} else if (black == null && white != null) {
			result = new Result(this, ResultType.WHITE_WIN);
		} else {
			result = new Result(this, ResultType.NO_RESULT);
		}
	}

	/**
	 * Compares by reference, so the order of a and b does not matter, but a different object for
	 * the same player does not match.
	 */
	public boolean hasMet(Player a, Player b) {
		return (a == white && b == black) || (a == black && b == white);
	}

	public boolean plays(Player a) {
		return a == white || a == black;
	}

	/**
	 * The lower lot number ranks higher. With one side missing the other side is returned, and on
	 * equal lot numbers black is returned.
	 */
	public Player getHighestPlayer() {
		if (white == null) {
			return black;
		}
		if (black == null) {
			return white;
		}
		if (white.getLotNr() < black.getLotNr()) {
			return white;
		} else {
			return black;
		}
	}


	public Player getBlackPlayer() {
		return black;
	}

	public Player getWhitePlayer() {
		return white;
	}

	/**
	 * Links this game into each present player's games; removeFromPlayers undoes this.
	 */
	void addToPlayers() {
		if (white != null) {
			white.add(this);
		}
		if (black != null) {
			black.add(this);
		}
	}

	void removeFromPlayers() {
		if (white != null) {
			white.remove(this);
		}
		if (black != null) {
			black.remove(this);
		}

	}

	void setResult(Result result) {
		this.result = result;
	}

	public Result getResult() {
		return result;
	}

	/**
	 * Returns 0 when this game belongs to a round after roundNr or when player is on neither side.
	 */
	public double getPairingScore(Player player, int roundNr) {
		if (this.roundNr <= roundNr) {
			// A postponed game counts as a draw for a player rated more than 200 below the opponent
			boolean compensate = games.getTournament().isCompensateWeakPlayerPP()
					&& result.getResultType() == ResultType.POSTPONED;
			if (player == white) {
				Player black = getBlackPlayer();
				// Example: white rated 1500, black 1750, postponed, compensation on: 1750 - 1500 =
				// 250 > 200, so white gets a draw's score; at a gap of exactly 200 the normal
				// pairing score applies.
				if (compensate && black != null && black.getRatingN() - player.getRatingN() > 200) {
					return result.getScore(ResultType.DRAW);
				} else {
					return result.getWhitePairingScore();
				}
			}
			if (player == black) {
				Player white = getWhitePlayer();
				if (compensate && white != null && white.getRatingN() - player.getRatingN() > 200) {
					return result.getScore(ResultType.DRAW);
				} else {
					return result.getBlackPairingScore();
				}
			}
		}
		return 0;
	}

	/**
	 * Unlike getPairingScore, this uses the recorded score and applies no compensation.
	 */
	public double getScore(Player player, int roundNr) {
		if (this.roundNr <= roundNr) {
			if (player == white) {
				return result.getWhiteScore();
			}
			if (player == black) {
				return result.getBlackScore();
			}
		}
		return 0;
	}


	boolean hasResult() {
		return result.getResultType() != ResultType.NO_RESULT;
	}

	/**
	 * Runs the insert without commit or rollback, leaving both to the caller; Games.delete commits
	 * after rewriting a whole round. Round and board are stored on the object only after the
	 * insert succeeds.
	 */
	void save(int roundNr, int boardNr) throws SQLException {
		Connection conn = DB.getConnection();
		// language=MySQL
		String sql = "INSERT INTO tournamentgames (tournament, round, boardnr, whiteplayer, blackplayer, " +
				"resulttype, whitescore, blackscore, whiteplayerlotnr, blackplayerlotnr) " +
				"VALUES (?,?,?,?,?,?,?,?,?,?)";
		PreparedStatement s = conn.prepareStatement(sql);
		s.setInt(1, games.getTournament().getIndex());
		s.setInt(2, roundNr);
		s.setInt(3, boardNr);
		if (white != null) {
			s.setInt(4, white.getIndex());
			s.setInt(9, white.getLotNr());
		} else {
			s.setNull(4, Types.INTEGER);
			s.setNull(9, Types.INTEGER);
		}
		if (black != null) {
			s.setInt(5, black.getIndex());
			s.setInt(10, black.getLotNr());
		} else {
			s.setNull(5, Types.INTEGER);
			s.setNull(10, Types.INTEGER);
		}
		// The result type is stored as its enum ordinal, so the values() lookup in load depends on
		// the enum keeping its order.
		s.setInt(6, result.getResultType().ordinal());
		// The score columns receive the pairing scores, and load passes them back into Result as
		// the scores.
		s.setDouble(7, result.getWhitePairingScore());
		s.setDouble(8, result.getBlackPairingScore());
		try {
			int rows = s.executeUpdate();
			if (rows != 1) {
				throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
			}
		} finally {
			s.close();
		}
		this.roundNr = roundNr;
		this.boardNr = boardNr;
	}


	/**
	 * A stored player id that findPlayer cannot match leaves that side null. Each found player is
	 * linked to this game and takes the lot number stored with it, replacing the player's current
	 * one.
	 */
	void load(ResultSet rs, Players players) throws SQLException {
		white = players.findPlayer(rs.getInt("whiteplayer"));
		if (white != null) {
			white.add(this);
			white.setLotNr(rs.getInt("whiteplayerlotnr"));
		}
		black = players.findPlayer(rs.getInt("blackplayer"));
		if (black != null) {
			black.add(this);
			black.setLotNr(rs.getInt("blackplayerlotnr"));
		}
		result = new Result(this, rs.getDouble("whitescore"), rs.getDouble("blackscore"),
				ResultType.values()[rs.getInt("resulttype")]);
		roundNr = rs.getInt("round");
		boardNr = rs.getInt("boardnr");
	}

	/**
	 * Rows are found by tournament, round and board, so this works only after save or load has set
	 * those numbers.
	 */
	public void update() throws SQLException {
		Connection conn = DB.getConnection();
		// language=MySQL
		String sql = "UPDATE tournamentgames SET whiteplayer=?, blackplayer=?, " +
				"resulttype=?, whitescore=?, blackscore=?, whiteplayerlotnr=?, blackplayerlotnr=? " +
				"WHERE tournament=? AND round=? AND boardnr=?";
		PreparedStatement s = conn.prepareStatement(sql);
		if (white != null) {
			s.setInt(1, white.getIndex());
			s.setInt(6, white.getLotNr());
		} else {
			s.setNull(1, Types.INTEGER);
			s.setNull(6, Types.INTEGER);
		}
		if (black != null) {
			s.setInt(2, black.getIndex());
			s.setInt(7, black.getLotNr());
		} else {
			s.setNull(2, Types.INTEGER);
			s.setNull(7, Types.INTEGER);
		}
		s.setInt(3, result.getResultType().ordinal());
		s.setDouble(4, result.getWhitePairingScore());
		s.setDouble(5, result.getBlackPairingScore());
		s.setInt(8, games.getTournament().getIndex());
		s.setInt(9, roundNr);
		s.setInt(10, boardNr);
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

	public Games getGames() {
		return games;
	}

	void setGames(Games games) {
		this.games = games;
	}

	public int getBoardNr() {
		return boardNr;
	}

	public int getRoundNr() {
		return roundNr;
	}


	/**
	 * Writes one header line for each game still to be played, that is both players present and no
	 * result yet; other games write nothing. Round and board come from the arguments, not from the
	 * stored fields.
	 */
	void exportToLiveChess(FileWriter fileWriter, int roundNr, int board) throws IOException {
		if (white != null && black != null && result.getResultType() == ResultType.NO_RESULT) {
			// [Event "Champions Cup"][Round "4"][White "Kramnik, Vladimir"][Black "Svidler, Peter"][Board "2"][WhiteElo "2798"][BlackElo "2760"]
			String str = String.format("[Event \"%s\"][Round \"%d\"][White \"%s, %s\"][Black \"%s, %s\"][Board \"%d\"][WhiteElo \"%d\"][BlackElo \"%d\"]*\r\n",
					games.getTournament().getName(),
					roundNr,
					white.getLastName(),
					white.getFirstName(),
					black.getLastName(),
					black.getFirstName(),
					board,
					white.getRatingN(),
					black.getRatingN()
			);
			fileWriter.write(str);
		}

	}
}
