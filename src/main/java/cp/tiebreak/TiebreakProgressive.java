/*
 * Weights each game's score by the number of rounds from it to the given round, which equals
 * summing the player's running totals.
 */
package cp.tiebreak;

import cp.Game;
import cp.Player;
import cp.Round;

import java.util.Vector;

public class TiebreakProgressive implements Tiebreak {
	
	// ======================================
	// Method
	// ======================================

	public TiebreakProgressive() {
	}
	
	public double getTiebreak(Round round, Player player) {
		double tiebreak = 0;
		Vector<Game> games = player.getGames();
		
		for (int i=0; i<games.size(); i++) {
			Game game = games.get(i);
			int roundNr = game.getRoundNr();
			if (game.getRoundNr() <= round.getRoundNr()) {
				// E.g. scores 1, 0, 1 in rounds 1 to 3 give 3+0+1 = 4 at round 3, the same as
				// running totals 1+1+2.
				int multiplier = round.getRoundNr() - roundNr + 1;
				tiebreak = tiebreak + multiplier * game.getScore(player,roundNr);
			}
		}
		return tiebreak;
	}

	public String toString() {
		return "Progressiv";
	}
	
	public String getShortName() {
		return "Prog";
	}
}
