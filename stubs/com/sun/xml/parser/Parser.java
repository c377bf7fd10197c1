/*
 * Stand-in for com.sun.xml.parser.Parser, the SAX parser of an old Sun XML library, which the
 * build tool loads by name and hands to QJML.setParserClass. No registry serves that library;
 * this class hands on to the JDK's own SAX parser.
 */
package com.sun.xml.parser;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderAdapter;

/**
 * A SAX (org.xml.sax.Parser) parser over the JDK's XML reader.
 */
public class Parser extends XMLReaderAdapter {

	public Parser() throws SAXException {
		super(createReader());
	}

	private static XMLReader createReader() throws SAXException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newSAXParser().getXMLReader();
		}
		catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}
}
