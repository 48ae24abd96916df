package cp;

import static cp.TestSupport.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cp.db.Settings;
import cp.gui.MainFrame;

import java.io.File;

import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void firstStartCreatesDatabaseAndNextStartReopensLastTournament() throws Exception {
		File database = new File(TestSupport.home, "database");
		assertFalse(database.exists());

		Lotta.main(new String[0]);
		MainFrame frame = TestSupport.waitForFrame();
		assertEquals("Lotta", frame.getTitle());
		assertTrue(database.isDirectory());
		assertTrue(TestSupport.messages.get(0).contains("skapa en mapp som heter 'database'"));

		Settings settings = new Settings();
		Tournament tournament = TestSupport.tournament(settings, "Höstcupen", "Monrad", 5, 2);
		settings.setLastTournament(tournament);
		MainFrame next = new MainFrame();
		Tournament reopened = (Tournament) get(next, "currentTournament");
		assertEquals(tournament.getIndex(), reopened.getIndex());
		assertEquals(2, reopened.nrOfPlayers());
	}
}
