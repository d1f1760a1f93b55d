/*
 * Collects a customer's mobile number, name, date of birth and email, and checks that each one is
 * non-empty. If the shared preferences hold a user id other than "-1", it sends the values to the
 * registration endpoint on a background task. Otherwise it opens the login screen. The server's
 * reply is parsed into a status and a text, shown in a dialog whose button clears the form. The
 * four string fields written by validate() are the only channel to the task, so validation must
 * run before the task starts.
 */
package zendedex.recharge.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import zendedex.recharge.app.LoginActivity;
import zendedex.recharge.app.R;
import zendedex.recharge.helpers.CustomPD;
import zendedex.recharge.helpers.DbHelper;
import zendedex.recharge.helpers.ServiceUtility;
import zendedex.recharge.helpers.AppConfig;
import zendedex.recharge.model.MTResponseModel;
import zendedex.recharge.services.SAXXMLParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;

public class CustomerRegister extends Fragment implements View.OnClickListener{
	
	View view;
	Context mContext;
	EditText etName,etMobNo,etMailid,etDob;
	Button btAdd;
	/**
	 * Filled with trimmed input by validate() and read later by RegisterCustomer's doInBackground
	 * on the worker thread.
	 */
	String strNAme,strMobno,strEmail,strDob,strAccNum;
	SharedPreferences sp;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_customer_regist, null);
		// The view must be inflated before registerViews, because it looks up its children in the
		// inflated layout.
		initObj();
		registerViews();
		return view;
	}
	
	private void initObj() {
		mContext = getActivity();
		// This is the same preferences file, named by AppConfig.SP, where the login screen stores
		// "uid"; onClick reads that key.
		sp = getActivity().getSharedPreferences(AppConfig.SP, Context.MODE_PRIVATE);
	}

	private void registerViews() {
		etMobNo = (EditText) view.findViewById(R.id.etCRCustMob);
		etName = (EditText) view.findViewById(R.id.etCRCustNAme);
		etDob = (EditText) view.findViewById(R.id.etCRCustDOB);
		etMailid = (EditText) view.findViewById(R.id.etCREmail);
		btAdd = (Button) view.findViewById(R.id.btCRRegisCust);
		btAdd.setOnClickListener(this);
	}
	
	public final static CustomerRegister newInstance(String message) {

		CustomerRegister fragment = new CustomerRegister();
		// The capacity of 1 fits the single "EXTRA_MESSAGE" entry.
		Bundle bundle = new Bundle(1);
		bundle.putString("EXTRA_MESSAGE", message);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		if(v == btAdd){
			boolean isValid = validate();
			if(isValid){
				// Call API from here...
				if(sp != null && sp.contains("uid")){
					// A stored "-1" counts the same as a missing key, so both cases lead to the
					// login screen.
					AppConfig.VAL_UID = sp.getString("uid", "-1"); 
					if(AppConfig.VAL_UID.equals("-1")){
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}else{
						new RegisterCustomer(mContext,getActivity()).execute();
					}
				}else{
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				
			}
		}
	}
	
	/**
	 * Fields are checked in a fixed order: mobile, name, DOB, email. Only the first empty one gets
	 * an error. For example, if both mobile and email are blank, only the mobile field is marked,
	 * and the email error appears on the next tap.
	 */
	private boolean validate(){

		boolean valid = false;
		strMobno = etMobNo.getText().toString().trim();
		strEmail = etMailid.getText().toString().trim();
		strNAme = etName.getText().toString().trim();
		strDob = etDob.getText().toString().trim();
		
		if(strMobno.equals("")){
			etMobNo.setError("Mobile No. Required !");
		}else if(strNAme.equals("")){
			etName.setError("Name Required !");
		}else if(strDob.equals("")){
			etDob.setError("DOB Required !");
		}else if(strEmail.equals("")){
			etMailid.setError("Email Required !");
		} else{
			valid =true;
		}
		
		return valid;
	}
	
	// Dialog MSG
	void showDialogMsg(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("RechargeHub");
		builder.setMessage(msg);
		// The form stays filled until the user acknowledges the result; only then are all four
		// fields cleared.
		builder.setPositiveButton("Thanks!!", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				resetFields();
			}
		});
		builder.show();
	}
	
	protected void resetFields() {
		etName.setText("");
		etDob.setText("");
		etMobNo.setText("");
		etMailid.setText("");
	}
	
	public class RegisterCustomer extends AsyncTask<String, String, String> {
		
		CustomPD pd;
		Context mContext;
		Activity activity;
		String mode;
		DbHelper dbHelper;
			
		public RegisterCustomer(Context mContext, Activity activity) {
			this.mContext = mContext;
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is created on the UI thread before the request starts, and it is
			// dismissed in onPostExecute.
			pd = new CustomPD(mContext);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			
			DefaultHttpClient client = new DefaultHttpClient();
			String result = null;
			try {
				
				// The customer data is sent as a bracket-tagged payload appended to the URL
				String paraxml = "[ZENDEDEXData][RequestID]"+ServiceUtility.randInt(999, 100000)+"[/RequestID]"
						+"[CustomerNumber]"+strMobno+"[/CustomerNumber]"
						+"[CustomerName]"+strNAme+"[/CustomerName]"
						+"[CustomerDOB]"+strDob+"[/CustomerDOB]"
						+"[CustomerEmail]"+strEmail+"[/CustomerEmail]"
						+"[/ZENDEDEXData]";
				 
				// The whole bracket payload, including the random request id from
				// ServiceUtility.randInt(999, 100000), is URL-encoded as UTF-8 and appended to the
				// URL, so it travels in the GET query string.
				String url = AppConfig.REGISTER_CUTOMER_URL + URLEncoder.encode(paraxml, "UTF-8"); 
				
				 
					    HttpGet httppost = new HttpGet(url);
			            HttpResponse response = client.execute(httppost);
			            InputSource in = new InputSource(response.getEntity()
			                        .getContent());
			            // getByteStream returns the stream the InputSource was built from, which
			            // is the response entity content.
			            InputStream isr = in.getByteStream();
			            
			            result = readData(isr);

			} catch (Exception e1) {
			}
			// Any exception is swallowed, so a failed request returns null here.
			return result;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			if (getActivity() == null) return; // the screen was left while the request ran
			pd.dismiss();
			
			// When the parser returns null, a toast is shown instead of the dialog.
			MTResponseModel mtrModel = SAXXMLParser.parseMoneyTransfer(result);
			if(mtrModel != null){
				showDialogMsg(mtrModel.getStatus()+" \n "+mtrModel.getText());
			}else{
				Toast.makeText(mContext, "Server Not Response", Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * Reads line by line and appends "\n" after every line, the last one included, so a body
		 * "OK" comes back as "OK\n". On an IOException it returns whatever was read so far.
		 */
		String readData(InputStream isr) {
		    BufferedReader reader = new BufferedReader(
		            new InputStreamReader(isr));
		    StringBuffer buffer = new StringBuffer();
		    String value;
		    try {
		        while ((value = reader.readLine()) != null) {
		            buffer.append(value + "\n");
		        }
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
		    return buffer.toString();
		}
	}
	

}
