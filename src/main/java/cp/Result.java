/*
 * Holds the outcome of one game as a result type plus a white and a black score, both scaled by
 * the tournament's points per game. setResultType derives the two scores from a type, while
 * addWhiteScore and addBlackScore build the scores up and then derive the type through
 * updateResultType, so type and scores are kept in step in both directions. Every score
 * calculation reaches the tournament through game.getGames().getTournament(), so the game must
 * already be linked to a games list with a tournament. A postponed game between two players counts
 * as full points for pairing but as zero in getWhiteScore and getBlackScore.
 */
package cp;

public class Result {

	public static enum ResultType {
		NO_RESULT,
		WHITE_WIN,
		DRAW,
		BLACK_WIN,
		WHITE_WIN_WO,
		BLACK_WIN_WO,
		DOUBLE_WO,
		POSTPONED,
		CANCELLED
	};


	private double whiteScore = 0;
	private double blackScore = 0;
	private Game game;
	private ResultType resultType = ResultType.NO_RESULT;

	public Result(Game game, double whiteScore, double blackScore, ResultType resultType) {
		this.whiteScore = whiteScore;
		this.blackScore = blackScore;
		this.resultType = resultType;
		this.game = game;
	}

	/**
	 * Scores are derived from the type rather than passed in, so this can throw the same way
	 * setResultType does.
	 */
	public Result(Game game, ResultType resultType) throws ChessPairerException {
		this.game = game;
		setResultType(resultType);
	}

	public Game getGame() {
		return game;
	}
	// Result as seen from the pairing algorithm!
	public double getWhitePairingScore() {
		return whiteScore;
	}

	public double getBlackPairingScore() {
		return blackScore;
	}
	
	// Result as seen from the whole chessPairer environment...
	public double getWhiteScore() {
		// Only a postponed game with both players present is masked to 0; setResultType gives such
		// a game full points on each side for pairing use.
		if (resultType == ResultType.POSTPONED && game.getWhitePlayer() != null && game.getBlackPlayer() != null) {
			return 0;
		} else {
			return whiteScore;
		}
	}

	public double getBlackScore() {
		if (resultType == ResultType.POSTPONED && game.getWhitePlayer() != null && game.getBlackPlayer() != null) {
			return 0;
		} else {
			return blackScore;
		}
	}

	public ResultType getResultType() {
		return resultType;
	}

	@Override
	public String toString() {
		if (resultType == ResultType.NO_RESULT) {
			return "";
		} else if (resultType == ResultType.POSTPONED) {
			return "uppskj";
		} else if (resultType == ResultType.CANCELLED) {
			return "inställd";
		} else {
			// Builds text such as "1-0", "½-½" or "1½-½": the whole part is written only when it
			// is at least 1 or the score is exactly 0. For example, 0.5 gives floor 0, which is
			// skipped, and then "½" is added.
			String ans = "";
			int value = (int) Math.floor(whiteScore);
			if (value >= 1 || whiteScore == 0) {
				ans = Integer.toString(value);
			}
			if (whiteScore % 1 == 0.5)
				ans += "½";
			ans += "-";
			value = (int) Math.floor(blackScore);
			if (value >= 1 || blackScore == 0) {
				ans += Integer.toString(value);
			}
			if (blackScore % 1 == 0.5)
				ans += "½";
			// Walkover types keep their scores and only gain the " wo" suffix, so a white walkover
			// with 1 point per game prints "1-0 wo".
			if (resultType == ResultType.WHITE_WIN_WO || resultType == ResultType.BLACK_WIN_WO || resultType == ResultType.DOUBLE_WO) {
				ans += " wo";
			}
			return ans;
		}
	}

	public void addWhiteScore(double score) throws ChessPairerException {
		int pointsPerGame = game.getGames().getTournament().getPointsPerGame();
		// Points are added only while the combined score is below pointsPerGame and that side has
		// a player. The clamp applies to this side alone; for example, with 2 points per game,
		// white 1 plus 1 gives 2 and the type becomes WHITE_WIN.
		if (whiteScore + blackScore < pointsPerGame && game.getWhitePlayer() != null) {
			whiteScore += score;
			whiteScore = Math.min(whiteScore, pointsPerGame);
			updateResultType();
		}
	}

	public void addBlackScore(double score) throws ChessPairerException {
		int pointsPerGame = game.getGames().getTournament().getPointsPerGame();
		if (whiteScore + blackScore < pointsPerGame && game.getBlackPlayer() != null) {
			blackScore += score;
			blackScore = Math.min(blackScore, pointsPerGame);
			updateResultType();
		}
	}

	private void updateResultType() {
		if (whiteScore > blackScore) {
			resultType = ResultType.WHITE_WIN;
		} else if (whiteScore < blackScore) {
			resultType = ResultType.BLACK_WIN;
		} else if (whiteScore == blackScore) {
			// No score has been set, no pairings have been done with this object
			if (whiteScore == 0) {
				resultType = ResultType.NO_RESULT;
			} else {
				resultType = ResultType.DRAW;
			}
		}
	}

	public void setResultType(ResultType resultType) throws ChessPairerException {
		// The type is stored before the player checks, so it is already set when the exception at
		// the end is thrown, for example for WHITE_WIN when the game has no white player.
		this.resultType = resultType;
		int pointsPerGame = game.getGames().getTournament().getPointsPerGame();
		if ((resultType == ResultType.WHITE_WIN || resultType == ResultType.WHITE_WIN_WO) && game.getWhitePlayer() != null) {
			whiteScore = pointsPerGame;
			blackScore = 0;
		} else if (resultType == ResultType.DRAW && game.getWhitePlayer() != null && game.getBlackPlayer() != null) {
			// With 1 point per game each side gets 0.5; the 2.0 keeps odd totals from being cut by
			// integer division.
			whiteScore = pointsPerGame / 2.0;
			blackScore = pointsPerGame / 2.0;
		} else if ((resultType == ResultType.BLACK_WIN || resultType == ResultType.BLACK_WIN_WO) && game.getBlackPlayer() != null) {
			whiteScore = 0;
			blackScore = pointsPerGame;
		} else if (resultType == ResultType.POSTPONED && game.getWhitePlayer() != null && game.getBlackPlayer() != null) {
			whiteScore = pointsPerGame;
			blackScore = pointsPerGame;
		} else if (resultType == ResultType.DOUBLE_WO) {
			whiteScore = 0;
			blackScore = 0;
		} else if (resultType == ResultType.NO_RESULT) {
			whiteScore = 0;
			blackScore = 0;
		} else if (resultType == ResultType.CANCELLED) {
			whiteScore = 0;
			blackScore = 0;
		} else {
			throw new ChessPairerException("Ej tillåtet matchresultat");
		}
	}

	/**
	 * Only over-the-board outcomes count; walkovers, postponed and cancelled games do not.
	 */
	public boolean isPlayed() {
		return resultType == ResultType.WHITE_WIN || resultType == ResultType.BLACK_WIN || resultType == ResultType.DRAW;
	}

	public boolean isToBePlayed() {
		return resultType == ResultType.NO_RESULT || resultType == ResultType.POSTPONED;
	}

	/**
	 * Writes 0.5 as "½" rather than "0½"; otherwise 2.5 becomes "2½" and 3 becomes "3".
	 */
	public static String toString(double score) {
		String ans;
		if (score == 0.5)
			ans = "½";
		else {
			ans = Integer.toString((int) Math.floor(score));
			if (score % 1 == 0.5)
				ans += "½";
		}
		return ans;
	}

	/**
	 * Returns the winner's share for either win type, half for a draw, full points for postponed
	 * and 0 for the remaining types.
	 */
	double getScore(ResultType resultType) {
		int pointsPerGame = game.getGames().getTournament().getPointsPerGame();
		if (resultType == ResultType.WHITE_WIN || resultType == ResultType.WHITE_WIN_WO) {
			return pointsPerGame;
		} else if (resultType == ResultType.BLACK_WIN || resultType == ResultType.BLACK_WIN_WO) {
			return pointsPerGame;
		} else if (resultType == ResultType.DRAW) {
			return pointsPerGame / 2.;
		} else if (resultType == ResultType.POSTPONED) {
			return pointsPerGame;
		} else if (resultType == ResultType.DOUBLE_WO || resultType == ResultType.NO_RESULT || resultType == ResultType.CANCELLED) {
			return 0;
		} else {
			System.out.println("Ej tillåtet matchresultat.");
			return 0;
		}
	}

	public int getPointsPerGame() {
		return game.getGames().getTournament().getPointsPerGame();
	}

	/**
	 * True only when both scores add up exactly to the points per game; for example, a draw with 2
	 * points per game gives 1 + 1, while a postponed game gives twice that.
	 */
	public boolean isFinished() {
		return getPointsPerGame() == blackScore + whiteScore;
	}

}
