package cp.gui;

import cp.Club;
import cp.Round;

import java.util.Comparator;

/**
 * Compares two clubs and decides which one gets the highest standing in
 * a chess 4 tournament.
 *
 */
public class Chess4StandingsComparator implements Comparator {

	private Round round;
	
	/**
	 * Initiates the comparator
	 * @param round Current round
	 */
	public Chess4StandingsComparator(Round round){
		this.round=round;
	}
	
	/**
	 * Sorts clubs by Chess4 score in the given round, highest first; equal scores compare as
	 * equal.
	 */
	@Override
	public int compare(Object o1, Object o2) {
		Club a = (Club) o1;
		Club b = (Club) o2;
		double aScore=a.getChess4Score(round);
		double bScore=b.getChess4Score(round);
		if(aScore>bScore)
			return -1;
		if(bScore>aScore)
			return 1;
		return 0;
	}
	
}
