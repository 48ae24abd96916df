/*
 * Checks the available-players dialog and the tournament-players dialog by filling the edit
 * panel's private text fields through TestSupport.get and pressing buttons by field name. Results
 * are checked in the stored pool, in the reloaded tournament, in a database count or in the last
 * message shown. The helpers find players by first name and select the matching table row, on the
 * assumption that the table shows the list in the list's own order. Player names are unique per
 * test, so a first-name lookup finds the intended player.
 */
package cp.gui;

import static cp.TestSupport.get;
import static cp.TestSupport.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cp.Player;
import cp.Players;
import cp.TestSupport;
import cp.Tournament;
import cp.db.Settings;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlayersDialogsTest {
	static Settings settings;

	@BeforeAll
	static void open() throws Exception {
		settings = TestSupport.open();
	}

	@BeforeEach
	void clear() {
		TestSupport.messages.clear();
		// YES lets any confirmation, such as the one before a delete, go ahead unless a test
		// changes the answer.
		TestSupport.answer = javax.swing.JOptionPane.YES_OPTION;
	}

	/**
	 * Leaves the club box untouched, and passes an empty rating string through as it is.
	 */
	static void fill(EditPlayerPanel panel, String first, String last, String rating) throws Exception {
		((JTextField) get(panel, "jTextFieldFirstName")).setText(first);
		((JTextField) get(panel, "jTextFieldLastName")).setText(last);
		((JTextField) get(panel, "jTextFieldRatingN")).setText(rating);
	}

	/**
	 * Loads a new Players from storage on each call, so it sees what the dialog saved; it returns
	 * null when no stored player has that first name.
	 */
	static Player inPool(String firstName) throws Exception {
		Players players = new Players(settings);
		players.load();
		return players.stream().filter(p -> p.getFirstName().equals(firstName)).findFirst().orElse(null);
	}

	/**
	 * Unlike inPool, this throws NoSuchElementException when the name is missing.
	 */
	static Player inList(Players players, String firstName) {
		return players.stream().filter(p -> p.getFirstName().equals(firstName)).findFirst().get();
	}

	/**
	 * The row is the player's index in the list; a player not in the list gives -1, which
	 * setRowSelectionInterval rejects with an exception.
	 */
	static void select(JTable table, Players players, Player player) {
		int row = players.indexOf(player);
		table.setRowSelectionInterval(row, row);
	}

	@Test
	void poolClubsAndPlayersAreAddedEditedAndDeleted() throws Exception {
		AvailablePlayersDlg dlg = new AvailablePlayersDlg(settings, null);
		EditPlayerPanel panel = (EditPlayerPanel) get(dlg, "editPlayerPanel");
		// The answer to the club-name prompt that jButtonAddClub opens.
		TestSupport.input = "SK Pool";
		press(panel, "jButtonAddClub");
		assertEquals("SK Pool", ((JComboBox) get(panel, "jComboBoxClub")).getSelectedItem().toString());
		fill(panel, "Åsa", "Öberg", "1700");
		press(panel, "jButtonAdd");
		Player stored = inPool("Åsa");
		assertEquals("Åsa Öberg", stored.toString());
		assertEquals("SK Pool", stored.getClub().toString());

		JTable table = (JTable) get(dlg, "jListAvailablePlayers");
		// The list model's private players list, read through reflection so the row index matches
		// what the table shows.
		Players listed = (Players) get(get(dlg, "listModel"), "players");
		select(table, listed, inList(listed, "Åsa"));
		// Puts the selected player into the edit panel; the same Add button then saves the change
		// rather than adding a second player.
		TestSupport.call(dlg, "jButtonEdit_actionPerformed");
		((JTextField) get(panel, "jTextFieldRatingN")).setText("1750");
		press(panel, "jButtonAdd");
		assertEquals(1750, inPool("Åsa").getRatingN());

		// Fetched again after the edit was saved, so the selection uses whatever list the model
		// holds now.
		listed = (Players) get(get(dlg, "listModel"), "players");
		select(table, listed, inList(listed, "Åsa"));
		press(dlg, "jButtonDelete");
		assertNull(inPool("Åsa"));

		((JComboBox) get(panel, "jComboBoxClub")).setSelectedItem(settings.getClubs().getClub("SK Pool"));
		// The club has no players left after the delete, so removing it succeeds.
		press(panel, "jButtonRemoveClub");
		assertNull(settings.getClubs().getClub("SK Pool"));
	}

	@Test
	void poolRefusesDuplicatesAndRemovingAClubInUse() throws Exception {
		AvailablePlayersDlg dlg = new AvailablePlayersDlg(settings, null);
		EditPlayerPanel panel = (EditPlayerPanel) get(dlg, "editPlayerPanel");
		TestSupport.input = "SK Dubbel";
		press(panel, "jButtonAddClub");
		// The same name a second time is refused with a message.
		press(panel, "jButtonAddClub");
		assertEquals("Klubben finns redan", TestSupport.lastMessage());
		// An empty rating is accepted the first time.
		fill(panel, "Bo", "Berg", "");
		((JComboBox) get(panel, "jComboBoxClub")).setSelectedItem(settings.getClubs().getClub("SK Dubbel"));
		press(panel, "jButtonAdd");
		fill(panel, "Bo", "Berg", "");
		((JComboBox) get(panel, "jComboBoxClub")).setSelectedItem(settings.getClubs().getClub("SK Dubbel"));
		// The same first name, last name and club a second time is refused.
		press(panel, "jButtonAdd");
		assertEquals("Spelaren finns redan.", TestSupport.lastMessage());
		// After a refusal the fields keep their text, so it can be corrected.
		assertEquals("Bo", ((JTextField) get(panel, "jTextFieldFirstName")).getText());
		// A rating that is not an integer is refused before anything is stored.
		fill(panel, "Bo", "Berg", "tusen");
		press(panel, "jButtonAdd");
		assertTrue(TestSupport.lastMessage().startsWith("Kan inte omvandla rating till ett heltal"));

		((JComboBox) get(panel, "jComboBoxClub")).setSelectedItem(settings.getClubs().getClub("SK Dubbel"));
		// Bo still plays for the club, so it cannot be removed.
		press(panel, "jButtonRemoveClub");
		assertEquals("En spelare spelar för denna klubb. Du kan inte ta bort den.", TestSupport.lastMessage());
	}

	@Test
	void tournamentPlayersAreAddedEditedAndRemoved() throws Exception {
		for (String name : new String[] { "Ann", "Bo", "Cia" }) {
			TestSupport.player(settings, name, "Poolsson", 1500).addToAvailablePlayers();
		}
		Tournament t = TestSupport.tournament(settings, "Spelare", "Monrad", 3, 0);
		TournamentPlayersDialog dlg = new TournamentPlayersDialog(settings, null);
		dlg.setTournament(t);
		JTable available = (JTable) get(dlg, "jListAvailablePlayers");
		Players pool = (Players) get(get(dlg, "availableListModel"), "players");
		select(available, pool, inList(pool, "Ann"));
		// Adds Bo's row to the existing selection, so one press adds both Ann and Bo.
		available.addRowSelectionInterval(pool.indexOf(inList(pool, "Bo")), pool.indexOf(inList(pool, "Bo")));
		press(dlg, "jButtonAddPlayer");
		select(available, pool, inList(pool, "Cia"));
		// A MouseEvent with click count 2 at (1, 1), sent on the event thread to every listener,
		// acts as a double-click that adds the selected Cia.
		TestSupport.onEventThread(() -> {
			for (MouseListener l : available.getMouseListeners()) {
				l.mouseClicked(new MouseEvent(available, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
			}
		});
		// Ann and Bo from the button, plus Cia from the double-click.
		assertEquals(3, t.nrOfPlayers());
		select(available, pool, inList(pool, "Ann"));
		press(dlg, "jButtonAddPlayer");
		assertEquals("Spelare Ann Poolsson finns redan i turneringen.", TestSupport.lastMessage());

		EditPlayerPanel panel = (EditPlayerPanel) get(dlg, "editPlayerPanel");
		// A player typed into the tournament dialog joins only the tournament; the pool check
		// below shows nothing was added there.
		fill(panel, "Ny", "Nysson", "1400");
		press(panel, "jButtonAdd");
		assertEquals(4, t.nrOfPlayers());
		assertNull(inPool("Ny"));

		JTable players = (JTable) get(dlg, "jListTournamentPlayers");
		Player ny = inList(t.getPlayers(), "Ny");
		select(players, t.getPlayers(), ny);
		// Loads Ny into the panel, so the later Add saves the withdrawn round and manual tiebreak
		// onto the existing player.
		TestSupport.call(dlg, "jButtonEdit_actionPerformed");
		((JTextField) get(panel, "jTextFieldWithdrawn")).setText("2");
		((JTextField) get(panel, "jTextFieldManualTiebreak")).setText("3");
		press(panel, "jButtonAdd");
		// Reloaded by index to prove that the edit reached storage.
		Tournament stored = new Tournament(settings);
		stored.load(t.getIndex());
		Player storedNy = inList(stored.getPlayers(), "Ny");
		assertEquals(2, storedNy.getWithdrawnFromRound());
		assertEquals(3, storedNy.getManualTiebreak());
		assertEquals("Ny Nysson (utgått r2)", storedNy.toString());

		// Once paired, a player cannot be deleted; unpair lifts that before Ny is removed.
		t.pair();
		select(players, t.getPlayers(), t.getPlayers().get(0));
		press(dlg, "jButtonDelete");
		assertTrue(TestSupport.lastMessage().startsWith("Du kan inte ta bort en spelare som har blivit inlottad"));
		t.unpair();
		select(players, t.getPlayers(), ny);
		press(dlg, "jButtonDelete");
		assertEquals(3, t.nrOfPlayers());
		// Checks the database too: three tournamentplayers rows remain for this tournament.
		assertEquals(3, TestSupport.count("SELECT COUNT(*) FROM tournamentplayers WHERE tournamentindex = ?", t.getIndex()));
	}
}
