/*
 * Inflates the contact layout and, each time its view is created, puts a fresh BanksFragment into
 * container_banks through the activity's fragment manager.
 */
package zendedex.recharge.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zendedex.recharge.app.R;

/**
 * How to reach us, and the accounts to pay into before a wallet claim (BanksFragment).
 */
public class ContactUsFragment extends Fragment {

	public static final ContactUsFragment newInstance(String message) {
		ContactUsFragment f = new ContactUsFragment();
		Bundle bundle = new Bundle(1);
		bundle.putString("EXTRA_MESSAGE", message);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// commit only schedules the replace, so it runs after this view is returned;
		// container_banks must be among the activity's views by then.
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.container_banks, new BanksFragment()).commit();
		return inflater.inflate(R.layout.frag_contact_us, container, false);
	}
}
