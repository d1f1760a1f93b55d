/*
 * Shows three bank labels. A tap stores that bank's index in the shared static AppConfig.SEL_BANK
 * and switches RechargeActivity's pager to page 3. ClaimFragment reads SEL_BANK in onResume to
 * preselect its bank spinner, so these indexes must match the order of its lists: ICICI is 0, PNB
 * is 1 and BOB is 2.
 */
package zendedex.recharge.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import zendedex.recharge.app.R;
import zendedex.recharge.app.RechargeActivity;
import zendedex.recharge.helpers.AppConfig;

public class BanksFragment extends Fragment implements View.OnClickListener {

    Context mContext;
    View view;
    TextView tvPnb, tvBob, tvIciciBank;
    ArrayAdapter<String> adapt;

    public static final BanksFragment newInstance(String paramString) {
        BanksFragment f = new BanksFragment();
        Bundle localBundle = new Bundle(1);
        localBundle.putString("EXTRA_MESSAGE", paramString);
        f.setArguments(localBundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.banks_list_fragment, null);
        mContext = getActivity();

        tvBob = (TextView) view.findViewById(R.id.tvBob);
        tvIciciBank = (TextView) view.findViewById(R.id.tvIcici);
        tvPnb = (TextView) view.findViewById(R.id.tvPnb);

        tvBob.setOnClickListener(this);
        tvPnb.setOnClickListener(this);
        tvIciciBank.setOnClickListener(this);

        return view;

    }

    @Override
    public void onClick(View v) {
        // remember the chosen bank, then move to the claim page
        if (v == tvBob) {
            // Index 2 is the "BOB-..." entry in ClaimFragment's banks2 list.
            AppConfig.SEL_BANK = 2;
        }
        if (v == tvIciciBank) {
            AppConfig.SEL_BANK = 0;
        }
        if (v == tvPnb) {
            AppConfig.SEL_BANK = 1;
        }
        // Runs for every tap, because only these three labels register this listener.
        RechargeActivity.mViewPager.setCurrentItem(3);
    }

}
