/*
 * Starts a card payment for a money transfer inside a WebView. A background task asks the RSA key
 * endpoint for a key tied to the current order id and encrypts the amount and currency with it.
 * Back on the UI thread, it posts the order, billing details and encrypted value to the gateway's
 * transaction page. When the gateway's response handler page finishes loading, injected JavaScript
 * passes the page HTML back through a bridge, which maps it to a status text and opens
 * StatusActivity.
 */
package zendedex.recharge.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import zendedex.recharge.helpers.CustomPD;
import zendedex.recharge.helpers.RSAUtility;
import zendedex.recharge.helpers.ServiceHandler;
import zendedex.recharge.helpers.ServiceUtility;
import zendedex.recharge.helpers.AppConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

public class CCAvenueMoneyTransferActivity extends Activity{
	
	/**
	 * Written by the background task and read in onPostExecute; AsyncTask makes those writes
	 * visible on the UI thread. encVal stays null when the key request fails.
	 */
	String vResponse= "",orderid="",encVal,html;
	private CustomPD dialog;
	Intent mainIntent;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		mainIntent = getIntent();
		
		new RenderView().execute();		
	}
	
	/**
	 * The order id, amount and redirect URL are read from shared AppConfig values on each call, so
	 * they must be set before this activity starts.
	 */
	String orderId() {
		return AppConfig.MT_ORDERID;
	}

	String amount() {
		return AppConfig.MT_AMOUNT;
	}

	String redirectUrl() {
		return AppConfig.MT_REDIRECT_URL;
	}

	public void showToast(String msg) {
		Toast.makeText(this, "Toast: " + msg, Toast.LENGTH_LONG).show();
	}
	
	private class RenderView extends AsyncTask<Void, Void, Void> {
		 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
			dialog = new CustomPD(CCAvenueMoneyTransferActivity.this);
			dialog.setCancelable(false);
			dialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			orderid = orderId();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("access_code", "YOUR_ACCESS_CODE"));
			params.add(new BasicNameValuePair("order_id", orderid));
			
			// the response is the RSA public key used to encrypt amount and currency
			vResponse = sh.makeServiceCall(AppConfig.RSA_URL, ServiceHandler.POST, params);
			// Encryption runs only for a response that is non-empty and has no ERROR marker;
			// otherwise encVal stays null and onPostExecute stops the activity.
			if(!ServiceUtility.chkNull(vResponse).equals("")
					&& ServiceUtility.chkNull(vResponse).toString().indexOf("ERROR")==-1){
				StringBuffer vEncVal = new StringBuffer("");
				vEncVal.append(ServiceUtility.addToPostParams("amount", amount()));
				vEncVal.append(ServiceUtility.addToPostParams("currency", "INR"));
				// The joined amount and currency pairs lose their final character before being
				// encrypted with the returned key.
				encVal = RSAUtility.encrypt(vEncVal.substring(0,vEncVal.length()-1), vResponse);
			}
	         
			return null;
		 }
		
		@Override
		 protected void onPostExecute(Void result) {
			 super.onPostExecute(result);
			 if (dialog.isShowing()) {
				dialog.dismiss();
			 }
			 // no key, nothing encrypted: the payment can't be posted
			 if (encVal == null) {
				 showToast("Payment could not be started, please try again.");
				 finish();
				 return;
			 }
			 
	         
			 final WebView webview = (WebView) findViewById(R.id.webViewRech);
			 webview.getSettings().setJavaScriptEnabled(true);
			 class MyJavaScriptInterface {
				   
				    @JavascriptInterface
				    public void processHTML(String html)
				    {
						String status = "";
						// Keywords are tested in this order, so a page containing both Failure and
						// Success is reported as declined. A page with none of the three words
						// gets the unknown status.
						if(html.indexOf("Failure")!=-1){
						    status = "Transaction Declined!";
						}else if(html.indexOf("Success")!=-1){
						    status = "Transaction Successful!";			    
						}else if(html.indexOf("Aborted")!=-1){
							status = "Transaction Cancelled!";
						}else{
						    status = "Status Not Known!";
						}
						Intent intent = new Intent(getApplicationContext(),StatusActivity.class);
						intent.putExtra("transStatus", status);
						startActivity(intent);
				    }
				}// class MyJavaScriptInterface 
			 
			 // The bridge is exposed to page scripts as window.HTMLOUT, the name the injected
			 // script calls.
			 webview.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		     webview.setWebViewClient(new WebViewClient(){
				    @Override
				    public void onPageFinished( WebView view,String url)
				    {
				    	super.onPageFinished(webview, url);
				    	// Only the response handler page is read back; the script wraps the html
				    	// element's inner HTML in head tags and hands it to processHTML.
				    	if (url.indexOf("/ccavResponseHandler.jsp") != -1){
						    webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
						}
				    }
				    
				    @Override
				    public void onReceivedError(WebView view, int errorCode,
				    String description, String failingUrl) {
				    	// Load errors only show a toast; the activity stays open.
				    	Toast.makeText(getApplicationContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
				    }
		     });
		     
		     // Builds the transaction form body from the same order id that was sent for the key,
		     // billing fields from AppConfig, and the encrypted value, URL-encoded so it survives
		     // form encoding.
		     StringBuffer params = new StringBuffer();
			 params.append(ServiceUtility.addToPostParams("access_code", "YOUR_ACCESS_CODE"));
			 params.append(ServiceUtility.addToPostParams("merchant_id", AppConfig.MERCHANT_ID));
			 params.append(ServiceUtility.addToPostParams("order_id", orderid));
			 params.append(ServiceUtility.addToPostParams("redirect_url", redirectUrl()));
			 params.append(ServiceUtility.addToPostParams("cancel_url", AppConfig.MT_CANCEL_URL));			 
			 params.append(ServiceUtility.addToPostParams("billing_name", AppConfig.BILLNAME));
			 params.append(ServiceUtility.addToPostParams("billing_address", AppConfig.BILLADDR));
			 params.append(ServiceUtility.addToPostParams("billing_city", AppConfig.BILLCITY));
			 params.append(ServiceUtility.addToPostParams("billing_state", AppConfig.BSTATE));
			 params.append(ServiceUtility.addToPostParams("billing_zip", AppConfig.BZIP));
			 params.append(ServiceUtility.addToPostParams("billing_country", AppConfig.BCOUNTRY));
			 params.append(ServiceUtility.addToPostParams("billing_tel", AppConfig.BTEL));
			 params.append(ServiceUtility.addToPostParams("billing_email", AppConfig.BEMAIL));
			 params.append(ServiceUtility.addToPostParams("tid", AppConfig.VAL_TID));
			 params.append(ServiceUtility.addToPostParams("enc_val", URLEncoder.encode(encVal)));
			 String str=params.substring(0,params.length()-1);
			 
			 // postUrl sends the body as a POST of UTF-8 bytes; any exception is reported only as
			 // a toast.
			 try {
			      webview.postUrl("https://secure.ccavenue.com/transaction/initTrans", EncodingUtils.getBytes(str, "UTF-8"));
			 } catch (Exception e) {
			      showToast("Exception occured while opening webview.");
			 }
		}
	}
}
