/*
 * Collects a money transfer from five text fields, checks it, sends it to the IMPS endpoint and
 * then opens CCAvenueMoneyTransferActivity. A tap on the transfer button runs validate, which
 * fills the str fields. The click handler then writes new transaction and order ids and the
 * charged total into static AppConfig fields and, once a stored user id is found, starts IMPSTask.
 * IMPSTask posts the fields on a background thread and reads the body with readData. Back on the
 * UI thread it either opens the next screen or shows the server's reply in a dialog.
 */
package zendedex.recharge.fragments;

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

import zendedex.recharge.app.CCAvenueMoneyTransferActivity;
import zendedex.recharge.app.LoginActivity;
import zendedex.recharge.app.R;
import zendedex.recharge.helpers.CustomPD;
import zendedex.recharge.helpers.ServiceUtility;
import zendedex.recharge.helpers.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;

public class SubmitPaymentFragmnet extends Fragment {
    /**
     * Set in onCreateView and used by IMPSTask for its progress dialog, so the task can only start
     * once the view has been built, which the click handler guarantees.
     */
    Context mContext;
    View view;
    Button btSubmit;
    EditText etCustId, etAmt, etBenfNo, etIpin, etTransNarr;
    /**
     * Filled by validate on each tap and read later by IMPSTask on its background thread, so they
     * hold the values from the most recent validated tap.
     */
    String strAmt, strCustId, strTransNarr, strIPIN, strBenfNo;
    SharedPreferences sp;

    /**
     * Puts the message in the argument bundle under EXTRA_MESSAGE, the usual way a fragment keeps
     * creation data when the system re-creates it.
     */
    public static final SubmitPaymentFragmnet newInstance(String strMessage) {
        SubmitPaymentFragmnet f = new SubmitPaymentFragmnet();
        Bundle bdl = new Bundle(1);
        bdl.putString("EXTRA_MESSAGE", strMessage);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_submit_payment, null);
        mContext = getActivity();
        registerViews();

        // Opened once here, but uid is read from it again on every tap, so a uid stored later
        // while this fragment lives is picked up on the next tap.
        sp = getActivity().getSharedPreferences(AppConfig.SP, Context.MODE_PRIVATE);
        return view;
    }

    private void registerViews() {
        etCustId = (EditText) view.findViewById(R.id.etSPCustId);
        etAmt = (EditText) view.findViewById(R.id.etSPRemitAmount);
        etBenfNo = (EditText) view.findViewById(R.id.etSPBenifId);
        etIpin = (EditText) view.findViewById(R.id.etSPIPIN);
        etTransNarr = (EditText) view.findViewById(R.id.etSPTransNarr);
        btSubmit = (Button) view.findViewById(R.id.btSPTransfer);
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When validate fails, its error is already on the field and nothing below runs,
                // so AppConfig keeps its earlier values.
                if (validate()) {
                    // Both ids are kept in shared static fields of AppConfig, so the later screen reads
                    // the values chosen here. A second tap replaces them before the earlier
                    // request has finished.
                    AppConfig.MT_TID = String.valueOf(ServiceUtility.randInt(99999, 1000000));
                    // These ids and the amount are written before the login check, so they are set
                    // even when the user is sent to LoginActivity instead.
                    AppConfig.MT_ORDERID = "EZMT" + ServiceUtility.randInt(9999, 1000000);
                    // Worked out in decimal, so the total is exact for the amount typed in.
                    BigDecimal amt = new BigDecimal(strAmt);
                    // 3% service charge on top of the remitted amount
                    BigDecimal servChrg = new BigDecimal("0.03").multiply(amt);
                    // Only the charged total goes into AppConfig.MT_AMOUNT. The IMPS request still sends
                    // the plain strAmt. For example, 100 gives a service charge of 3.0 and
                    // MT_AMOUNT "103.0".
                    amt = amt.add(servChrg);
                    AppConfig.MT_AMOUNT = String.valueOf(amt.doubleValue());
                    // A missing uid key and a stored "-1" both lead to LoginActivity with no
                    // request sent. Only a real uid starts IMPSTask, and its argument "0" goes out
                    // as the iswallet field.
                    if (sp != null && sp.contains("uid")) {
                        AppConfig.VAL_UID = sp.getString("uid", "-1");
                        if (AppConfig.VAL_UID.equals("-1")) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            new IMPSTask().execute("0");
                        }
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
            }
        });
    }

    /**
     * Checks the fields in order and stops at the first empty one, or at an amount that is not a
     * number, so only one error shows at a time. It also stores the trimmed values the request
     * reads later.
     */
    private boolean validate() {
        boolean valid = false;
        strCustId = etCustId.getText().toString().trim();
        strBenfNo = etBenfNo.getText().toString().trim();
        strAmt = etAmt.getText().toString().trim();
        strIPIN = etIpin.getText().toString().trim();
        strTransNarr = etTransNarr.getText().toString().trim();

        if (strCustId.equals("")) {
            etCustId.setError("Customer ID Required !");
        } else if (strBenfNo.equals("")) {
            etBenfNo.setError("Beneficiary Mobile No. Required !");
        } else if (strAmt.equals("")) {
            etAmt.setError("Amount Requied !");
        } else if (!strAmt.matches("\\d+\\.?\\d*|\\.\\d+")) {
            etAmt.setError("Invalid Amount !");
        } else if (strIPIN.equals("")) {
            etIpin.setError("IPIN Requied !");
        } else if (strTransNarr.equals("")) {
            etTransNarr.setError("Transaction Narration Requied !");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Single-button dialog used for any IMPS reply other than OK, including the fallback text from
     * a failed request.
     */
    void showDialogMsg(String message) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle("Zendedex");
        b.setMessage(message);
        b.setPositiveButton("Thanks!!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

            }
        });
        b.show();
    }

    /**
     * Runs one IMPS request. The progress dialog opened in onPreExecute is closed in
     * onPostExecute, and the first execute argument becomes the iswallet field.
     */
    class IMPSTask extends AsyncTask<String, String, String> {
        CustomPD pd;
        /**
         * Starts empty and is replaced by either the response body or the fallback message.
         */
        String innerResult = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new CustomPD(mContext);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                // Every value is read here on the background thread, from the fields validate set
                // and from AppConfig, so the request carries whatever those hold when it runs.
                HttpPost httpPost = new HttpPost(AppConfig.MT_IMPS_URL);
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("custid", strCustId));
                nameValuePairs.add(new BasicNameValuePair("userid", AppConfig.VAL_UID));
                nameValuePairs.add(new BasicNameValuePair("amount", strAmt));
                nameValuePairs.add(new BasicNameValuePair("ipin", strIPIN));
                nameValuePairs.add(new BasicNameValuePair("bid", strBenfNo));
                nameValuePairs.add(new BasicNameValuePair("orderid", AppConfig.MT_ORDERID));
                nameValuePairs.add(new BasicNameValuePair("tid", AppConfig.MT_TID));
                nameValuePairs.add(new BasicNameValuePair("tn", strTransNarr));
                nameValuePairs.add(new BasicNameValuePair("iswallet", params[0]));


                UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
                httpPost.setEntity(urlEncodedFormEntity);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // An InputSource built from a stream hands back that same stream from
                // getByteStream, so readData reads the response body directly.
                InputSource inputSource = new InputSource(httpResponse.getEntity().getContent());
                InputStream inputStream = inputSource.getByteStream();
                innerResult = readData(inputStream);
                inputStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                innerResult = "Server Not Response";
            }
            return innerResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (getActivity() == null) return; // the screen was left while the request ran
            pd.dismiss();
            // readData ends the body with a newline, so the trim is what lets a plain "OK" match.
            // Because case is ignored, "ok\n" also opens the next screen.
            if (result.trim().equalsIgnoreCase("OK")) {
                startActivity(new Intent(getActivity(), CCAvenueMoneyTransferActivity.class));
            } else {
                showDialogMsg(result);
            }
        }
    }

    /**
     * Reads the stream to its end and puts "\n" after every line, so a body of "OK" comes back as
     * "OK\n" and any line-break style becomes "\n". An IOException stops the loop, and the text
     * read so far is returned.
     */
    String readData(InputStream inputStream) {
        BufferedReader streamReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuffer responseStrBuilder = new StringBuffer();
        try {
            String inputStr;
            while ((inputStr = streamReader.readLine()) != null)
                responseStrBuilder.append(inputStr + "\n");
        } catch (IOException e) {
        }
        return responseStrBuilder.toString();
    }
}
