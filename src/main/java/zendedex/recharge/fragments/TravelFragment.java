package zendedex.recharge.fragments;

import android.support.v4.app.Fragment;

/**
 * Not a Fragment. newInstance always returns null.
 */
public class TravelFragment {

    public static Fragment newInstance(String str) {
        return null;
    }
}
