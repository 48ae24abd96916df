/*
 * Reads the table models behind the main window's tabs after a scripted first round: alphabetical
 * pairing, player list, club standings and Chess4. It also checks standings order and the tiebreak
 * values that Player.getTiebreak computes. Clubs SK Norr and SK Syd are stored once in open and
 * looked up by firstRound for each new tournament. model reaches a panel's private field and then
 * that panel's model field by name.
 */
package cp.gui;

import static cp.TestSupport.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cp.Club;
import cp.Player;
import cp.Result.ResultType;
import cp.Round;
import cp.TestSupport;
import cp.Tournament;
import cp.db.Settings;
import cp.tiebreak.TiebreakMedianBuchholz;
import cp.tiebreak.Tiebreaks;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TabsTest {
	static Settings settings;

	@BeforeAll
	static void open() throws Exception {
		settings = TestSupport.open();
		settings.getClubs().addToDB("SK Norr");
		settings.getClubs().addToDB("SK Syd");
	}

	static TableModel model(MainFrame frame, String panel, String model) throws Exception {
		return (TableModel) get(get(frame, panel), model);
	}

	/** Örjan 2000 and Bo 1900 of SK Norr, Ann 1800 of SK Syd; Monrad round 1: Bo-Örjan 0-1, Ann a bye. */
	static MainFrame firstRound(String name, boolean chess4) throws Exception {
		// Zero generated players, so the tournament holds only the three named below.
		Tournament t = TestSupport.tournament(settings, name, "Monrad", 3, 0);
		String[][] names = { { "Örjan", "Ek", "SK Norr" }, { "Bo", "Al", "SK Norr" }, { "Ann", "Ny", "SK Syd" } };
		for (int i = 0; i < names.length; i++) {
			// Ratings come out as 2000, 1900 and 1800 in the order of the names.
			Player p = TestSupport.player(settings, names[i][0], names[i][1], 2000 - 100 * i);
			p.setClub(settings.getClubs().getClub(names[i][2]));
			t.add(p);
		}
		t.setIsChess4(chess4);
		t.update();
		t.pair();
		// BLACK_WIN on the single board is Bo-Örjan 0-1, and Ann has the bye.
		TestSupport.result(t.getCurrentRound(), ResultType.BLACK_WIN);
		return TestSupport.frame(settings, t);
	}

	@Test
	void alphabeticalPairingListsNamesWithBoardAndColour() throws Exception {
		// Rows are sorted by first name, and column 2 shows the board and colour, or Fri for the
		// bye.
		TableModel m = model(firstRound("Alfa", false), "alphabeticalPairingPanel", "tableModel");
		assertEquals(3, m.getRowCount());
		assertEquals("Ann Ny", m.getValueAt(0, 0));
		assertEquals("Fri", m.getValueAt(0, 2));
		assertEquals("Bo Al", m.getValueAt(1, 0));
		assertEquals("1 V", m.getValueAt(1, 2));
		assertEquals("Örjan Ek", m.getValueAt(2, 0));
		assertEquals("1 S", m.getValueAt(2, 2));
	}

	@Test
	void playerListShowsTheTournamentsPlayersByRating() throws Exception {
		// Rows follow rating, so Ann at 1800 is last, with her club and rating in columns 3 and 4.
		TableModel m = model(firstRound("Lista", false), "playerListPanel", "playerListTableModel");
		assertEquals(3, m.getRowCount());
		assertEquals(1, m.getValueAt(0, 0));
		assertEquals("Örjan Ek", m.getValueAt(0, 1));
		assertEquals("SK Syd", m.getValueAt(2, 3).toString());
		assertEquals(1800, m.getValueAt(2, 4));
	}

	@Test
	void clubStandingsAndChess4ScoresFollowTheClassSize() throws Exception {
		MainFrame frame = firstRound("Klubb", false);
		TableModel clubs = model(frame, "clubStandingsPanel", "standingsTableModel");
		// SK Norr has 1 point from Örjan and SK Syd 1 from Ann's bye; the tie leaves row 1 without
		// a rank.
		assertEquals("1", clubs.getValueAt(0, 0).toString());
		assertNull(clubs.getValueAt(1, 0));
		assertEquals(1.0, clubs.getValueAt(1, 2));

		frame = firstRound("Schack4an", true);
		TableModel setup = model(frame, "chess4SetupPanel", "setupTableModel");
		TableModel chess4 = model(frame, "chess4StandingsPanel", "standingsTableModel");
		assertEquals("SK Norr", setup.getValueAt(0, 0));
		assertEquals(2, ((Club) chess4.getValueAt(0, 1)).getChess4Score((Round) get(chess4, "round")));
		// A valid number is stored for SK Norr's class size.
		setup.setValueAt("8", 0, 2);
		TestSupport.messages.clear();
		// Run on the event thread because the bad value shows a message; row 1 keeps its earlier
		// 20.
		TestSupport.onEventThread(() -> setup.setValueAt("åtta", 1, 2));
		assertTrue(TestSupport.messages.get(0).startsWith("Kan inte omvandla till ett tal"));
		assertEquals(20, setup.getValueAt(1, 2));

		// Reloading clubs from storage shows the 8 was saved, not only shown.
		settings.getClubs().load();
		assertEquals(8, settings.getClubs().getClub("SK Norr").getChess4Members());
		assertEquals("SK Norr", chess4.getValueAt(0, 1).toString());
		assertEquals(4, chess4.getValueAt(0, 4));
	}

	/**
	 * a-b 1-0 and c-d draw, then a-c draw and d-b 1-0: a and d share 1½ and Buchholz 1, and
	 * Progressiv (a 2½, d 2) or Manual (d 5) decides. Then d-a 1-0 and c-b 1-0 for the other
	 * tiebreaks after three rounds.
	 */
	@Test
	void standingsFollowScoreThenTheChosenTiebreaks() throws Exception {
		Tournament t = TestSupport.tournament(settings, "Särskiljning", "Monrad", 3, 0);
		// Four players named a to d, addressed below by index 0 to 3.
		Player[] p = TestSupport.lettered(t, 4);
		// Saved with update(p[3]) so the Manual tiebreak value 5 is in storage before the rounds
		// are played.
		p[3].setManualTiebreak(5);
		t.update(p[3]);
		TestSupport.round(t, p, 1, new int[][] { { 0, 1 }, { 2, 3 } }, ResultType.WHITE_WIN, ResultType.DRAW);
		Round second = TestSupport.round(t, p, 2, new int[][] { { 0, 2 }, { 3, 1 } }, ResultType.DRAW, ResultType.WHITE_WIN);
		Round third = TestSupport.round(t, p, 3, new int[][] { { 3, 0 }, { 2, 1 } }, ResultType.WHITE_WIN, ResultType.WHITE_WIN);
		// The order sets the standings columns and the columns of expected below.
		String[] order = { "Buchholz", "Progressiv", "Manual", "Berger", "Median Buchholz", "SSF Buchholz" };
		Tiebreaks tiebreaks = new Tiebreaks();
		for (String tb : order) {
			tiebreaks.select(tb);
		}
		// The same Tiebreaks object is kept, so the unselect calls below change the tournament's
		// choice and m.update reads it again.
		t.setTiebreaks(tiebreaks);
		t.update();

		StandingsTableModel m = new StandingsTableModel();
		m.setRound(second);
		assertEquals("[a Ek, d Ek, c Ek, b Ek]", names(m));
		// With Progressiv deciding, d is ranked 2 and not tied with a.
		assertEquals(2, m.getValueAt(1, 0));
		assertEquals(1.0, m.getValueAt(1, 6));
		tiebreaks.unselect("Progressiv");
		m.update();
		// Without Progressiv, Manual (d 5) puts d ahead of a.
		assertEquals("[d Ek, a Ek, c Ek, b Ek]", names(m));
		tiebreaks.unselect("Manual");
		m.update();
		// The tiebreaks still selected leave a and d equal, so row 1 shows no rank.
		assertNull(m.getValueAt(1, 0));

		// Rows are a to d after three rounds; columns follow order.
		double[][] expected = { { 4.5, 4, 0, 1, 2, 4.5 }, { 6, 0, 0, 0, 2, 4.5 }, { 4, 3.5, 0, 2, 1.5, 4 }, { 3.5, 4.5, 5, 2.5, 1.5, 3.5 } };
		for (int i = 0; i < 4; i++) {
			// Built up one name at a time, so getSelectedTiebreaks().get(j) is the tiebreak named
			// order[j].
			Tiebreaks all = new Tiebreaks();
			for (int j = 0; j < order.length; j++) {
				all.select(order[j]);
				assertEquals(expected[i][j], p[i].getTiebreak(all.getSelectedTiebreaks().get(j), third), order[j] + " för " + p[i]);
			}
		}
		// A player who joins after three rounds has no games to drop for Median Buchholz.
		Player late = TestSupport.player(settings, "e", "Ek", 1900);
		t.add(late);
		assertEquals(0.0, late.getTiebreak(new TiebreakMedianBuchholz(), third));
	}

	/**
	 * Joins column 1 in the same form as List.toString, so the whole order is compared in one
	 * assertion.
	 */
	static String names(StandingsTableModel m) {
		StringBuilder s = new StringBuilder("[");
		for (int i = 0; i < m.getRowCount(); i++) {
			s.append(i > 0 ? ", " : "").append(m.getValueAt(i, 1));
		}
		return s.append("]").toString();
	}
}
