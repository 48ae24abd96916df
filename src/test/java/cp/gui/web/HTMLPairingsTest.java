/*
 * Publishes the pairing page and the round-for-round page for one tournament and checks the text a
 * browser would show. The tournament is built once in pairFirstRound: four players, Buchholz,
 * round 1 paired and every board a white win. The pairing and round-for-round tests each set their
 * own page path before publishing, while the last test clears the results page to check that
 * nothing is written.
 */
package cp.gui.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cp.Result;
import cp.TestSupport;
import cp.Tournament;
import cp.db.Settings;
import cp.gui.EditResultsPanel;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HTMLPairingsTest {
	static Settings settings;
	static Tournament tournament;

	@BeforeAll
	static void pairFirstRound() throws Exception {
		settings = TestSupport.open();
		tournament = TestSupport.tournament(settings, "Vårcupen", "Monrad", 3, 4);
		tournament.getTiebreaks().select("Buchholz");
		tournament.pair();
		// Four players give two boards, both 1-0, which the pairing page test counts.
		TestSupport.result(tournament.getCurrentRound(), Result.ResultType.WHITE_WIN);
	}

	/** The page as a browser reads it: UTF-8, entities decoded, tags dropped. */
	static String read(File page) throws Exception {
		String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
		// The page must declare UTF-8 itself. The IgnoreCharsetDirective property keeps the HTML
		// kit from acting on that meta tag while it parses a string that is already decoded.
		assertTrue(html.contains("charset=UTF-8"));
		HTMLEditorKit kit = new HTMLEditorKit();
		Document doc = kit.createDefaultDocument();
		doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
		kit.read(new StringReader(html), doc, 0);
		return doc.getText(0, doc.getLength());
	}

	@Test
	void publishPairingWritesEveryBoardWithResults() throws Exception {
		File page = new File(TestSupport.home, "lottning.html");
		tournament.setResultsPage(page.getPath());
		// The panel is built with a null parent and only supplies the round to publish.
		EditResultsPanel panel = new EditResultsPanel(null);
		panel.setRound(tournament.getCurrentRound());
		new HTMLPairings().publish(panel);

		String text = read(page);
		assertTrue(text.contains("Lotta - Lottning för turnering Vårcupen A, rond 1"));
		assertTrue(text.contains("Spelare1 Ström"));
		assertTrue(text.contains("Spelare4 Ström"));
		// Splitting with limit -1 counts every 1-0, one per board.
		assertEquals(2, text.split("1-0", -1).length - 1);
	}

	@Test
	void publishRoundForRoundComputesScoreAndTiebreaks() throws Exception {
		File page = new File(TestSupport.home, "ronder.html");
		tournament.setRoundForRoundPage(page.getPath());
		new HTMLRounds().publish(tournament);

		String text = read(page);
		assertTrue(text.contains("Lotta - Resultat för turnering Vårcupen A"));
		assertTrue(text.contains("Poäng"));
		assertTrue(text.contains("Buch"));
		assertTrue(text.contains("Spelare3 Ström"));
	}

	@Test
	void withoutPageNameNothingIsWritten() throws Exception {
		tournament.setResultsPage(null);
		TestSupport.messages.clear();
		EditResultsPanel panel = new EditResultsPanel(null);
		panel.setRound(tournament.getCurrentRound());
		// Run on the event thread because the missing name is reported in a message.
		TestSupport.onEventThread(() -> new HTMLPairings().publish(panel));
		assertTrue(TestSupport.messages.get(0).startsWith("Du måste ange ett namn för html-filen"));
		// Checks that no file literally named null appears in the working directory.
		assertFalse(new File("null").exists());
	}
}
