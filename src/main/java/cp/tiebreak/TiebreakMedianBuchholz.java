package cp.tiebreak;

import cp.Game;
import cp.Player;
import cp.Round;

import java.util.Vector;

public class TiebreakMedianBuchholz extends TiebreakBuchholz implements Tiebreak {

	// ======================================
	// Method
	// ======================================
	public double getTiebreak(Round round, Player player) {
		// Min and max start at the infinities so the first counted game sets both.
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		double tiebreak = 0;
		int counted = 0;
		Player white, black;
		Vector<Game> games = player.getGames();
		
		for (int i=0; i<games.size(); i++) {
			Game game = games.get(i);
			if (game.getRoundNr() <= round.getRoundNr()) {
				counted++;
				// A game where the player is neither white nor black still enters min and max as
				// 0.
				double tiebreakScore = 0;
				if (!game.plays(null)) {
					white = game.getWhitePlayer();
					black = game.getBlackPlayer();
					if (white == player) {
						tiebreakScore = getTiebreakScore(round,black);
						tiebreak = tiebreak + tiebreakScore;
					} else if (black == player) {
						tiebreakScore = getTiebreakScore(round,white);
						tiebreak = tiebreak + tiebreakScore;
					}
				} else {
					tiebreakScore = 0.5 * round.getRoundNr();
					tiebreak = tiebreak + tiebreakScore;
				}
				// Track maximum and minimum
				if (tiebreakScore > max) {
					max = tiebreakScore;
				}
				if (tiebreakScore < min) { 
					min = tiebreakScore;
				}
			}
		}
		// From three counted games on, the highest and lowest single contribution are dropped,
		// e.g. 4+6+9 gives 6. Before that the plain sum is returned.
		if (counted > 2) {
			return tiebreak - min - max;
		} else {
			// have played less than 3 games
			return tiebreak;
		}
   }
	
	public String toString() {
		return "Median Buchholz";
	}
	
	public String getShortName() {
		return "M.Buch";
	}
}
