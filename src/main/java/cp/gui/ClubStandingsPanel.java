/*
 * Shows club standings for a round in a scrolling, non-editable table backed by
 * ClubStandingsTableModel, and can print that table or write it as an HTML-style table into a DOM
 * document. setRound passes the round and the club list to the model and then reapplies column
 * widths, while update refreshes the model from the round it already holds. print and save both
 * read the rows through the model, so they get the same order and the same blank tied placings as
 * the screen.
 */
package cp.gui;

import cp.Club;
import cp.Round;

import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class ClubStandingsPanel extends JScrollPane {    
    private ClubStandingsTableModel standingsTableModel = new ClubStandingsTableModel();
    private JTable jTable = new JTable(standingsTableModel);
    
    /**
     * Any exception during layout setup is printed and swallowed, so the panel is still built,
     * possibly without its table settings.
     */
    public ClubStandingsPanel() {
        try {
            jbInit();
            
            setColumnWidths();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception {
        this.setViewportView(jTable);
        // Stretches the table to the viewport height, so the empty area below the last row belongs
        // to the table.
        jTable.setFillsViewportHeight(true);
        // With no horizontal scrollbar the columns must share the visible width; the vertical bar
        // stays visible even for short lists.
        this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jTable.setShowGrid(false);
        jTable.setShowHorizontalLines(true);
    }    

    public void setRound(Round round,Vector<Club> currentClubs){
        standingsTableModel.setRound(round,currentClubs);
        setColumnWidths();
        jTable.repaint();        
    }
    
    /**
     * Does nothing when no round is set; otherwise prints scaled to the page width, with a header
     * naming the round number.
     */
    public void print() throws PrinterException{
        Round round = standingsTableModel.getRound();
        if(round!=null){                        
            MessageFormat headerFormat = new MessageFormat(String.format("Klubbställning efter rond %d",round.getRoundNr()));           
            // {0} is filled in by JTable.print with the page number; the format string goes
            // through String.format first, so the tournament texts are quoted for MessageFormat.
            MessageFormat footerFormat = new MessageFormat(String.format("'%s, grupp %s'\n     - Sida {0} -",round.getTournament().toString().replace("'", "''"),round.getTournament().getGroup().replace("'", "''")));
            jTable.print(JTable.PrintMode.FIT_WIDTH,headerFormat,footerFormat);
        }
    }

    public Round getRound(){
        return standingsTableModel.getRound();
    }

    /**
     * Appends a table element to body with one header row of column names and one row per model
     * row; each cell carries a class numbered from 1 by its column.
     */
    public void save(Document document,Element body){
        Element table = document.createElement("table");
        body.appendChild(table);
        table.setAttribute("class","CP_TableStandings");
        table.setAttribute("cellpadding","0");
        table.setAttribute("cellspacing","0");
        table.setAttribute("border","0");
        {
            Element tr = document.createElement("tr");        
            tr.setAttribute("class","CP_TableStandingsHeader");
            table.appendChild(tr);
            for(int i =0;i<standingsTableModel.getColumnCount();i++){
                Element th = document.createElement("th");
                tr.appendChild(th);
                th.setAttribute("class",String.format("CP_TableClubStandingsHeaderC%d",i+1));
                Text text = document.createTextNode(standingsTableModel.getColumnName(i));
                th.appendChild(text);
            }
        }
        for(int i =0;i<standingsTableModel.getRowCount();i++){
            Element tr = document.createElement("tr");        table.appendChild(tr);
            tr.setAttribute("class","CP_TableStandingsRow");
            for(int j =0;j<standingsTableModel.getColumnCount();j++){
                Element th = document.createElement("th");
                tr.appendChild(th);
                th.setAttribute("class",String.format("CP_TableClubStandingsC%d",j+1));
                // Null cells, such as the blank placings of tied clubs or every cell of the two
                // rows shown without a round, stay as empty elements.
                Object obj = standingsTableModel.getValueAt(i,j);
                if(obj!=null){
                    Text text = document.createTextNode(obj.toString());
                    th.appendChild(text);
                }
            }
        }
    }

    
    

    public void update(){
        if(standingsTableModel!=null){
            standingsTableModel.update();
            setColumnWidths();
        }
    }

    /**
     * Sets preferred widths by column index (30, 200, 45); any column past the third keeps its
     * default width.
     */
    private void setColumnWidths(){
        TableColumn column = null;
        for (int i = 0; i < jTable.getColumnModel().getColumnCount(); i++) {
            column = jTable.getColumnModel().getColumn(i);
            if (i == 0) {
                column.setPreferredWidth(30);
            } else if (i == 1) {
                column.setPreferredWidth(200);
            } else if (i == 2) {
                column.setPreferredWidth(45);
            }            
        }                
    }

}
