/*
 * Tests a start from nothing and then a database upgrade, run in method-name order because the
 * second reuses the database the first creates. The first checks that starting creates the
 * database folder and tells the user, and that a new main window reopens the stored last
 * tournament. The second removes newer columns, sets version 3 and checks that reopening brings
 * the version to 6 with that tournament intact.
 */
package cp;

import static cp.TestSupport.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cp.db.DB;
import cp.db.Settings;
import cp.gui.MainFrame;

import java.io.File;
import java.sql.Statement;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.MethodName.class)
class StartTest {

	@Test
	void firstStartCreatesDatabaseAndNextStartReopensLastTournament() throws Exception {
		File database = new File(TestSupport.home, "database");
		// The temp home must not yet hold a database, so this test has to run first.
		assertFalse(database.exists());

		Lotta.main(new String[0]);
		MainFrame frame = TestSupport.waitForFrame();
		assertEquals("Lotta", frame.getTitle());
		assertTrue(database.isDirectory());
		// The first message the test answerer closed is the notice about creating the folder.
		assertTrue(TestSupport.messages.get(0).contains("skapa en mapp som heter 'database'"));

		Settings settings = new Settings();
		Tournament tournament = TestSupport.tournament(settings, "Höstcupen", "Monrad", 5, 2);
		settings.setLastTournament(tournament);
		MainFrame next = new MainFrame();
		Tournament reopened = (Tournament) get(next, "currentTournament");
		assertEquals(tournament.getIndex(), reopened.getIndex());
		assertEquals(2, reopened.nrOfPlayers());
	}

	/** Runs after the first start: a database at version 3 lacks the columns of steps 3 and 5. */
	@Test
	void upgradeTakesAVersion3DatabaseToTheCurrentVersion() throws Exception {
		Statement s = DB.getConnection().createStatement();
		s.execute("ALTER TABLE tournaments DROP chess4");
		s.execute("ALTER TABLE tournaments DROP clubstandingspage");
		s.execute("ALTER TABLE clubs DROP chess4members");
		for (String table : new String[] { "tournamentplayers", "availableplayers" }) {
			for (String column : new String[] { "sex", "federation", "fideid", "birthdate" }) {
				s.execute("ALTER TABLE " + table + " DROP " + column);
			}
		}
		// Resetting the stored version makes the next open run the upgrade steps from version 3
		// on.
		Settings.setDBVersion(3);
		TestSupport.open();
		assertEquals(6, Settings.getDBVersion());
		assertEquals(2, new Settings().getLastTournament().nrOfPlayers());
	}
}
