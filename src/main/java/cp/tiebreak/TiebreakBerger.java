/*
 * Computes a Berger-style value by weighting each opponent's pairing score with the player's own
 * pairing score from their game together.
 */
package cp.tiebreak;

import cp.Game;
import cp.Player;
import cp.Round;

import java.util.Vector;

public class TiebreakBerger implements Tiebreak {
	
	// ======================================
	// Method
	// ======================================

	public double getTiebreak(Round round, Player player) {
		// Only games up to the given round count; games for which plays(null) holds are skipped,
		// and so are results not yet played.
		double tiebreak = 0;
		Player white, black;
		Vector<Game> games = player.getGames();
		int roundNr = round.getRoundNr();
		
		for (int i=0; i<games.size(); i++) {
			Game game = games.get(i);
			if (game.getRoundNr() <= roundNr) {
				if (!game.plays(null)) {
					if (game.getResult().isPlayed()) {
						white = game.getWhitePlayer();
						black = game.getBlackPlayer();
						// Players are matched by reference, e.g. an opponent with 4 and a game
						// pairing score of 0.5 for this player adds 2.
						if (white == player) {
							tiebreak = tiebreak + black.getPairingScore(round) * game.getPairingScore(white,roundNr);
						} else if (black == player) {
							tiebreak = tiebreak + white.getPairingScore(round) * game.getPairingScore(black,roundNr);
						}
					}
				}
			}
		}
		return tiebreak;
   }
	
    private double getTiebreakScore(Round round, Player player) {
    	double ans = 0;
        Vector<Game> games = player.getGames();
        for (int i=0; i<games.size(); i++) {
            Game game = games.get(i);
            if (game.getRoundNr() <= round.getRoundNr()) {
                ans = ans + game.getPairingScore(player,round.getRoundNr());
            }
        }
        return ans;
    }

	public String toString() {
		return "Berger";
	}
	
	public String getShortName() {
		return "Berger";
	}
}
