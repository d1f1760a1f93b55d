/*
 * Builds a list of CouponModel objects from a voucher feed as a SAX content handler. A voucher
 * start tag creates a new model, and each known child start tag raises its flag. characters writes
 * the gathered text into the flagged field, and the voucher close tag appends the model to the
 * list. The list lives in the handler, so each parse needs a new instance or the list keeps
 * growing.
 */
package zendedex.recharge.services;

import zendedex.recharge.model.CouponModel;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReadCouponsXml extends DefaultHandler {
	boolean vouchIdTag = false, catNameTag = false, mcnameTag = false,
			vcnameTag = false, vurl = false;
	boolean catImg = false, vvvalue = false, sdt = false, edt = false,
			edesc = false;
	/**
	 * Replaced at each voucher start tag; field text seen after a voucher closes goes into that
	 * already listed model.
	 */
	CouponModel cp;
	StringBuilder text = new StringBuilder();

	/**
	 * Returns the handler's own list, which is empty when no voucher element was seen.
	 */
	ArrayList<CouponModel> getCoupons() {
		return arrCoupons;
	}

	ArrayList<CouponModel> arrCoupons = new ArrayList<CouponModel>();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		text.setLength(0);

		if (qName.equalsIgnoreCase("voucher")) {
			cp = new CouponModel();
		}
		if (qName.equalsIgnoreCase("Voucher_Id")) {
			vouchIdTag = true;
		}

		if (qName.equalsIgnoreCase("Category_Name")) {
			catNameTag = true;
		}

		if (qName.equalsIgnoreCase("Merchant_Name")) {
			mcnameTag = true;
		}

		if (qName.equalsIgnoreCase("Voucher_Name")) {
			vcnameTag = true;
		}

		if (qName.equalsIgnoreCase("Merchant_StanderedImage")) {
			catImg = true;
		}
		if (qName.equalsIgnoreCase("Voucher_Value")) {
			vvvalue = true;
		}

		if (qName.equalsIgnoreCase("Start_Date")) {
			sdt = true;
		}

		if (qName.equalsIgnoreCase("End_Date")) {
			edt = true;
		}
		if (qName.equalsIgnoreCase("Voucher_Description")) {
			edesc = true;
		}
		if (qName.equalsIgnoreCase("VoucherUrl")) {
			vurl = true;
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		// Any close tag clears every flag, whatever its name.
		if (vouchIdTag) {
			vouchIdTag = false;
		}

		if (vcnameTag) {
			vcnameTag = false;
		}

		if (mcnameTag) {
			mcnameTag = false;
		}

		if (catNameTag) {
			catNameTag = false;
		}

		if (catImg) {
			catImg = false;
		}

		if (vvvalue) {
			vvvalue = false;
		}

		if (sdt) {
			sdt = false;
		}

		if (edt) {
			edt = false;
		}
		if (edesc) {
			edesc = false;
		}
		if (vurl) {
			vurl = false;
		}

		// Each voucher close tag adds one model, so repeated identical vouchers are all kept.
		if (qName.equalsIgnoreCase("voucher")) {
			arrCoupons.add(cp);
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);

		// Text split across several calls is gathered, so the last setter call gets the whole
		// text of the element.
		String temp = text.append(ch, start, length).toString();

		// For example, a Voucher_Value of 100 split into 1 and 00 sets the value to "1" and then
		// to "100".
		if (vouchIdTag) {
			cp.setVoucherId(temp);
		}
		if (vcnameTag) {
			cp.setVoucherName(temp);
		}
		if (mcnameTag) {
			cp.setMerchantName(temp);
		}

		if (catNameTag) {
			cp.setCategoryName(temp);
		}

		if (catImg) {
			cp.setmStdImg(temp);
		}

		if (vvvalue) {
			cp.setVoucherValue(temp);
		}

		if (sdt) {
			cp.setStartDate(temp);
		}
		if (edt) {
			cp.setEndDate(temp);
		}
		if (edesc) {
			cp.setVoucherDesc(temp);
		}
		if (vurl) {
			cp.setVoucherURL(temp);
		}
	}
}
