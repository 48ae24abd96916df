/*
 * Builds an HTML page as a DOM tree for one round's pairings and writes it to the results file
 * named on the tournament. publish creates html, a head with a title and stylesheet link, and a
 * body with a line of text, then hands the body to the results panel before saving. A missing file
 * name only shows an information box and writes nothing; XML build and write errors are shown in
 * error boxes.
 */
package cp.gui.web;

import cp.Round;
import cp.Tournament;
import cp.gui.EditResultsPanel;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Publishes the pairing and results of the panel's round. The other HTML pages extend this class
 * for building and writing the document.
 */
public class HTMLPairings {

	/**
	 * Errors from opening the output file are not caught here and pass to the caller, unlike the
	 * XML errors below.
	 */
	public void publish(EditResultsPanel panel) throws FileNotFoundException, IOException {
		Round round = panel.getRound();
		Tournament tournament = round.getTournament();
		String fileName = tournament.getResultsPage();
		if (fileName != null) {
			try {
				Document document = createDocument();
				Element html = document.createElement("html");
				// The braces only scope the head and body variables; the append order puts head
				// before body in the output.
				document.appendChild(html);
				{
					Element head = document.createElement("head");
					html.appendChild(head);
					{   Element title = document.createElement("title");
						head.appendChild(title);
						Text text = document.createTextNode("Lottning "+tournament);
						title.appendChild(text);
					}
					appendStylesheet(document, head);
				}
				{   Element body = document.createElement("body");
					html.appendChild(body);
					// Plain text placed directly in body, ahead of whatever the panel adds.
					Text text = document.createTextNode("Lotta - Lottning f\u00f6r turnering "+tournament+", rond "+round.getRoundNr());
					body.appendChild(text);

					// The panel gets the document as well as body because DOM nodes must be
					// created by the document they are added to.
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

	/**
	 * A fresh empty DOM for each page, built with the factory defaults.
	 */
	Document createDocument() throws ParserConfigurationException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	/**
	 * The page refers to a stylesheet beside it for the CP_ classes; the page reads without it.
	 */
	void appendStylesheet(Document document, Element head) {
		Element link = document.createElement("link");
		link.setAttribute("rel", "stylesheet");
		link.setAttribute("type", "text/css");
		link.setAttribute("href", "lotta.css");
		head.appendChild(link);
	}

	/**
	 * Writes the page as HTML in UTF-8; the transformer declares the charset in head.
	 */
	void save(Document document, String fileName) throws TransformerException, FileNotFoundException, IOException {
		// A transformer without a stylesheet copies the DOM unchanged; the html method writes HTML
		// syntax, e.g. an unclosed link tag.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.METHOD, "html");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// The file is created or truncated before the transform, and finally closes the stream
		// even when the transform fails, which can leave the file empty or partial.
		FileOutputStream out = new FileOutputStream(fileName);
		try {
			transformer.transform(new DOMSource(document), new StreamResult(out));
		} finally {
			out.close();
		}
	}
}
