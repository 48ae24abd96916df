/*
 * Builds an HTML page of the alphabetical pairing list for one round and writes it to the file
 * name stored in the tournament. publish refreshes the panel, then assembles an html root with a
 * head (title plus the inherited stylesheet) and a body that starts with a heading line naming the
 * tournament and round. The panel fills the body as a grid, using the row count given by the
 * caller and the column count fixed at construction. The finished tree goes to the inherited save.
 * Parser, transformer and ChessPairerException failures are reported in a Swing dialog instead of
 * being thrown, and a null file name only shows an informational dialog.
 */
package cp.gui.web;

import cp.ChessPairerException;
import cp.Round;
import cp.Tournament;
import cp.gui.AlphabeticalPairingPanel;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class HTMLAlphabeticalPairings extends HTMLPairings {
	/**
	 * Column count handed to the panel on every publish; it is set once in the constructor, so one
	 * instance always lays pages out with the same width.
	 */
	private int columns;

	public HTMLAlphabeticalPairings(int columns) {
		this.columns = columns;
	}

	public void publish(AlphabeticalPairingPanel panel, int rows) throws FileNotFoundException, IOException {
		// Refreshes the panel before its round is read, so the heading and the saved grid reflect
		// the current pairing rather than what the panel last showed.
		panel.update();
		Round round = panel.getRound();
		Tournament tournament = round.getTournament();
		String fileName = tournament.getResultsPage();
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
						Text text = document.createTextNode("Alfabetisk lottning "+tournament);
						title.appendChild(text);
					}
					appendStylesheet(document, head);
				}
				{   Element body = document.createElement("body");
					html.appendChild(body);
					Text text = document.createTextNode("Lotta - Alfabetisk lottning f\u00f6r turnering "+tournament+", rond "+round.getRoundNr());
					body.appendChild(text);

					// rows varies per call while columns comes from the field; both are passed
					// straight through to the panel's own save.
					panel.save(document, body, rows, columns);
				}
				save(document, fileName);
			} catch (ParserConfigurationException exception) {
				JOptionPane.showMessageDialog(null, "ParserConfigurationException:"+exception.getMessage(), "Kan inte skapa fil", JOptionPane.ERROR_MESSAGE);
			} catch (TransformerConfigurationException exception) {
				JOptionPane.showMessageDialog(null, "Resultatfil kan inte \u00f6ppnas eller skapas. Meddelande:"+exception.getMessage(), "Kan inte \u00f6ppna fil", JOptionPane.ERROR_MESSAGE);
			} catch (TransformerException exception) {
				JOptionPane.showMessageDialog(null, "Resultatfil kan inte \u00f6ppnas eller skapas. Meddelande:"+exception.getMessage(), "Kan inte \u00f6ppna fil", JOptionPane.ERROR_MESSAGE);
			} catch (ChessPairerException exception) {
				// Unlike the file errors above, this is shown as an information dialog, not an
				// error.
				JOptionPane.showMessageDialog(null, exception.getMessage(), "Kan inte publicera fil", JOptionPane.INFORMATION_MESSAGE);
			}
		} else {
			JOptionPane.showMessageDialog(null, "Du m\u00e5ste ange ett namn f\u00f6r html-filen i turneringsdialogen f\u00f6r att kunna publicera den.", "Ingen html-fil specificerad", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
