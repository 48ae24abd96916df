/*
 * Shows the games of one round in a table and lets the user set each game's result by typing keys
 * or through a right-click menu, and delete or append pairs. Every result edit reads the Result
 * object from column 4 of EditResultsTableModel, changes it, calls update on its Game and repaints
 * the table, so the table and the Result stay in step. The panel keeps no round data of its own;
 * the model holds the round, which must be set through setRound before any edit has an effect. An
 * SQL failure while setting a result shows a message and then ends the program with System.exit.
 */
package cp.gui;

import cp.ChessPairerException;
import cp.Game;
import cp.Result;
import cp.Round;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PrinterException;
import java.sql.SQLException;
import java.text.MessageFormat;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * This panel shows results for one round in one tournament.
 * The result types can be changed.
 * @see EditResultsTableModel
 *
 */
public
class EditResultsPanel
    extends JScrollPane
{
    /**
     * Holds the round's data; the table below reads every row and cell from it, so the model must
     * exist before jTable is built.
     */
    private EditResultsTableModel editResultsTableModel = new EditResultsTableModel();
    private JTable jTable = new JTable(editResultsTableModel);
    /**
     * Context menu of result types; it is filled and wired in jbInit and opened by PopupListener.
     */
    private JPopupMenu jPopupMenu = new JPopupMenu();
    private JMenuItem jMenuItemNotPlayed = new JMenuItem();
    private JMenuItem jMenuItemWhiteWin = new JMenuItem();
    private JMenuItem jMenuItemDraw = new JMenuItem();
    private JMenuItem jMenuItemBlackWin = new JMenuItem();
    private JMenu jMenuWalkOver = new JMenu();
    private JMenuItem jMenuItemWhiteWinWO = new JMenuItem();
    private JMenuItem jMenuItemBlackWinWO = new JMenuItem();
    private JMenuItem jMenuItemDoubleWO = new JMenuItem();
    private JMenuItem jMenuItemPostponed = new JMenuItem();
    private JMenuItem jMenuItemCanceled = new JMenuItem();
    /**
     * Gives access to the settings used for score entry and to the edit-pair action used on double
     * click.
     */
    private MainFrame mainFrame;

    public EditResultsPanel(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        try {
            this.jbInit();
            TableColumn column = null;
            // Sets preferred widths for all eight model columns: index 0 is the board number, 2
            // and 6 the player names, 4 the result, and 1/5 and 3/7 the number and rating for
            // white and black. A model with fewer than eight columns would make getColumn throw,
            // and the catch below would only print the error.
            for (int i = 0; i < 8; i++) {
                column = jTable.getColumnModel().getColumn(i);
                if (i == 0) {
                    column.setPreferredWidth(55);
                } else if (i == 1 || i == 5) {
                    column.setPreferredWidth(30);
                } else if (i == 2 || i == 6) {
                    column.setPreferredWidth(250);
                } else if (i == 3 || i == 7) {
                    column.setPreferredWidth(60);
                } else if (i == 4) {
                    column.setPreferredWidth(80);
                }
            }
        } catch (Exception e) {
            // A setup error is printed, and the panel is left in whatever state it had reached.
            e.printStackTrace();
        }
    }

    /**
     * Hands the round to the model, which fires a data-changed event so the table redraws with the
     * new games.
     */
    public
    void setRound(Round round)
    {
        editResultsTableModel.setRound(round);
    }
    
    public Round getRound(){
    	return editResultsTableModel.getRound();
    }
       
    /**
     * Builds the menus and listeners once, from the constructor; calling it again would register
     * every listener a second time.
     */
    private
    void jbInit() throws Exception
    {
        this.setViewportView(jTable);
        // Stretches the table over the whole viewport, so clicks below the last row still reach
        // the table's mouse listeners.
        jTable.setFillsViewportHeight(true);
        this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        this.jPopupMenu.add(this.jMenuItemNotPlayed);
        this.jPopupMenu.add(this.jMenuItemWhiteWin);
        this.jPopupMenu.add(this.jMenuItemDraw);
        this.jPopupMenu.add(this.jMenuItemBlackWin);
        this.jMenuWalkOver.add(this.jMenuItemWhiteWinWO);
        this.jMenuWalkOver.add(this.jMenuItemBlackWinWO);
        this.jMenuWalkOver.add(this.jMenuItemDoubleWO);
        this.jPopupMenu.add(this.jMenuWalkOver);
        this.jPopupMenu.add(this.jMenuItemPostponed);
        this.jPopupMenu.add(this.jMenuItemCanceled);
        // Only one row can be selected at a time, since every action works on getSelectedRow.
        this.jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.jTable.setRowSelectionAllowed(true);
        this.jTable.setColumnSelectionAllowed(false);
        // keyTyped handles the characters used for score entry, and keyPressed handles the Delete
        // key by its key code.
        this.jTable.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                EditResultsPanel.this.jTable_keyTyped(e);
            }
            public void keyPressed(KeyEvent e) {
                EditResultsPanel.this.jTable_keyPressed(e);
            }
        });
        this.jTable.setShowGrid(false);
        this.jTable.setShowHorizontalLines(true);
        this.jPopupMenu.setLabel("jPopupMenu1");
        this.jMenuItemNotPlayed.setText("Ej spelad");
        this.jMenuItemNotPlayed.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EditResultsPanel.this.jMenuItemNotPlayed_actionPerformed();
            }
        });
        this.jMenuItemWhiteWin.setText("Vit vinst");
        this.jMenuItemWhiteWin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EditResultsPanel.this.jMenuItemWhiteWin_actionPerformed();
            }
        });
        this.jMenuItemDraw.setText("Remi");
        this.jMenuItemDraw.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EditResultsPanel.this.jMenuItemDraw_actionPerformed();
            }
        });
        this.jMenuItemBlackWin.setText("Svart vinst");
        this.jMenuItemBlackWin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EditResultsPanel.this.jMenuItemBlackWin_actionPerformed();
            }
        });
        this.jMenuWalkOver.setText("Walk over");
        this.jMenuItemWhiteWinWO.setText("Vit vinst");
        this.jMenuItemWhiteWinWO.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EditResultsPanel.this.jMenuItemWhiteWinWO_actionPerformed();
            }
        });
        this.jMenuItemBlackWinWO.setText("Svart vinst");
        this.jMenuItemBlackWinWO.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EditResultsPanel.this.jMenuItemBlackWinWO_actionPerformed();
            }
        });
        this.jMenuItemDoubleWO.setText("Dubbel wo");
        this.jMenuItemDoubleWO.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EditResultsPanel.this.jMenuItemDoubleWO_actionPerformed();
            }
        });
        this.jMenuItemPostponed.setText("Uppskjuten");
        this.jMenuItemPostponed.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EditResultsPanel.this.jMenuItemPostponed_actionPerformed();
            }
        });
        this.jMenuItemCanceled.setText("Inställd");
        this.jMenuItemCanceled.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EditResultsPanel.this.jMenuItemCanceled_actionPerformed();
            }
        });
        // PopupListener opens the result menu, and the second listener handles double clicks for
        // editing a pair.
        MouseListener popupListener = new PopupListener();
        jTable.addMouseListener(popupListener);
        this.jTable.addMouseListener(new EditResultsPanel_jTable_mouseAdapter(this));
    }

    /**
     * Turns a typed character into a score for the selected game. With the max-points setting on,
     * pointsPerGame comes from the Result; otherwise it is 1. A digit d adds d to white and
     * pointsPerGame minus d to black, '½' adds 0.5 to white and pointsPerGame minus 0.5 to black,
     * '0' adds the full pointsPerGame to black, and a space resets the result to NO_RESULT.
     * Example: with the setting on and pointsPerGame 2, typing '½' adds 0.5 to white and 1.5 to
     * black.
     */
    private
    void jTable_keyTyped(KeyEvent e)
    {
        // Nothing happens when no row is selected (row -1).
        int row = this.jTable.getSelectedRow();
        if (row > -1) {
            try {
                // Column 4 of the model returns the game's Result object itself, so the calls
                // below change it directly.
                Result result = (Result)editResultsTableModel.getValueAt(row, 4);
                int pointsPerGame;
                if (this.mainFrame.getSettings().getMaxPointsImmediately())
                    pointsPerGame = result.getPointsPerGame();
                else
                    pointsPerGame = 1;
                if (e.getKeyChar() == '0') {
                    result.addBlackScore(pointsPerGame);
                } else if (e.getKeyChar() == '½') {
                    // With pointsPerGame 1, this adds 0.5 to each side.
                    result.addWhiteScore(0.5);
                    result.addBlackScore(pointsPerGame - 0.5);
                } else if (e.getKeyChar() == '1') {
                    result.addWhiteScore(1);
                    result.addBlackScore(pointsPerGame - 1);
                } else if (e.getKeyChar() == '2') {
                    result.addWhiteScore(2);
                    result.addBlackScore(pointsPerGame - 2);
                } else if (e.getKeyChar() == '3') {
                    result.addWhiteScore(3);
                    result.addBlackScore(pointsPerGame - 3);
                } else if (e.getKeyChar() == '4') {
                    result.addWhiteScore(4);
                    result.addBlackScore(pointsPerGame - 4);
                } else if (e.getKeyChar() == '5') {
                    result.addWhiteScore(5);
                    result.addBlackScore(pointsPerGame - 5);
                } else if (e.getKeyChar() == ' ') {
                    result.setResultType(Result.ResultType.NO_RESULT);
                }
                // find next row 
                if (row + 1 < this.jTable.getRowCount() && result.isFinished()) {
                    // The selection moves down only when the result counts as finished, so a
                    // partly entered score keeps the same row for the next key. On the last row,
                    // row + 1 equals the row count, so the selection stays where it is.
                    this.jTable.setRowSelectionInterval(row + 1, row + 1);
                }
                // Passes the changed result on through its game before the repaint shows the new
                // value.
                result.getGame().update();
                this.jTable.repaint();
            } catch (ChessPairerException ex) {
                // A ChessPairerException means the score could not be set; it is shown as
                // information and the program continues.
                JOptionPane.showMessageDialog(this, ex.getMessage(), "Kan ej sätta resultat", JOptionPane.INFORMATION_MESSAGE);
            } catch (SQLException ex) {
                JOptionPane.showMessageDialog(this, "SQL fel:" + ex.getMessage(), "Fel", JOptionPane.OK_OPTION | JOptionPane.ERROR_MESSAGE);
                // An SQL failure ends the program right after the message is closed.
                System.exit(0);
            }
            
        }
    }

    /**
     * Delete is matched here by key code, because keyTyped above only looks at characters.
     */
    private
    void jTable_keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            deleteSelectedPair();
        }
    }

    /**
     * Asks for confirmation, naming the table by its 1-based board number (selected row 0 is board
     * 1), and then removes that game through the model. Unlike result edits, an SQL failure here
     * only shows a message, and the program keeps running.
     */
    public
    void deleteSelectedPair()
    {
        int row = jTable.getSelectedRow();
        if (row > -1) {
            if (JOptionPane.showConfirmDialog(this, 
                                              String.format("Är du säker på att du vill ta bort bord %d?", row + 1),
                                              "Radera bord",
                                              JOptionPane.YES_OPTION | JOptionPane.CANCEL_OPTION,
                                              JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) 
            {
                // delete game
                try {
                    editResultsTableModel.delete(row);
                    // The model's delete fires no table event, so this repaint is what redraws the
                    // table after the deletion.
                    jTable.repaint();
                } catch (SQLException ex) {
                    JOptionPane.showMessageDialog(this, "SQL fel:" + ex.getMessage(), "Fel", JOptionPane.OK_OPTION | JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Each menu handler maps one menu item to a result type and leaves the work to
     * setResultTypeToMarkedGame.
     */
    private
    void jMenuItemNotPlayed_actionPerformed()
    {
        setResultTypeToMarkedGame(Result.ResultType.NO_RESULT);
    }

    private
    void jMenuItemWhiteWin_actionPerformed()
    {
        setResultTypeToMarkedGame(Result.ResultType.WHITE_WIN);
    }

    /**
     * Sets a whole result type on the selected game, then updates the game and repaints. Errors
     * are handled as in keyTyped: a ChessPairerException becomes an information message, and an
     * SQLException ends the program. Nothing happens when no row is selected.
     */
    private
    void setResultTypeToMarkedGame(Result.ResultType resultType)
    {
        int row = jTable.getSelectedRow();
        if (row > -1) {
            try {
                Result result = (Result)editResultsTableModel.getValueAt(row, 4);
                result.setResultType(resultType);
                result.getGame().update();
                jTable.repaint();
            } catch (ChessPairerException e) {
                JOptionPane.showMessageDialog(this, e.getMessage(), "Information", JOptionPane.INFORMATION_MESSAGE);
            } catch (SQLException ex) {
                JOptionPane.showMessageDialog(this, "SQL fel:" + ex.getMessage(), "Fel", JOptionPane.OK_OPTION | JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
        }
    }

    private
    void jMenuItemDraw_actionPerformed()
    {
        setResultTypeToMarkedGame(Result.ResultType.DRAW);
    }

    private
    void jMenuItemBlackWin_actionPerformed()
    {
        setResultTypeToMarkedGame(Result.ResultType.BLACK_WIN);
    }

    private
    void jMenuItemPostponed_actionPerformed()
    {
        setResultTypeToMarkedGame(Result.ResultType.POSTPONED);
    }

    private
    void jMenuItemCanceled_actionPerformed()
    {
        setResultTypeToMarkedGame(Result.ResultType.CANCELLED);
    }

    private
    void jMenuItemWhiteWinWO_actionPerformed()
    {
        setResultTypeToMarkedGame(Result.ResultType.WHITE_WIN_WO);
    }

    private
    void jMenuItemBlackWinWO_actionPerformed()
    {
        setResultTypeToMarkedGame(Result.ResultType.BLACK_WIN_WO);
    }

    private
    void jMenuItemDoubleWO_actionPerformed()
    {
        setResultTypeToMarkedGame(Result.ResultType.DOUBLE_WO);
    }

    /**
     * Appends a new game to the round through the model and returns it; the result is null when no
     * round is set. Exceptions are passed to the caller.
     */
    public 
    Game appendPair()
        throws SQLException, ChessPairerException
    {
        Game game = editResultsTableModel.appendPair();
        jTable.repaint();
        return game;
    }

    /**
     * Returns the game of the selected row, or null when no row is selected.
     */
    public
    Game getGame()
    {
        int row = jTable.getSelectedRow();
        if (row > -1) {
            return editResultsTableModel.getGame(row);
        }
        return null;
    }

    /**
     * A double click (click count above one) calls the main frame's edit-pair action and repaints
     * afterwards to show any change.
     */
    void jTable_mouseClicked(MouseEvent e)
    {
        if (e.getClickCount() > 1) {
            mainFrame.jMenuItemEditPair_actionPerformed();
            repaint();
        }
    }
    
    /**
     * Prints the table scaled to the page width, with the round number as the header and the
     * tournament, group and page number as the footer. Nothing is printed when no round is set.
     */
    public
    void print()
    throws PrinterException
    {
        Round round = editResultsTableModel.getRound();
        if (round != null) {
            // The header text contains no quotes or braces, so MessageFormat leaves it unchanged.
            MessageFormat headerFormat = new MessageFormat(String.format("Lottning för rond %d", round.getRoundNr()));
            // The {0} is left for MessageFormat, which JTable.print fills with the page number; the
            // names are quoted so MessageFormat keeps them as they are.
            MessageFormat footerFormat = new MessageFormat(String.format("'%s, grupp %s'\n     - Sida {0} -", round.getTournament().toString().replace("'", "''"), round.getTournament().getGroup().replace("'", "''")));
            jTable.print(JTable.PrintMode.FIT_WIDTH, headerFormat, footerFormat);
        }
    }
    
    /**
     * Appends the table to body as an HTML-style table element, with one header row of column
     * names and one row per game. Classes are numbered from 1, so column index 2 gets
     * CP_TableResultsC3 and each column has its own class. Data cells are also written as th
     * elements.
     */
    public
    void save(Document document, Element body)
    {
        Element table;
        table = document.createElement("table");
        body.appendChild(table);
        table.setAttribute("class", "CP_TableResults");
        table.setAttribute("cellpadding", "0");
        table.setAttribute("cellspacing", "0");
        table.setAttribute("border", "0");
        Element tr;
        tr = document.createElement("tr");
        table.appendChild(tr);
        tr.setAttribute("class", "CP_TableResultsHeader");
        // Column and row counts come from the model, so with no round set, two rows of empty cells
        // are written.
        for (int i = 0; i < editResultsTableModel.getColumnCount(); i++) {
            Element th = document.createElement("th");
            tr.appendChild(th);
            th.setAttribute("class", String.format("CP_TableResultsHeaderC%d", i+1));
            Text text = document.createTextNode(editResultsTableModel.getColumnName(i));
            th.appendChild(text);
        }
        for (int i = 0; i < editResultsTableModel.getRowCount(); i++) {
            tr = document.createElement("tr");
            table.appendChild(tr);
            tr.setAttribute("class", "CP_TableResultsRow");
            for (int j = 0; j < editResultsTableModel.getColumnCount(); j++) {
                Element th = document.createElement("th");
                tr.appendChild(th);
                th.setAttribute("class", String.format("CP_TableResultsC%d", j+1));
                // Each value is written with toString: player cells use Player's own toString, and
                // the result cell uses the Result's.
                Object obj = editResultsTableModel.getValueAt(i,j);
                // Null cells, such as the number of an absent player, are left empty.
                if (obj != null) {
                    Text text = document.createTextNode(obj.toString());
                    th.appendChild(text);
                }
            }
        }
    }

    /**
     * Opens the result menu on the platform's popup gesture.
     */
    class PopupListener extends MouseAdapter {
        /**
         * Both press and release are checked, because platforms differ on which of the two events
         * is the popup trigger.
         */
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
            	// The menu acts on the selected row, not the row under the mouse, so it only
            	// appears when a row is already selected.
            	int row = jTable.getSelectedRow();
            	if (row > -1) {
            		jPopupMenu.show(e.getComponent(),
            				e.getX(), e.getY());
            	}
            }
        }
    }
    
    /**
     * Forwards clicks to jTable_mouseClicked on the panel it was given.
     */
    private class EditResultsPanel_jTable_mouseAdapter
    extends MouseAdapter
    {
        private EditResultsPanel adaptee;
        
        EditResultsPanel_jTable_mouseAdapter(EditResultsPanel adaptee)
        {
            this.adaptee = adaptee;
        }
        
        public
        void mouseClicked(MouseEvent e)
        {
            adaptee.jTable_mouseClicked(e);
        }
    }
}
