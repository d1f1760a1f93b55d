/*
 * Collects five beneficiary fields, rejects the form if any is blank, and sends them to the server
 * in a background task. The values travel as one bracket-tagged payload, URL-encoded and appended
 * to a GET URL. validate copies the trimmed field text into the str fields that the task reads, so
 * validate must run before the task starts. The reply is read as text and parsed by
 * SAXXMLParser.parseMoneyTransfer. The parsed status and text are shown in a dialog, or a toast
 * appears when parsing gives null.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import zendedex.recharge.app.R;
import zendedex.recharge.helpers.CustomPD;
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

public class AddBenificiaryFragment extends Fragment {

    Context mContext;
    View view;
    EditText etCustid, etbenifName, etAccNum, etBenMobNo, etIfscCode;
    /**
     * Written by validate on the UI thread and read later by doInBackground on a worker thread.
     */
    String strCustID, strBenifName, strAccNum, strBenMobNo, strIfscCode;

    Button btAdd;

    /**
     * The string is stored under "EXTRA_MESSAGE", but nothing in this class reads it back.
     */
    public static final AddBenificiaryFragment newInstance(String paramString) {
        AddBenificiaryFragment f = new AddBenificiaryFragment();
        Bundle localBundle = new Bundle(1);
        localBundle.putString("EXTRA_MESSAGE", paramString);
        f.setArguments(localBundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout parameters are not applied to
        // the root view.
        view = inflater.inflate(R.layout.add_benificery_frag, null);
        mContext = getActivity();
        registerViews();
        return view;
    }

    private void registerViews() {

        etAccNum = (EditText) view.findViewById(R.id.etABAccNo);
        etCustid = (EditText) view.findViewById(R.id.etABCustId);
        etbenifName = (EditText) view.findViewById(R.id.etABBenifName);
        etIfscCode = (EditText) view.findViewById(R.id.etABIfsc);
        etBenMobNo = (EditText) view.findViewById(R.id.etABBenifNo);
        btAdd = (Button) view.findViewById(R.id.btABAddBenif);

        btAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // validate both checks the fields and fills the str fields, so the task only ever
                // sees values that passed the check.
                if (validate()) {
                    new AddBenificeryTask().execute();
                }
            }
        });
    }

    /**
     * onPreExecute shows the progress dialog on the UI thread, doInBackground does the network
     * call, and onPostExecute parses and reports on the UI thread.
     */
    class AddBenificeryTask extends AsyncTask<String, String, String> {

        CustomPD pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new CustomPD(getActivity());
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty if the request or the read throws, and that empty string is what reaches
            // the parser.
            String innerResult = "";

            DefaultHttpClient client = new DefaultHttpClient();
            try {
                // request payload is sent as bracket-tagged markup appended to the URL
                String paraxml = "[ZENDEDEXData]" + "[CustomerID]" + strCustID
                        + "[/CustomerID]" + "[BeneficiaryName]" + strBenifName
                        + "[/BeneficiaryName]" + "[BeneficiaryAccount]"
                        + strAccNum + "[/BeneficiaryAccount]"
                        + "[BeneficiaryMobile]" + strBenMobNo
                        + "[/BeneficiaryMobile]" + "[IFSCCode]"
                        + strIfscCode + "[/IFSCCode]" + "[/ZENDEDEXData]";

                // The whole payload is encoded as one value, so brackets become %5B and %5D and
                // spaces become '+'.
                String url = AppConfig.ADD_BENIFECIARY_URL + URLEncoder.encode(paraxml, "UTF-8");

                HttpResponse response = client.execute(new HttpGet(url));
                // The InputSource only wraps the response stream, and getByteStream hands that
                // same stream back.
                InputSource source = new InputSource(response.getEntity()
                        .getContent());
                InputStream stream = source.getByteStream();
                innerResult = readData(stream);
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return innerResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (getActivity() == null) return; // the screen was left while the request ran
            pd.dismiss();
            // Covers both an empty result from a failed request and a reply the parser cannot use,
            // since both lead to the toast branch.
            MTResponseModel mtrModel = SAXXMLParser.parseMoneyTransfer(result);
            if (mtrModel != null) {
                showDialogMsg(mtrModel.getStatus() + " \n " + mtrModel.getText());
            } else {
                Toast.makeText(mContext, "Server Not Response", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads line by line with the platform default charset and appends "\n" after every line, so
     * the result always ends in a newline unless it is empty. An IOException stops reading and
     * returns whatever was collected so far.
     */
    String readData(InputStream inputstream) {
        BufferedReader rd = new BufferedReader(new InputStreamReader(inputstream));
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

    /**
     * Shows the message with a single button that only closes the dialog.
     */
    void showDialogMsg(String msg){
        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        ab.setTitle("QuickPay");
        ab.setMessage(msg);
        ab.setPositiveButton("Thanks!!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        ab.show();
    }

    /**
     * Checks the fields in a fixed order and flags only the first blank one. For example, if both
     * name and account are blank, only the name field shows an error. The method returns true only
     * when all five are non-empty after trimming.
     */
    boolean validate() {
        boolean valid = false;

        strCustID = etCustid.getText().toString().trim();
        strBenifName = etbenifName.getText().toString().trim();
        strBenMobNo = etBenMobNo.getText().toString().trim();
        strIfscCode = etIfscCode.getText().toString().trim();
        strAccNum = etAccNum.getText().toString().trim();

        if (strCustID.equals("")) {
            etCustid.setError("Customer ID Required !");
        } else if (strBenifName.equals("")) {
            etbenifName.setError("Benificery Name Reaquired !");
        } else if (strAccNum.equals("")) {
            etAccNum.setError("Account No. Required !");
        } else if (strBenMobNo.equals("")) {
            etBenMobNo.setError("Benificery ID Required !");
        } else if (strIfscCode.equals("")) {
            etIfscCode.setError("IFSC REquired !");
        } else valid = true;

        return valid;
    }

}
