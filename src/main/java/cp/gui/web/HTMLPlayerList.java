/*
 * Publishes the tournament's registered player list as an HTML page, to the file name from
 * getPlayerListPage. It needs no round: the tournament comes straight from the panel, and the
 * heading names only the tournament. The page skeleton is html, head with title and stylesheet,
 * and a body whose heading is followed by the panel's own content. Build and write failures are
 * caught and shown in error dialogs. A null file name shows an informational dialog, and no file
 * is written.
 */
package cp.gui.web;

import cp.Tournament;
import cp.gui.PlayerListPanel;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class HTMLPlayerList extends HTMLPairings {

	public void publish(PlayerListPanel panel) throws FileNotFoundException, IOException {
		Tournament tournament = panel.getTournament();
		String fileName = tournament.getPlayerListPage();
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
						// Called between creating the title and filling its text; the stylesheet
						// node still lands after the title in the head, the same order the other
						// publishers produce.
						appendStylesheet(document, head);
						Text text = document.createTextNode("Spelarlista "+tournament);
						title.appendChild(text);
					}
				}
				{   Element body = document.createElement("body");
					html.appendChild(body);
					Text text = document.createTextNode("Lotta - Registrerade spelare i turnering "+tournament);
					body.appendChild(text);

					// The panel appends its list after the heading text node.
					panel.save(document, body);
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
