/*
 * Publishes the club standings for the round shown in a ClubStandingsPanel as HTML, to the file
 * name from the tournament's getClubStandingsPage. It builds html, head with title and the
 * inherited stylesheet, then a body that opens with a heading line naming the tournament and
 * round, and lets the panel append its table. The panel is used as it is, with no refresh before
 * its round is read. Failures are caught and shown in dialogs whose titles here are in English. A
 * null file name only produces an informational dialog.
 */
package cp.gui.web;

import cp.Round;
import cp.Tournament;
import cp.gui.ClubStandingsPanel;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class HTMLClubStandings extends HTMLPairings {

	public void publish(ClubStandingsPanel panel) throws FileNotFoundException, IOException {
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
						Text text = document.createTextNode("Klubbst\u00e4llning "+tournament);
						title.appendChild(text);
					}
					// Added after the title, so in the head the title element comes first.
					appendStylesheet(document, head);
				}
				{   Element body = document.createElement("body");
					html.appendChild(body);
					Text text = document.createTextNode("Lotta - Klubbst\u00e4llning f\u00f6r turnering "+tournament+" efter rond "+round.getRoundNr());
					body.appendChild(text);

					// The panel writes its content under the heading text already in the body.
					panel.save(document, body);
				}
				// Nothing is written unless document construction completed without an exception.
				save(document, fileName);
			} catch (ParserConfigurationException exception) {
				JOptionPane.showMessageDialog(null, "ParserConfigurationException:"+exception.getMessage(), "Can't create file", JOptionPane.ERROR_MESSAGE);
			} catch (TransformerConfigurationException exception) {
				JOptionPane.showMessageDialog(null, "Resultatfil kan inte \u00f6ppnas eller skapas. Meddelande:"+exception.getMessage(), "Can't open file", JOptionPane.ERROR_MESSAGE);
			} catch (TransformerException exception) {
				JOptionPane.showMessageDialog(null, "Resultatfil kan inte \u00f6ppnas eller skapas. Meddelande:"+exception.getMessage(), "Can't open file", JOptionPane.ERROR_MESSAGE);
			}
		} else {
			JOptionPane.showMessageDialog(null, "Du m\u00e5ste ange ett namn f\u00f6r html-filen i turneringsdialogen f\u00f6r att kunna publicera den.", "Ingen html-fil specificerad", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
