/*
 * Sums, for each of the player's games up to a round, the opponent's score as computed by
 * getTiebreakScore, which subclasses override.
 */
package cp.tiebreak;

import cp.Game;
import cp.Player;
import cp.Round;

import java.util.Vector;

public class TiebreakBuchholz implements Tiebreak {

	// ======================================
	// Method
	// ======================================
	public double getTiebreak(Round round, Player player) {
		double tiebreak = 0;
		Player white, black;
		Vector<Game> games = player.getGames();
		
		for (int i=0; i<games.size(); i++) {
			Game game = games.get(i);
			if (game.getRoundNr() <= round.getRoundNr()) {
				if (!game.plays(null)) {
					white = game.getWhitePlayer();
					black = game.getBlackPlayer();
					if (white == player) {
						tiebreak = tiebreak + getTiebreakScore(round,black);
					} else if (black == player) {
						tiebreak = tiebreak + getTiebreakScore(round,white);
					}
				} else {
					// A game for which plays(null) holds counts as a virtual opponent with half
					// the round number, e.g. 1.5 in round 3.
					tiebreak = tiebreak + 0.5 * round.getRoundNr();
				}
			}
		}
		return tiebreak;
   }
	
    /**
     * Opponent score up to the round: pairing scores of finished games, plus 0.5 for each game
     * that plays(null) or is still to be played.
     */
    protected double getTiebreakScore(Round round, Player player) {
    	double ans = 0;
        Vector<Game> games = player.getGames();
        for (int i=0; i<games.size(); i++) {
            Game game = games.get(i);
            if (game.getRoundNr() <= round.getRoundNr()) {
                if (!game.plays(null) && !game.getResult().isToBePlayed()) {
                	ans = ans + game.getPairingScore(player,round.getRoundNr());
                }else{
                	ans = ans + 0.5;
                }
                
            }
        }
        return ans;
    }

	public String toString() {
		return "Buchholz";
	}
	
	public String getShortName() {
		return "Buch";
	}
}
