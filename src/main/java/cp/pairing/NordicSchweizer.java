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
import java.util.Vector;

public class NordicSchweizer extends PairingSystem
{
	/**
	 * Parar alla spelare med metoden Nordisk Schweizer
	 * @param t
	 */
	public NordicSchweizer(Tournament t)
	{
		super(t);
		initialize();
	}

	/*****************************************************************
	 * Parar alla spelare enligt Nordisk Schweizer
	 * Initialize skall vara gjord innan detta anropas
	 *****************************************************************/
	@Override
	protected Games pair(Players participants) throws ChessPairerException
	{
		Vector<Players> groups = createGroups(participants);
		return pair(groups, false);
	}

	//parar ihop spelare baserad på poäng.
	private Games pair(Vector<Players> groups, boolean firstGameRemoved)
			throws ChessPairerException
	{
		Game game;
		Games newGames = new Games(tournament);
		for (int i = 0; i < groups.size(); i++)
		{
			Players group = groups.get(i);

			//para ensam spelare i första gruppen med någon från valfri grupp
			if (i == 0 && group.size() == 1 && !firstGameRemoved)
			{
				// The first group's lone player is paired out of turn, then the rest is paired
				// with firstGameRemoved set so this step is not taken again.
				game = pair_3d(group.get(0), groups, newGames);
				if (game != null)
				{
					remove(game.getWhitePlayer(), groups); // remove white player
															// from groups
					remove(game.getBlackPlayer(), groups); // remove black player
															// from groups
					// Pair what remains to be paired
					Games games = pair(groups, true);
					
					if (games == null)
						return null;
					
					newGames.addAll(games);
					return newGames;
				}
				else
					return null;
			}

			// An odd group takes a player from a later group, or else the last two groups merge;
			// the whole pairing then restarts on the changed groups.
			if (group.size() % 2 == 1)
			{
				if ((!movePlayer(group, groups, i))
						&& (!concatenateLastTwoGroups(groups)))
					return null;
				// Each retry shrinks the number of groups or evens a group, which bounds the
				// recursion.
				return pair(groups, firstGameRemoved);
			}
			
			//matcherna ordnas mellan den övre och den undre halvan.
			if (group.size() % 2 == 0)
			{
				Games games = pair_3f(group);

				// An empty result means no complete pairing was found within this group.
				if (games.isEmpty())
				{ 
					// pairing failed - try to move a player or merge groups
					if ((!movePlayer(group, groups, i))
							&& (!concatenateLastTwoGroups(groups)))
						return null;
					return pair(groups, firstGameRemoved);
				}
				else
				{
					newGames.addAll(games);
				}
			}
		}
		return newGames;
	}

	/**
	 * Parar en grupp genom att dela den i en övre och en undre halva.
	 * Misslyckas parningen byts allt fler spelare mellan halvorna.
	 * 
	 * @param group
	 * @return
	 * @throws ChessPairerException
	 */
	private Games pair_3f(Players group) throws ChessPairerException
	{
		Games ans = null;
		int numberOfChanges = 0;
		do
		{
			Players upPlayers = new Players(tournament.getSettings());
			Players downPlayers = new Players(tournament.getSettings());
			// Rows are rebuilt from the group on each try, so exchanges never pile up between
			// attempts.
			upPlayers.addAll(group.subList(0, group.size() / 2));
			downPlayers.addAll(group
					.subList(group.size() / 2, group.size()));
			// With numberOfChanges=1, the last upper player swaps with the first lower player;
			// with 2, the last two swap with the first two. Both are taken from the unchanged
			// group, since the halves already hold the earlier exchanges.
			for (int i = 0; i < numberOfChanges; i++) //byt numberOfChanges spelare mellan halvorna
			{
				Player up = group.get(group.size() / 2 - i - 1);
				Player down = group.get(group.size() / 2 + i);
				upPlayers.add(upPlayers.size() - (numberOfChanges - i), down);
				downPlayers.add(numberOfChanges - i - 1, up);
				upPlayers.remove(up);
				downPlayers.remove(down);
			}
			ans = pair_3f(upPlayers, downPlayers);
			if (ans.size() == 0)
				numberOfChanges += 1;
		} while (ans.size() == 0 && numberOfChanges < group.size() / 2);

		return ans;
	}

	/**
	 * Parar spelarna i den övre halvan mot spelarna i den undre halvan.
	 * Spelare som redan mötts eller är spärrade paras inte.
	 * Spelaren med färre vita partier får vit.
	 * @param upPlayers övre halvan
	 * @param downPlayers undre halvan
	 * @return games
	 * @throws ChessPairerException
	 */

	private Games pair_3f(Players upPlayers, Players downPlayers)
			throws ChessPairerException
	{
		Game game;
		Player up, down;

		Games games = new Games(tournament);
		Games gamesNotDesired = new Games(tournament);

		for (int i = 0; i < upPlayers.size(); i++)
		{
			up = upPlayers.get(i);
			for (int j = 0; j < downPlayers.size(); j++)
			{
				down = downPlayers.get(j);
				if (up.hasMet(down) || isBarred(up, down))
					continue;
				if (hasMet(up, down, gamesNotDesired))
					continue;

				// Fewer white games gets white; on a tie odd stored round counts give the upper
				// player white.
				if (down.getWhiteCount() > up.getWhiteCount())
					game = new Game(games, up, down);
				else if (down.getWhiteCount() < up.getWhiteCount())
					game = new Game(games, down, up);
				else
				{
					// Lika många vita partier: färgen beror på rondnummer
					if (tournament.getRounds().size() % 2 == 1)
						game = new Game(games, up, down);
					else
						game = new Game(games, down, up);
				}
								
				int aind = upPlayers.indexOf(up);
				int bind = downPlayers.indexOf(down);
				upPlayers.remove(up);
				downPlayers.remove(down);
				
				// The recursive call works on the shortened lists; indices are saved so the lists
				// are restored in order before trying the next opponent.
				Games rest = pair_3f(upPlayers, downPlayers);
				
				upPlayers.add(aind, up);
				downPlayers.add(bind, down);
												
				// if it failed look for another pair
				// om bara ett parti återstår tas det ändå
 				if (rest.size() == 0 && upPlayers.size() > 1 && downPlayers.size() > 1)
				{
					// Don't later pair the game that has just failed
					gamesNotDesired.add(game);
					continue;
				}
				
				// addera rundans alla matcher
				games.add(game);
				// now we found good games
				games.addAll(rest);
				return games;
			}
		}
		// Empty when no opponent fits; callers treat that as failure.
		return games;
	}


	/******************************************************************
	 * Gruppera spelarna i grupper med samma poängsumma innan rundan.
	 * @param participants alla spelare
	 * @return grupperna i sorteringsordning
	 ******************************************************************/
	private Vector<Players> createGroups(Players participants)
	{
		Vector<Players> ans = new Vector<Players>();
		// Get the last round, if any
		Round lastRound = null;
		if (tournament.getRounds().size() > 0)
			lastRound = tournament.getRounds().lastElement();

		// Arrange the players in sorting order
		Collections.sort(participants, new ScoreLotnrComparator(lastRound));
		double lastScore = Double.NaN;

		//Loopa alla spelare 
		boolean firstPlayer = true;
		Players group = new Players(tournament.getSettings());
		for (int i = 0; i < participants.size(); i++)
		{
			Player player = participants.get(i);
			// Groups split wherever the pairing score changes; after sorting, equal scores are
			// adjacent, so each group is one score level.
			double score = player.getPairingScore(lastRound);
			//Into the same group
			if (score == lastScore || firstPlayer)
			{
				group.add(player);
				firstPlayer = false;
			}
			//Create new group when score changes
			else{
				ans.add(group);
				group = new Players(tournament.getSettings());
				group.add(player);
			}
			lastScore = score;
		}
		//Add the last group to ans
		ans.add(group);
		
		return ans;
	}

	/**
	 * Parar en ensam spelare med den första möjliga motståndaren i någon grupp.
	 * Motståndaren får inte redan vara parad, redan mött spelaren eller vara spärrad.
	 * 
	 * @param player
	 *          spelare
	 * @param groups
	 *          grupperna
	 * @param games
	 *          redan skapade partier; det nya partiet läggs till här
	 * @return det nya partiet, eller null om ingen motståndare hittades
	 * @throws ChessPairerException
	 */
	private Game pair_3d(Player player, Vector<Players> groups, Games games)
			throws ChessPairerException
	{
		Game newGame = null;
		for (int i = 0; i < groups.size(); i++)
		{
			Players group = groups.get(i);
			for (int j = 0; j < group.size(); j++)
			{
				Player tmp = group.get(j);
				// Players already in games are skipped so the lone player never gets an opponent
				// used twice.
				if (tmp == player || games.hasPlayer(tmp)||player.hasMet(tmp) || isBarred(player, tmp))
				{
					continue;
				}
				if (tmp.getWhiteCount() > player.getWhiteCount())
					newGame = new Game(games, player, tmp);
				else if (tmp.getWhiteCount() < player.getWhiteCount())
					newGame = new Game(games, tmp, player);
				else
				{
					// Lika många vita partier: färgen beror på rondnummer
					if (tournament.getRounds().size() % 2 == 1)
						newGame = new Game(games, player, tmp);
					else
						newGame = new Game(games, tmp, player);
				}
				// The game is added to games here as well as returned, and callers must not add it
				// again.
				games.add(newGame);
				return newGame; // Pairing succesfull
			}
		}
		return null; // Pairing failed
	}

	/******************************************************************
	 * Försök med konkatinering av sista 2 grupperna
	 * @param groups
	 *          Spelgrupperna
	 * @return True konkatinering gick bra, false det gick inte.
	 ******************************************************************/
	private boolean concatenateLastTwoGroups(Vector<Players> groups)
	{
		if (groups.size() > 1)
		{
			Players lastGroup = groups.lastElement();
			Players nextToLastGroup = groups.get(groups.size() - 2);
			nextToLastGroup.addAll(lastGroup);
			groups.remove(lastGroup);
			return true;
		}
		return false; // Cant concatenate last two, only one exists
	}

	/******************************************************************
	 * Försök flytta upp en spelare från en efterkommande grupp då gruppen
	 * inte kan paras. Den flyttade spelaren tas bort ur sin grupp.
	 * @param currentPlayers
	 *          spelarna
	 * @param groups
	 *          grupperna
	 * @param current
	 *          gruppen
	 * @return True uppflyttning gick bra, false ingen spelare kunde flyttas
	 ******************************************************************/
	private boolean movePlayer(Players currentPlayers,
			Vector<Players> groups, int current)
	{
		// With no later group to draw from, the last two groups are merged instead.
		if (current + 1 >= groups.size())
			return concatenateLastTwoGroups(groups);

		Players thisGroup = groups.get(current);
		Players nextGroup = null;

		// hitta reservspelare.
		for (int i = current + 1; i < groups.size(); i++)
		{
			nextGroup = groups.get(i);
			for (int j = 0; j < nextGroup.size(); j++)
			{
				Player player = nextGroup.get(j);
				// Any player who has not met everyone in the current group is taken, even if that
				// exact pairing later fails.
				if (!hasMetAll(player, currentPlayers))
				{
					thisGroup.add(player);
					nextGroup.remove(player);
					if (nextGroup.isEmpty())
					{
						groups.remove(nextGroup);
					}

					return true; // Move successfull
				}
			}
		}
		return false;
	}

	/*****************************************************************
	 * Tar bort spelaren ur grupperna; tomma grupper tas bort.
	 *****************************************************************/
	private void remove(Player playerInGroup, Vector groups)
	{

		for (int i = 0; i < groups.size(); i++)
		{
			Vector group = (Vector) groups.get(i);
			if (group.remove(playerInGroup) && group.isEmpty())
			{
				groups.remove(group);
				// Removing an emptied group shifts the rest down, so the index steps back.
				i--;
			}
		}
	}

	/*****************************************************************
	 * Kolla om en spelare redan mött alla spelare i listan
	 *****************************************************************/
	private boolean hasMetAll(Player player, Players players)
	{
		for (int i = 0; i < players.size(); i++)
		{
			Player b = players.get(i);
			if (!player.hasMet(b))
			{
				return false;
			}
		}
		return true;
	}

}
