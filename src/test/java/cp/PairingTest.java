/*
 * Tests pairing on tournaments stored in a fresh database: Monrad and Nordic Swiss over several
 * rounds, Berger paired all at once, the refusals when pairing cannot go on, and a Nordic Swiss
 * score group that needs two players exchanged between its halves. One Settings object, opened
 * once before all tests, is shared by every test, and each test creates its own tournaments.
 */
package cp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cp.Result.ResultType;
import cp.db.Settings;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PairingTest {
	static Settings settings;

	@BeforeAll
	static void open() throws Exception {
		settings = TestSupport.open();
	}

	/**
	 * A colour-free key for a board: first names in sorted order, with "-" for an empty seat, e.g.
	 * white c and black a give "a/c", and a bye for c gives "-/c".
	 */
	static String pair(Game game) {
		Player w = game.getWhitePlayer(), b = game.getBlackPlayer();
		String a = w == null ? "-" : w.getFirstName(), c = b == null ? "-" : b.getFirstName();
		return a.compareTo(c) < 0 ? a + "/" + c : c + "/" + a;
	}

	/** Pairs every round and checks that no pair meets twice and each round has one bye. */
	static Set<String> playAll(Tournament t, int boards) throws Exception {
		Set<String> met = new HashSet<>();
		Set<String> byes = new HashSet<>();
		// Pairs a round only when it is not stored yet, so Berger, whose rounds all exist after
		// its first pair call, is only read back.
		for (int r = 1; r <= t.getNrOfRounds(); r++) {
			if (t.getRounds().size() < r) {
				t.pair();
			}
			Round round = t.getRounds().get(r - 1);
			// Seven players fill four boards and five fill three, the odd player sitting on the
			// board counted as the bye.
			assertEquals(boards, round.getGames().size());
			int byesInRound = 0;
			for (Game game : round.getGames()) {
				if (game.plays(null)) {
					byesInRound++;
					assertTrue(byes.add(pair(game)), "frirond två gånger: " + pair(game));
				} else {
					assertTrue(met.add(pair(game)), "möts igen: " + pair(game));
				}
			}
			assertEquals(1, byesInRound);
			// White wins on every full board so each game has a result before the next round is
			// paired, which the refusals test shows pairing requires.
			TestSupport.result(round, ResultType.WHITE_WIN);
		}
		return met;
	}

	@Test
	void monradAndNordicPairEachRoundWithoutRematchAndOneBye() throws Exception {
		for (String system : new String[] { "Monrad", "Nordisk Schweizer" }) {
			Tournament t = TestSupport.tournament(settings, system, system, 5, 7);
			playAll(t, 4);
			// Loading into a new object checks that the rounds and results reached the database,
			// not just memory.
			Tournament stored = new Tournament(settings);
			stored.load(t.getIndex());
			assertEquals(5, stored.getRounds().size());
			assertEquals(ResultType.WHITE_WIN, stored.getRounds().get(4).getGames().get(0).getResult().getResultType());
		}
	}

	@Test
	void bergerPairsAllRoundsAtOnceAndEveryoneMeets() throws Exception {
		Tournament t = TestSupport.tournament(settings, "Berger", "Berger", 5, 5);
		t.pair();
		assertEquals(5, t.getRounds().size());
		// Five players make 5·4/2 = 10 pairs, and five rounds of two games each also make 10, so
		// ten distinct meetings means everyone met exactly once.
		assertEquals(10, playAll(t, 3).size());
	}

	@Test
	void refusals() throws Exception {
		Tournament lone = TestSupport.tournament(settings, "Ensam", "Monrad", 2, 1);
		assertEquals("Lägg till några spelare först!", assertThrows(ChessPairerInfoException.class, lone::pair).getMessage());

		Tournament t = TestSupport.tournament(settings, "Kort", "Monrad", 1, 4);
		t.pair();
		// Raised to two rounds so the refusal comes from the missing result, not from all rounds
		// being played.
		t.setNrOfRounds(2);
		assertTrue(assertThrows(ChessPairerInfoException.class, t::pair).getMessage().startsWith("Alla matcher i rond 1 måste ha resultat"));
		TestSupport.result(t.getCurrentRound(), ResultType.DRAW);
		// Back to one round with the result stored, so the only reason left to refuse is that
		// every round has been played.
		t.setNrOfRounds(1);
		assertTrue(assertThrows(ChessPairerInfoException.class, t::pair).getMessage().startsWith("Alla ronder är spelade!"));

		Tournament berger = TestSupport.tournament(settings, "Få ronder", "Berger", 2, 4);
		// Four Berger players need three rounds to meet each other, so two is refused.
		assertEquals("För att lotta en Berger-turnering med 4 spelare krävs minst 3 ronder.", assertThrows(ChessPairerInfoException.class, berger::pair).getMessage());
	}

	/**
	 * Six players on equal score after three drawn rounds, so that neither the plain halves
	 * (abc/def) nor one exchange (abd/cef) can be paired. Two exchanges give ade/bcf, paired
	 * ab, ce, df.
	 */
	@Test
	void nordicSchweizerExchangesTwoPlayersBetweenTheHalves() throws Exception {
		// No generated players; the six lettered ones are added instead, their ratings ordering
		// them a to f.
		Tournament t = TestSupport.tournament(settings, "Utbyte", "Nordisk Schweizer", 4, 0);
		Player[] p = TestSupport.lettered(t, 6);
		int[][][] rounds = { { { 0, 2 }, { 1, 5 }, { 3, 4 } }, { { 0, 4 }, { 1, 3 }, { 2, 5 } }, { { 0, 5 }, { 1, 4 }, { 2, 3 } } };
		for (int r = 0; r < rounds.length; r++) {
			// All draws keep the six on one score, as the test requires.
			TestSupport.round(t, p, r + 1, rounds[r], ResultType.DRAW, ResultType.DRAW, ResultType.DRAW);
		}
		t.pair();
		Set<String> pairs = new TreeSet<>();
		for (Game game : t.getCurrentRound().getGames()) {
			pairs.add(pair(game));
		}
		assertEquals("[a/b, c/e, d/f]", pairs.toString());
	}
}
