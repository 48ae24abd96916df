/*
 * Base for the pairing systems: it keeps the tournament and its player list, assigns lot numbers,
 * and runs each round's pairing. The public pair() takes withdrawn players and, for an odd count,
 * one bye player out of the shared list, hands the rest to the subclass's pair(Players), then puts
 * them back and adds the bye game.
 */
package cp.pairing;

import cp.ChessPairerException;
import cp.Game;
import cp.Games;
import cp.Player;
import cp.Players;
import cp.Round;
import cp.ScoreLotnrComparator;
import cp.Tournament;

import java.util.Collections;
import java.util.Random;
import java.util.Vector;

public abstract class PairingSystem
{
	Tournament tournament;
	/**
	 * The tournament's player list as returned by getPlayers; pair() removes entries from it and
	 * adds them back.
	 */
	Players players;

	public PairingSystem(Tournament t)
	{
		tournament = t;
		players = tournament.getPlayers();
	}

	/******************************************************************
	 * Sorterar spelare och sätter lottnummer
	 ******************************************************************/
	void initialize()
	{
		Collections.sort(players);
		Random randomizer=new Random();

		for (int i = 0; i < players.size(); i++)
		{
			Player player = players.get(i);
			// For "Slumpad" or "Random" each lot number is a random value from 0 to 999999999;
			// otherwise lot numbers are 1 to n in sorted order.
			if (tournament.getInitialPairing().equals("Slumpad") 
					|| tournament.getInitialPairing().equals("Random"))
				player.setLotNr(randomizer.nextInt(1000000000));
			else
				player.setLotNr(i + 1);
		}				
	}

	/******************************************************************
	 * Parar spelarna för nästa rond. Utgångna spelare tas bort under
	 * parningen och vid udda antal får en spelare frilott.
	 *****************************************************************/
	public Games pair() throws ChessPairerException
	{
		Games games = new Games(tournament);
		Player bye = null;
		Vector<Player> withdrawnPlayers = withdrawPlayers();

		// Counted after withdrawals, so 10 players with one withdrawn gives 9, one bye and 8 to
		// pair.
		if (players.size() % 2 == 1)
		{
			bye = findNextByePlayer(players);
			players.remove(bye);
		}

		Games newGames = null;
		try
		{
			newGames = pair(players);
		}
		finally
		{
			// The bye and withdrawn players are put back even when the pairing throws.
			if (bye != null)
			{
				players.add(bye);
				if(newGames!=null)
				{
					// The bye game has the bye player as white and null as opponent, and is added
					// only when the subclass returned games.
					newGames.add(new Game(games, bye, null));
				}
			}

			// Withdrawn players go back at the end of the list, so its order can change.
			players.addAll(withdrawnPlayers);
		}
		return newGames;
	}

	protected abstract Games pair(Players players) throws ChessPairerException;

	/******************************************************************
	 * Hitta den lägst placerade spelaren som inte haft frilott.
	 ******************************************************************/
	Player findNextByePlayer(Players pl)
	{
		Round lastRound = null;
		if (tournament.getRounds().size() > 0)
			lastRound = tournament.getRounds().lastElement();

		Collections.sort(pl, new ScoreLotnrComparator(lastRound));
		// Walks from the lowest-ranked player upward and returns the first with no earlier game
		// against null.
		for (int i = pl.size() - 1; i >= 0; i--)
		{
			Player player = pl.get(i);
			if (!player.hasMet(null))
				return player;
		}
		return null;
	}

	public boolean hasMet(Player a, Player b, Games gameSchedule)
	{
		for (int i = 0; i < gameSchedule.size(); i++)
		{
			Game game2 = gameSchedule.get(i);
			// Checks only the given list, which the subclasses use to skip pairs already tried in
			// this round.
			if (game2.hasMet(a, b))
				return true;
		}
		return false;
	}

	protected boolean isBarred(Player a, Player b)
	{
		// Clubs are compared by their string form, and only when barred pairing is on and both
		// clubs are set.
		if (tournament.isBarredPairing()
				&& a.getClub()!=null && b.getClub()!=null)
			return a.getClub().toString().equals(b.getClub().toString());

		return false;
	}

	Vector<Player> withdrawPlayers()
	{
		Vector<Player> withdrawnPlayers = new Vector<Player>();
		for (int i = 0; i < players.size(); i++)
		{
			Player player = players.get(i);
			// A player counts as withdrawn for the round about to be paired, that is rounds played
			// plus one.
			if(player.isWithdrawn(tournament.getRounds().size()+1))
			{
				players.remove(player);
				withdrawnPlayers.add(player);
				--i; // We have removed it so we need to correct index
			}
		}
		return withdrawnPlayers;
	}
}
