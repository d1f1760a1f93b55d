/*
 * Base coupon page: newPage stores a message and a category index as arguments, and onCreateView
 * lists the AppConfig.arrCM entry at that index through CouponAdapter.
 */
package zendedex.coupons.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import zendedex.recharge.adapter.CouponAdapter;
import zendedex.recharge.helpers.AppConfig;

/**
 * One coupon category page: lists AppConfig.arrCM at the page's index.
 */
public class CouponPage extends Fragment {

	/**
	 * Returns the fragment it was given, typed as the subclass; index must be 0 to 3, the bounds
	 * of arrCM.
	 */
	protected static <T extends CouponPage> T newPage(T f, String message, int index) {
		Bundle bundle = new Bundle(2);
		bundle.putString("EXTRA_MESSAGE", message);
		bundle.putInt("index", index);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		ListView lv = new ListView(getActivity());
		lv.setAdapter(new CouponAdapter(getActivity(), AppConfig.arrCM[getArguments().getInt("index")]));
		return lv;
	}
}
