package cp.pairing;

import cp.ChessPairerException;
import cp.Game;
import cp.Games;
import cp.Player;
import cp.Players;
import cp.Round;
import cp.Rounds;
import cp.ScoreLotnrComparator;
import cp.Tournament;

import java.util.Collections;

public class Monrad extends PairingSystem
{

	/**
	 * Parar alla spelare med metoden Monrad
	 * @param t
	 */
	public Monrad(Tournament t)
	{
		super(t);
		// Numbers are reassigned on every construction, so lot numbers become the current ranking
		// from 1 up.
		setNewLots();
	}

	private void setNewLots()
	{
		Rounds rounds = tournament.getRounds();
		if (rounds.size() == 0)
			initialize();
		else
		{
			// Lot numbers from the last round feed the tie-break in the sort below.
			players.setLotNr(rounds.get(rounds.size() - 1));
		}
		Round round = null;
		if (rounds.size() > 0)
			round = rounds.lastElement();
		// här sätts nya numrar bland spelarna
		Collections.sort(players, new ScoreLotnrComparator(round));
		for (int i = 0; i < players.size(); i++)
		{
			Player player = players.get(i);
			player.setLotNr(i + 1);
		}
	}
	
	/*****************************************************************
	 * Parar alla spelare enligt Monrad
	 * Initialize skall vara gjord innan detta anropas
	 *****************************************************************/

	@Override
	protected Games pair(Players players) throws ChessPairerException
	{
		// When one club holds the majority and barring is on, a full pairing is treated as
		// impossible.
		if (tournament.isBarredPairing() && players.isOneClubInMajority())
			return null;
		Games games = new Games(tournament);
		Games notDesiredGames = new Games(tournament);
		Player player1, player2;
		Game game;

		for (int i = 0; i < players.size(); i++)
		{
			player1 = players.get(i);
			boolean playerMet = false;
			for (int j = i + 1; j < players.size(); j++)
			{
				player2 = players.get(j);

				// Pairs already rejected lower in the search are skipped through notDesiredGames
				// so backtracking does not retry them.
				if (player1.hasMet(player2) || isBarred(player1, player2))
					continue;

				if (hasMet(player1, player2, notDesiredGames))
					continue;

				playerMet = true;
				// The player with fewer white games gets white; on a tie player2 gets white.
				if (player2.getWhiteCount() > player1.getWhiteCount())
					game = new Game(games, player1, player2); // player1 gets
																// white
				else
					game = new Game(games, player2, player1); // otherwise player2
																// gets white

				int apos = players.indexOf(player1);
				// Positions are saved so the removed pair can be put back in the same order after
				// the recursive call, since later loop indices depend on it.
				int bpos = players.indexOf(player2);
				players.remove(player1);
				players.remove(player2);
				Games rest = pair(players);

				// Put the players back
				if (apos < bpos)
				{
					// The lower index goes in first so the higher index is still valid after the
					// first insertion.
					players.insertElementAt(player1, apos);
					players.insertElementAt(player2, bpos);
				}
				else
				{
					players.insertElementAt(player2, bpos);
					players.insertElementAt(player1, apos);
				}

				Round lastRound = null;
				if (tournament.getRounds().size() > 0)
					lastRound = tournament.getRounds().lastElement();

				// if it failed look for another player
				if (rest == null && players.size() > 2)
				{   
					// Don't later pair the game that has just failed
					notDesiredGames.add(game);
					// The loop restarts at the higher-ranked player of the failed game, with that
					// game now excluded.
					i = players.indexOf(game.getHighestPlayer()) - 1;
					continue;
				}

				// addera rundans alla matcher
				games.add(game);
				// now we found good games
				if(rest!=null)
					games.addAll(rest);
				return games;
			}
			if (!playerMet)
				return null;
		}
		if (games.isEmpty())
			return null;

		return games;
	}

}
