/*
 * Builds a payment-claim form. The user picks a merchant bank account and a payment mode from two
 * spinners, then types their own bank, name, account, transaction ID, place and amount. validate
 * copies and checks the fields, and if the network is up a background task posts them as form
 * fields to a fixed URL. A reply containing "OK" opens a success dialog whose button clears the
 * form. Any other reply, including the failure text, is shown raw in a toast.
 */
package zendedex.recharge.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import zendedex.recharge.app.R;
import zendedex.recharge.helpers.CN;
import zendedex.recharge.helpers.CustomPD;
import zendedex.recharge.helpers.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;

public class ClaimFragment extends Fragment {

	Context mContext;
	View view;
	EditText etAccNo, etUname, etBankName, etPlace,etTransID;
	Button btClaim;
	EditText etAmount;
	Spinner spinBanks,spinModes;

	String strAccNo, strBankName, strUname, strPlace, strAmount,strMode,strTransID;
	String strMerBank;
	/**
	 * banks and banks2 are parallel lists: the spinner shows the short banks2 label, but the full
	 * banks entry at the same index is what gets sent. For example, position 1 displays
	 * "PNB-0000-0000-0000-0002" and posts "Demo E-Services Ltd-PNB-0000-0000-0000-0002" as mbank.
	 */
	String[] banks = {
			"Demo E Services Ltd.- ICICI-000000000001",
			"Demo E-Services Ltd-PNB-0000-0000-0000-0002",
			"Demo E-Services Ltd-B.O.B-0000-0000-0000-03"
	};
	
	String[] banks2 = {
			"ICICI-000000000001",
			"PNB-0000-0000-0000-0002",
			"BOB-0000-0000-0000-03"
	};
	ArrayAdapter<String> adapter;
	
	/**
	 * Position i of the mode spinner maps to modes[i], and the listener stores it in strMode.
	 */
	String[] modes = {"NEFT","ONLINE","ATM"};
	ArrayAdapter<String> modeAdapt;
	String selMode;
	
	public static final ClaimFragment newInstance(String paramString) {
		ClaimFragment f = new ClaimFragment();
		Bundle localBundle = new Bundle(1);
		localBundle.putString("EXTRA_MESSAGE", paramString);
		f.setArguments(localBundle);
		return f;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume runs after onCreateView, so the spinner already exists. This applies the bank
		// chosen in BanksFragment, whose value has to stay within 0 to 2 to index the three
		// entries.
		spinBanks.setSelection(AppConfig.SEL_BANK);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_claim_payment, null);
		mContext = getActivity();
		registerViews();
		initObjs();
		return view;
	}

	private void initObjs() {

		// Gives mbank a value before the spinner listener has fired for the first time.
		strMerBank = banks[0];
		adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_dropdown_item_1line, banks2);
		spinBanks.setAdapter(adapter);

		modeAdapt = new ArrayAdapter<String>(mContext, 
				android.R.layout.simple_dropdown_item_1line, modes);
		spinModes.setAdapter(modeAdapt);
		// strMode is assigned only here, from the spinner's selection callback.
		spinModes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				strMode = modes[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		spinBanks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Indexes banks, not the displayed banks2, so the full account label is what gets
				// posted.
				strMerBank = banks[position];

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		btClaim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validate()) {
					// The connectivity check runs only after validation passes, and a failed check
					// shows a toast instead of starting the task.
					if (CN.haveNetworkConnection(getActivity())) {
						new ClaimPaymentTask().execute();
					} else {
						Toast.makeText(mContext, "No Internet Connection !", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}

	private void registerViews() {
		etAccNo = (EditText) view.findViewById(R.id.etCPUAccNo);
		spinModes = (Spinner) view.findViewById(R.id.spinCPModes);
		etUname = (EditText) view.findViewById(R.id.etCPuName);
		etBankName = (EditText) view.findViewById(R.id.etCPUBank);
		etTransID = (EditText) view.findViewById(R.id.etCPTransID);
		etPlace = (EditText) view.findViewById(R.id.etCPPlace);
		spinBanks = (Spinner) view.findViewById(R.id.spinCPBanks);
		etAmount = (EditText) view.findViewById(R.id.etCPAmount);
		btClaim = (Button) view.findViewById(R.id.btClaimPayment);
	}

	/**
	 * Only bank name, account, mode and place must be non-empty; transaction ID, user name and
	 * amount may be blank. The first blank required field is reported in a toast and the rest are
	 * not checked.
	 */
	protected boolean validate() {
		boolean valid = false;

		strAccNo = etAccNo.getText().toString().trim();
		strTransID = etTransID.getText().toString().trim();
		strUname = etUname.getText().toString().trim();
		strBankName = etBankName.getText().toString().trim();
		strPlace = etPlace.getText().toString().trim();
		strAmount = etAmount.getText().toString().trim();

		if (strBankName.equals("")) {
			Toast.makeText(mContext, "Bank Name Required !", Toast.LENGTH_SHORT)
					.show();
		} 
		else if (strAccNo.equals("")) {
			Toast.makeText(mContext, "Account No Required !",
					Toast.LENGTH_SHORT).show();
		}
		else if (strMode.equals("")) {
			Toast.makeText(mContext, "Mode is required !", Toast.LENGTH_SHORT)
					.show();
		} else if (strPlace.equals("")) {
			Toast.makeText(mContext, "Place is required !", Toast.LENGTH_SHORT)
					.show();
		} 
		else
			valid = true;

		return valid;

	}

	void showDialogMsg(String msg){
		AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
		ab.setTitle("QuickPay");
		ab.setMessage(msg);
		ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				resetFields();
			}
		});
		ab.show();
	}

	/**
	 * Puts the bank spinner back to position 0 and clears five text fields; the amount and the
	 * mode spinner keep their current values.
	 */
	protected void resetFields(){
		spinBanks.setSelection(0);
		etUname.setText("");
		etBankName.setText("");
		etTransID.setText("");
		etPlace.setText("");
		etAccNo.setText("");
	}

	class ClaimPaymentTask extends AsyncTask<String, String, String> {

		CustomPD pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new CustomPD(mContext);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String innerResult = "";

			DefaultHttpClient client = new DefaultHttpClient();
			try {

				HttpPost request = new HttpPost("https://ws.rechargehub.example/WS_B2cwalletclaim.aspx");
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// mbank carries the full banks entry chosen through the spinner, not the short
				// label shown on screen.
				param.add(new BasicNameValuePair("mbank", strMerBank));
				param.add(new BasicNameValuePair("ubank", strBankName));
				param.add(new BasicNameValuePair("uname", strUname));
				param.add(new BasicNameValuePair("account", strAccNo));
				// Mode and transaction ID are joined with a hyphen, so "NEFT" with ID "TX1" gives
				// "NEFT-TX1", and a blank ID gives "NEFT-".
				param.add(new BasicNameValuePair("mode", strMode+"-"+strTransID));
				param.add(new BasicNameValuePair("place", strPlace));
				param.add(new BasicNameValuePair("amount", strAmount));

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param);
				request.setEntity(entity);
				HttpResponse response = client.execute(request);
				InputSource source = new InputSource(response.getEntity()
						.getContent());
				InputStream stream = source.getByteStream();
				innerResult = readData(stream);
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
				// This text has no "OK" in it, so a failure always lands in the toast branch.
				innerResult = "Server Not Response";
			}
			return innerResult;
		
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (getActivity() == null) return; // the screen was left while the request ran
			pd.dismiss();
			// This is a case-sensitive substring test, so any reply with "OK" anywhere in it
			// counts as success.
			if (result.contains("OK"))
				showDialogMsg("Your Payment has been claimed !");
			else
				Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Same line-by-line reader as in the beneficiary screen: "\n" follows every line, and an
	 * IOException returns whatever was read so far.
	 */
	String readData(InputStream inputstream) {
		BufferedReader rd = new BufferedReader(new InputStreamReader(
				inputstream));
		StringBuffer sb = new StringBuffer();
		String line = null;
		try {
			while ((line = rd.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
		}
		return sb.toString();
	}

}
