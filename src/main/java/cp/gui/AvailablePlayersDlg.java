/*
 * Shows the stored player pool in a table next to an EditPlayerPanel and lets the user edit or
 * delete pool players. Clicking a row loads that player into the edit panel, which is initialised
 * with this dialog as its PlayerEditor; add and update write the player through its own methods
 * and then reload the list. updateList builds a fresh Players from settings and loads it, so add,
 * update and delete each end by re-reading the stored pool.
 */
package cp.gui;

import cp.Player;
import cp.Players;
import cp.db.DB;
import cp.db.Settings;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

public class AvailablePlayersDlg extends JDialog implements PlayerEditor {
	private EditPlayerPanel editPlayerPanel = new EditPlayerPanel();
	private JScrollPane jScrollPane = new JScrollPane();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JPanel jPanelList = new JPanel();
	private JButton jButtonDelete = new JButton();
	private JLabel jLabel5 = new JLabel();
	private Settings settings;
	private PlayerListTableModel listModel=new PlayerListTableModel();
	private JTable jListAvailablePlayers=new JTable(listModel);
	private JButton jButtonClose = new JButton();

	public AvailablePlayersDlg(Settings settings, Image icon){
		this.settings=settings;
		setIconImage(icon);
		try {
			jbInit();
			editPlayerPanel.init(settings, this);
			PlayerListPanel.setColumnWidths(jListAvailablePlayers);
			updateList();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The club refresh runs before the call to super, so it happens when hiding as well as when
	 * showing.
	 */
	public void setVisible(boolean value){
		// Update club list from the list of current clubs
		editPlayerPanel.updateClubList();
		super.setVisible(value);
	}

	private void jbInit() throws Exception {
		this.setSize(new Dimension(643, 500));
		this.getContentPane().setLayout(gridBagLayout1);
		this.setTitle("Ändra i spelarpool");
		jScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		// The small preferred height is outgrown because the scroll pane's constraints give it
		// full weight and BOTH fill.
		jScrollPane.setPreferredSize(new Dimension(500, 12));
		jButtonDelete.setText("Ta bort");
		jButtonDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonDelete_actionPerformed();
			}
		});
		jLabel5.setText("Spelarpool");
		jLabel5.setFont(new Font("Tahoma", Font.BOLD, 11));
		// Any click re-reads the selected row; a click that leaves no selection yields -1 and the
		// editor keeps its current player.
		jListAvailablePlayers.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				jButtonEdit_actionPerformed();
			}
		});
		jButtonClose.setText("Stäng");
		jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonClose_actionPerformed();
			}
		});
		this.getContentPane().add(editPlayerPanel,
				new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0
						,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		jScrollPane.getViewport().add(jListAvailablePlayers, null);
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the scroll pane extends to the end
		// of row 0.
		this.getContentPane().add(jScrollPane,
				new GridBagConstraints(1, 0, 0, 1, 1.0, 1.0
						,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 0, 0, 0), 0, 0));
		jPanelList.add(jButtonDelete, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		this.getContentPane().add(jPanelList,
				new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
						,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The label shares cell (1,0) with the scroll pane; the NORTHWEST anchor and the pane's
		// 15-pixel top inset keep the label visible above the table.
		this.getContentPane().add(jLabel5,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
						,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(jButtonClose,
				new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
						,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));
		pack();
	}

	/**
	 * Clearing the selection after the reload keeps row indexes taken from the old list from being
	 * applied to the new one.
	 */
	protected void updateList() throws SQLException {
		Players players=new Players(settings);
		players.load();
		listModel.setPlayers(players);
		jListAvailablePlayers.updateUI();
		jListAvailablePlayers.clearSelection();
	}

	final void jButtonClose_actionPerformed() {
		this.setVisible(false);
	}

	private void jButtonEdit_actionPerformed() {
		int row=jListAvailablePlayers.getSelectedRow();
		if(row>-1){
			Player player =listModel.getPlayer(row);
			if(player!=null){
				editPlayerPanel.setPlayer(player);
			}
		}
	}

	private void jButtonDelete_actionPerformed() {
		// Selected row indexes are read before any removal; the list model is not reloaded until
		// every removal has run, so they stay valid.
		int[] rows = jListAvailablePlayers.getSelectedRows();
		if(rows.length>0){
			int response=JOptionPane.showConfirmDialog(this, "Är du säker på att du vill ta bort valda spelare?", "Bekräfta radera", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if(response==JOptionPane.YES_OPTION){
				// All removals share one connection and one commit; an SQLException from any
				// removal rolls back the whole batch, and if the rollback also fails, its message
				// is the one shown.
				Connection conn=DB.getConnection();				
				Player player;
				try {
					for(int i=0;i<rows.length;i++){
						player=listModel.getPlayer(rows[i]);
						player.remove();
					}
					conn.commit();
				} catch (SQLException f) {
					try {
						conn.rollback();
						JOptionPane.showMessageDialog(this, "SQL fel:"+f.getMessage(), "Fel",JOptionPane.ERROR_MESSAGE);						
					} catch (SQLException g) {
						JOptionPane.showMessageDialog(this, "SQL fel:"+g.getMessage(), "Fel",JOptionPane.ERROR_MESSAGE);						
					}
				}
				try {
					// The list is reloaded and the editor cleared whether the delete committed or
					// rolled back.
					updateList();
				} catch (SQLException f) {
					JOptionPane.showMessageDialog(this, "SQL fel:"+f.getMessage(), "Fel",JOptionPane.ERROR_MESSAGE);
				}
				editPlayerPanel.setPlayer(null);
				jListAvailablePlayers.clearSelection();
			}	
		}		
	}

	/**
	 * SQLExceptions go to the caller, and the list is not reloaded if addToAvailablePlayers
	 * throws.
	 */
	public void add(Player player) throws SQLException {
		player.addToAvailablePlayers();
		updateList();
	}
	
	/**
	 * Same contract as add, for an existing player: write first, then reload.
	 */
	public void update(Player player) throws SQLException {
		player.update();
		updateList();		
	}

	public boolean showTournamentInfo() {
		return false;
	}

}
