/*
 * Forwards each action event to the dialog's close handler, which hides that AvailablePlayersDlg.
 */
package cp.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener {
	final AvailablePlayersDlg dialog;
	CloseActionListener(AvailablePlayersDlg dlg) {
		dialog = dlg;
	}
	public void actionPerformed(ActionEvent e) {
		dialog.jButtonClose_actionPerformed();
	}
}
