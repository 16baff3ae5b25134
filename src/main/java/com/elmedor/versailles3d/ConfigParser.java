/*
 * Builds a PanoramaConfig from a panorama configuration XML stream with SAX. parseConfig sets up a
 * namespace-aware reader and gives it a fresh ConfigParser as content handler. In that handler,
 * startDocument creates the empty maps and a zero start frame, and startElement copies attributes
 * into the config or into the crosspoint being built. characters gathers element text, and
 * endElement stores finished labels and crosspoints. The crosspoint in progress and the text
 * buffer carry over between callbacks, so frame and label elements must come after their
 * crosspoint opens.
 */
package com.elmedor.versailles3d;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ConfigParser extends DefaultHandler {
	private Boolean inRenderMode;
	private Boolean inFace;
	private Boolean inFormat;
	private Boolean inStartpoint;
	private Boolean inCrosspoint;
	private Boolean inFrame;
	private Boolean inRoutes;
	private Boolean inLabel;
	/**
	 * Text of the element most recently opened; recreated on every startElement and set to null
	 * when a handled element ends, so text after that point is dropped.
	 */
	private StringBuffer textBuffer;
	private PanoramaConfig config;
	/**
	 * Crosspoint being built between its start and end tags; frame and label elements write into
	 * it.
	 */
	private Crosspoint currentCrosspoint;

	public PanoramaConfig getConfig() {
		return config;
	}

	/**
	 * Returns the parsed config, or null when the parser cannot be created or the stream cannot be
	 * read or parsed, since those exceptions are caught here. The result comes from the new
	 * handler instance, not from this object's own fields.
	 */
	public PanoramaConfig parseConfig(InputStream stream) {
		PanoramaConfig config = null;

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// Do not resolve external entities
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {

			}
			ConfigParser configParser = new ConfigParser();
			reader.setContentHandler(configParser);

			InputSource source = new InputSource(stream);
			reader.parse(source);

			config = configParser.getConfig();
		} catch (ParserConfigurationException e) {

		} catch (SAXException e) {

		} catch (IOException e) {

		}

		return config;
	}

	/**
	 * SAX may deliver one element's text in several chunks, so the text is only complete when
	 * endElement runs.
	 */
	public void characters(char ch[], int start, int length) {
		String characters = new String(ch, start, length);

		if (textBuffer != null) {
			textBuffer.append(characters);
		}
	}

	public void endDocument() {

	}

	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("config")) {
			inRenderMode = false;
			textBuffer = null;
		} else if (localName.equals("renderMode")) {
			inFace = false;
			textBuffer = null;
		} else if (localName.equals("outputMode")) {
			inFormat = false;
			textBuffer = null;
		} else if (localName.equals("config")) {
			inStartpoint = false;
			textBuffer = null;
		} else if (localName.equals("crosspoints")) {
			inCrosspoint = false;
			textBuffer = null;
		} else if (localName.equals("label")) {
			inLabel = false;

			// A crosspoint must have opened before the label, or currentCrosspoint is null here;
			// the label text is everything gathered since the label element opened.
			currentCrosspoint.label = textBuffer.toString();

			textBuffer = null;
		} else if (localName.equals("crosspoint")) {
			inFrame = false;
			// Crosspoints are keyed by id, so a later crosspoint with the same id replaces the
			// earlier one.
			config.crosspoints.put(currentCrosspoint.crosspointId, currentCrosspoint);
			textBuffer = null;
		} else if (localName.equals("routes")) {
			inRoutes = false;
			textBuffer = null;
		}
	}

	/**
	 * SAX calls this before any startElement, and startElement writes into config and its maps, so
	 * all four maps are created here. The default start frame has every angle at zero.
	 */
	public void startDocument() {
		config = new PanoramaConfig();
		config.formats = new Hashtable();
		config.crosspoints = new Hashtable();
		config.routes = new Hashtable();
		config.paths = new Hashtable();

		Vec3 frame = new Vec3();
		frame.angleX = 0.0f;
		frame.angleY = 0.0f;
		frame.angleZ = 0.0f;
		config.startFrame = frame;
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attrs) {
		// A fresh buffer per element means only text after the latest opening tag is kept, for
		// example a label's own text.
		textBuffer = new StringBuffer();

		if (localName.equals("renderMode")) {
			inRenderMode = true;
			config.fileType = attrs.getValue("filetype");
		} else if (localName.equals("face")) {
			inFace = true;

			String type = attrs.getValue("id");
			String prefix = attrs.getValue("prefix");
			// The face id picks which prefix field receives the prefix attribute; an id matching
			// none of the six is ignored, and a face without an id attribute makes contentEquals
			// throw.
			if (type.contentEquals("front"))
				config.frontPrefix = prefix;
			if (type.contentEquals("left"))
				config.leftPrefix = prefix;
			if (type.contentEquals("back"))
				config.backPrefix = prefix;
			if (type.contentEquals("right"))
				config.rightPrefix = prefix;
			if (type.contentEquals("top"))
				config.topPrefix = prefix;
			if (type.contentEquals("bottom"))
				config.bottomPrefix = prefix;
		} else if (localName.equals("format")) {
			inFormat = true;
			ImageFormat iFormat = new ImageFormat();
			iFormat.formatId = attrs.getValue("id");
			iFormat.filePrefix = attrs.getValue("prefix");
			iFormat.width = attrs.getValue("width");
			iFormat.height = attrs.getValue("height");

			// Formats, and routes below, need an id attribute, because Hashtable rejects a null
			// key; a repeated id replaces the earlier entry.
			config.formats.put(iFormat.formatId, iFormat);
		} else if (localName.equals("startpoint")) {
			inStartpoint = true;
			config.startId = attrs.getValue("id");
			config.startAngleH = attrs.getValue("angleH");
			config.startAngleV = attrs.getValue("angleV");
			config.baseFov = attrs.getValue("baseFov");
		} else if (localName.equals("crosspoint")) {
			inCrosspoint = true;
			Crosspoint xPoint = new Crosspoint();
			xPoint.crosspointId = attrs.getValue("id");

			currentCrosspoint = xPoint;
		} else if (localName.equalsIgnoreCase("label")) {
			inLabel = true;
		} else if (localName.equals("frame")) {
			inFrame = true;
			Vec3 frame = new Vec3();
			// angleX is read from coordY and angleY from coordX; a missing or non-numeric
			// coordinate makes parseFloat throw.
			frame.angleX = Float.parseFloat(attrs.getValue("coordY"));
			frame.angleY = Float.parseFloat(attrs.getValue("coordX"));
			frame.angleZ = Float.parseFloat(attrs.getValue("coordZ"));

			currentCrosspoint.frame = frame;
		} else if (localName.equals("route")) {
			inRoutes = true;
			Route route = new Route();
			route.routeId = attrs.getValue("id");
			route.fromId = attrs.getValue("from");
			route.toId = attrs.getValue("to");

			config.routes.put(route.routeId, route);
		}
	}
}
