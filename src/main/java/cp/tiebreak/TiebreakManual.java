/*
 * Returns the value stored on the player by hand; the round is ignored, so it is the same for
 * every round.
 */
package cp.tiebreak;

import cp.Player;
import cp.Round;

public class TiebreakManual implements Tiebreak {
	
	// ======================================
	// Method
	// ======================================

	public TiebreakManual() {
	}
	
	public double getTiebreak(Round round, Player player) {
		return player.getManualTiebreak();
	}

	public String toString() {
		return "Manual";
	}
	
	public String getShortName() {
		return "TB.Man";
	}
}
