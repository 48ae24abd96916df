/*
 * Shows a tournament's players read-only in a table and can print them or write them into a DOM
 * document as a table. setTournament hands the tournament to TournamentPlayerListTableModel and
 * repaints; print, save and getTournament all read from that same model, so they reflect the last
 * tournament set.
 */
package cp.gui;

import cp.Tournament;

import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * This panel shows player information in view mode. 
 * @see TournamentPlayerListTableModel
 */
public
class PlayerListPanel 
	extends JScrollPane
{
    private TournamentPlayerListTableModel playerListTableModel = new TournamentPlayerListTableModel();
    private JTable jTable = new JTable(playerListTableModel);

    public
    PlayerListPanel()
    {
        try {
            this.jbInit();
            // Widths are set after jbInit has placed the table in the viewport.
            setColumnWidths(jTable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private
    void jbInit()
        throws Exception
    {
        this.setViewportView(jTable);
        jTable.setFillsViewportHeight(true);
        this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
        this.jTable.setShowGrid(false);
        this.jTable.setShowHorizontalLines(true);
    }

    void setTournament(Tournament tournament)
    {
        playerListTableModel.setTournament(tournament);
        // The panel repaints itself here after the model takes the new tournament.
        jTable.repaint();
    }
    
    void 
    print()
    throws PrinterException
    {
        Tournament tournament = this.playerListTableModel.getTournament();
        if (tournament != null) {
            // Nothing is printed when no tournament is set.
            // The names are quoted so MessageFormat keeps them as they are.
            MessageFormat headerFormat = new MessageFormat(String.format("'Spelare i turnering %s, grupp %s'", tournament.toString().replace("'", "''"), tournament.getGroup().replace("'", "''")));
            // No footer is printed.
            jTable.print(JTable.PrintMode.FIT_WIDTH, headerFormat, null);
        }
    }
    
    /**
     * Writes the players into body as a table, with one header row of column names and one row per
     * player. Column classes are numbered from 1, so column index 3 gets CP_TablePlayersC4. A null
     * value leaves its cell empty.
     */
    public
    void save(Document document, Element body)
    {
        Element table;
        table = document.createElement("table");
        body.appendChild(table);
        table.setAttribute("class", "CP_TablePlayers");
        table.setAttribute("cellpadding", "0");
        table.setAttribute("cellspacing", "0");
        table.setAttribute("border", "0");
        Element tr;
        tr = document.createElement("tr");
        table.appendChild(tr);
        tr.setAttribute("class", "CP_TablePlayersHeader");
        for (int i = 0; i < playerListTableModel.getColumnCount(); i++) {
            Element th = document.createElement("th");
            tr.appendChild(th);
            th.setAttribute("class", String.format("CP_TablePlayersHeaderC%d", i+1));
            Text text = document.createTextNode(playerListTableModel.getColumnName(i));
            th.appendChild(text);
        }
        for (int i = 0; i < playerListTableModel.getRowCount(); i++) {
            tr = document.createElement("tr");
            table.appendChild(tr);
            tr.setAttribute("class", "CP_TablePlayersRow");
            for (int j = 0; j < playerListTableModel.getColumnCount(); j++) {
                Element th = document.createElement("th");
                tr.appendChild(th);
                th.setAttribute("class", String.format("CP_TablePlayersC%d", j+1));
                Object obj = playerListTableModel.getValueAt(i,j);
                if (obj != null) {
                    Text text = document.createTextNode(obj.toString());
                    th.appendChild(text);
                }
            }
        }
    }
    
    public 
    Tournament getTournament()
    {
        return playerListTableModel.getTournament();
    }
    
    /**
     * Static, so any table with at least five columns can use it. Only the first five columns get
     * a width, and a table with fewer than five columns makes getColumn throw.
     */
    public static
    void setColumnWidths(JTable jTable)
    {
        TableColumn column = null;
        for (int i = 0; i < 5; i++) {
            column = jTable.getColumnModel().getColumn(i);
            if (i == 0) {
                column.setPreferredWidth(30);
            } else if (i == 1) {
                column.setPreferredWidth(220);
            } else if (i == 2) {
                column.setPreferredWidth(40);
            } else if (i == 3) {
                column.setPreferredWidth(180);
            } else if (i == 4) {
                column.setPreferredWidth(40);
            }
        }
    }
    
}
