/*
 * Shows three buttons for the money-transfer features: customer registration, adding a beneficiary
 * and submitting a payment. Each button opens MoneyTransferActivity with an integer "pos" extra
 * that tells it which one was chosen. One listener, the fragment itself, handles all three.
 */
package zendedex.recharge.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import zendedex.recharge.app.MoneyTransferActivity;
import zendedex.recharge.app.R;

public class MoneyTransferFragment extends Fragment implements View.OnClickListener{
	
	View view;
	Button btCustRegs, btAddBen, btSubmitPay;
	SharedPreferences sp;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_money_transfer, null);

		btCustRegs = (Button) view.findViewById(R.id.btMTCustRegs);
		btAddBen = (Button) view.findViewById(R.id.btMTAddBen);
		btSubmitPay = (Button) view.findViewById(R.id.btMTSubmitPayment);
			
		btAddBen.setOnClickListener(this);
		btSubmitPay.setOnClickListener(this);
		btCustRegs.setOnClickListener(this);

		return view;
	}
	
	public final static MoneyTransferFragment newInstance(String message) {

		MoneyTransferFragment fragment = new MoneyTransferFragment();
		// The bundle capacity is only a sizing hint; the bundle holds just "EXTRA_MESSAGE".
		Bundle bundle = new Bundle(2);
		bundle.putString("EXTRA_MESSAGE", message);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		// The "pos" values are 0 for customer registration, 1 for beneficiary and 2 for payment.
		// The ifs are separate, but a click matches at most one button.
		if(v == btCustRegs){
			Intent intent = new Intent(getActivity(), MoneyTransferActivity.class);
			intent.putExtra("pos", 0);
			startActivity(intent);
		}
		if(v == btAddBen){
			Intent intent = new Intent(getActivity(), MoneyTransferActivity.class);
			intent.putExtra("pos", 1);
			startActivity(intent);
		}
		if(v == btSubmitPay){
			Intent intent = new Intent(getActivity(), MoneyTransferActivity.class);
			intent.putExtra("pos", 2);
			startActivity(intent);
		}
	}
	
}
