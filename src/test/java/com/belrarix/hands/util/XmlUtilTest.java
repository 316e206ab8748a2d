/*
 * Checks that XmlUtil turns a Date into an xsd date string and back to the same instant under
 * several default time zones, that each zone form (Z, plus or minus offsets, none, date only)
 * parses to the instant asserted, and that a parsed XML document gives the text of its child
 * elements.
 */
package com.belrarix.hands.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.w3c.dom.Element;

import java.time.Instant;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class XmlUtilTest {

	@Test
	public void dateWrittenAsXsdReadsBackToTheSameInstant() {
		// The default zone is saved and restored in finally, so later tests don't run in a zone
		// this loop set.
		TimeZone zone = TimeZone.getDefault();
		try {
			// Half-hour offsets and a negative half hour catch a round trip that drops or
			// misapplies minutes of the local offset.
			for (String id : new String[] { "UTC", "Asia/Kolkata", "America/St_Johns", "GMT-00:30" }) {
				TimeZone.setDefault(TimeZone.getTimeZone(id));
				Date date = new Date(Instant.parse("2011-03-04T17:53:00Z").toEpochMilli());
				// The zone id is the assertion message, so a failure names the zone.
				assertEquals(id, date, XmlUtil.xsdToDate(XmlUtil.dateToXsd(date)));
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void zoneFormsGiveWhatTheCodeSays() {
		assertEquals(Instant.parse("2011-03-04T17:53:00Z").toEpochMilli(), XmlUtil.xsdToDate("2011-03-04T17:53:00Z").getTime());
		// +05:30 is ahead of UTC, so 17:53 minus 5:30 gives 12:23 UTC.
		assertEquals(Instant.parse("2011-03-04T12:23:00Z").toEpochMilli(), XmlUtil.xsdToDate("2011-03-04T17:53:00+05:30").getTime());
		// -08:30 is behind UTC, so 17:53 plus 8:30 is 26:23, which is 02:23 on the next day.
		assertEquals(Instant.parse("2011-03-05T02:23:00Z").toEpochMilli(), XmlUtil.xsdToDate("2011-03-04T17:53:00-08:30").getTime());
		// no zone: local time
		assertEquals(new GregorianCalendar(2011, 2, 4, 17, 53).getTime(), XmlUtil.xsdToDate("2011-03-04T17:53:00"));
		// GregorianCalendar counts months from zero, so 2 is March; a date alone reads as local
		// midnight.
		assertEquals(new GregorianCalendar(2011, 2, 4).getTime(), XmlUtil.xsdToDate("2011-03-04"));
	}

	@Test
	public void parsedDocumentGivesChildText() throws Exception {
		Element root = XmlUtil.parseXml("<ad><spec><title>Bubbles</title><link/><note><!--c-->Pop</note></spec></ad>").getDocumentElement();
		assertEquals("Bubbles", XmlUtil.getChildElementText(root, "title"));
		// An empty element gives "", while a missing child (url) gives null.
		assertEquals("", XmlUtil.getChildElementText(root, "link"));
		assertEquals("Pop", XmlUtil.getElementText((Element) root.getElementsByTagName("note").item(0)));
		assertNull(XmlUtil.getChildElementText(root, "url"));
		assertNull(XmlUtil.parseXml(""));
		assertEquals("<x:a>b</x:a>", XmlUtil.makeXmlTag("a", "b", "x"));
	}
}
