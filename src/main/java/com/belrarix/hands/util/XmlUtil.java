/*
 * Converts between java.util.Date and the xs:date/xs:dateTime text form, reads text out of DOM
 * elements, builds simple tag strings and parses an XML string into a DOM Document. dateToXsd
 * writes a local date-time plus a numeric offset, and xsdToDate reads that form back with the
 * shared XsdDateTimePattern. The static initializer at the end of the class compiles that pattern
 * before any method can run. The millisecond constants feed both offset calculations, and no
 * member holds mutable state.
 */
package com.belrarix.hands.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Provides miscellaneous utility methods for processing XML data.
 */
public final class XmlUtil {
	
	/**
	 * Time unit constants; the largest, ONE_DAY_IN_MILLISECONDS, is 86,400,000 and fits
	 * comfortably in an int.
	 */
	public static final int ONE_SECOND_IN_MILLISECONDS = 1000;
	public static final int ONE_MINUTE_IN_SECONDS = 60;
	public static final int ONE_MINUTE_IN_MILLISECONDS = ONE_SECOND_IN_MILLISECONDS * ONE_MINUTE_IN_SECONDS;
	public static final int ONE_HOUR_IN_MINUTES = 60;
	public static final int ONE_HOUR_IN_SECONDS = ONE_HOUR_IN_MINUTES * ONE_MINUTE_IN_SECONDS;
	public static final int ONE_HOUR_IN_MILLISECONDS = ONE_HOUR_IN_SECONDS * ONE_SECOND_IN_MILLISECONDS;
	public static final int ONE_DAY_IN_HOURS = 24;
	public static final int ONE_DAY_IN_MINUTES = ONE_DAY_IN_HOURS * ONE_HOUR_IN_MINUTES;
	public static final int ONE_DAY_IN_SECONDS = ONE_DAY_IN_HOURS * ONE_HOUR_IN_SECONDS;
	public static final int ONE_DAY_IN_MILLISECONDS = ONE_DAY_IN_SECONDS * ONE_SECOND_IN_MILLISECONDS;
	
	/**
	 * A regular expression pattern that matches the date format used by the
	 * {@code xs:date} and {@code xs:dateTime} types.
	 */
	public static final Pattern XsdDateTimePattern;
	
	/**
	 * Converts a {@link Date} value to an {@code xs:date} or
	 * {@code xs:dateTime} instance.
	 */
	public static final String dateToXsd(Date date){
		// %1$tF gives yyyy-MM-dd and %1$tT gives HH:mm:ss, both in the JVM default time zone,
		// joined by a literal T, e.g. 2011-03-04T17:53:00.
		String xsdFormatted = String.format("%1$tFT%1$tT", date);
		
		//  Append the time zone by using a calendar to extract the offset from GMT.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// getOffset at this instant includes daylight saving, so the suffix matches the local
		// fields written above; integer division keeps whole hours.
		int hours = calendar.getTimeZone().getOffset(calendar.getTimeInMillis()) / XmlUtil.ONE_HOUR_IN_MILLISECONDS;
		// The remainder after whole hours is converted to minutes; for an offset of +5:30
		// (19,800,000 ms) hours is 5 and minutes is 30.
		int minutes = calendar.getTimeZone().getOffset(calendar.getTimeInMillis()) % XmlUtil.ONE_HOUR_IN_MILLISECONDS / XmlUtil.ONE_MINUTE_IN_MILLISECONDS;
		// The sign goes first, then both parts padded to two digits, giving +05:30 for the example
		// above, -08:00 for an offset of -28,800,000 ms, and -03:30 or -00:30 for half hours.
		String timeZone = String.format("%1$s%2$02d:%3$02d", hours < 0 || minutes < 0 ? "-" : "+", Math.abs(hours), Math.abs(minutes));
		
		return xsdFormatted + timeZone;
	}
	
	/**
	 * Gets the text enclosed by a child element given its tag name, relative to
	 * some parent element.
	 * 
	 * @param parent
	 *            The parent element that contains the child, or {@code null}.
	 * @param childName
	 *            The tag name of the child element, or {@code null}.
	 * @return The text enclosed by a child element given its tag name, relative
	 *         to some parent element. If {@code parent == null}, returns
	 *         {@code null}. If {@code parent} does not include a child element
	 *         with tag name equal to {@code childName} (or {@code childName}
	 *         argument is {@code null} or empty), returns {@code null}.
	 */
	public static String getChildElementText(Element parent, String childName) {
		if (parent == null) {
			return null;
		}
		
		if (StringUtil.isNullOrEmpty(childName)) {
			return null;
		}
		
		// getElementsByTagName searches all descendants in document order, not only direct
		// children, so the first match may be nested deeper.
		NodeList children = parent.getElementsByTagName(childName);
		// item(0) returns null when nothing matched, which leads to the null result below.
		Element child = (Element) children.item(0);
		
		String childText = null;
		if (child != null) {
			// All the text within the child, past comments and nested elements; empty if none.
			childText = child.getTextContent();
		}
		
		return childText;
	}
	
	/**
	 * For an element that encloses only a text value, return the text enclosed
	 * by that element. In particular, this method returns the result of
	 * {@link Node#getTextContent()}, empty when the element has no text.
	 * 
	 * @param element
	 *            The element to processs, or {@code null}.
	 * @return The text enclosed by {@code element}, or {@code null} if
	 *         {@code element == null}.
	 */
	public static String getElementText(Element element) {
		// Same reading as getChildElementText: comments and nested tags do not stop the text.
		return element == null
			? null
			: element.getTextContent();
	}
	
	/**
	 * Returns an XML tag (element) wrapped around the specified text.
	 * @param name The name of the tag.
	 * @param text The text contained within the tag.
	 * @return An XML tag (element) wrapped around the specified text.
	 */
	public static final String makeXmlTag(String name, String text) {
		// Delegates with a null prefix, which selects the unprefixed form.
		return makeXmlTag(name, text, null);
	}
	
	/**
	 * Returns an XML tag (element) wrapped around the specified text and under 
	 * a specified namespace.
	 * @param name The name of the tag.
	 * @param text The text contained within the tag.
	 * @param prefix The namespace prefix.
	 * @return The XML tag wrapped around the specified text and under the specified namespace.
	 */
	public static final String makeXmlTag(String name, String text, String prefix) {
		// name and text go into the string verbatim; for example name a, text b and prefix x give
		// <x:a>b</x:a>, and an empty prefix gives <a>b</a>.
		if ( StringUtil.isNullOrEmpty(prefix) )
			return String.format("<%1$s>%2$s</%1$s>",
					name, text);
		else
			return String.format("<%3$s:%1$s>%2$s</%3$s:%1$s>",
					name, text, prefix);
	}

	/**
	 * Parses an XML document contained in a {@link String}.
	 * 
	 * @param text
	 *            The XML text, or {@code null}.
	 * @return The parsed document, or {@code null} if {@code text} is
	 *         {@code null} or empty, or the document could not be read.
	 * @throws SAXException
	 *             If the text is not well-formed XML.
	 */
	public static Document parseXml(String text) throws SAXException {
		// Stays null for empty input and for the IO or configuration failures caught below; only
		// SAXException reaches the caller.
		Document document = null;
		
		if (!StringUtil.isNullOrEmpty(text)) {
			ByteArrayInputStream input = null;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setExpandEntityReferences(true);
				factory.setIgnoringElementContentWhitespace(true);
				factory.setNamespaceAware(true);
				//  Do not resolve external entities where the parser allows turning them off.
				try {
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch ( ParserConfigurationException e ) {
					//  The parser does not support these features.
				}
				DocumentBuilder builder = factory.newDocumentBuilder();
				
				// The string is re-encoded as UTF-8 bytes because the parser is given a byte
				// stream rather than characters.
				input = new ByteArrayInputStream(text.getBytes("utf-8"));
				document = builder.parse(input);
			} catch ( UnsupportedEncodingException e ) {
				e.printStackTrace();
			} catch ( IOException e ) {
				e.printStackTrace();
			} catch ( ParserConfigurationException e ) {
				e.printStackTrace();
			} finally {
				// input is null if the failure happened before the stream was created, so close is
				// only attempted on a stream that exists.
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return document;
	}
	
	/**
	 * Converts a string value formatted with the {@code xs:Date} or
	 * {@code xs:dateTime} types into a {@code java.util.Date} instance.
	 * 
	 * @param xsd
	 *            A string value formatted with the {@code xs:Date} or
	 *            {@code xs:dateTime} types.
	 * @return The Java date corresponding to the specified string value.
	 */
	public static final Date xsdToDate(String xsd) {
		// xsd must not be null; find, unlike matches, accepts the pattern anywhere in the string
		// and uses the first match, so surrounding text is ignored.
		Matcher matcher = XmlUtil.XsdDateTimePattern.matcher(xsd);
		Date result = null;
		if (matcher.find()) {
			int year = Integer.valueOf(matcher.group(1));
			int month = Integer.valueOf(matcher.group(2)) - 1; // Note that the month numbers in java.util.Calendat are 0-based
			int day = Integer.valueOf(matcher.group(3));
			
			int hour = 0;
			int minute = 0;
			int second = 0;
			// Group 4 is the whole optional T-hh:mm:ss part; when it is absent the time stays at
			// midnight.
			if (!StringUtil.isNullOrEmpty(matcher.group(4))) {
				hour = Integer.valueOf(matcher.group(5));
				minute = Integer.valueOf(matcher.group(6));
				second = Integer.valueOf(matcher.group(7));
			}
			
			String timeZone = matcher.group(8);
			// Without a zone suffix, a date such as 2011-03-04 is read in the JVM default time zone.
			TimeZone zone = TimeZone.getDefault();
			if (!StringUtil.isNullOrEmpty(timeZone)) {
				String gmtString;
				int gmtOffset = 0;
				
				if ("Z".equals(timeZone)) {
					gmtString = "GMT+00:00";
				} else {
					//  Parse hours and minutes for the time zone offset.
					String hoursOffset = timeZone.substring(0, 3).replace('+', '0');
					// Replacing + with 0 leaves only digits or a leading minus for parsing: +05
					// becomes 005 and -08 stays -08, giving 5 and -8 hours in milliseconds.
					int hours = ONE_HOUR_IN_MILLISECONDS * Integer.parseInt(hoursOffset);
					// substring(4) skips the sign, the two hour digits and the colon, leaving the
					// two minute digits.
					String minutesOffset = timeZone.substring(4);
					int minutes = ONE_MINUTE_IN_MILLISECONDS * Integer.valueOf(minutesOffset);
					//  The minutes share the sign of the offset.
					if (timeZone.startsWith("-")) {
						minutes = -minutes;
					}
					// For -08:30 this is -28,800,000 - 1,800,000 = -30,600,000 ms, and the ID
					// below becomes GMT-08:30.
					gmtOffset = hours + minutes;
					
					gmtString = "GMT" + timeZone;
				}
				
				// The SimpleTimeZone has no daylight rules, so the fields set next are read at
				// exactly that fixed offset.
				zone = new SimpleTimeZone(gmtOffset, gmtString);
			}
			Calendar calendar = Calendar.getInstance(zone);
			// Year through second are set here, and the milliseconds of the current time
			// cleared; month was already made 0-based above.
			calendar.set(year, month, day, hour, minute, second);
			calendar.set(Calendar.MILLISECOND, 0);
			result = calendar.getTime();
		}
		
		return result;
	}
	
	static {
		//  Matches string values similar to the following.
		//    2011-03-04T17:53:00-08:00
		//    2011-03-04
		//  Note that not all possible date formats are recognized by this pattern
		//  or this application.
		String dateTimeRegex =
			"(\\d{4})" +                                //  group 1: Year
			"-" +
			"(0[1-9]|1[0-2])" +                         //  group 2: Month
			"-" +
			"(0[1-9]|[12]\\d|3[0-1])" +                 //  group 3: Day of month
			"(T([0-1]\\d|2[0-3]):([0-5]\\d):([0-5]\\d))?" +  //  Time component: groups 5-7 correspond to hours, minutes and seconds
			"(Z|[+\\-]\\d{2}:[0-5]\\d)?";               //  group 8: Time zone
		
		// Runs at class load, so XsdDateTimePattern is ready before any static method uses it.
		XsdDateTimePattern = Pattern.compile(dateTimeRegex);
	}
	
}
