/*
 * Checks the request XML that XMLProduct builds by parsing it back with the JDK's DOM parser. It
 * also checks TimeUtils day counts across month ends, a leap year and a daylight-saving change,
 * and the bounds and characters that the password rule accepts. The clock-change test sets the
 * JVM-wide default time zone and restores it before it returns.
 */
package com.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tool.Util.RegularExpression;
import com.tool.Util.TimeUtils;
import com.tool.Util.XMLProduct;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/** The request XML, the date arithmetic and the password rule. */
public class UtilTest {

	@Test
	public void packagedRequestParsesBackToItsFunctionAndParameters() throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("babyId", 7);
		params.put("days", 31L);
		params.put("name", "A&B \"<x>\"");
		// A null value is left out of the XML: the expected map below has no "skipped".
		params.put("skipped", null);
		String xml = XMLProduct.packageParamsData("addGrowthRecord", params);

		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		assertEquals("request", root.getTagName());
		assertEquals("addGrowthRecord", root.getAttribute("funName"));
		NamedNodeMap attrs = ((Element) root.getElementsByTagName("params").item(0)).getAttributes();
		Map<String, String> read = new LinkedHashMap<String, String>();
		// HashMap keeps no fixed order, so the attributes are compared as a map and not in their
		// order in the text.
		for (int i = 0; i < attrs.getLength(); i++) read.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("babyId", "7");
		// The Integer 7 and the Long 31 both arrive as plain decimal text.
		expected.put("days", "31");
		// The quote, ampersand and angle brackets survive the parse, so packageParamsData escapes
		// them inside the attribute.
		expected.put("name", "A&B \"<x>\"");
		assertEquals(expected, read);
	}

	@Test
	public void dayCountsRunAcrossMonthEndsLeapDaysAndClockChanges() {
		String f = TimeUtils.DATE_FORMAT_DATE;
		assertEquals(1, TimeUtils.getDaysBetween(TimeUtils.getDate("2016-01-31", f), TimeUtils.getDate("2016-02-01", f)));
		// February 2016 has 29 days.
		assertEquals(29, TimeUtils.getDaysBetween(TimeUtils.getDate("2016-02-01", f), TimeUtils.getDate("2016-03-01", f)));
		// 365 + 366 + 365 = 1096: 2016 is a leap year, and its 29 February falls inside the span.
		assertEquals(1096, TimeUtils.getDaysBetween(TimeUtils.getDate("2015-03-15", f), TimeUtils.getDate("2018-03-15", f)));
		assertEquals(0, TimeUtils.getDaysBetween(TimeUtils.getDate("2016-03-15", f), TimeUtils.getDate("2016-03-15", f)));
		TimeZone tz = TimeZone.getDefault();
		// The default zone is shared by the whole JVM, so the finally block puts it back even when
		// the assertion fails.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		// Under this zone the span is 4 × 24 - 1 = 95 hours, and 95 / 24 rounded down is 3. The
		// expected 4 shows that getDaysBetween counts calendar days rather than dividing the
		// elapsed milliseconds.
		try {
			// the night of 2016-03-27 is 23 hours long there
			assertEquals(4, TimeUtils.getDaysBetween(TimeUtils.getDate("2016-03-26", f), TimeUtils.getDate("2016-03-30", f)));
		} finally {
			TimeZone.setDefault(tz);
		}
	}

	@Test
	public void passwordRuleTakesSixToSixteenLettersOrDigits() {
		assertTrue(RegularExpression.checkPasswordStyle("abc123"));
		// Sixteen characters, the upper bound, are still accepted.
		assertTrue(RegularExpression.checkPasswordStyle("ABCdef1234567890"));
		// Five characters are one short of the minimum.
		assertFalse(RegularExpression.checkPasswordStyle("abc12"));
		// Seventeen characters are one over the maximum.
		assertFalse(RegularExpression.checkPasswordStyle("ABCdef12345678901"));
		assertFalse(RegularExpression.checkPasswordStyle("abc 123"));
		// An underscore is refused, so the rule takes letters and digits only, not every word
		// character.
		assertFalse(RegularExpression.checkPasswordStyle("abc_123"));
	}
}
