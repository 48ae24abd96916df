/*
 * A Swing form panel for creating or editing one tournament player and saving it through a
 * PlayerEditor. The constructor only builds and lays out the widgets; init must supply the
 * Settings and editor before setPlayer or any button runs, since those paths dereference both.
 * setPlayer copies a Player into the fields, or clears them, and sets the save button's label. The
 * save handler reads that label to choose between editor.update and editor.add. The club buttons
 * change the club table through settings.getClubs() and reload the combo box, which only
 * updateClubList fills.
 */
package cp.gui;

import cp.Club;
import cp.Clubs;
import cp.Player;
import cp.db.Settings;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.EtchedBorder;

public class EditPlayerPanel extends JPanel
{
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel jLabel9 = new JLabel();
	private JLabel jLabel5 = new JLabel();
	private JTextField jTextFieldFirstName = new JTextField();
	private JLabel jLabel6 = new JLabel();
	private JTextField jTextFieldLastName = new JTextField();
	private JLabel jLabel7 = new JLabel();
	private JComboBox jComboBoxClub = new JComboBox();
	private JPanel jPanelClub = new JPanel();
	private JButton jButtonAddClub = new JButton();
	private JButton jButtonRemoveClub = new JButton();
	private JLabel jLabel8 = new JLabel();
	private JTextField jTextFieldRatingN = new JTextField();
	private JTextField jTextFieldGroup = new JTextField();
	private JLabel jLabel12 = new JLabel();
	private JTextField jTextFieldTitle = new JTextField();
	private JLabel jLabel10 = new JLabel();
	private JPanel jPanelFIDE = new JPanel();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();
	private JLabel jLabel13 = new JLabel();
	private JTextField jTextFieldRatingI = new JTextField();
	private JLabel jLabel14 = new JLabel();
	private JComboBox jComboBoxSex = new JComboBox();
	private JLabel jLabel15 = new JLabel();
	private JTextField jTextFieldFederation = new JTextField();
	private JLabel jLabel16 = new JLabel();
	private JTextField jTextFieldFideNr = new JTextField();
	private JLabel jLabel17 = new JLabel();
	private JTextField jTextFieldBirthdate = new JTextField();
	private JPanel jPanelPlayerSettings = new JPanel();
	private GridBagLayout gridBagLayout4 = new GridBagLayout();
	private JTextField jTextFieldManualTiebreak = new JTextField();
	private JLabel jLabel18 = new JLabel();
	private JTextField jTextFieldWithdrawn = new JTextField();
	private JLabel jLabel20 = new JLabel();
	private JTextPane jTextPane1 = new JTextPane();
	private JPanel jPanelOK = new JPanel();
	private JButton jButtonNew = new JButton();
	private JButton jButtonAdd = new JButton();
	private FlowLayout flowLayout1 = new FlowLayout();
	/**
	 * The player being edited. Null means the next save creates a new Player, and the save handler
	 * assigns that new object here before validating, so a failed validation keeps it for the next
	 * attempt.
	 */
	private Player player;
	private Settings settings;
	/**
	 * Decides whether the tournament-settings fields are shown, filled and read, and receives the
	 * finished player through add or update.
	 */
	private PlayerEditor editor;
	private JPanel jPanel1 = new JPanel();

	/**
	 * Any exception from jbInit is only printed, so construction never fails on it, though the
	 * panel may then be partly built.
	 */
	public EditPlayerPanel()
	{
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/// Kalla innan anvädning!
	public void init(Settings settings, PlayerEditor editor)
	{
		// Each call appends three more sex items, so it must run only once. The leading null item
		// lets "no sex" be chosen; setPlayer(null) selects it. The settings panel's visibility is
		// fixed here and not refreshed later, while setPlayer and the save handler ask the editor
		// again each time.
		this.settings = settings;
		this.editor = editor;
		jComboBoxSex.addItem(null);
		jComboBoxSex.addItem("M");
		jComboBoxSex.addItem("K");
		
		// Visa inställningar för spelaren i turneringen?!?
		jPanelPlayerSettings.setVisible(editor.showTournamentInfo());
	}

	/**
	 * Creates labels, sets sizes and tooltips, wires the four buttons to their handlers, then
	 * places everything in a two-column grid: labels in column 0, inputs in column 1, and the FIDE
	 * and tournament-settings groups as full-width sub-panels in rows 8 and 9.
	 */
	private void jbInit() throws Exception
	{
		setLayout(gridBagLayout1);
		jLabel9.setText("Skapa eller editera turneringsspelare");
		jLabel9.setFont(new Font("Tahoma", Font.BOLD, 11));
		jLabel5.setText("Förnamn");
		jTextFieldFirstName.setPreferredSize(new Dimension(150, 19));
		jTextFieldFirstName.setSize(new Dimension(150, 19));
		jLabel6.setText("Efternamn");
		jLabel7.setText("Klubb");
		jButtonAddClub.setText("Lägg till klubb");
		jButtonAddClub.setMargin(new Insets(1, 5, 1, 5));
		jButtonAddClub.setFocusable(false);
		jButtonAddClub.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonAddClub_actionPerformed();
			}
		});
		jButtonRemoveClub.setText("Ta bort");
		jButtonRemoveClub.setMargin(new Insets(1, 5, 1, 5));
		jButtonRemoveClub.setFocusable(false);
		jButtonRemoveClub.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonRemoveClub_actionPerformed();
			}
		});
		jLabel8.setText("Rating");
		jTextFieldRatingN.setPreferredSize(new Dimension(40, 19));
		jTextFieldGroup.setPreferredSize(new Dimension(40, 19));
		jLabel12.setText("Grupp");
		jTextFieldTitle.setPreferredSize(new Dimension(30, 20));
		jTextFieldTitle.setColumns(3);
		jLabel10.setText("Titel");
		jPanelFIDE.setBorder(BorderFactory.createTitledBorder("FIDE-information"));
		jPanelFIDE.setLayout(gridBagLayout3);
		jLabel13.setText("Rating ELO");
		jTextFieldRatingI.setPreferredSize(new Dimension(40, 19));
		jLabel14.setText("Kön");
		jLabel15.setText("Federation");
		jTextFieldFederation.setColumns(3);
		jLabel16.setText("FIDE-nummer");
		jTextFieldFideNr.setColumns(11);
		jLabel17.setText("Födelsedag (YYYY-MM-DD)");
		jTextFieldBirthdate.setColumns(10);
		jPanelPlayerSettings.setBorder(BorderFactory.createTitledBorder("Spelarinställningar i turneringen"));
		jPanelPlayerSettings.setLayout(gridBagLayout4);
		jTextFieldManualTiebreak.setPreferredSize(new Dimension(24, 20));
		jTextFieldManualTiebreak.setToolTipText("För att manuellt särskilja spelare, sätt värdet till högre än motståndaren och välj manuell särskiljning i turneringen.");
		jLabel18.setText("Manuell särskiljning");
		jTextFieldWithdrawn.setPreferredSize(new Dimension(24, 20));
		jTextFieldWithdrawn.setToolTipText("Spelare kommer inte att lottas in i denna rond eller senare. Tomt fält eller 0 = ej utgått");
		jLabel20.setText("Utgå från rond");
		jTextPane1.setEditable(false);
		jTextPane1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		jTextPane1.setText("Not: Spelare från spelarpoolen KOPIERAS in i turneringen. \n" +
				"Det betyder att editera en turneringsspelare påverkar inte spelaren i spelarpoolen.\n" +
				"Om du skapar en spelare här läggs den inte till i spelarpoolen.");
		jTextPane1.setBackground(SystemColor.info);
		jTextPane1.setPreferredSize(new Dimension(30, 60));
		jPanelOK.setLayout(flowLayout1);
		jButtonNew.setText("Ny spelare");
		// Stays disabled until setPlayer loads an existing player, because clearing an already
		// empty form would do nothing.
		jButtonNew.setEnabled(false);
		jButtonNew.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonNew_actionPerformed();
			}
		});
		jButtonAdd.setText("Spara spelare");
		jButtonAdd.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonAdd_actionPerformed();
			}
		});

		// GridBagConstraints: gridx, gridy, gridwidth, gridheight, weightx,
		// weighty, anchor, fill, insets, ipadx, ipady
		add(jLabel9, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(jTextFieldFirstName, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 0), 0, 0));
		add(jLabel6, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		add(jTextFieldLastName, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 3, 0, 0), 0, 0));
		add(jLabel7, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		add(jComboBoxClub, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 3, 0, 0), 0, 0));
		jPanelClub.add(jButtonAddClub, null);
		jPanelClub.add(jButtonRemoveClub, null);
		add(jPanelClub, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(jLabel8, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		add(jTextFieldRatingN, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 3, 0, 0), 0, 0));
		// Grid rows, not add order, decide placement: the title field sits in row 6 above the
		// group field in row 7.
		add(jTextFieldGroup, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 3, 0, 0), 0, 0));
		add(jLabel12, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		add(jTextFieldTitle, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 3, 0, 0), 0, 0));
		add(jLabel10, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		jPanelFIDE.add(jLabel13, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
		jPanelFIDE.add(jTextFieldRatingI, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelFIDE.add(jLabel14, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 2, 0, 0), 0, 0));
		jPanelFIDE.add(jComboBoxSex, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		jPanelFIDE.add(jLabel15, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 2, 0, 0), 0, 0));
		jPanelFIDE.add(jTextFieldFederation, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		jPanelFIDE.add(jLabel16, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 2, 0, 0), 0, 0));
		jPanelFIDE.add(jTextFieldFideNr, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		jPanelFIDE.add(jLabel17, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 2, 0, 0), 0, 0));
		jPanelFIDE.add(jTextFieldBirthdate, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		add(jPanelFIDE, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
		jPanelPlayerSettings.add(jTextFieldManualTiebreak, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
		jPanelPlayerSettings.add(jLabel18, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 2, 0, 0), 0, 0));
		// The only non-zero weightx in this sub-panel, so spare width goes to column 1 and both
		// fields stay pinned left next to their labels.
		jPanelPlayerSettings.add(jTextFieldWithdrawn, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanelPlayerSettings.add(jLabel20, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 12), 0, 0));
		add(jPanelPlayerSettings, new GridBagConstraints(0, 9, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
		add(jTextPane1, new GridBagConstraints(0, 10, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanelOK.add(jButtonNew, null);
		jPanelOK.add(jButtonAdd, null);
		add(jPanelOK, new GridBagConstraints(0, 11, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// Empty filler with weighty 1.0 in the last row absorbs extra height, keeping the form
		// packed at the top.
		add(jPanel1, new GridBagConstraints(0, 12, 2, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Fills the form from player, or clears it when player is null. Ratings and FIDE number of
	 * zero or less appear as blank fields, which the save handler turns back into 0; for example
	 * rating 0 shows "" and saves as 0. The button label set here, "Spara" or "Uppdatera", is what
	 * the save handler tests to pick add or update, so changing these texts changes save
	 * behaviour.
	 */
	void setPlayer(Player player)
	{
		this.player = player;
		if(player == null)
		{
			jTextFieldFirstName.setText("");
			jTextFieldLastName.setText("");
			// Index -1 leaves nothing selected, and the save handler then reads a null club, the
			// same as choosing the null entry.
			jComboBoxClub.setSelectedIndex(-1);
			jTextFieldRatingN.setText("");
			jTextFieldTitle.setText("");
			jTextFieldGroup.setText("");
			jTextFieldRatingI.setText("");
			jComboBoxSex.setSelectedItem(null);
			jTextFieldFederation.setText("");
			jTextFieldFideNr.setText("");
			jTextFieldBirthdate.setText("");
			jTextFieldWithdrawn.setText("");
			jTextFieldManualTiebreak.setText("");
			jButtonNew.setEnabled(false);
			jButtonAdd.setText("Spara");
		}
		else
		// Spelare att uppdatera?
		{
			jTextFieldFirstName.setText(player.getFirstName());
			jTextFieldLastName.setText(player.getLastName());
			// On this non-editable combo box the club is selected only if it equals an item loaded
			// by updateClubList; otherwise the previous selection stays.
			jComboBoxClub.setSelectedItem(player.getClub());
			if(player.getRatingN() > 0)
			{
				jTextFieldRatingN.setText(String.valueOf(player.getRatingN()));
			}
			else
			{
				jTextFieldRatingN.setText("");
			}
			jTextFieldGroup.setText(player.getGroup());
			jTextFieldTitle.setText(player.getTitle());
			if(player.getRatingI() > 0)
			{
				jTextFieldRatingI.setText(String.valueOf(player.getRatingI()));
			}
			else
			{
				jTextFieldRatingI.setText("");
			}
			jComboBoxSex.setSelectedItem(player.getSex());
			jTextFieldFederation.setText(player.getFederation());
			if(player.getFideID() > 0)
			{
				jTextFieldFideNr.setText(String.valueOf(player.getFideID()));
			}
			else
			{
				jTextFieldFideNr.setText("");
			}
			jTextFieldBirthdate.setText(player.getBirthdate() != null ? player.getBirthdate().toString() : "");
			// When tournament info is hidden these two fields are left untouched and keep any
			// earlier text.
			if(editor.showTournamentInfo())
			{
				// Any value above -1 is shown, including 0, while -1 shows blank. Saving stores -1
				// for blank or any value of 0 or less, so "0" saves as -1 and reloads as "".
				if(player.getWithdrawnFromRound() > -1)
					jTextFieldWithdrawn.setText(String.valueOf(player.getWithdrawnFromRound()));
				else
					jTextFieldWithdrawn.setText("");
				jTextFieldManualTiebreak.setText(Integer.toString(player.getManualTiebreak()));
			}
			jButtonNew.setEnabled(true);
			jButtonAdd.setText("Uppdatera");
		}
	}

	/**
	 * Cancel returns null and an empty name is ignored; the name is passed on untrimmed. On
	 * success the list is rebuilt and the new club, looked up by the same name, becomes the
	 * selection.
	 */
	private void jButtonAddClub_actionPerformed()
	{
		String club = JOptionPane.showInputDialog(this, "Ange klubbnamn", "Skapa ny klubb", JOptionPane.QUESTION_MESSAGE);
		if(club != null && club.length() > 0)
		{
			try
			{
				Clubs clubs = settings.getClubs();
				clubs.addToDB(club);
				updateClubList();
				jComboBoxClub.setSelectedItem(clubs.getClub(club));
			}
			catch(SQLException f)
			{
				// A repeated club is recognised only by the database error text containing
				// "duplicate key value"; every other SQL error is shown raw.
				if(f.getMessage().contains("duplicate key value"))
				{
					JOptionPane.showMessageDialog(this, "Klubben finns redan", "Information",
							JOptionPane.INFORMATION_MESSAGE);
				}
				else
				{
					JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/** Lägg till ny spelare */
	private void jButtonNew_actionPerformed()
	{
		// Besides clearing the fields, this drops the reference to the loaded player, so the next
		// save adds a new player instead of updating the old one.
		setPlayer(null);
	}

	/// Lägg till eller uppdatera spelare
	/// Spelare hämtas från formuläret
	private void jButtonAdd_actionPerformed()
	{
		// Fields are copied into player one at a time, and each failed conversion returns at once.
		// An early return therefore leaves the earlier fields already written to the object, which
		// may be the loaded player.
		if(player == null)
		{
			player = new Player(settings);
		}
		player.setFirstName(jTextFieldFirstName.getText().trim());
		player.setLastName(jTextFieldLastName.getText().trim());
		// The name check runs on player.toString() after both names are set, and a blank result
		// stops the save before any other field is read.
		if(player.toString().trim().isEmpty())
		{
			JOptionPane.showMessageDialog(this, "Vänligen ge spelaren ett namn först.", "Information",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The leading null entry or no selection both give a null club.
		Club club = (Club)jComboBoxClub.getSelectedItem();
		player.setClub(club);
		player.setTitle(jTextFieldTitle.getText().trim());
		player.setGroup(jTextFieldGroup.getText().trim());

		// Rating
		try
		{
			// parseInt does not trim, so " 1500" fails. A blank field parses as a failure and
			// becomes 0, while text such as "15a0" shows the error and aborts. Negative numbers
			// are accepted and stored, and setPlayer later shows them as blank.
			player.setRatingN(Integer.parseInt(jTextFieldRatingN.getText()));
		}
		catch(NumberFormatException f)
		{
			if(!jTextFieldRatingN.getText().isEmpty())
			{
				JOptionPane.showMessageDialog(this, "Kan inte omvandla rating till ett heltal: " + f.getMessage(),
						"Information", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			else
			{
				player.setRatingN(0);
			}
		}

		// Rating
		try
		{
			// Same rule as the national rating: blank gives 0, any other unparsable text aborts
			// the save.
			player.setRatingI(Integer.parseInt(jTextFieldRatingI.getText()));
		}
		catch(NumberFormatException f)
		{
			if(!jTextFieldRatingI.getText().isEmpty())
			{
				JOptionPane.showMessageDialog(this,
						"Kan inte omvandla rating ELO till ett heltal: " + f.getMessage(), "Information",
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			else
			{
				player.setRatingI(0);
			}
		}

		// Sex
		player.setSex((String)jComboBoxSex.getSelectedItem());

		// Fed
		player.setFederation(jTextFieldFederation.getText().trim());
		// Writes the federation back into the field as the player now holds it, so the form shows
		// the stored value.
		jTextFieldFederation.setText(player.getFederation());

		// FideNr
		try
		{
			// Blank gives 0, which setPlayer later shows as an empty field.
			player.setFIDENr(Integer.parseInt(jTextFieldFideNr.getText()));
		}
		catch(NumberFormatException f)
		{
			if(!jTextFieldFideNr.getText().isEmpty())
			{
				JOptionPane.showMessageDialog(this, "Kan inte omvandla FIDE nr till ett heltal: " + f.getMessage(),
						"Information", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			else
			{
				player.setFIDENr(0);
			}
		}

		// Birthdate
		try
		{
			// java.sql.Date.valueOf accepts only the yyyy-[m]m-[d]d form, for example
			// "2001-02-03", and throws IllegalArgumentException otherwise. Blank text, which also
			// throws, is mapped to a null birthdate instead of an error.
			player.setBirthdate(java.sql.Date.valueOf(jTextFieldBirthdate.getText()));
		}
		catch(IllegalArgumentException e)
		{
			if(!jTextFieldBirthdate.getText().isEmpty())
			{
				JOptionPane.showMessageDialog(this, "Kan inte omvandla födelsedag till ett datum: " + e.getMessage(),
						"Information", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			else
			{
				player.setBirthdate(null);
			}
		}

		// Inställningar för spelaren i turneringen.
		if(editor.showTournamentInfo())
		{
			// Withdrawn from round
			try
			{
				// Zero and negatives both mean "not withdrawn" and are stored as -1; "3" stores
				// round 3.
				int value = Integer.parseInt(jTextFieldWithdrawn.getText());
				if(value > 0)
					player.setWithdrawnFromRound(value);
				else
					player.setWithdrawnFromRound(-1);
			}
			catch(NumberFormatException f)
			{
				if(!jTextFieldWithdrawn.getText().isEmpty())
				{
					JOptionPane.showMessageDialog(this,
							"Kan inte omvandla utgå från rond till ett heltal: " + f.getMessage(),
							"Information", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				else
				{
					player.setWithdrawnFromRound(-1);
				}
			}

			// ManualTiebreak
			try
			{
				// Blank gives 0; the tooltip explains that a higher value ranks above an opponent
				// when manual tiebreak is selected.
				player.setManualTiebreak(Integer.parseInt(jTextFieldManualTiebreak.getText()));
			}
			catch(NumberFormatException f)
			{
				if(!jTextFieldManualTiebreak.getText().isEmpty())
				{
					JOptionPane.showMessageDialog(this, "Kan inte omvandla manuell särskiljning till ett heltal: " + f.getMessage(),
							"Information", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				else
				{
					player.setManualTiebreak(0);
				}
			}

		}
		
		// *** Ingen error uppstod - Spelaren kan spara ***
		try
		{
			// Lägg till eller uppdatera spelare
			if(jButtonAdd.getText().equalsIgnoreCase("Uppdatera"))
			{
				// The label reads "Uppdatera" only after setPlayer loaded an existing player, so
				// this path edits that same object. Otherwise the new player goes to add.
				editor.update(player);
			}
			else
			{
				editor.add(player);
			}
		}
		catch(SQLException e)
		{
			// Detection of an existing player again depends on the database error text containing
			// "duplicate key value".
			if(e.getMessage().contains("duplicate key value"))
			{
				JOptionPane.showMessageDialog(this, "Spelaren finns redan.", "Information",
						JOptionPane.INFORMATION_MESSAGE);
			}
			else
			{
				JOptionPane.showMessageDialog(this, "SQL fel:" + e.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
			}
			// The form is kept, so the entry can be corrected and saved again.
			return;
		}

		// Rensa formuläret
		setPlayer(null);
		// The form is cleared only after a successful add or update, and focus returns to the
		// first name, ready for the next entry.
		jTextFieldFirstName.requestFocus();
	}

	// Ta bort klubb if NOT used
	private void jButtonRemoveClub_actionPerformed()
	{
		// Nothing is removed without a selection and a Yes in the confirmation dialog.
		if(jComboBoxClub.getSelectedItem() != null)
		{
			int r = JOptionPane.showConfirmDialog(this, "Är du säker på att du vill ta bort den valda klubben?",
					"Bekräfta radera", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if(r == JOptionPane.YES_OPTION)
			{
				Clubs clubs = settings.getClubs();
				try
				{
					clubs.removeFromDB((Club)jComboBoxClub.getSelectedItem());
				}
				catch(SQLException f)
				{
					// A club still referenced by a player is recognised by the database error text
					// containing "foreign key"; other SQL errors are shown raw.
					if(f.getMessage().contains("foreign key"))
					{
						JOptionPane.showMessageDialog(this, "En spelare spelar för denna klubb. Du kan inte ta bort den.",
								"Information", JOptionPane.INFORMATION_MESSAGE);
					}
					else
					{
						JOptionPane.showMessageDialog(this, "SQL fel:" + f.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
					}
				}
				// The list is reloaded even when removal failed, which also clears the current
				// club selection.
				updateClubList();
			}
		}
		else
		{
			JOptionPane.showMessageDialog(this, "Välj en klubb att ta bort först.", "Information",
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/// Fyll i alla klubbar i jComboBoxClub
	void updateClubList()
	{
		// Rebuilds the list from settings.getClubs(), so init must have run. The null entry added
		// first lets a player have no club and gives setPlayer(null) an empty choice to fall back
		// on.
		jComboBoxClub.removeAllItems();
		jComboBoxClub.addItem(null);
		Clubs clubs = settings.getClubs();
		for(int i = 0; i < clubs.size(); i++)
		{
			jComboBoxClub.addItem(clubs.get(i));
		}
	}
}
