/*
 * Reads and writes a flat XML record of a BaseDeviceObject. parse runs the stream through a SAX
 * parser whose inner handler fills a new BaseDeviceObject as each child element closes. serialize
 * drives a TransformerHandler with hand-made SAX events to produce indented UTF-8 text under a
 * DeviceObject root. Integer fields travel as decimal text, and string fields travel as written.
 */
package com.ixralin.xml;

import com.ixralin.protocol.device.BaseDeviceObject;

import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX-based reader and writer for one DeviceObject document, where each child element holds one
 * BaseDeviceObject field.
 */
public class SaxBaseDeviceObjectParser implements BaseDeviceObjectParser {

	@Override
	public BaseDeviceObject parse(InputStream is) throws Exception {		
		SAXParserFactory factory=SAXParserFactory.newInstance();
		// with namespaces on, SAX hands each element's name in localName as well
		factory.setNamespaceAware(true);
		// external entities are never resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// A new factory, parser and handler are made on each call, so calls share no object or
		// buffer state.
		SAXParser       parser=factory.newSAXParser();
		DeviceObjectHandler handler=new DeviceObjectHandler();
		parser.parse(is, handler);		
		// A malformed document or bad number makes parser.parse throw, so a result is returned
		// only after the whole document was read.
		return handler.getBaseDeviceObject();
	}

	/**
	 * startDocument creates the result object and the text buffer, so they exist before any
	 * element or text event uses them.
	 */
	private class DeviceObjectHandler extends DefaultHandler{
		private BaseDeviceObject object;
		private StringBuilder  builder;
		
		public BaseDeviceObject getBaseDeviceObject(){
			return object;
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			object=new BaseDeviceObject();			
			builder=new StringBuilder();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);			
			// Clearing at each opening tag leaves the buffer holding only text read since the
			// latest tag. For <DeviceObject><idx>3</idx>, the buffer is "3" when idx closes. At
			// the root's end it holds only trailing whitespace, and no branch matches that name.
			builder.setLength(0);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// Matching uses local names, and an element name not listed is ignored. A field whose
			// element is absent keeps the value that new BaseDeviceObject() gave it.
			if(localName.equals("idx")){
				// Integer.parseInt rejects empty or padded text, so <idx> 3 </idx> throws
				// NumberFormatException out of parse.
				object.idx = Integer.parseInt(builder.toString());
			}else if(localName.equals("chn")){
				object.chn = Integer.parseInt(builder.toString());
			}
			else if(localName.equals("devType")){
				object.devType = Integer.parseInt(builder.toString());
			}else if(localName.equals("devSubType")){
				object.devSubType = Integer.parseInt(builder.toString());
			}
			else if(localName.equals("onLine")){
				object.onLine = Integer.parseInt(builder.toString());
			}
			else if(localName.equals("devBelong")){
				object.devBelong = Integer.parseInt(builder.toString());
			}
			else if(localName.equals("devName")){
				// String fields take the text unchanged, including surrounding whitespace. An
				// empty element yields "", not null.
				object.devName = builder.toString();
			}
			else if(localName.equals("devSerial")){
				object.devSerial = builder.toString();
			}
			else if(localName.equals("devVersion")){
				object.devVersion = builder.toString();
			}
			else if(localName.equals("proVersion")){
				object.proVersion = builder.toString();
			}
			else if(localName.equals("sftVersion")){
				object.sftVersion = builder.toString();
			}
			else if(localName.equals("hdwVersion")){
				object.hdwVersion = builder.toString();
			}
			else if(localName.equals("devBrand")){
				object.devBrand = builder.toString();
			}
			else if(localName.equals("devModel")){
				object.devModel = builder.toString();
			}
			else if(localName.equals("devApcVer")){
				object.devApcVer = builder.toString();
			}
			else if(localName.equals("devParent")){
				object.devParent = builder.toString();
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// SAX may deliver one element's text in several chunks, so each chunk is appended, not
			// assigned.
			builder.append(ch, start, length);
		}
	}

	@Override
	public String serialize(BaseDeviceObject object) throws Exception {	
		// The cast works only when the default TransformerFactory also implements
		// SAXTransformerFactory. A handler made with no stylesheet copies the events it receives
		// straight into the result.
		SAXTransformerFactory factory=(SAXTransformerFactory) TransformerFactory.newInstance();
		TransformerHandler     handler = factory.newTransformerHandler();
		Transformer   transformer=handler.getTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT,"yes");
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"no");	 
		StringWriter writer=new StringWriter();
		Result result=new StreamResult(writer);
		handler.setResult(result);
		// Each event gets an empty namespace and local name, so the element name comes from the
		// qName argument alone.
		String uri="";
		String localName="";		
		char[] ch;
		handler.startDocument();
		handler.startElement(uri, localName, "DeviceObject", null);
		
		handler.startElement(uri, localName, "idx", null);
		// Each integer is written in decimal: a value of -1 becomes the text "-1", which parse
		// turns back into -1.
		ch=String.valueOf(object.idx).toCharArray();
		handler.characters(ch, 0, ch.length);
		handler.endElement(uri, localName, "idx");
		
		handler.startElement(uri, localName, "chn", null);
		ch=String.valueOf(object.chn).toCharArray();
		handler.characters(ch, 0, ch.length);
		handler.endElement(uri, localName, "chn");
		
		handler.startElement(uri, localName, "devType", null);
		ch=String.valueOf(object.devType).toCharArray();
		handler.characters(ch, 0, ch.length);
		handler.endElement(uri, localName, "devType");
		
		handler.startElement(uri, localName, "devSubType", null);
		ch=String.valueOf(object.devSubType).toCharArray();
		handler.characters(ch, 0, ch.length);
		handler.endElement(uri, localName, "devSubType");
		
		handler.startElement(uri, localName, "onLine", null);
		ch=String.valueOf(object.onLine)	.toCharArray();
		handler.characters(ch, 0, ch.length);
		handler.endElement(uri, localName, "onLine");
		
		handler.startElement(uri, localName, "devBelong", null);
		ch=String.valueOf(object.devBelong).toCharArray();
		handler.characters(ch, 0, ch.length);
		handler.endElement(uri, localName, "devBelong");
		
		// devName, devSerial, devBrand, devModel, devApcVer and devParent are used without a null
		// check, so serialize needs them non-null or it throws NullPointerException partway
		// through.
		handler.startElement(uri, localName, "devName", null);
		ch=object.devName.toCharArray();
		handler.characters(ch, 0, ch.length);
		handler.endElement(uri, localName, "devName");
		
		handler.startElement(uri, localName, "devSerial", null);
		ch=object.devSerial.toCharArray();
		handler.characters(ch, 0, ch.length);
		handler.endElement(uri, localName, "devSerial");
		
		handler.startElement(uri, localName, "devVersion", null);
		// A null version field still produces its element, empty. parse reads that back as "", so
		// null does not round-trip.
		if(object.devVersion!=null){
			ch=object.devVersion.toCharArray();
			handler.characters(ch, 0, ch.length);
		}
		handler.endElement(uri, localName, "devVersion");
		
		handler.startElement(uri, localName, "proVersion", null);
		if(object.proVersion!=null){
			ch=object.proVersion.toCharArray();
			handler.characters(ch, 0, ch.length);
		}
		handler.endElement(uri, localName, "proVersion");
		
		handler.startElement(uri, localName, "sftVersion", null);
		if(object.sftVersion!=null){
			ch=object.sftVersion.toCharArray();
			handler.characters(ch, 0, ch.length);
		}
		handler.endElement(uri, localName, "sftVersion");
		
		handler.startElement(uri, localName, "hdwVersion", null);
		if(object.hdwVersion!=null){
			ch=object.hdwVersion.toCharArray();
			handler.characters(ch, 0, ch.length);
		}
		handler.endElement(uri, localName, "hdwVersion");
		
		handler.startElement(uri, localName, "devBrand", null);
		ch=object.devBrand.toCharArray();
		handler.characters(ch, 0, ch.length);
		handler.endElement(uri, localName, "devBrand");
		
		handler.startElement(uri, localName, "devModel", null);
		ch=object.devModel.toCharArray();
		handler.characters(ch, 0, ch.length);
		handler.endElement(uri, localName, "devModel");
		
		handler.startElement(uri, localName, "devApcVer", null);
		ch=object.devApcVer.toCharArray();
		handler.characters(ch, 0, ch.length);
		handler.endElement(uri, localName, "devApcVer");
		
		handler.startElement(uri, localName, "devParent", null);
		ch=object.devParent.toCharArray();
		handler.characters(ch, 0, ch.length);
		handler.endElement(uri, localName, "devParent");
		
		// The root is closed only after every child, keeping the events properly nested.
		handler.endElement(uri, localName, "DeviceObject");
		
		// endDocument completes the output into the StringWriter, so the text is read only after
		// it.
		handler.endDocument();
		return writer.toString();
	}

}
