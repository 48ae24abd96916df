package cp.pairing;

import cp.ChessPairerException;
import cp.Game;
import cp.Games;
import cp.Player;
import cp.Players;
import cp.ScoreLotnrComparator;
import cp.Tournament;

import java.util.Collections;
import java.util.Vector;

/**
 Berger tabellen.
 <br>
 Spelarna delas upp i en övre och en undre rad. Raderna roteras en gång
 per redan spelad rond, därefter paras spelarna i samma kolumn med varandra.
 Vid udda antal spelare läggs en tom plats (null) till.
 **/


public class Berger extends PairingSystem
{
	/*****************************************************************
	 ** Skapar en Berger-parning för tävlingen och sätter lottnummer.
	 *****************************************************************/
	public Berger(Tournament t)
	{
		super(t);
		initialize();
	}

	/*****************************************************************
	 * Parar alla spelare i tävlingen. Vid udda antal spelare läggs en tom
	 * plats (null) till under parningen och tas bort efteråt.
	 */

	@Override
	public Games pair() throws ChessPairerException
	{

		// The list is sorted in place, so the later call with tournament.getPlayers() pairs this
		// same sorted, padded list only if getPlayers returns the shared list.
		Players nextRoundPlayers = tournament.getPlayers();
		Collections.sort(nextRoundPlayers, new ScoreLotnrComparator(null));

		// An odd count gets a null slot so every player has a column partner; whoever faces null
		// that round sits out.
		if (nextRoundPlayers.size() % 2 == 1)
		{
			nextRoundPlayers.add(null);
		}
		Games games;
		try
		{
			games = pair(tournament.getPlayers());
		}
		finally
		{
			// Removing null afterwards, also when the pairing throws, keeps the null slot out of
			// the player list between rounds.
			if (nextRoundPlayers.lastElement() == null)
				nextRoundPlayers.remove(null);
		}
	
		return games;

	}

	/*****************************************************************
	 * Parar alla spelare enligt Berger
	 * Initialize skall vara gjord innan detta anropas
	 *****************************************************************/
	@Override
	protected Games pair(Players pl) throws ChessPairerException
	{
		// With 6 players: i=0 gives position 0 against 5, i=1 gives 3 against 2, i=2 gives 1
		// against 4.
		int pairingPos;
		//Antalet partier per rond
		int numberOfPairings = (int) Math.ceil(pl.size() / 2.0);

		Vector<Player> upPairs = new Vector<>();
		Vector<Player> downPairs = new Vector<>();
		//placera spelarna i 2 vektorer.
		for (int i = 0; i < numberOfPairings; i++)
		{
			//Jämna index tas från början, udda index från mitten.
			//Motståndaren tas spegelvänt från slutet.
			if (i % 2 == 0)
				pairingPos = i / 2;
			else
				pairingPos = pl.size() / 2 + i / 2;

			upPairs.add(pl.get(pairingPos));
			downPairs.add(pl.get(pl.size() - 1 - pairingPos));
		}


		//Rotera en gång per redan spelad rond
		int newRoundNr = tournament.getRounds().size() + 1;
		// Round 1 uses the starting rows; round n applies n-1 rotations, so results depend on the
		// number of rounds already stored.
		for (int i = 1; i < newRoundNr; i++)
		{
			rotate(upPairs, downPairs);
		}
		return pair(upPairs, downPairs, newRoundNr);
	}

	private void rotate(Vector<Player> upPairs, Vector<Player> downPairs)
	{
		// The first upper player moves to the second lower slot and the last lower player joins
		// the end of the upper row; the first lower slot never moves.
		Player tmp = upPairs.firstElement();
		downPairs.insertElementAt(tmp, 1);
		upPairs.remove(tmp);
		tmp = downPairs.lastElement();
		upPairs.addElement(tmp);
		downPairs.remove(tmp);
	}

	/*****************************************************************
	 * Skapar partierna kolumnvis. Färgen beror på rondnummer och kolumn.
	 *****************************************************************/
	private Games pair(Vector<Player> up, Vector<Player> down, int roundNr) throws ChessPairerException
	{
		Game game = null;
		Games newGames = new Games(tournament);

		for (int i = 0; i < up.size(); i++)
		{
			// In odd rounds even columns give the upper player white; in even rounds only even
			// columns from 2 upward do, so columns 0 and 1 both give white to the lower player.
			if (roundNr % 2 == 1)
			{
				if (i % 2 == 0)
				game = new Game(newGames, up.get(i), down.get(i));
				else
					game = new Game(newGames, down.get(i), up.get(i));
			}
			else
			{
				if(i%2==0 && i>=2)
					game = new Game(newGames, up.get(i), down.get(i));
				else
					game = new Game(newGames, down.get(i), up.get(i));	
			}
			newGames.add(game);
		}

		return newGames;
	}
}
