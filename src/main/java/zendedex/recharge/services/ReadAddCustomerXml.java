/*
 * Turns a transaction response document into an MTResponseModel as a SAX content handler.
 * startElement clears the text buffer and raises the flag for the matching element name.
 * characters writes the text gathered so far into each field whose flag is up, and endElement
 * lowers that flag again. A new model is created at each ZENDEDEXData start tag, so getResponse,
 * called after parsing, returns the one built for the last such element.
 */
package zendedex.recharge.services;

import zendedex.recharge.model.MTResponseModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler filling one MTResponseModel from an ZENDEDEXData response.
 */
public class ReadAddCustomerXml extends DefaultHandler {

	/**
	 * One flag per response field, up only between that element's start and end tags. Names are
	 * compared with qName ignoring case, so a namespace prefix stops a match.
	 */
	boolean  codeTag = false,  textTag = false,
			statusTag = false, requestIdTag = false, benfIdTag = false;
	boolean receiptIdTag = false,transIdtag = false,balanceTag = false, ipinTag = false,amountTag = false,transNarTag = false,custIDTag = false;
	MTResponseModel mtRes;
	/**
	 * Text of the current element, cleared at every start tag so one element's text never carries
	 * into the next.
	 */
	StringBuilder text = new StringBuilder();
	public ReadAddCustomerXml() {

	}
	/**
	 * Null if the document had no ZENDEDEXData element.
	 */
	public MTResponseModel getResponse() {
		return mtRes;
	}


	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		text.setLength(0);
		// The model is created only at ZENDEDEXData; any field element seen before it makes
		// characters() throw on a null mtRes.
		if (qName.equalsIgnoreCase("ZENDEDEXData")) {
			mtRes = new MTResponseModel();
		}

		if (qName.equalsIgnoreCase("BeneficaryID")) {
			benfIdTag = true;
		}

		if (qName.equalsIgnoreCase("ResponseCode")) {
			codeTag = true;
		}
		if (qName.equalsIgnoreCase("ResponseText")) {
			textTag = true;
		}

		if (qName.equalsIgnoreCase("Status")) {
			statusTag = true;
		}

		if (qName.equalsIgnoreCase("RequestID")) {

			requestIdTag = true;
		}

		if (qName.equalsIgnoreCase("CustomerID")) {
			custIDTag = true;
		}

		if (qName.equalsIgnoreCase("RequestID")) {
			requestIdTag = true;
		}

		if (qName.equalsIgnoreCase("IPIN")) {
			ipinTag = true;
		}

		if (qName.equalsIgnoreCase("Amount")) {
			amountTag = true;
		}

		if (qName.equalsIgnoreCase("TransactionNarration")) {
			transNarTag = true;
		}
		if (qName.equalsIgnoreCase("TransactionID")) {
			transIdtag = true;
		}

		if (qName.equalsIgnoreCase("Balance")) {
			balanceTag = true;
		}

		if (qName.equalsIgnoreCase("ReceiptID")) {
			receiptIdTag = true;
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Lowering the flag at the close tag keeps whitespace between elements out of the field;
		// the text buffer itself is cleared only at the next start tag.
		super.endElement(uri, localName, qName);

		if (qName.equalsIgnoreCase("BeneficaryID")) {
			benfIdTag = false;
		}

		if (qName.equalsIgnoreCase("ResponseCode")) {
			codeTag = false;
		}
		if (qName.equalsIgnoreCase("ResponseText")) {
			textTag = false;
		}

		if (qName.equalsIgnoreCase("Status")) {
			statusTag = false;
		}

		if (qName.equalsIgnoreCase("RequestID")) {

			requestIdTag = false;
		}

		if (qName.equalsIgnoreCase("CustomerID")) {
			custIDTag = false;
		}

		if (qName.equalsIgnoreCase("RequestID")) {
			requestIdTag = false;
		}

		if (qName.equalsIgnoreCase("IPIN")) {
			ipinTag = false;
		}

		if (qName.equalsIgnoreCase("Amount")) {
			amountTag = false;
		}

		if (qName.equalsIgnoreCase("TransactionNarration")) {
			transNarTag = false;
		}
		if (qName.equalsIgnoreCase("TransactionID")) {
			transIdtag = false;
		}

		if (qName.equalsIgnoreCase("Balance")) {
			balanceTag = false;
		}

		if (qName.equalsIgnoreCase("ReceiptID")) {
			receiptIdTag = false;
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);

		// SAX may split one element's text across several calls; the pieces are gathered, so the
		// last setter call gets the whole text.
		String temp = text.append(ch, start, length).toString();

		// For example, the text 00 delivered as two chunks of 0 sets code to "0" and then to "00".
		if (codeTag) {
			mtRes.setCode(temp);
		}

		if (textTag) {
			mtRes.setText(temp);
		}
		if (benfIdTag) {
			mtRes.setBenifId(temp);

		}
		if (requestIdTag) {
			mtRes.setRequestid(temp);
		}

		if (statusTag) {
			mtRes.setStatus(temp);
		}

		if (custIDTag) {
			mtRes.setCustID(temp);
		}

		if (transIdtag) {
			mtRes.setTransID(temp);
		}
		if (receiptIdTag) {
			mtRes.setRecieptID(temp);
		}
		if (balanceTag) {
			mtRes.setBalance(temp);
		}

		if (transNarTag) {
			mtRes.setTransNarr(temp);
		}
		if (amountTag) {
			mtRes.setAmount(temp);
		}


	}
}
