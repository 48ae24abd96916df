/*
 * Writes a class standings page for the round shown in a Chess4StandingsPanel to the file name the
 * tournament returns from getClubStandingsPage. The document gets an html root, a head holding the
 * title and the inherited stylesheet, and a body that opens with a heading line naming the
 * tournament and the round before the panel appends its own content. The panel is not refreshed
 * here, so the page shows whatever state it currently holds. Parser and transformer failures end
 * in an error dialog. A null file name ends in an informational dialog, and then nothing is built
 * or written.
 */
package cp.gui.web;

import cp.Round;
import cp.Tournament;
import cp.gui.Chess4StandingsPanel;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class HTMLChess4Standings extends HTMLPairings {

	public void publish(Chess4StandingsPanel panel) throws FileNotFoundException, IOException {
		Round round = panel.getRound();
		Tournament tournament = round.getTournament();
		String fileName = tournament.getClubStandingsPage();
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
					// The heading is appended before the panel's content, so it always appears
					// first in the body.
					Text text = document.createTextNode("Lotta - Klasst\u00e4llning f\u00f6r turnering "+tournament+" efter rond "+round.getRoundNr());
					body.appendChild(text);

					panel.save(document, body);
				}
				// The write happens only after the whole tree is built, so an exception while
				// building skips it.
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
