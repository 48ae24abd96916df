/*
 * Produces a round-by-round crosstable page for a whole tournament. publish builds the html
 * skeleton and calls the three-argument save, which writes the header row and delegates the body
 * to savePlayers. savePlayers sorts the players by standings after the last round and emits one
 * row per player, using insertResults for the per-round cells; insertResults relies on getGame and
 * getResultText. The header and every row must keep the same column order: place, name, group,
 * rating, one column per planned round, score, tiebreaks, rating change. Players are numbered by
 * sorted position, and opponent numbers in round cells refer to those same positions.
 */
package cp.gui.web;

import cp.Game;
import cp.Player;
import cp.Players;
import cp.Result;
import cp.Result.ResultType;
import cp.Round;
import cp.Rounds;
import cp.Tournament;
import cp.gui.StandingsComparator;
import cp.tiebreak.Tiebreak;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class HTMLRounds extends HTMLPairings {

	/**
	 * Works from the tournament alone, with no panel, and takes its file name from
	 * getRoundForRoundPage.
	 */
	public void publish(Tournament tournament) throws FileNotFoundException, IOException {
		String fileName = tournament.getRoundForRoundPage();
		if (fileName != null) {
			try {
				Document document = createDocument();
				Element html = document.createElement("html");
				document.appendChild(html);
				{
					Element head = document.createElement("head");
					html.appendChild(head);
					{   Element title = document.createElement("title");
						head.appendChild(title);
						appendStylesheet(document, head);
						Text text = document.createTextNode("Rond f\u00f6r rond "+tournament);
						title.appendChild(text);
					}
				}
				{   Element body = document.createElement("body");
					html.appendChild(body);
					Text text = document.createTextNode("Lotta - Resultat f\u00f6r turnering "+tournament.toString());
					body.appendChild(text);

					// This is the three-argument save defined below; the two-argument inherited
					// save afterwards writes the finished document.
					save(document, body, tournament);
				}
				save(document, fileName);
			} catch (ParserConfigurationException exception) {
				JOptionPane.showMessageDialog(null, "ParserConfigurationException:"+exception.getMessage(), "Kan inte skapa fil", JOptionPane.ERROR_MESSAGE);
			} catch (TransformerConfigurationException exception) {
				JOptionPane.showMessageDialog(null, "Resultatfil kan inte \u00f6ppnas eller skapas. Meddelande:"+exception.getMessage(), "Kan inte \u00f6ppna fil", JOptionPane.ERROR_MESSAGE);
			} catch (TransformerException exception) {
				JOptionPane.showMessageDialog(null, "Resultatfil kan inte \u00f6ppnas eller skapas. Meddelande:"+exception.getMessage(), "Kan inte \u00f6ppna fil", JOptionPane.ERROR_MESSAGE);
			}
		} else {
			JOptionPane.showMessageDialog(null, "Du m\u00e5ste ange ett namn f\u00f6r html-filen i turneringsdialogen f\u00f6r att kunna publicera den.", "Ingen html-fil specificerad", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Builds the table and its header row, then passes the same table to savePlayers; a header
	 * column added here needs a matching cell in savePlayers or insertResults.
	 */
	void save(Document document, Element body, Tournament tournament) {
		Element table;
		{
			table = document.createElement("table");
			body.appendChild(table);
			table.setAttribute("class", "CP_Table");
			table.setAttribute("cellpadding", "0");
			table.setAttribute("cellspacing", "0");
			table.setAttribute("border", "0");
		}
		Element tr;
		{   tr = document.createElement("tr");
			table.appendChild(tr);
			tr.setAttribute("class", "CP_TableHeader");
		}
		Element th;
		{   th = document.createElement("th");
			tr.appendChild(th);
			Text text = document.createTextNode("Plac");
			th.appendChild(text);
			th.setAttribute("class", "CP_Place");
		}
		{   th = document.createElement("th");
			tr.appendChild(th);
			Text text = document.createTextNode("Namn");
			th.appendChild(text);
			th.setAttribute("class", "CP_Player");
		}
		{   th = document.createElement("th");
			tr.appendChild(th);
			Text text = document.createTextNode("Grp");
			th.appendChild(text);
			th.setAttribute("class", "CP_Group");
		}
		{   th = document.createElement("th");
			tr.appendChild(th);
			Text text = document.createTextNode("Rating");
			th.appendChild(text);
			th.setAttribute("class", "CP_Rating");
		}
		// One header per planned round from getNrOfRounds, not per round already stored, so a
		// 7-round tournament shows columns 1 to 7 even after round 3.
		for (int i=0; i<tournament.getNrOfRounds(); i++) {
			th = document.createElement("th");
			tr.appendChild(th);
			Text text = document.createTextNode(String.format("%d", i+1));
			th.appendChild(text);
			th.setAttribute("class", "CP_Round");
		}
		{   th = document.createElement("th");
			tr.appendChild(th);
			Text text = document.createTextNode("Po\u00e4ng");
			th.appendChild(text);
			th.setAttribute("class", "CP_Score");
		}
		// Tiebreak headers follow the order of getSelectedTiebreaks, and savePlayers reads the
		// same list, so headers and values line up.
		Vector<Tiebreak> tiebreaks = tournament.getSelectedTiebreaks();
		for (int i=0; i<tiebreaks.size(); i++) {
			th = document.createElement("th");
			tr.appendChild(th);
			Text text = document.createTextNode(tiebreaks.get(i).getShortName());
			th.appendChild(text);
			th.setAttribute("class", "CP_Tiebreak");
		}
		{   th = document.createElement("th");
			tr.appendChild(th);
			Text text = document.createTextNode("+/-");
			th.appendChild(text);
			th.setAttribute("class", "CP_Ratingdiff");
		}

		savePlayers(document, table, tournament);
	}

	/**
	 * Needs at least one stored round, because rounds.get(size-1) throws on an empty Rounds. The
	 * Players collection is sorted in place with a StandingsComparator for the last round, and
	 * that order is also what indexOf sees in insertResults.
	 */
	private void savePlayers(Document document, Element table, Tournament tournament) {
		Players players = tournament.getPlayers();
		Rounds rounds = tournament.getRounds();
		StandingsComparator comparer = new StandingsComparator(rounds.get(rounds.size()-1));
		Collections.sort(players, comparer);
		// Up to three decimals and no trailing zeros: 12.5 prints "12.5", 3.0 prints "3", 1.23456
		// prints "1.235".
		DecimalFormat formatter = new DecimalFormat("0.###");
		for (int i=0; i<players.size(); i++) {
			Player player = players.get(i);
			{   Element tr = document.createElement("tr");
				table.appendChild(tr);
				tr.setAttribute("class", "CP_Row");
				Element td;
				{   td = document.createElement("td");
					tr.appendChild(td);
					// Place is the sorted index plus one, so players the comparator ranks equal
					// still get distinct consecutive numbers.
					Text text = document.createTextNode(String.format("%d", i+1));
					td.appendChild(text);
					td.setAttribute("class", "CP_Place");
				}
				{   td = document.createElement("td");
					tr.appendChild(td);
					Text text = document.createTextNode(player.toString());
					td.appendChild(text);
					td.setAttribute("class", "CP_Player");
				}
				{   td = document.createElement("td");
					tr.appendChild(td);
					// The text node is built either way but attached only when a group exists,
					// leaving an empty cell otherwise.
					Text text = document.createTextNode(player.getGroup()!=null?player.getGroup():"");
					if (player.getGroup()!=null)
						td.appendChild(text);
					td.setAttribute("class", "CP_Group");
				}
				{   td = document.createElement("td");
					tr.appendChild(td);
					Text text = document.createTextNode(String.format("%d", player.getRatingN()));
					// A rating of zero or below leaves the cell empty.
					if (player.getRatingN()>0)
						td.appendChild(text);
					td.setAttribute("class", "CP_Rating");
				}
				// Round cells go between rating and score, matching the header order.
				insertResults(document, tr, player, players, tournament);
				{   td = document.createElement("td");
					tr.appendChild(td);
					td.setAttribute("class", "CP_Score");
					Round round = rounds.lastElement();
					// The else branch is taken only when the stored last element is null; it
					// writes "-" and adds no tiebreak cells for that row.
					if (round!=null) {
						Text text = document.createTextNode(Result.toString(player.getScore(round)));
						td.appendChild(text);
						Vector<Tiebreak> tiebreaks = tournament.getSelectedTiebreaks();
						// Each tiebreak value gets its own td after the score cell; td is
						// reassigned here, which is why the score cell's class was set before the
						// loop.
						for (int j=0; j<tiebreaks.size(); j++) {
							td = document.createElement("td");
							tr.appendChild(td);
							text = document.createTextNode(formatter.format(player.getTiebreak(tiebreaks.get(j), round)));
							td.appendChild(text);
							td.setAttribute("class", "CP_Tiebreak");
						}
					} else {
						Text text = document.createTextNode("-");
						td.appendChild(text);
					}
				}
				{   td = document.createElement("td");
					tr.appendChild(td);
					Text text;
					// Only rated players show a rating change, using the same formatter, so 7.25
					// prints "7.25"; unrated players get empty text.
					if (player.getRatingN()>0)
						text = document.createTextNode(formatter.format(player.getRatingNChange()));
					else
						text = document.createTextNode("");
					td.appendChild(text);
					td.setAttribute("class", "CP_Rating");
				}
			}
		}
	}

	/**
	 * Emits one td per planned round. A cell with a game holds a div classed CP_White or CP_Black
	 * containing the opponent's place, then this player's result text and a br. A round with no
	 * game gets an empty cell with the same class.
	 */
	private void insertResults(Document document, Element tr, Player player, Players players, Tournament tournament) {
		Rounds rounds = tournament.getRounds();
		Vector<Game> games = player.getGames();
		for (int i=0; i<tournament.getNrOfRounds(); i++) {
			{   Element td;
				Round round = null;
				if (i<rounds.size())
					round = rounds.get(i);
				td = document.createElement("td");
				tr.appendChild(td);

				Element div = document.createElement("div");
				td.appendChild(div);

				// Round numbers are 1-based, so loop index i looks up round i+1.
				Game game = getGame(games, i+1);
				Player opponent = null;
				if (game!=null) {
					// Identity comparison: the player counts as white only if it is the same
					// object as the game's white player; otherwise it is treated as black.
					if (game.getWhitePlayer()==player) {
						opponent = game.getBlackPlayer();
						div.setAttribute("class", "CP_White");
					} else {
						opponent = game.getWhitePlayer();
						div.setAttribute("class", "CP_Black");
					}
					Text text;
					// The opponent's number is its index in the sorted list plus one, so index 4
					// prints "5". An opponent missing from the list gives -1 and prints "0", and a
					// null opponent leaves the div empty.
					if (opponent!=null)
						text = document.createTextNode(String.format("%d", players.indexOf(opponent)+1));
					else
						text = document.createTextNode("");
					div.appendChild(text);
					text = document.createTextNode(getResultText(player, game));
					td.appendChild(text);
					td.appendChild(document.createElement("br"));
					td.setAttribute("class", "CP_Round");
				} else {
					Text text = document.createTextNode("");
					td.appendChild(text);
					td.appendChild(document.createElement("br"));
					td.setAttribute("class", "CP_Round");
				}
			}
		}
	}

	/**
	 * Linear scan that returns the first game whose round number matches; a null list or no match
	 * gives null.
	 */
	private Game getGame(Vector<Game> games, int roundNr) {
		if (games!=null) {
			for (int i=0; i<games.size(); i++) {
				Game game = games.get(i);
				if (game.getRoundNr()==roundNr)
					return game;
			}
		}
		return null;
	}

	/**
	 * A played game returns this side's score through Result.toString. WHITE_WIN_WO gives white
	 * "i" and black "o", BLACK_WIN_WO the reverse, and DOUBLE_WO gives both "o". POSTPONED gives
	 * "u", CANCELLED gives "-", and any other unplayed type falls through to " ".
	 */
	private String getResultText(Player player, Game game) {
		Result result = game.getResult();
		if (player==game.getWhitePlayer()) {
			if (result.isPlayed())
				return Result.toString(result.getWhiteScore());
			else if (result.getResultType() == ResultType.WHITE_WIN_WO) {
				return "i";
			}
			else if (result.getResultType() == ResultType.BLACK_WIN_WO) {
				return "o";
			}
			else if (result.getResultType() == ResultType.DOUBLE_WO) {
				return "o";
			}
			else if (result.getResultType() == ResultType.POSTPONED) {
				return "u";
			}
			else if (result.getResultType() == ResultType.CANCELLED) {
				return "-";
			}
		} else {
			if (result.isPlayed())
				return Result.toString(result.getBlackScore());
			else if (result.getResultType() == ResultType.WHITE_WIN_WO) {
				return "o";
			}
			else if (result.getResultType() == ResultType.BLACK_WIN_WO) {
				return "i";
			}
			else if (result.getResultType() == ResultType.DOUBLE_WO) {
				return "o";
			}
			else if (result.getResultType() == ResultType.POSTPONED) {
				return "u";
			}
			else if (result.getResultType() == ResultType.CANCELLED) {
				return "-";
			}
		}
		return " ";
	}
}
