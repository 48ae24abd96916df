package cp.gui;

import cp.Player;

import java.util.Comparator;

/**
 * Orders players by their names as the tables show them.
 */
public class AlphabeticalComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		Player a = (Player) o1;
		Player b = (Player) o2;
		// Raw Comparator: anything but a Player fails with ClassCastException.
		return a.toString().compareTo(b.toString());
	}

}
