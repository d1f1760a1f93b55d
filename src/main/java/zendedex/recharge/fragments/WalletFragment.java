/*
 * Shows the cached balance first, then FetchWallBal posts the user id, app version name and code,
 * and the device id to the balance endpoint. A numeric reply is stored in
 * AppConfig.VAL_WALLET_BALANCE with two decimals and shown. A reply containing "-1#" opens a
 * non-cancelable update dialog instead. Each new view also places a ClaimFragment in its
 * container.
 */
package zendedex.recharge.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zendedex.recharge.app.R;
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

/**
 * Shows the wallet balance cached in AppConfig and refreshes it from the server each time the view is
 * created.
 */
public class WalletFragment extends Fragment {

    View view;
    Context mContext;
    TextView tvBal;
    /**
     * Read from the package info in onCreateView before FetchWallBal starts, so the request
     * carries them.
     */
    String vCode, vName;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.wallet_screen_activity, null);
        tvBal = (TextView) view.findViewById(R.id.tvWalletBalance);
        // the claim form sits under the balance
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_claim, new ClaimFragment()).commit();
        tvBal.setText(AppConfig.VAL_WALLET_BALANCE);
        mContext = getActivity();
        // One try covers both steps, so a failed package lookup also skips reading the device id.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            vName = pInfo.versionName;
            vCode = String.valueOf(pInfo.versionCode);
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            // A failure here is ignored. DEVICE_ID can then stay null and be sent that way.
            AppConfig.DEVICE_ID = telephonyManager.getDeviceId();
        } catch (Exception ex) {

        }
        // Runs in the background; the fresh balance appears only when onPostExecute sets tvBal.
        new FetchWallBal().execute();
        tvBal.setText(AppConfig.VAL_WALLET_BALANCE);
        return view;
    }

    public static final WalletFragment newInstance(String message) {
        WalletFragment f = new WalletFragment();
        Bundle bdl = new Bundle(2);
        bdl.putString("EXTRA_MESSAGE", message);
        f.setArguments(bdl);
        return f;
    }

    class FetchWallBal extends AsyncTask<String, String, String> {
        CustomPD pd;
        String innerResult = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(AppConfig.FETCH_WALLET_BALANCE);
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("userid", AppConfig.VAL_UID));
                nameValuePairs.add(new BasicNameValuePair("vName", vName));
                nameValuePairs.add(new BasicNameValuePair("vCode", vCode));
                nameValuePairs.add(new BasicNameValuePair("did", AppConfig.DEVICE_ID));
                UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
                httpPost.setEntity(urlEncodedFormEntity);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                InputSource inputSource = new InputSource(httpResponse.getEntity().getContent());
                InputStream inputStream = inputSource.getByteStream();
                innerResult = readData(inputStream);
                inputStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // A failed request leaves this as "", which onPostExecute cannot parse, so the balance
            // already shown stays.
            return innerResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("tag12", AppConfig.VAL_UID + " Wall Result " + result);
            try {
                // "-1#<message>" means the app version is outdated
                if (result.contains("-1#")) {
                    // For example "-1#Please update\n" splits into "-1" and "Please update\n", and
                    // the second part becomes the dialog text.
                    String parts[] = result.split("#");
                    if (parts[1] != null && !parts[1].equals("")) {
                        showPlayMsg(parts[1]);
                    } else {
                        showPlayMsg("Kindly update new version of Zendedex App from playstore");
                    }
                } else {
                    if (result == null) {
                        AppConfig.VAL_WALLET_BALANCE = "0";
                    } else {
                        // Float.parseFloat ignores the newline added by readData, so "250.5\n"
                        // becomes "250.50". Unparseable text throws into the empty catch and
                        // leaves VAL_WALLET_BALANCE unchanged.
                        float bWallet = Float.parseFloat(result);
                        AppConfig.VAL_WALLET_BALANCE = String.format("%.2f", bWallet);
                    }

                }
            } catch (Exception ex) {

            }

            // Runs after the catch as well, so the view always shows the current cached value.
            tvBal.setText(AppConfig.VAL_WALLET_BALANCE);
        }

    }

    /**
     * Same line reader as the transfer screen: each line gets a trailing "\n", and a read error
     * returns the text gathered so far.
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

    /**
     * Back and outside touches cannot close this dialog; only UPDATE does, and it opens the app's
     * store page with ACTION_VIEW. An exception from startActivity, such as when no app can open
     * the link, is ignored.
     */
    public void showPlayMsg(String msg) {
        AlertDialog.Builder b = new AlertDialog.Builder(mContext);
        b.setTitle("Zendedex");
        b.setMessage(msg);
        b.setCancelable(false);
        b.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                try {

                    Intent viewIntent =
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=zendedex.recharge.app"));
                    startActivity(viewIntent);
                } catch (Exception ex) {

                }
            }
        });
        b.show();
    }
}
