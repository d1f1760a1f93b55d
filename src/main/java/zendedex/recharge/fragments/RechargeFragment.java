/*
 * Collects a recharge request: the type from a spinner, the operator from a separate list screen,
 * plus a mobile number and an amount. It validates the request, copies it into static AppConfig
 * fields and opens the coupons screen. The chosen operator comes back through
 * AppConfig.SELECTED_OPERATOR, which onResume writes onto the operator button. validate later
 * reads that button text as the operator name, so the placeholder "Select Operator" doubles as the
 * "nothing chosen" marker. Changing the recharge type clears any operator already chosen.
 */
package zendedex.recharge.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import zendedex.recharge.app.CouponsActivity;
import zendedex.recharge.app.OperatorsListActivity;
import zendedex.recharge.app.R;
import zendedex.recharge.helpers.CN;
import zendedex.recharge.helpers.DbHelper;
import zendedex.recharge.helpers.AppConfig;

public class RechargeFragment extends Fragment{

	Button btRecharge,btSelOp;
	View view;
	EditText etAmount;
	Spinner spinRecharge;
	EditText etMobNo;
	FragmentManager fm;
	OperatorListFragment listFrag;
	SharedPreferences sp;
	String strAmount,strOperator,strMobNo; 
	DbHelper dbHelper;
	/**
	 * The spinner position indexes both this array and modes, so the two must keep the same order
	 * and length.
	 */
	String[] rech = {"PREPAID","POSTPAID","DTH","DATACARD"};
	String[] modes = {"PR","BL","DT","DC"};
	ArrayAdapter<String> adapt;
	TextView tvMsg;
	int type = 0,selPos;
	String mode = "PR";
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_recharge, container, false);		
		registerViews();
		hideKeyBoard();
		sp = getActivity().getSharedPreferences(AppConfig.SP, Context.MODE_PRIVATE);
		dbHelper = DbHelper.getInstance(getActivity().getApplicationContext());
		// Matches the spinner's initial position 0, PREPAID, before any selection event fires.
		mode = modes[0];
		AppConfig.RECH_TYPE = "1";
		return view;
	}
	
	
	
	@Override
	public void onResume() {
		
		super.onResume();
		btSelOp.setText(AppConfig.SELECTED_OPERATOR);
		hideKeyBoard();
	}




	private void registerViews() {
		
		listFrag = new OperatorListFragment();
		fm = getActivity().getSupportFragmentManager();
		etAmount = (EditText)view.findViewById(R.id.etRecAmount);
		etMobNo = (EditText)view.findViewById(R.id.etRecMobileNo);
		btSelOp = (Button)view.findViewById(R.id.btSelOps);
		btRecharge = (Button)view.findViewById(R.id.btRecharge);
		btSelOp.setText("Select Operator");
		spinRecharge = (Spinner)view.findViewById(R.id.spinRecharge);
		adapt = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line,rech);
		spinRecharge.setAdapter(adapt);
		spinRecharge.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView,
					int position, long id) {
				
				btSelOp.setText("Select Operator");
				AppConfig.SELECTED_OPERATOR = "Select Operator";
				// POSTPAID uses recharge type 2, all others type 1
				if(position==1){
					AppConfig.RECH_TYPE = "2";
					
				}else{
					AppConfig.RECH_TYPE = "1";
				}
				// For example, position 2 (DTH) gives mode "DT" and RECH_TYPE "1".
				mode = modes[position];
				selPos = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
				
			}
		});
		
		btSelOp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),OperatorsListActivity.class);
				// The list screen fetches only the operators stored for this mode.
				intent.putExtra("mode",mode);
				startActivity(intent);
				
			}
		});
		
		
		btRecharge.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				if(validate()){
					
					// Without a connection the click does nothing, and no message is shown.
					if(CN.haveNetworkConnection(getActivity())){
					AppConfig.VAL_MODE = mode;
					AppConfig.RECH_MOBNO = strMobNo;
					AppConfig.RECH_AMOUNT = strAmount;
					// The operator code is looked up by both name and mode, since one name can
					// appear under several modes.
					AppConfig.RECH_OPCODE = dbHelper.fetchOperatorCode(strOperator, AppConfig.VAL_MODE);
					AppConfig.RECH_OPNAME = strOperator;
					// All values are copied into AppConfig before the form is cleared, so clearing
					// it does not lose them.
					reset();
					// A user id of "-1" sends the flow to signout instead of the coupons screen.
					if(!AppConfig.VAL_UID.equals("-1")){
						Intent intent = new Intent(getActivity(),CouponsActivity.class);
						intent.putExtra("cat", "RE");
						getActivity().startActivity(intent);
					}else{
						signout();
					}
					}
					
				}
			}
		});

	}
	
	
	void signout() {
		SharedPreferences sp = getActivity().getSharedPreferences(AppConfig.SP, Context.MODE_PRIVATE);
		if(sp != null){
		// Preferences are cleared and the activity finished only when a "uid" key is stored.
		// Otherwise nothing happens.
		if (sp.contains("uid")) {
			Editor e = sp.edit();
			e.clear();
			e.commit();
			getActivity().finish();
		}
		}
	}
	
	
	/**
	 * Checks the operator, then the mobile number, then the amount, and reports only the first
	 * failure. For example, mobile "98765" (length 5) gets an error and the amount is not checked.
	 * The number's only rule is a length of at least 10.
	 */
	protected boolean validate() {
		boolean isValid = false;
		strMobNo = etMobNo.getText().toString().trim();
		strAmount = etAmount.getText().toString().trim();
		strOperator = btSelOp.getText().toString().trim();
		
		if(strOperator.equals("Select Operator")){
			Toast.makeText(getActivity(), "Please Select Operator", Toast.LENGTH_SHORT).show();
		}else{
			if(strMobNo.equals("")||strMobNo.length()<10){
			etMobNo.setError("Incorrect Mobile No. !");
		}else{

			if(strAmount.equals("")){
				etAmount.setError("Amount Required !");
			}else{
				
				isValid = true;
			}
		}
		}
		
		return isValid;
	}
	
	
	/**
	 * Puts the message under the "EXTRA_MESSAGE" argument key.
	 */
	public static final RechargeFragment newInstance(String message) {
		RechargeFragment f = new RechargeFragment();
		Bundle bundle = new Bundle(0);
		bundle.putString("EXTRA_MESSAGE", message);
		f.setArguments(bundle);
		return f;
	}
	
	

	public void hideKeyBoard() {
		// The guard skips the call while the views are not yet bound.
		if (etAmount != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etAmount.getWindowToken(), 0);

		}
	}

	
	private void reset() {
		etAmount.setText("");
		etMobNo.setText("");
		btSelOp.setText("Select Operator");
		AppConfig.SELECTED_OPERATOR = "Select Operator";
		// Returning the spinner to PREPAID lets its listener set mode back to "PR".
		spinRecharge.setSelection(0);
		
	}
}
