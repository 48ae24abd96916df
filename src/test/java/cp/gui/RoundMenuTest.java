/*
 * Drives the main window's Turnering and Lotta menus, its results table and the results popup,
 * then checks what reached storage by loading the tournament again by index. Tests cover deleting
 * a tournament, typing results by key, setting result types from the popup, undoing a pairing, and
 * adding, editing and deleting boards. Menu items that open a dialog are answered through
 * TestSupport.dialog, which seat fills for the board dialog.
 */
package cp.gui;

import static cp.TestSupport.click;
import static cp.TestSupport.get;
import static cp.TestSupport.press;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cp.Game;
import cp.Player;
import cp.Result;
import cp.Result.ResultType;
import cp.Round;
import cp.TestSupport;
import cp.Tournament;
import cp.db.Settings;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RoundMenuTest {
	static Settings settings;

	@BeforeAll
	static void open() throws Exception {
		settings = TestSupport.open();
	}

	/**
	 * Reads the tournament object the frame itself holds, which menu actions change, rather than
	 * the test's own reference.
	 */
	static Tournament current(MainFrame frame) throws Exception {
		return (Tournament) get(frame, "currentTournament");
	}

	/**
	 * A fresh copy loaded by index, so assertions see stored state rather than objects the frame
	 * has already changed.
	 */
	static Tournament stored(Tournament t) throws Exception {
		Tournament stored = new Tournament(settings);
		stored.load(t.getIndex());
		return stored;
	}

	/**
	 * board is a zero-based index into the current round's games.
	 */
	static Result storedResult(Tournament t, int board) throws Exception {
		return stored(t).getCurrentRound().getGames().get(board).getResult();
	}

	/**
	 * Selects the row first, because a typed key applies to the selected row. It then sends a
	 * KEY_TYPED event carrying only the character, on the event thread, straight to every key
	 * listener, without needing focus.
	 */
	static void type(JTable table, int row, char key) throws Exception {
		table.setRowSelectionInterval(row, row);
		TestSupport.onEventThread(() -> {
			for (KeyListener l : table.getKeyListeners()) {
				l.keyTyped(new KeyEvent(table, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, key));
			}
		});
	}

	@Test
	void deleteTournamentRemovesPlayersGamesAndTiebreaks() throws Exception {
		Tournament t = TestSupport.tournament(settings, "Bort", "Monrad", 3, 4);
		t.getTiebreaks().select("Buchholz");
		t.update();
		t.pair();
		MainFrame frame = TestSupport.frame(settings, t);
		// Deletes the frame's current tournament; the loop then checks that no row for it is left
		// in any of the four tables.
		click(frame, "Turnering", "Ta bort");
		for (String table : new String[] { "tournaments WHERE index", "tournamentplayers WHERE tournamentindex",
				"tournamentgames WHERE tournament", "tournamenttiebreaks WHERE tournamentindex" }) {
			// Each string ends with its key column so that " = ?" completes the WHERE clause; the
			// string doubles as the assertion message.
			assertEquals(0, TestSupport.count("SELECT COUNT(*) FROM " + table + " = ?", t.getIndex()), table);
		}
		// A start whose last tournament is gone has none to delete or unpair.
		frame = TestSupport.frame(settings, t);
		// Cleared so that only the two messages from this start are compared.
		TestSupport.messages.clear();
		click(frame, "Turnering", "Ta bort");
		click(frame, "Lotta", "Ångra lottning");
		assertEquals("[Ingen turnering vald, Ingen turnering vald]", TestSupport.messages.toString());
	}

	@Test
	void typedResultsFollowPointsPerGameAndTheMaxPointsSetting() throws Exception {
		// Eight players give four boards, and 2 points per game changes what each key means.
		Tournament t = TestSupport.tournament(settings, "Tangenter", "Monrad", 3, 8);
		t.setPointsPerGame(2);
		t.update();
		t.pair();
		MainFrame frame = TestSupport.frame(settings, t);
		JTable table = (JTable) get(get(frame, "editResultsPanel"), "jTable");
		// With 2 points per game, '1' gives 1-1, '0' gives 0-2 and '½' gives ½-1½, each filled in
		// at once.
		type(table, 0, '1');
		type(table, 1, '0');
		type(table, 2, '\u00bd');
		assertEquals("1-1", storedResult(t, 0).toString());
		assertEquals("0-2", storedResult(t, 1).toString());
		assertEquals("½-1½", storedResult(t, 2).toString());
		// A space clears the board back to no result.
		type(table, 0, ' ');
		assertEquals(ResultType.NO_RESULT, storedResult(t, 0).getResultType());

		((Settings) get(frame, "settings")).setMaxPointsImmediately(false);
		// With immediate max points off, '1' stores only 1-0 and the row stays selected for a
		// second key.
		type(table, 3, '1');
		assertEquals("1-0", storedResult(t, 3).toString());
		assertEquals(3, table.getSelectedRow());
		// The second key, '0', turns the same board into a draw.
		type(table, 3, '0');
		assertEquals(ResultType.DRAW, storedResult(t, 3).getResultType());
	}

	@Test
	void popupSetsResultTypesAndRefusesOneThatDoesNotFit() throws Exception {
		Tournament t = TestSupport.tournament(settings, "Meny", "Monrad", 3, 5);
		t.pair();
		MainFrame frame = TestSupport.frame(settings, t);
		EditResultsPanel panel = (EditResultsPanel) get(frame, "editResultsPanel");
		JTable table = (JTable) get(panel, "jTable");
		// Each case gives the menu item field, the expected ResultType name and the text that
		// result prints as.
		String[][] cases = { { "jMenuItemWhiteWinWO", "WHITE_WIN_WO", "1-0 wo" }, { "jMenuItemPostponed", "POSTPONED", "uppskj" },
				{ "jMenuItemDoubleWO", "DOUBLE_WO", "0-0 wo" }, { "jMenuItemDraw", "DRAW", "½-½" } };
		for (String[] c : cases) {
			table.setRowSelectionInterval(0, 0);
			press(panel, c[0]);
			assertEquals(ResultType.valueOf(c[1]), storedResult(t, 0).getResultType());
			assertEquals(c[2], storedResult(t, 0).toString());
		}
		// After the last case (a draw), the remainder of 0 shows player 0's score is a whole or
		// half point.
		assertEquals(0.0, current(frame).getPlayers().get(0).getScore(current(frame).getCurrentRound()) % 0.5);

		TestSupport.messages.clear();
		// Row 2 does not take a black win, so the popup refuses it with a message.
		table.setRowSelectionInterval(2, 2);
		press(panel, "jMenuItemBlackWin");
		assertEquals("Ej tillåtet matchresultat", TestSupport.messages.get(0));
	}

	@Test
	void undoRemovesTheLastRoundAndForBergerAllRounds() throws Exception {
		Tournament t = TestSupport.tournament(settings, "Ångra", "Monrad", 3, 4);
		MainFrame frame = TestSupport.frame(settings, t);
		click(frame, "Lotta", "Lotta nästa rond");
		TestSupport.result(current(frame).getCurrentRound(), ResultType.WHITE_WIN);
		click(frame, "Lotta", "Lotta nästa rond");
		// Monrad pairs one round per click, so two clicks store two rounds; undo then removes only
		// the last one.
		assertEquals(2, stored(t).getRounds().size());
		click(frame, "Lotta", "Ångra lottning");
		assertEquals(1, current(frame).getRounds().size());
		assertEquals(1, stored(t).getRounds().size());

		Tournament berger = TestSupport.tournament(settings, "Ångra Berger", "Berger", 3, 4);
		frame = TestSupport.frame(settings, berger);
		// Berger pairs every round in one click (three here), and undo removes all of them along
		// with their game rows.
		click(frame, "Lotta", "Lotta nästa rond");
		assertEquals(3, stored(berger).getRounds().size());
		click(frame, "Lotta", "Ångra lottning");
		assertEquals(0, current(frame).getRounds().size());
		assertEquals(0, TestSupport.count("SELECT COUNT(*) FROM tournamentgames WHERE tournament = ?", berger.getIndex()));
	}

	/** A player added after round 1 is seated on a new board and gets the next lot number. */
	@Test
	void boardsAreAddedEditedAndDeleted() throws Exception {
		Tournament t = TestSupport.tournament(settings, "Bord", "Monrad", 3, 4);
		t.pair();
		// Added after round 1 was paired, so the player has no board until one is added.
		t.add(TestSupport.player(settings, "Sen", "Anmäld", 1500));
		MainFrame frame = TestSupport.frame(settings, t);
		Player late = current(frame).getPlayers().stream().filter(p -> p.getFirstName().equals("Sen")).findFirst().get();
		TestSupport.dialog = d -> seat(d, late, null);
		click(frame, "Lotta", "Lägg till bord");
		Round round = stored(t).getCurrentRound();
		assertEquals(3, round.getGames().size());
		Game added = round.getGames().get(2);
		assertEquals("Sen", added.getWhitePlayer().getFirstName());
		// A board with only a white player is stored as a white win.
		assertEquals(ResultType.WHITE_WIN, added.getResult().getResultType());
		// Four players already hold lot numbers 1 to 4, so the late player gets 5.
		assertEquals(5, late.getLotNr());

		JTable table = (JTable) get(get(frame, "editResultsPanel"), "jTable");
		table.setRowSelectionInterval(2, 2);
		// Same board, now with the late player as black and no white player.
		TestSupport.dialog = d -> seat(d, null, late);
		click(frame, "Lotta", "Editera bord");
		assertEquals("Sen", stored(t).getCurrentRound().getGames().get(2).getBlackPlayer().getFirstName());

		table.setRowSelectionInterval(0, 0);
		// Deleting board 0 leaves two boards, and the late player's board moves up to index 1.
		click(frame, "Lotta", "Ta bort bord");
		round = stored(t).getCurrentRound();
		assertEquals(2, round.getGames().size());
		assertEquals("Sen", round.getGames().get(1).getBlackPlayer().getFirstName());
	}

	/**
	 * A null player leaves that side empty; doClick(0) presses Ok without the usual press delay.
	 */
	static void seat(javax.swing.JDialog d, Player white, Player black) {
		try {
			((JComboBox) get(d, "jComboBoxWhite")).setSelectedItem(white);
			((JComboBox) get(d, "jComboBoxBlack")).setSelectedItem(black);
			((JButton) get(d, "jButtonOk")).doClick(0);
		} catch (Exception e) {
			// Wraps the checked reflection exceptions, because the dialog hook cannot throw them.
			throw new RuntimeException(e);
		}
	}
}
