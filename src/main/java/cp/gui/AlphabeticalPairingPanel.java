package cp.gui;

import cp.ChessPairerException;
import cp.Round;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumn;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Scrollable view of the paired players of one round in name order, which can also be printed or
 * written out as an HTML table.
 */
public class AlphabeticalPairingPanel extends JScrollPane {

	private AlphabeticalPairingTableModel tableModel=new AlphabeticalPairingTableModel();
	private JTable jTable =new JTable(tableModel);

	/**
	 * Initiates the panel
	 */
	public AlphabeticalPairingPanel() {
		try {
			jbInit();
			setColumnWidths();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the GUI. Does not update with a current round.
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		// The table sits in the viewport so its column header is shown above the scrolling rows.
		this.setViewportView(jTable);
		jTable.setFillsViewportHeight(true);
		this.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		this.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		// The table is refreshed each time the panel is shown, so it follows changes made to the
		// round while it was hidden.
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				this_componentShown();
			}
		});
		jTable.setShowGrid(false);
		jTable.setShowHorizontalLines(true);
	}

	/**
	 * Sets the current round in the panel
	 * @param round Current round of the program
	 */
	public void setRound(Round round) {
		tableModel.setRound(round);		
		setColumnWidths();
	}

	/**
	 * Prints the contents of the panel
	 * @throws PrinterException
	 */
	public void print() throws PrinterException {
		// The model is refreshed before printing so the printout matches the current pairing
		// rather than the last refresh.
		update();
		Round round=tableModel.getRound();
		if(round!=null){
			MessageFormat headerFormat = new MessageFormat(String.format("Alfabetisk lottning f\u00f6r rond %d",round.getRoundNr()));
			// The page number goes in through the {0} placeholder, which the table fills in for
			// each printed page; the names are quoted so MessageFormat keeps them as they are.
			MessageFormat footerFormat = new MessageFormat(String.format("'%s, grupp %s'\n     - Sida {0} -",round.getTournament().toString().replace("'", "''"),round.getTournament().getGroup().replace("'", "''")));
			jTable.print(JTable.PrintMode.FIT_WIDTH, headerFormat, footerFormat);			
		}	
	}
	
	/**
	 * Gets the current round
	 * @return Current round
	 */
	public Round getRound() {
		return tableModel.getRound();
	}
	
	/**
	 * Updates the table
	 */
	public void update() {
		if(tableModel!=null){
			tableModel.update();
			setColumnWidths();
			jTable.doLayout();
		}	
	}
	
	/**
	 * Helper function. Sets the column widths
	 */
	private void setColumnWidths() {
		TableColumn column = null;
		// Columns past the fifth keep their default width.
		for (int i = 0; i < jTable.getColumnModel().getColumnCount(); i++) {
			column = jTable.getColumnModel().getColumn(i);
			if(i==0)
				column.setPreferredWidth(200);
			else if (i==1)
				column.setPreferredWidth(150);
			else if(i==2)
				column.setPreferredWidth(40);
			else if(i==3)
				column.setPreferredWidth(40);
			else if(i==4)
				column.setPreferredWidth(40);
		}				
	}

	/**
	 * Internal helper function
	 * @param document
	 * @param table
	 * @param columns
	 */
	private void insertHeaders(Document document, Element table, int columns) {
		// Inserts header row
		Element tr=document.createElement("tr");
		table.appendChild(tr);
		tr.setAttribute("class", "CP_TableAlphabeticalHeader");
		// One set of column headers is written per side-by-side block, so a row of headers spans
		// every block.
		for(int cols=0;cols<columns;cols++){
			for (int i=0;i<tableModel.getColumnCount();i++){
				Element th=document.createElement("th");
				tr.appendChild(th);
				th.setAttribute("class",String.format("CP_TableAlphabeticalHeaderC%d",i+1));
				Text text=document.createTextNode(tableModel.getColumnName(i));
				th.appendChild(text);
			}
		}
	}

	/**
	 * Saves the panel data in a html document
	 * @param document HTML document
	 * @param body HTML body
	 * @param maxRows Maximum number of rows
	 * @param columns Number of columns
	 * @throws ChessPairerException 
	 */
	public void save(Document document, Element body, int maxRows, int columns) throws ChessPairerException {
		Element table;
		table=document.createElement("table");
		body.appendChild(table);
		table.setAttribute("class", "CP_TableAlphabetical");
		table.setAttribute("cellpadding", "0");
		table.setAttribute("cellspacing", "0");
		table.setAttribute("border", "0");
		
		int modelOffset=0;
		// Rows per block of columns, rounded up: 25 players in 3 columns need 9 rows.
		int neededRows=(int)Math.ceil(tableModel.getRowCount()/(double) columns);
		int rows=neededRows;
		// Capping at maxRows splits long lists into several stacked tables, each with its own
		// header row.
		if(neededRows>maxRows){
			rows=Math.min(neededRows, maxRows);
		}
		// Number of stacked tables, rounded up: 25 players, 3 columns and at most 5 rows give 2
		// tables of 15 slots each.
		for(int repeat=0;repeat<Math.ceil(tableModel.getRowCount()/((double)rows*columns));repeat++){
			insertHeaders(document, table, columns);
			// Inserts the rows
			for(int i=0;i<rows;i++){
				createPlayersRow(document, table, columns, rows, i, modelOffset);
			}
			// Moves on to the first player of the next stacked table.
			modelOffset+=columns*rows;
		}
	}

	/**
	 * Writes one HTML row holding one player from each column block.
	 */
	private void createPlayersRow(Document document, Element table,
			int columns, int rows, int row, int modelOffset) {
		Element tr=document.createElement("tr");
		table.appendChild(tr);
		tr.setAttribute("class", "CP_TableAlphabeticalRow");
		for(int column=0;column<columns;column++){
			//Inserts data
			createPlayersColumn(document, tr, column, row, column*rows+modelOffset);
		}
	}

	/**
	 * Writes the cells of one player, or empty cells once the list has run out.
	 */
	private void createPlayersColumn(Document document, Element tr, int column, int row, int modelOffset) {
		for (int j=0;j<tableModel.getColumnCount();j++){
			Element th=document.createElement("th");
			tr.appendChild(th);
			// Columns alternate between the "O" and "E" style suffixes, starting with "O" for the
			// first column.
			boolean even=(column%2==1);
			th.setAttribute("class",String.format("CP_TableAlphabeticalRowC%d%s",j+1,even ? "E" : "O"));
			int index=row+modelOffset;
			// The last table may be only partly filled, so indexes past the end give empty cells.
			if(tableModel.getRowCount()>index){
				Object obj=tableModel.getValueAt(index, j);
				if(obj!=null){
					Text text=document.createTextNode(obj.toString());
					th.appendChild(text);
				}
			}
		}
	}

	/**
	 * On show updates table
	 */
	private void this_componentShown() {
		update();
	}
}
