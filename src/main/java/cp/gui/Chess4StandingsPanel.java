/*
 * Shows chess 4 club standings from a Chess4StandingsTableModel and can send them to a printer or
 * write them into an HTML DOM. setRound hands the round and club list to the model and reapplies
 * column widths; print and save then read whatever the model holds. print needs a round and does
 * nothing without one, while save writes the header and every model row in either case.
 */
package cp.gui;

import cp.Club;
import cp.Round;

import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumn;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Panel for clubs standings in chess 4 tournament
 *
 */
public class Chess4StandingsPanel extends JScrollPane {
	private Chess4StandingsTableModel standingsTableModel=new Chess4StandingsTableModel();
	private JTable jTable=new JTable(standingsTableModel);
	
	/**
	 * Initiates the panel
	 */
	public Chess4StandingsPanel() {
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
	 * Sets current round
	 * @param round Current round
	 * @param currentClubs List of current clubs
	 */
	public void setRound(Round round, Vector<Club> currentClubs) {
		standingsTableModel.setRound(round,currentClubs);
		setColumnWidths();
		jTable.repaint();
	}

	/**
	 * Prints the contents of the panel
	 * @throws PrinterException
	 */
	public void print() throws PrinterException {
		Round round=standingsTableModel.getRound();
		if(round!=null){
			// The header holds only fixed text and the round number, e.g. "Klassställning efter
			// rond 3", so it is not quoted.
			MessageFormat headerFormat = new MessageFormat(String.format("Klassställning efter rond %d",round.getRoundNr()));
			// MessageFormat treats a single quote as a quote mark, so quotes in the tournament
			// name and group are doubled and the whole text is wrapped in quotes, leaving only {0}
			// to be replaced with the page number; e.g. O'Hara becomes 'O''Hara, grupp A' and
			// prints as O'Hara, grupp A.
			MessageFormat footerFormat = new MessageFormat(String.format("'%s, grupp %s'\n     - Sida {0} -",round.getTournament().toString().replace("'", "''"),round.getTournament().getGroup().replace("'", "''")));
			jTable.print(JTable.PrintMode.FIT_WIDTH, headerFormat, footerFormat);			
		}
	}
	
	/**
	 * Gets current round
	 * @return Current round
	 */
	public Round getRound() {
		return standingsTableModel.getRound();
	}
	
	/**
	 *  Saves the panel data in a html document
	 * @param document HTML document
	 * @param body HTML body
	 */
	public void save(Document document, Element body) {
		Element tr;
		Element table=document.createElement("table");
		body.appendChild(table);
		table.setAttribute("class", "CP_TableStandings");
		table.setAttribute("cellpadding", "0");
		table.setAttribute("cellspacing", "0");
		table.setAttribute("border", "0");

		// Inserts header row 
		tr=document.createElement("tr");
		tr.setAttribute("class", "CP_TableStandingsHeader");
		table.appendChild(tr);
		// Header cells get classes CP_TableStandingsHeaderC1 onward, one per model column, so a
		// stylesheet can style each column.
		for (int i=0;i<standingsTableModel.getColumnCount();i++){
			Element th=document.createElement("th");
			tr.appendChild(th);
			th.setAttribute("class",String.format("CP_TableStandingsHeaderC%d",i+1));
			Text text=document.createTextNode(standingsTableModel.getColumnName(i));
			th.appendChild(text);
		}
		// Inserts the rows
		for(int i=0;i<standingsTableModel.getRowCount();i++){
			// Inserts row element
			tr=document.createElement("tr");
			table.appendChild(tr);
			tr.setAttribute("class", "CP_TableStandingsRow");
			//Inserts data
			for (int j=0;j<standingsTableModel.getColumnCount();j++){
				// Data cells are th elements too, classed CP_TableStandingsC1 onward by column.
				Element th=document.createElement("th");
				tr.appendChild(th);
				th.setAttribute("class",String.format("CP_TableStandingsC%d",j+1));
				Object obj=standingsTableModel.getValueAt(i, j);
				// A null value leaves the cell empty instead of writing the text "null".
				if(obj!=null){
					Text text=document.createTextNode(obj.toString());
					th.appendChild(text);			
				}
			}
		}
		
	}

	/**
	 * Updates the panel
	 */
	public void update() {
		if(standingsTableModel!=null){
			standingsTableModel.update();
			setColumnWidths();
		}
	}
	
	/**
	 * Helper function
	 */
	private void setColumnWidths() {
		TableColumn column = null;
		for (int i = 0; i < jTable.getColumnModel().getColumnCount(); i++) {
			column = jTable.getColumnModel().getColumn(i);
			// Widths are set for at most five columns; any further column keeps the default.
			if(i==0)
				column.setPreferredWidth(30);
			else if (i==1)
				column.setPreferredWidth(200);
			else if(i==2)
				column.setPreferredWidth(45);
			else if(i==3)
				column.setPreferredWidth(45);
			else if(i==4)
				column.setPreferredWidth(45);
		}				
	}
}
