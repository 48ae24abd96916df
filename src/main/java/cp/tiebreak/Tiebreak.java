/*
 * Contract for tie-break rules: a player's value up to a round, and a label.
 */
package cp.tiebreak;

import cp.Player;
import cp.Round;

public interface Tiebreak {

	// ======================================
	// Method
	// ======================================
	public double getTiebreak(Round round, Player player);
	public String getShortName();
	
}
