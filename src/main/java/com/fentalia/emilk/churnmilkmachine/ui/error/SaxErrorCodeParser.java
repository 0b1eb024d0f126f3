/*
 * Turns the error table's XML into an ErrorCode and back. parse streams the document through a SAX
 * handler that gathers each element's text and adds an entry at every closing error tag. serialize
 * replays the entries as SAX events into an identity transformer that writes the text.
 */
package com.fentalia.emilk.churnmilkmachine.ui.error;

import com.fentalia.emilk.churnmilkmachine.ui.bean.ErrorCode;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

/**
 * SAX reader and writer of the error table:
 * {@code <ErrorCode><error><code>-5</code><text>…</text></error>…</ErrorCode>}.
 */
public class SaxErrorCodeParser implements ErrorCodeParser {

	@Override
	public ErrorCode parse(InputStream is) throws Exception {
		final ErrorCode errorCode = new ErrorCode();
		SAXParserFactory.newInstance().newSAXParser().parse(is, new DefaultHandler() {
			// Gathers an element's text, which SAX may deliver over several characters calls.
			private StringBuilder builder = new StringBuilder();
			private String code, text;

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				// Reset at each opening tag, so only the text of the innermost element just closed
				// is read.
				builder.setLength(0);
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				builder.append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				// qName is the tag as written; a default parser that is not namespace-aware may
				// leave localName empty.
				if (qName.equals("code")) {
					code = builder.toString().trim();
				} else if (qName.equals("text")) {
					text = builder.toString().trim();
				} else if (qName.equals("error")) {
					errorCode.getError().add(new ErrorCode.ErrorInfo(code, text));
					// Reset after each entry, so an error without a code or text gets null rather
					// than the previous entry's value.
					code = null;
					text = null;
				}
			}
		});
		return errorCode;
	}

	@Override
	public String serialize(ErrorCode errorCode) throws Exception {
		TransformerHandler handler = ((SAXTransformerFactory) TransformerFactory.newInstance()).newTransformerHandler();
		// Makes the output declare and use UTF-8.
		handler.getTransformer().setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		StringWriter writer = new StringWriter();
		handler.setResult(new StreamResult(writer));
		handler.startDocument();
		handler.startElement("", "", "ErrorCode", null);
		for (ErrorCode.ErrorInfo info : errorCode.getError()) {
			handler.startElement("", "", "error", null);
			element(handler, "code", info.getCode());
			element(handler, "text", info.getText());
			handler.endElement("", "", "error");
		}
		handler.endElement("", "", "ErrorCode");
		handler.endDocument();
		return writer.toString();
	}

	/**
	 * Writes one element with text content; the transformer escapes characters such as < and &. A
	 * null value throws NullPointerException, so an entry parsed without a code or text cannot be
	 * written back.
	 */
	private void element(TransformerHandler handler, String name, String value) throws Exception {
		handler.startElement("", "", name, null);
		char[] ch = value.toCharArray();
		handler.characters(ch, 0, ch.length);
		handler.endElement("", "", name);
	}
}
