package cp;

import cp.gui.MainFrame;

import javax.swing.SwingUtilities;

/**
 * Starts the program: opens the main window on the Swing event thread.
 */
public class Lotta {
	public static void main(String[] args) {
		// Swing components must be built on the event thread, so the window is created there and
		// not on the main thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new MainFrame().setVisible(true);
			}
		});
	}
}
