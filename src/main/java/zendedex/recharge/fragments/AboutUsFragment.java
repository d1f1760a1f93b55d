/*
 * Builds the about page in code as a single TextView holding the about_us string resource, with no
 * layout inflated.
 */
package zendedex.recharge.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zendedex.recharge.app.R;

public class AboutUsFragment extends Fragment {

	public static final AboutUsFragment newInstance(String message) {
		AboutUsFragment f = new AboutUsFragment();
		Bundle bundle = new Bundle(1);
		bundle.putString("EXTRA_MESSAGE", message);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		TextView tv = new TextView(getActivity());
		// setPadding takes pixels, so the 32 margin looks smaller on denser screens.
		tv.setPadding(32, 32, 32, 32);
		tv.setText(R.string.about_us);
		return tv;
	}
}
