package cp.gui;

import cp.Club;

import java.util.Comparator;

/**
 * Orders clubs by name, the "Klass" column of the class size table.
 */
public class Chess4SetupComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		Club a = (Club) o1;
		Club b = (Club) o2;
		// Compares toString() text by char value, so upper case sorts before lower case.
		return a.toString().compareTo(b.toString());
	}

}
