/*
 * Takes a transaction number and, if it is non-empty and a connection is available, posts it to a
 * complaint URL in a background task. The post also carries a fixed mobile number field. The
 * response text is shown through AppConfig.showDialogMsg, or "Server Not Response" if the request
 * throws.
 */
package zendedex.recharge.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import zendedex.recharge.app.R;
import zendedex.recharge.helpers.CN;
import zendedex.recharge.helpers.CustomPD;
import zendedex.recharge.helpers.AppConfig;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;

public class ComplaintRegsFragment extends Fragment implements
		View.OnClickListener {

	Context mContext;
	View view;
	ArrayAdapter<String> adapt;
	EditText etComRegs;
	Button btRegs;
	String strReg;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_complaint__regs, null);
		mContext = getActivity();

		etComRegs = (EditText)view.findViewById(R.id.etCompRegs);
		btRegs = (Button)view.findViewById(R.id.btRegsComplaint);

		btRegs.setOnClickListener(this);
		
		return view;

	}

	public static final ComplaintRegsFragment newInstance(String paramString) {
		ComplaintRegsFragment f = new ComplaintRegsFragment();
		Bundle localBundle = new Bundle(1);
		localBundle.putString("EXTRA_MESSAGE", paramString);
		f.setArguments(localBundle);
		return f;
	}

	@Override
	public void onClick(View v) {
		if (v == btRegs) {

			strReg = etComRegs.getText().toString().trim();
			// A blank entry flags the field. With no connection, nothing happens and no message is
			// shown.
			if (strReg.equals("")) {
				etComRegs.setError("Transaction ID REquired !!");
			}
			else if (CN.haveNetworkConnection(mContext)){
				new Complaint().execute();
			}
		} 
	}
	
	class Complaint extends AsyncTask<String, String, String>{

		CustomPD pd;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new CustomPD(mContext);
			pd.show();
		}
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				HttpPost request = new HttpPost(
						"http://ws.rechargehub.example/complaintregister.aspx");
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// mobile_No is a fixed literal here, not a value the user typed.
				param.add(new BasicNameValuePair("mobile_No", "90000000000"));
				param.add(new BasicNameValuePair("transno", strReg));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param);
				request.setEntity(entity);
				HttpResponse response = client.execute(request);

				InputSource source = new InputSource(response.getEntity()
						.getContent());
				InputStream stream = source.getByteStream();
				 // The shared helper in AppConfig turns the response stream into text.
				 result = AppConfig.readData(stream);
				
				
			} catch (Exception e) {
				// Any exception leads here, and this text is then shown in the same dialog a real
				// reply would use.
				result = "Server Not Response";
			}
			return result;
	
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (getActivity() == null) return; // the screen was left while the request ran
			// The result dialog is shown before the progress dialog is dismissed.
			AppConfig.showDialogMsg(mContext, result);
			pd.dismiss();
		}
		
	}
	
}
