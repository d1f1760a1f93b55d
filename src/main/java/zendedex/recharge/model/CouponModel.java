/*
 * Holds one voucher's server fields as plain strings, plus a flag for whether the user picked it.
 * Setters and getters do no validation or parsing, so dates and value stay exactly as the server's
 * text.
 */
package zendedex.recharge.model;

/**
 * One voucher as the server lists it, and whether the user picked it.
 */
public class CouponModel {

	/**
	 * Package-private, so code in this package can reach them without the accessors; categoryName
	 * has only a setter.
	 */
	String voucherId, categoryName, merchantName, voucherName, mStdImg, voucherValue,
			startDate, endDate, voucherDesc, voucherURL;
	/**
	 * A new model starts unselected until setSelected(true).
	 */
	boolean selected;

	public String getVoucherId() {
		return voucherId;
	}

	public void setVoucherId(String voucherId) {
		this.voucherId = voucherId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getVoucherName() {
		return voucherName;
	}

	public void setVoucherName(String voucherName) {
		this.voucherName = voucherName;
	}

	public String getmStdImg() {
		return mStdImg;
	}

	public void setmStdImg(String mStdImg) {
		this.mStdImg = mStdImg;
	}

	public String getVoucherValue() {
		return voucherValue;
	}

	public void setVoucherValue(String voucherValue) {
		this.voucherValue = voucherValue;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getVoucherDesc() {
		return voucherDesc;
	}

	public void setVoucherDesc(String voucherDesc) {
		this.voucherDesc = voucherDesc;
	}

	public String getVoucherURL() {
		return voucherURL;
	}

	public void setVoucherURL(String voucherURL) {
		this.voucherURL = voucherURL;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
