/*
 * Fills TournamentDialog fields by name, presses Ok or Cancel, then checks both
 * dialog.getTournament() and the tournament loaded from storage by name and group A. The tests
 * cover a new tournament with every field set, editing an existing one, cancelling, and refusing
 * an empty or taken name. Each test uses its own tournament name, because all of them share the
 * settings opened once.
 */
package cp.gui;

import static cp.TestSupport.get;
import static cp.TestSupport.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cp.TestSupport;
import cp.Tournament;
import cp.db.Settings;
import cp.tiebreak.Tiebreaks;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TournamentDialogTest {
	static Settings settings;

	@BeforeAll
	static void open() throws Exception {
		settings = TestSupport.open();
	}

	static void text(TournamentDialog dlg, String field, String text) throws Exception {
		((JTextField) get(dlg, field)).setText(text);
	}

	/**
	 * Returns null when load finds no tournament with that name in group A.
	 */
	static Tournament load(String name) throws Exception {
		Tournament t = new Tournament(settings);
		return t.load(name, "A") ? t : null;
	}

	@Test
	void newTournamentIsStoredWithEveryField() throws Exception {
		TournamentDialog dlg = new TournamentDialog(settings, null);
		text(dlg, "jTextFieldName", "Vårcupen");
		text(dlg, "jTextFieldGroup", "A");
		((JComboBox) get(dlg, "jComboBoxPairingSystem")).setSelectedItem("Nordisk Schweizer");
		((JComboBox) get(dlg, "jComboBoxInitialPairing")).setSelectedItem("Rating");
		((JSpinner) get(dlg, "jSpinnerRounds")).setValue(5);
		((JSpinner) get(dlg, "jSpinnerPointsPerGame")).setValue(2);
		((JCheckBox) get(dlg, "jCheckBoxBarredPairing")).setSelected(true);
		((JCheckBox) get(dlg, "jCheckBoxChess4")).setSelected(true);
		text(dlg, "jTextFieldResultsPage", "lottning.html");
		// A blank page name is stored as no page, so getStandingsPage returns null.
		text(dlg, "jTextFieldStandingsPage", " ");
		Tiebreaks tiebreaks = new Tiebreaks();
		tiebreaks.select("Buchholz");
		tiebreaks.select("Berger");
		((TournamentDialogTiebreak) get(dlg, "tournamentDialogTiebreak")).setTiebreaks(tiebreaks);
		press(dlg, "jButtonOk");

		assertEquals("Vårcupen", dlg.getTournament().getName());
		Tournament t = load("Vårcupen");
		assertEquals("Nordisk Schweizer", t.getPairingSystem());
		assertEquals("Rating", t.getInitialPairing());
		assertEquals(5, t.getNrOfRounds());
		assertEquals(2, t.getPointsPerGame());
		assertTrue(t.isBarredPairing());
		// Left unset in the dialog, so it is stored as false.
		assertFalse(t.isCompensateWeakPlayerPP());
		assertTrue(t.isChess4());
		assertEquals("lottning.html", t.getResultsPage());
		assertNull(t.getStandingsPage());
		assertEquals("[Buchholz, Berger]", t.getSelectedTiebreaks().toString());
	}

	@Test
	void editChangesRoundsAndTiebreakOrderInPlace() throws Exception {
		Tournament t = TestSupport.tournament(settings, "Ändra", "Monrad", 5, 0);
		t.getTiebreaks().select("Buchholz");
		t.getTiebreaks().select("Berger");
		t.update();
		TournamentDialog dlg = new TournamentDialog(settings, null);
		dlg.setTournament(t);
		// The name cannot be changed once the tournament exists.
		assertFalse(((JTextField) get(dlg, "jTextFieldName")).isEditable());
		((JSpinner) get(dlg, "jSpinnerRounds")).setValue(9);
		TournamentDialogTiebreak panel = (TournamentDialogTiebreak) get(dlg, "tournamentDialogTiebreak");
		((JList) get(panel, "selectedTiebreaksList")).setSelectedIndex(1);
		press(panel, "jButtonUp");
		press(dlg, "jButtonOk");

		// Ok changes the given tournament object in place as well as in storage.
		assertEquals(9, t.getNrOfRounds());
		Tournament stored = load("Ändra");
		assertEquals(9, stored.getNrOfRounds());
		assertEquals("[Berger, Buchholz]", stored.getSelectedTiebreaks().toString());
	}

	@Test
	void cancelStoresNothing() throws Exception {
		TournamentDialog dlg = new TournamentDialog(settings, null);
		text(dlg, "jTextFieldName", "Avbruten");
		text(dlg, "jTextFieldGroup", "A");
		press(dlg, "jButtonCancel");
		// Cancel returns no tournament and stores nothing under that name.
		assertNull(dlg.getTournament());
		assertNull(load("Avbruten"));
	}

	@Test
	void emptyNameAndTakenNameAreRefused() throws Exception {
		TestSupport.tournament(settings, "Upptagen", "Monrad", 5, 0);
		TestSupport.messages.clear();
		TournamentDialog dlg = new TournamentDialog(settings, null);
		text(dlg, "jTextFieldGroup", "A");
		// A name field left empty is refused before anything is stored.
		press(dlg, "jButtonOk");
		assertNull(dlg.getTournament());
		assertEquals("Ange namn och grupp för turneringen.", TestSupport.messages.get(0));

		text(dlg, "jTextFieldName", "Upptagen");
		press(dlg, "jButtonOk");
		assertNull(dlg.getTournament());
		// A taken name reaches storage and fails there, reported as an SQL error in the second
		// message.
		assertTrue(TestSupport.messages.get(1).startsWith("SQL fel:"));
	}
}
