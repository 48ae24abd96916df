/*
 * Checks the main window's player export and import, its LiveChess export and its settings dialog
 * by clicking menu paths and reading back what was written or stored. Each test builds a
 * tournament through TestSupport against the settings opened once in open. It points
 * TestSupport.file at a file under TestSupport.home and clicks a menu item, then compares the same
 * file's UTF-8 lines. Besides settings, the tests share the TestSupport fields file, answer and
 * dialog, and each test sets the ones it needs before the click that uses them.
 */
package cp.gui;

import static cp.TestSupport.click;
import static cp.TestSupport.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cp.Player;
import cp.Players;
import cp.Result.ResultType;
import cp.TestSupport;
import cp.Tournament;
import cp.db.Settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FilesAndSettingsTest {
	/**
	 * Shared by every test in the class and never reset here, so clubs and players one test stores
	 * stay visible to the next.
	 */
	static Settings settings;

	@BeforeAll
	static void open() throws Exception {
		settings = TestSupport.open();
	}

	/**
	 * Reads as UTF-8 so names with å, ä and ö compare equal to the literals in the assertions.
	 */
	static List<String> lines(File file) throws Exception {
		return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
	}

	/**
	 * Overwrites any earlier file of the same name, so each import step starts from exactly the
	 * given text.
	 */
	static File write(String name, String text) throws Exception {
		File file = new File(TestSupport.home, name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	void exportWritesPlayersAndImportAddsOnlyNewOnes() throws Exception {
		settings.getClubs().addToDB("SK Känd");
		Tournament t = TestSupport.tournament(settings, "Export", "Monrad", 3, 0);
		Player known = TestSupport.player(settings, "Känd", "Spelare", 1500);
		known.setClub(settings.getClubs().getClub("SK Känd"));
		known.setTitle("FM");
		t.add(known);
		known.addToAvailablePlayers();
		MainFrame frame = TestSupport.frame(settings, t);
		TestSupport.file = new File(TestSupport.home, "spelare.txt");
		click(frame, "Spelare", "Exportera");
		// One exported line per available player, tab separated, in the order last name, first
		// name, club, title, rating.
		assertEquals(List.of("Spelare\tKänd\tSK Känd\tFM\t1500"), lines(TestSupport.file));

		// The import holds one new player (with an empty title between two tabs) plus the exact
		// line just exported for the known player, both with CRLF endings, so only one player
		// counts as new.
		TestSupport.file = write("import.txt", "Ny\tNils\tSK Ny\t\t1600\r\n" + lines(TestSupport.file).get(0) + "\r\n");
		click(frame, "Spelare", "Importera");
		assertEquals("1 nya spelare tillagda som tillgängliga spelare.", TestSupport.lastMessage());
		// Loads the pool into a fresh Players object, so a size of 2 shows the import reached
		// storage and not only the frame's lists.
		Players pool = new Players(new Settings());
		pool.load();
		assertEquals(2, pool.size());
		assertEquals("SK Ny", pool.stream().filter(p -> p.getLastName().equals("Ny")).findFirst().get().getClub().toString());

		// The second row has only two fields; the check after the reload shows that the valid
		// first row is not added either.
		TestSupport.file = write("fel.txt", "Bra\tBritt\tSK Känd\r\nBara två\tfält\r\n");
		click(frame, "Spelare", "Importera");
		assertTrue(TestSupport.lastMessage().startsWith("Rad 'Bara två\tfält' är inte korrekt. Fel vid läsning av importfil."));
		// Cleared before loading again so the reloaded players are not counted on top of the
		// earlier ones.
		pool.clear();
		pool.load();
		assertEquals(2, pool.size());
	}

	@Test
	void liveChessExportWritesUnplayedBoardsAndAppendsOrOverwrites() throws Exception {
		// Four generated players give two boards in round 1, so the first export writes two lines.
		Tournament t = TestSupport.tournament(settings, "Live", "Monrad", 3, 4);
		t.pair();
		MainFrame frame = TestSupport.frame(settings, t);
		TestSupport.file = new File(TestSupport.home, "live.pgn");
		click(frame, "Lotta", "Exportera till LiveChess");
		List<String> first = lines(TestSupport.file);
		assertEquals(2, first.size());
		assertTrue(first.get(0).startsWith("[Event \"Live\"][Round \"1\"][White \"Ström, Spelare"));
		// An unplayed board ends with the PGN result marker *.
		assertTrue(first.get(0).endsWith("[Board \"1\"][WhiteElo \"1990\"][BlackElo \"2000\"]*"));

		// Every board is set to a draw and then board 2 goes back to no result, leaving exactly
		// one unplayed board to export.
		TestSupport.result(((Tournament) get(frame, "currentTournament")).getCurrentRound(), ResultType.DRAW);
		((Tournament) get(frame, "currentTournament")).getCurrentRound().getGames().get(1).getResult().setResultType(ResultType.NO_RESULT);
		// The NO answer appends to the existing file: two lines plus one gives three.
		TestSupport.answer = JOptionPane.NO_OPTION;
		click(frame, "Lotta", "Exportera till LiveChess");
		assertEquals(3, lines(TestSupport.file).size());
		// CANCEL writes nothing, so the count stays at three.
		TestSupport.answer = JOptionPane.CANCEL_OPTION;
		click(frame, "Lotta", "Exportera till LiveChess");
		assertEquals(3, lines(TestSupport.file).size());
		// YES overwrites, leaving only the unplayed board 2, whose line matches the one from the
		// first export.
		TestSupport.answer = JOptionPane.YES_OPTION;
		click(frame, "Lotta", "Exportera till LiveChess");
		assertEquals(List.of(first.get(1)), lines(TestSupport.file));
	}

	@Test
	void settingsAreStoredAndUsed() throws Exception {
		Tournament t = TestSupport.tournament(settings, "Inställt", "Monrad", 3, 4);
		// Puts the results page under TestSupport.home so the publish click at the end writes
		// there.
		t.setResultsPage(new File(TestSupport.home, "alfabetisk.html").getPath());
		t.update();
		t.pair();
		MainFrame frame = TestSupport.frame(settings, t);
		// Runs on the dialog that the settings menu opens: it picks presentation index 1, three
		// rows and no immediate max points, then presses Ok.
		TestSupport.dialog = d -> {
			try {
				((JComboBox) get(d, "jComboBoxPlayerPresentation")).setSelectedIndex(1);
				((JSpinner) get(d, "jSpinner")).setValue(3);
				((JCheckBox) get(d, "jCheckBoxMaxPoints")).setSelected(false);
				((JButton) get(d, "jButtonOk")).doClick(0);
			} catch (Exception e) {
				// Wraps the checked reflection exceptions, because the lambda cannot throw them.
				throw new RuntimeException(e);
			}
		};
		click(frame, "Inställningar", "Inställningar");
		// A new Settings object reads the stored values, which shows that Ok saved them and did
		// not only change the frame's copy.
		Settings stored = new Settings();
		assertEquals(Settings.PlayerPresentation.LAST_FIRST, stored.getPlayerPresentation());
		assertEquals(3, stored.getNrOfRows());
		assertFalse(stored.getMaxPointsImmediately());
		// Presentation index 1 is LAST_FIRST, so the first player is shown surname first.
		assertEquals("Ström Spelare1", ((Tournament) get(frame, "currentTournament")).getPlayers().get(0).toString());

		click(frame, "Lotta", "Publicera alfabetisk lottning", "1 kolumn");
		String page = new String(Files.readAllBytes(new File(t.getResultsPage()).toPath()), StandardCharsets.UTF_8);
		// Splitting with limit -1 keeps a trailing empty piece, so pieces minus one is the number
		// of header markers even if one ends the page; two are expected with the row setting of 3
		// just stored.
		assertEquals(2, page.split("CP_TableAlphabeticalHeader\"", -1).length - 1);
	}
}
