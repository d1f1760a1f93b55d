/*
 * Coupon page showing AppConfig.arrCM[1], the list COUPONS_TAG calls "Top".
 */
package zendedex.coupons.fragments;

public class Electronics extends CouponPage {

	public static Electronics newInstance(String message) {
		return newPage(new Electronics(), message, 1);
	}
}
