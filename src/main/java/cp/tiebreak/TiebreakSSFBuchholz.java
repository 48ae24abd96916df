/*
 * Buchholz variant: games for which plays(null) holds contribute 0 rather than a virtual opponent,
 * and from round 2 on the lowest contribution is dropped. Opponent scores come from its own
 * getTiebreakScore override.
 */
package cp.tiebreak;

import cp.Game;
import cp.Player;
import cp.Round;

import java.util.Vector;

public class TiebreakSSFBuchholz extends TiebreakBuchholz implements Tiebreak {

	// ======================================
	// Method
	// ======================================
	public double getTiebreak(Round round, Player player) {
		double min = Double.POSITIVE_INFINITY;
		double tiebreak = 0;
		Player white, black;
		Vector<Game> games = player.getGames();
		
		for (int i=0; i<games.size(); i++) {
			Game game = games.get(i);
			if (game.getRoundNr() <= round.getRoundNr()) {
				// Every counted game enters the minimum, including a plays(null) game at 0, so
				// that game is the one dropped whenever all other contributions are at least 0.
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
				}
				// Adapt minimum
				if (tiebreakScore < min) { 
					min = tiebreakScore;
				}
			}
		}
		// From round 2 on, the single lowest contribution is dropped. If no game up to the round
		// counts, min stays infinite and there is nothing to drop.
		if (round.getRoundNr() > 1 && min != Double.POSITIVE_INFINITY) {
			// E.g. contributions 5, 7 and 0 in round 3 give 12 - 0 = 12.
			return tiebreak - min;
		} else {
			// only one round played
			return tiebreak;
		}
	 }

	/**
	 * Unlike the parent, opponent games for which plays(null) holds add 0, games still to be
	 * played add 0.5, and finished games add their pairing score.
	 */
	protected double getTiebreakScore(Round round, Player player) {
	    	double ans = 0;
	        Vector<Game> games = player.getGames();
	        for (int i=0; i<games.size(); i++) {
	            Game game = games.get(i);
	            if (game.getRoundNr() <= round.getRoundNr()) {
	                if (game.plays(null)) {
	                	ans = ans + 0;
	                } else if (game.getResult().isToBePlayed()) {
	                    ans = ans + 0.5;
	                } else {
	                	ans = ans + game.getPairingScore(player,round.getRoundNr());
	                }
	            }
	        }
	        return ans;
	    }
	
	public String toString() {
		return "SSF Buchholz";
	}
	
	public String getShortName() {
		return "SSFBuch";
	}
}
