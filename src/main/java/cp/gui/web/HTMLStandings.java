/*
 * Writes the standings table for the round shown in a StandingsPanel to the file name from
 * getStandingsPage. The panel is refreshed first, and then its round and tournament supply the
 * title and the heading line. The page is an html root, with the title and the inherited
 * stylesheet in the head and a body that holds the heading followed by the panel's own table. The
 * finished tree is written with the inherited save. Parser and transformer failures are shown in
 * error dialogs, and a null file name only produces an informational dialog.
 */
package cp.gui.web;

import cp.Round;
import cp.Tournament;
import cp.gui.StandingsPanel;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class HTMLStandings extends HTMLPairings {

	public void publish(StandingsPanel roundPanel) throws FileNotFoundException, IOException {
		// update runs before getRound, so both the heading's round number and the saved table come
		// from the refreshed panel.
		roundPanel.update();
		Round round = roundPanel.getRound();
		Tournament tournament = round.getTournament();
		String fileName = tournament.getStandingsPage();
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
						Text text = document.createTextNode("St\u00e4llning "+tournament);
						title.appendChild(text);
					}
					appendStylesheet(document, head);
				}
				{   Element body = document.createElement("body");
					html.appendChild(body);
					// The round number here is that of the panel's round after the refresh above.
					Text text = document.createTextNode("Lotta - St\u00e4llning f\u00f6r turnering "+tournament+" efter rond "+round.getRoundNr());
					body.appendChild(text);

					// The panel appends its table under the heading text node.
					roundPanel.save(document, body);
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
}
