/*
 * Coupon page showing AppConfig.arrCM[0], the Food category list.
 */
package zendedex.coupons.fragments;

public class Food extends CouponPage {

	public static Food newInstance(String message) {
		return newPage(new Food(), message, 0);
	}
}
