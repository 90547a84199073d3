/*
 * Reads a rotina XML document from a stream into a RotinaAssinatura. The constructor builds the
 * JAXB context and unmarshaller once, and each xml call then parses through a new SAX reader that
 * does not load external entities or external DTDs.
 */
package br.com.miletix.ccw.centralcontrole.agente.rotina;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XmlRotinaAssinatura {

	private Unmarshaller unmarshaller;

	public XmlRotinaAssinatura() throws JAXBException {
		JAXBContext jaxbContext = JAXBContext.newInstance(RotinaAssinatura.class);
		unmarshaller = jaxbContext.createUnmarshaller();
	}

	public RotinaAssinatura xml(InputStream xmlAssinatura) throws JAXBException {
		// The stream is wrapped as given, and this method does not close it. Malformed XML, or a
		// root element other than rotina, ends in a JAXBException.
		SAXSource source = new SAXSource(leitorSeguro(), new InputSource(xmlAssinatura));
		RotinaAssinatura rotinaAssinatura = (RotinaAssinatura) unmarshaller.unmarshal(source);
		return rotinaAssinatura;
	}

	// Leitor SAX que nao resolve entidades externas nem DTDs externos
	private XMLReader leitorSeguro() throws JAXBException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			// setFeature throws when the parser does not recognize a feature name, and the catch
			// below wraps that error in a JAXBException. A parser lacking any of these three
			// features therefore makes every xml call fail.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return factory.newSAXParser().getXMLReader();
		} catch (ParserConfigurationException | SAXException e) {
			throw new JAXBException(e);
		}
	}
}
