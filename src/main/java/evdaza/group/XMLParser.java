/*
 * Turns an XML string into a DOM Document and reads element text from it. Callers parse once with
 * getDomElement, then call getValue on elements taken from that Document.
 */
package evdaza.group;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses the covers and search answers for MusicsActivity.
 */
public class XMLParser {

	/**
	 * A new factory and builder are made on every call, so no parser state is shared between
	 * calls; malformed XML ends in a SAXException rather than a null result.
	 */
	public Document getDomElement(String xml) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		return db.parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * The text of the first element named str inside item, or "" when there is none.
	 */
	public String getValue(Element item, String str) {
		NodeList n = item.getElementsByTagName(str);
		if (n.getLength() == 0) {
			return "";
		}
		// getElementsByTagName searches all descendants, not just direct children, and
		// getTextContent joins the text of the whole subtree of the first match.
		return n.item(0).getTextContent();
	}
}
