package zendedex.recharge.services;

import zendedex.recharge.model.CouponModel;
import zendedex.recharge.model.MTResponseModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Builds SAX parsers and feeds them the two response handlers.
 */
public class SAXXMLParser {

	/**
	 * External entities and external DTDs are switched off so a response cannot make the parser
	 * fetch outside content.
	 */
	private static final String[] DISABLED_FEATURES = {
			"http://xml.org/sax/features/external-general-entities",
			"http://xml.org/sax/features/external-parameter-entities",
			"http://apache.org/xml/features/nonvalidating/load-external-dtd" };

	private static SAXParserFactory newFactory() {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		for (String feature : DISABLED_FEATURES) {
			try {
				// An implementation that doesn't know a feature throws; it is skipped and the rest
				// still apply.
				factory.setFeature(feature, false);
			} catch (Exception e) {
				// feature not available on this parser implementation
			}
		}
		return factory;
	}

	/** Parses a money transfer response; returns null on failure. */
	public static MTResponseModel parseMoneyTransfer(String xmlStr) {
		MTResponseModel mtRes = null;
		try {
			SAXParserFactory factory = newFactory();
			SAXParser saxParser = factory.newSAXParser();
			XMLReader xr = saxParser.getXMLReader();
			ReadAddCustomerXml readAddCust = new ReadAddCustomerXml();
			xr.setContentHandler(readAddCust);
			InputSource ips = new InputSource();
			// The text is already characters from a StringReader, so this encoding hint has no
			// effect on decoding.
			ips.setEncoding("UTF-8");
			ips.setCharacterStream(new StringReader(xmlStr));
			xr.parse(ips);
			mtRes = readAddCust.getResponse();

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return mtRes;
	}

	/**
	 * Returns null on any parse or read failure, and an empty list when the document holds no
	 * voucher elements.
	 */
	public static ArrayList<CouponModel> parse(InputStream resultFromService) {

		ArrayList<CouponModel> arrCouponModel = null;
		try {
			// Statically getting the instance from SAXParserFactory
			SAXParserFactory factory = newFactory();
			SAXParser saxParser = factory.newSAXParser();
			// Getting XMLReader from SAXParser
			XMLReader xr = saxParser.getXMLReader();
			ReadCouponsXml readCouponsXml = new ReadCouponsXml();

			xr.setContentHandler(readCouponsXml);

			// Parsing the input stream using org.xml.sax.InputSource
			xr.parse(new InputSource(resultFromService));

			// Getting the list of coupons obtained from the input stream
			arrCouponModel = readCouponsXml.getCoupons();

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return arrCouponModel;
	}

	/**
	 * Like parse, but reads from a string; an empty or malformed string gives null rather than an
	 * empty list.
	 */
	public static ArrayList<CouponModel> parseCoupon(String coupons) {
		ArrayList<CouponModel> arrCouponModel = null;

		try {
			// Statically getting the instance from SAXParserFactory
			SAXParserFactory factory = newFactory();
			SAXParser saxParser = factory.newSAXParser();
			// Getting XMLReader from SAXParser
			XMLReader xr = saxParser.getXMLReader();
			ReadCouponsXml readCouponsXml = new ReadCouponsXml();

			xr.setContentHandler(readCouponsXml);

			// Parsing the string using org.xml.sax.InputSource
			InputSource ips = new InputSource();
			ips.setEncoding("UTF-8");
			ips.setCharacterStream(new StringReader(coupons));
			xr.parse(ips);

			// Getting the list of coupons obtained from the string
			arrCouponModel = readCouponsXml.getCoupons();

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return arrCouponModel;
	}

}
