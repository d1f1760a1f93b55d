/*
 * Downloads the coupon categories one after another as a chain of tasks and stores each parsed
 * list in AppConfig.arrCM. Each task takes a tag, a URL and a decimal slot index. When its
 * download returns, it starts the next task for index i + 1 with the next tag and URL from
 * AppConfig, then parses its own body into slot i. The chain stops after slot 3, where
 * IS_COUPON_LOADED is set.
 */
package zendedex.recharge.services;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import zendedex.recharge.helpers.AppConfig;
import zendedex.recharge.helpers.CustomPD;
import zendedex.recharge.model.CouponModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;

public class FetchVouchers extends AsyncTask<String, String, String> {
	CustomPD pd;
	Context mContext;
	String url;
	String type;
int i=0;
	public FetchVouchers(Context mContext) {
		this.mContext = mContext;
		pd = new CustomPD(mContext);
		// Each task in the chain shows its own progress dialog here and dismisses it in
		// onPostExecute.
		pd.show();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... arg0) {

		String result = "";
		type = arg0[0];
		i=Integer.parseInt(arg0[2]);

		try {

			HttpGet uri = new HttpGet(arg0[1]);

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse resp = httpClient.execute(uri);
			StatusLine statusLine = resp.getStatusLine();
			int statusCode = statusLine.getStatusCode();

			InputSource is = new InputSource(resp.getEntity().getContent());
			InputStream responseStream = is.getByteStream();
			if (statusCode == 200) result = readData(responseStream);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}
String currentTag, nextTag;
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		pd.dismiss();
		Log.d("tag12", result);
 
		
		// Only indices 0 to 3 are handled; a task carrying index 4 or more just dismisses its
		// dialog and logs.
		if (i < 4) { 
			currentTag = AppConfig.COUPONS_TAG[i]; 
			// For i = 1 the follow-up task gets tag[2], url[2] and index "2". At i == 3 it gets
			// index 3's tag and URL again but carries index 4, so it stores nothing.
			if (i == 3) {
				nextTag = AppConfig.COUPONS_TAG[i]; 
				url = AppConfig.COUPONS_URL[i];
			}
			else {
				nextTag = AppConfig.COUPONS_TAG[i + 1]; 
				url = AppConfig.COUPONS_URL[i+1];
			}
			// The task's own tag must equal the configured tag for its index; otherwise nothing is
			// parsed and the chain ends here.
			if ((type.equals(currentTag))) {
				// chain the download of the next coupon category
				new FetchVouchers(mContext).execute(nextTag, url, String.valueOf(i +
						 1));			
				// Parsing happens after the next download is started, so the next request overlaps
				// this parse.
				// a failed download or parse leaves the slot as it was
				ArrayList<CouponModel> coupons = SAXXMLParser.parseCoupon(result);
				if (coupons != null) AppConfig.arrCM[i] = coupons;
				
				if(i==3){
					// Set when index 3 is handled; a slot whose download failed keeps its old
					// list.
					AppConfig.IS_COUPON_LOADED=true;}
			}
		}
		
	
	}

	String readData(InputStream stream) {

		BufferedReader bufferReader = new BufferedReader(
				new InputStreamReader(stream));
		StringBuffer buffer = new StringBuffer();
		String s;

		try {
			while ((s = bufferReader.readLine()) != null) {
				buffer.append(s + "\n");
			}
		} catch (IOException e) {
		}

		return buffer.toString();
	}
}
