/*
 * Computes the change in national rating that one game brings a player, using a fixed table keyed
 * by the rating gap. A win by the higher-rated player earns the table value, a win by the
 * lower-rated player earns 32 minus it, and a draw moves the value minus 16 from one side to the
 * other, so both sides' changes cancel before any halving. A change is halved for a player rated
 * above 2200.
 */
package cp;

public class RatingSSF {
  /**
   * Only WHITE_WIN, BLACK_WIN and DRAW produce a change; any other result type, a missing
   * opponent, or a player not seated in the game by reference gives 0.0.
   */
  public static double calculateRatingChange(Player player, Game game) {
    if (game.getResult().getResultType() == Result.ResultType.WHITE_WIN
        || game.getResult().getResultType() == Result.ResultType.BLACK_WIN
        || game.getResult().getResultType() == Result.ResultType.DRAW) {
      if (game.getWhitePlayer() == player && game.getBlackPlayer() != null) {
        return calculateWhiteChange(game.getWhitePlayer().getRatingN(), game.getBlackPlayer().getRatingN(), game.getResult());
      }
      if (game.getBlackPlayer() == player && game.getWhitePlayer() != null) {
        return calculateBlackChange(game.getWhitePlayer().getRatingN(), game.getBlackPlayer().getRatingN(), game.getResult());
      }
    }
    return 0.0D;
  }

  /**
   * White 1600, Black 1500, gap 100, table value 12: a White win gives +12, a Black win -(32 - 12)
   * = -20, and a draw 12 - 16 = -4; with White at 1500 and Black at 1600 the draw is negated to
   * +4.
   */
  private static double calculateWhiteChange(int ratingWhite, int ratingBlack, Result result) {
    double change = getTableValue(Math.abs(ratingWhite - ratingBlack));
    if (result.getResultType() == Result.ResultType.WHITE_WIN) {
      if (ratingWhite < ratingBlack) {
        change = 32.0D - change;
      }
    } else if (result.getResultType() == Result.ResultType.BLACK_WIN) {
      if (ratingWhite > ratingBlack) {
        change = -(32.0D - change);
      } else {
        change = -change;
      }
    } else if (result.getResultType() == Result.ResultType.DRAW) {
      change -= 16.0D;
      if (ratingWhite < ratingBlack) {
        change = -change;
      }
    }

    // Halving looks only at the rating of the player this change is for, so a side above 2200 gets
    // half while an opponent at or below 2200 keeps the full amount.
    if (ratingWhite > 2200) {
      change /= 2.0D;
    }

    return change;
  }

  /**
   * Mirror of calculateWhiteChange seen from Black: with White 1600 and Black 1500, a Black win
   * gives 32 - 12 = +20, a White win -12 and a draw +4.
   */
  private static double calculateBlackChange(int ratingWhite, int ratingBlack, Result result) {
    double change = getTableValue(Math.abs(ratingWhite - ratingBlack));
    if (result.getResultType() == Result.ResultType.BLACK_WIN) {
      if (ratingWhite > ratingBlack) {
        change = 32.0D - change;
      }
    } else if (result.getResultType() == Result.ResultType.WHITE_WIN) {
      if (ratingWhite < ratingBlack) {
        change = -(32.0D - change);
      } else {
        change = -change;
      }
    } else if (result.getResultType() == Result.ResultType.DRAW) {
      change -= 16.0D;
      if (ratingWhite > ratingBlack) {
        change = -change;
      }
    }

    if (ratingBlack > 2200) {
      change /= 2.0D;
    }

    return change;
  }

  // Points won by the higher-rated player on a win, by rating difference
  private static int getTableValue(int diff) {
    // Values fall from 16 for gaps up to 10 to 1 for gaps over 499, e.g. a gap of 100 lies in the
    // 80 to 102 band and gives 12; the result always lies between 1 and 16.
    int change;
    if (diff <= 10) {
      change = 16;
    } else if (diff <= 33) {
      change = 15;
    } else if (diff <= 56) {
      change = 14;
    } else if (diff <= 79) {
      change = 13;
    } else if (diff <= 102) {
      change = 12;
    } else if (diff <= 126) {
      change = 11;
    } else if (diff <= 151) {
      change = 10;
    } else if (diff <= 178) {
      change = 9;
    } else if (diff <= 207) {
      change = 8;
    } else if (diff <= 236) {
      change = 7;
    } else if (diff <= 270) {
      change = 6;
    } else if (diff <= 308) {
      change = 5;
    } else if (diff <= 352) {
      change = 4;
    } else if (diff <= 409) {
      change = 3;
    } else if (diff <= 499) {
      change = 2;
    } else {
      change = 1;
    }

    return change;
  }
}
