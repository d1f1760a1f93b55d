/*
 * Coupon page showing AppConfig.arrCM[2], the Entertainment category list.
 */
package zendedex.coupons.fragments;

public class Entertainment extends CouponPage {

	public static Entertainment newInstance(String message) {
		return newPage(new Entertainment(), message, 2);
	}
}
