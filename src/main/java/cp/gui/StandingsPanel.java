/*
 * A scrolling standings table for one round, backed by a StandingsTableModel that holds the sorted
 * players. setRound and update rebuild the model and then reset the column widths. update also
 * runs each time the panel is shown, so the table reflects the latest results. print refreshes the
 * model and prints it through JTable. save writes the model, as it stands, as a table element into
 * a DOM document.
 */
package cp.gui;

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

public class StandingsPanel extends JScrollPane {
    private StandingsTableModel standingsTableModel = new StandingsTableModel();
    private JTable jTable = new JTable(standingsTableModel);

    public StandingsPanel() {
        try {
            jbInit();
            // Setting the widths at construction sizes the default six columns before any round is
            // assigned.
            setColumnWidths();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setViewportView(jTable);
        jTable.setFillsViewportHeight(true);
        this.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        this.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                this_componentShown();
            }
        });
        jTable.setShowGrid(false);
        jTable.setShowHorizontalLines(true);
    }

    void setRound(Round round) {
        standingsTableModel.setRound(round);
        // The model fires a structure change, which makes JTable rebuild its columns at default
        // widths, so the widths have to be set again here.
        setColumnWidths();
        jTable.repaint();
    }

    void print() throws PrinterException {
        // Refreshes the standings first so the printout has the latest results. With no round,
        // nothing is printed.
        update();
        Round round = standingsTableModel.getRound();
        if (round != null) {
            MessageFormat headerFormat = new MessageFormat(String.format("Ställning efter rond %d", round.getRoundNr()));
            // {0} is filled in by JTable printing with the page number; the names are quoted so
            // MessageFormat keeps them as they are.
            MessageFormat footerFormat = new MessageFormat(String.format("'%s, grupp %s'\n     - Sida {0} -", round.getTournament().toString().replace("'", "''"), round.getTournament().getGroup().replace("'", "''")));
            // FIT_WIDTH scales the table down to the page width when needed.
            jTable.print(JTable.PrintMode.FIT_WIDTH, headerFormat, footerFormat);
        }
    }

    public Round getRound() {
        return standingsTableModel.getRound();
    }

    /**
     * Writes one header row of th cells followed by one row per player, without calling update
     * first. Each cell's class carries the 1-based column number; for example, column 0 gets
     * CP_TableStandingsHeaderC1 in the header and CP_TableStandingsC1 in data rows.
     */
    public void save(Document document, Element body) {
        Element table = document.createElement("table");
        body.appendChild(table);
        table.setAttribute("class", "CP_TableStandings");
        table.setAttribute("cellpadding", "0");
        table.setAttribute("cellspacing", "0");
        table.setAttribute("border", "0");
        {
            // Headers
            Element tr = document.createElement("tr");
            tr.setAttribute("class", "CP_TableStandingsHeader");
            table.appendChild(tr);
            for (int i=0; i<standingsTableModel.getColumnCount(); ++i) {
                Element th = document.createElement("th");
                tr.appendChild(th);
                th.setAttribute("class", String.format("CP_TableStandingsHeaderC%d", i+1));
                Text text = document.createTextNode(standingsTableModel.getColumnName(i));
                th.appendChild(text);
            }
        }
        for (int i=0; i<standingsTableModel.getRowCount(); ++i) {
            Element tr = document.createElement("tr");
            table.appendChild(tr);
            tr.setAttribute("class", "CP_TableStandingsRow");
            for (int j=0; j<standingsTableModel.getColumnCount(); ++j) {
                // Data cells are th elements too, each with its per-column class.
                Element th = document.createElement("th");
                tr.appendChild(th);
                th.setAttribute("class", String.format("CP_TableStandingsC%d", j+1));
                Object obj = standingsTableModel.getValueAt(i, j);
                // Null cells, such as the blank placing of a player tied with the one above, are
                // written as empty elements.
                if (obj != null) {
                    Text text = document.createTextNode(obj.toString());
                    th.appendChild(text);
                }
            }
        }
    }

    public void update() {
        if (standingsTableModel != null) {
            standingsTableModel.update();
            setColumnWidths();
        }
        // doLayout runs even when there is no model, so the columns are laid out again at their
        // preferred widths.
        jTable.doLayout();
    }

    /**
     * Sets fixed preferred widths by column index: placing, name, group, club, rating and score,
     * then 45 for every tiebreak column from index 6 on.
     */
    private void setColumnWidths() {
        TableColumn column = null;
        for (int i = 0; i < jTable.getColumnModel().getColumnCount(); i++) {
            column = jTable.getColumnModel().getColumn(i);
            if (i == 0) {
                column.setPreferredWidth(30);
            }
            else if (i == 1) { // Spelarens namn
                column.setPreferredWidth(200);
            }
            else if (i == 2) { // Grp
                column.setPreferredWidth(40);
            }
            else if (i == 3) { // Klubb
                column.setPreferredWidth(100);
            }
            else if (i == 4) { // Rating
                column.setPreferredWidth(45);
            }
            else if (i == 5) { // Poäng
                column.setPreferredWidth(45);
            }
            else if (i >= 6) { // Tiebreaks
                column.setPreferredWidth(45);
            }
        }
    }

    private void this_componentShown() {
        // Recomputes the standings each time the panel becomes visible.
        update();
    }
}
