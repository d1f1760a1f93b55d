/*
 * Builds a TravelFragment through CouponPage.newPage, passing the caller's string and the fixed
 * value 3.
 */
package zendedex.recharge.fragments;

import zendedex.coupons.fragments.CouponPage;

/**
 * The Travel coupons page.
 */
public class TravelFragment extends CouponPage {

    public static TravelFragment newInstance(String str) {
        return newPage(new TravelFragment(), str, 3);
    }
}
