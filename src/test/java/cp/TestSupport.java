package cp;

import cp.db.DB;
import cp.db.Settings;
import cp.gui.MainFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: a Derby database in a temp folder (each test class runs in its own JVM), answers
 * to the dialogs the program shows, and access to the private parts of its windows.
 */
public class TestSupport {
	public static final File home;
	/** The messages of every JOptionPane answered so far. */
	public static final List<String> messages = new CopyOnWriteArrayList<>();
	/** The value a JOptionPane is closed with, and the text an input dialog gets. */
	public static volatile Object answer = JOptionPane.OK_OPTION;
	public static volatile String input;
	/** The file a file chooser approves. */
	public static volatile File file;
	/** Run on the event thread for any other modal dialog the program shows. */
	public static volatile Consumer<JDialog> dialog;
	/** Dialogs seen showing, and whether they are answered. */
	private static final Map<Window, Boolean> seen = new WeakHashMap<>();

	static {
		try {
			home = Files.createTempDirectory("lotta").toFile();
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		// Must be set before Derby starts, hence here, before any test opens the database.
		System.setProperty("derby.system.home", home.getPath());
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(home.toPath())) {
				// Reverse order deletes files before the folders holding them.
				files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}));
		Thread answerer = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(20);
					// Looks every 20 ms, on the event thread; an exception is printed and the loop
					// goes on.
					SwingUtilities.invokeAndWait(TestSupport::answerDialogs);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Daemon, so the endless loop does not keep the JVM alive.
		answerer.setDaemon(true);
		answerer.start();
	}

	private static void answerDialogs() {
		for (Window w : Window.getWindows()) {
			if (!(w instanceof JDialog) || !w.isShowing()) {
				// A hidden dialog is forgotten, so if shown again it is answered again.
				seen.remove(w);
				continue;
			}
			// Answered on the next look, after the dialog has handled its own shown event, which
			// resets a JOptionPane's value.
			Boolean answered = seen.get(w);
			seen.put(w, answered != null);
			// First sighting stores false and waits; the second stores true and answers; later
			// sightings skip, so each showing is answered once.
			if (answered == null || answered) {
				continue;
			}
			// A dialog with neither component goes to the dialog consumer, if one is set;
			// otherwise it stays open.
			JOptionPane pane = find((JDialog) w, JOptionPane.class);
			JFileChooser chooser = find((JDialog) w, JFileChooser.class);
			if (pane != null) {
				messages.add(String.valueOf(pane.getMessage()));
				if (pane.getWantsInput()) {
					// Input is set before the value, because setting the value closes the dialog.
					pane.setInputValue(input);
				}
				pane.setValue(answer);
			} else if (chooser != null) {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			} else if (dialog != null) {
				dialog.accept((JDialog) w);
			}
		}
	}

	/**
	 * Depth first; the first match wins.
	 */
	private static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static String lastMessage() {
		// Throws IndexOutOfBoundsException when no message has been seen.
		return messages.get(messages.size() - 1);
	}

	/** Opens, or on the first call creates, the database as the program does, and loads settings. */
	public static Settings open() throws Exception {
		onEventThread(() -> new DB());
		return new Settings();
	}

	public static MainFrame waitForFrame() throws InterruptedException {
		// Waits up to 500 × 50 ms = 25 seconds.
		for (int i = 0; i < 500; i++) {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof MainFrame && f.isShowing()) {
					return (MainFrame) f;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("Huvudfönstret visades inte");
	}

	/** Makes the tournament the last one and opens a main window on it, as a new start does. */
	public static MainFrame frame(Settings settings, Tournament tournament) throws Exception {
		settings.setLastTournament(tournament);
		return new MainFrame();
	}

	/** A test's action that may open a modal dialog. */
	public interface Action {
		void run() throws Exception;
	}

	/**
	 * Runs the action on the event thread, as the program's own presses run, so each modal dialog
	 * it opens has handled its shown event before it is answered.
	 */
	public static void onEventThread(Action action) throws Exception {
		Exception[] thrown = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Exception e) {
				// Exceptions are rethrown on the caller's thread; an Error is left for
				// invokeAndWait to wrap.
				thrown[0] = e;
			}
		});
		if (thrown[0] != null) {
			throw thrown[0];
		}
	}

	/** Presses the button or menu item held in the owner's field. */
	public static void press(Object owner, String button) throws Exception {
		// doClick(0) presses without the usual visible delay.
		onEventThread(() -> ((AbstractButton) get(owner, button)).doClick(0));
	}

	/** Clicks a menu item by its texts, e.g. "Lotta", "Lotta nästa rond". */
	public static void click(JFrame frame, String... path) throws Exception {
		JMenuItem item = null;
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			// The last menu with a matching text wins; no match leaves null and fails at the first
			// step down.
			if (frame.getJMenuBar().getMenu(i).getText().equals(path[0])) {
				item = frame.getJMenuBar().getMenu(i);
			}
		}
		for (int p = 1; p < path.length; p++) {
			JMenuItem next = null;
			for (Component c : ((JMenu) item).getMenuComponents()) {
				if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(path[p])) {
					next = (JMenuItem) c;
				}
			}
			item = next;
		}
		JMenuItem clicked = item;
		onEventThread(() -> clicked.doClick(0));
	}

	public static Object get(Object object, String name) throws Exception {
		return field(object.getClass(), name).get(object);
	}

	public static void call(Object object, String name) throws Exception {
		// Unlike field(), finds only methods declared on the object's own class, not inherited
		// ones.
		Method method = object.getClass().getDeclaredMethod(name);
		method.setAccessible(true);
		onEventThread(() -> method.invoke(object));
	}

	/**
	 * Walks up the superclasses, so private fields declared in a parent are found too.
	 */
	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			if (type.getSuperclass() == null) {
				throw e;
			}
			return field(type.getSuperclass(), name);
		}
	}

	/** A stored tournament, paired by rating, with players Spelare1..N rated 2000, 1990, ... */
	public static Tournament tournament(Settings settings, String name, String system, int rounds, int players) throws Exception {
		Tournament tournament = new Tournament(settings);
		tournament.setName(name);
		tournament.setGroup("A");
		tournament.setPairingSystem(system);
		tournament.setInitialPairing("Rating");
		tournament.setNrOfRounds(rounds);
		tournament.save();
		for (int i = 1; i <= players; i++) {
			// 2010 - 10 * i gives Spelare1 2000, Spelare2 1990, Spelare3 1980.
			tournament.add(player(settings, "Spelare" + i, "Ström", 2010 - 10 * i));
		}
		return tournament;
	}

	/** Players a, b, c, ... Ek rated 2000, 1999, 1998, ..., added to the tournament. */
	public static Player[] lettered(Tournament t, int n) throws Exception {
		Player[] p = new Player[n];
		for (int i = 0; i < n; i++) {
			// 'a' + i gives "a" for 0 up to "f" for 5; ratings drop by 1, so a..f is also rating
			// order.
			p[i] = player(t.getSettings(), String.valueOf((char) ('a' + i)), "Ek", 2000 - i);
			t.add(p[i]);
		}
		return p;
	}

	public static Player player(Settings settings, String firstName, String lastName, int rating) {
		Player player = new Player(settings);
		player.setFirstName(firstName);
		player.setLastName(lastName);
		player.setRatingN(rating);
		return player;
	}

	/** Stores round nr as paired by hand: boards of player indexes, each with its result. */
	public static Round round(Tournament t, Player[] p, int nr, int[][] boards, Result.ResultType... results) throws Exception {
		Games games = new Games(t);
		for (int i = 0; i < boards.length; i++) {
			Game game = new Game(games, p[boards[i][0]], p[boards[i][1]]);
			game.getResult().setResultType(results[i]);
			games.add(game);
		}
		games.addToPlayers();
		Round round = new Round(t, nr, games);
		// Added to the tournament's list as well as stored, so pairing later in the same test sees
		// it.
		t.getRounds().add(round);
		round.save();
		return round;
	}

	/** Gives every board with two players the result type and stores it. */
	public static void result(Round round, Result.ResultType type) throws Exception {
		for (Game game : round.getGames()) {
			// Bye boards are skipped and keep their result.
			if (game.getWhitePlayer() != null && game.getBlackPlayer() != null) {
				game.getResult().setResultType(type);
				game.update();
			}
		}
	}

	public static int count(String sql, int index) throws Exception {
		// The SQL must have exactly one int parameter; the first column of the first row is
		// returned.
		PreparedStatement s = DB.getConnection().prepareStatement(sql);
		s.setInt(1, index);
		ResultSet rs = s.executeQuery();
		rs.next();
		return rs.getInt(1);
	}
}
