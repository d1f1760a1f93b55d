/*
 * Carries one transaction response as plain strings. A SAX handler creates it at the response root
 * and fills one field per element through the setters, and callers read it back through the
 * getters. Each getter returns exactly what its setter stored, with no conversion or validation
 * anywhere in the class.
 */
package zendedex.recharge.model;

import java.io.Serializable;

public class MTResponseModel implements Serializable {
	/**
	 * Every value is the raw element text, unparsed, so amounts and balances stay strings; a field
	 * whose element never appears stays null.
	 */
	String code, text, status,requestid,benifId,balance,  ipin, amount,transNarr, recieptID, transID,custID;

	public String getCode() {
		return code;
	}

	public String getCustID() {
		return custID;
	}

	public void setCustID(String custID) {
		this.custID = custID;
	}

	public String getIpin() {
		return ipin;
	}

	public void setIpin(String ipin) {
		this.ipin = ipin;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTransNarr() {
		return transNarr;
	}

	public void setTransNarr(String transNarr) {
		this.transNarr = transNarr;
	}

	public String getRecieptID() {
		return recieptID;
	}

	public void setRecieptID(String recieptID) {
		this.recieptID = recieptID;
	}

	public String getTransID() {
		return transID;
	}

	public void setTransID(String transID) {
		this.transID = transID;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRequestid() {
		return requestid;
	}

	public void setRequestid(String requestid) {
		this.requestid = requestid;
	}

	public String getBenifId() {
		return benifId;
	}

	public void setBenifId(String benifId) {
		this.benifId = benifId;
	}

}
