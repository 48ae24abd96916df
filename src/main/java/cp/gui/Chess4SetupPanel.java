/*
 * Wraps a Chess4SetupTableModel table in a vertically scrolling pane. setTournament passes the
 * tournament to the model, which reloads its clubs, and update re-reads them for the current
 * tournament.
 */
package cp.gui;

import cp.Tournament;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumn;

public class Chess4SetupPanel extends JScrollPane {
	private Chess4SetupTableModel setupTableModel=new Chess4SetupTableModel();
	private JTable jTable=new JTable(setupTableModel);

	/**
	 * Initiates the panel
	 */
	public Chess4SetupPanel() {
		try {
			jbInit();
			setColumnWidths();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Creates the GUI
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		this.setViewportView(jTable);
		jTable.setFillsViewportHeight(true);
		this.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		this.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		jTable.setShowGrid(false);
		jTable.setShowHorizontalLines(true);		
	}

	/**
	 * Updates table
	 */
	public void update() {
		if(setupTableModel!=null){
			setupTableModel.update();
			setColumnWidths();
		}	
	}	

	/**
	 * Helper function
	 */
	private void setColumnWidths() {
		TableColumn column = null;
		// Only the first two columns get a preferred width; the third keeps JTable's default.
		for (int i = 0; i < jTable.getColumnModel().getColumnCount(); i++) {
			column = jTable.getColumnModel().getColumn(i);
			if(i==0)
				column.setPreferredWidth(100);
			else if (i==1)
				column.setPreferredWidth(45);
		}		
	}

	/**
	 * Sets current tournament
	 * @param tournament Current tournament
	 */
	void setTournament(Tournament tournament) {
		setupTableModel.setTournament(tournament);
		// The model has already fired a data change from its own update, so this repaint draws
		// cells that reflect the new tournament.
		jTable.repaint();
	}
	
}
