/*
 * Lets the user choose a bill kind in a spinner, an operator in OperatorsListActivity and, for
 * insurance only, a date of birth. The spinner position sets both the mode code passed to the
 * operator list and whether the date field shows. The chosen operator comes back through
 * AppConfig.SELECTED_UT_OPERATOR and is put on the button in onResume, and validate treats that
 * button text as the selection state. Pay copies the checked values out only after validation
 * passes.
 */
package zendedex.recharge.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import zendedex.recharge.app.CouponsActivity;
import zendedex.recharge.app.OperatorsListActivity;
import zendedex.recharge.app.R;
import zendedex.recharge.helpers.CN;
import zendedex.recharge.helpers.DbHelper;
import zendedex.recharge.helpers.AppConfig;

import java.util.Calendar;

/**
 * Collects utility bill details, stores them in static AppConfig fields and hands off to CouponsActivity.
 */
public class UtilityFragment extends Fragment implements View.OnClickListener {
    View view;
    Context mContext;
    Button btPay, btSelOp;
    Spinner spinUtility;
    EditText etMobNo, etAmount, etAccNo, etDob;
    String strAmount, strMobNo, strOperator, strAccNo;
    /**
     * Kept parallel with modes: the spinner shows strUtility[position] and mode becomes
     * modes[position], so Utility gives UT, Landline LB and Insurance LI. Both arrays must keep
     * the same order and length.
     */
    String strUtility[] = {"Utility", "Landline", "Insurance"};
    ArrayAdapter<String> adapter;
    String modes[] = {"UT", "LB", "LI"};
    /**
     * Spinner position; 2 means Insurance, the only kind that asks for a date of birth.
     */
    int selPos = 0;

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int day) {
            // DatePicker months count from 0, hence month + 1. Month 0 and day 7 show as "1-7-"
            // followed by the year and a trailing space, which validate's trim removes.
            etDob.setText(new StringBuilder().append(month + 1).append("-").append(day).append("-").append(year).append(" "));
        }
    };

    DbHelper dbHelper;
    int requestID = 0;
    /**
     * mode starts as UT, matching spinner position 0, and is overwritten by every spinner
     * selection.
     */
    String mode = "UT", strDob = "", dob = "";
    /**
     * Today's date, taken once in onCreateView; the picker opens on it every time, because a pick
     * does not update these fields.
     */
    int year, month, day;


    @Override
    public void onResume() {
        super.onResume();
        // Shows the operator picked in OperatorsListActivity, which passes it back through
        // AppConfig.SELECTED_UT_OPERATOR.
        btSelOp.setText(AppConfig.SELECTED_UT_OPERATOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.frag_utility, null);
        dbHelper = DbHelper.getInstance(getActivity().getApplicationContext());
        etAmount = (EditText) view.findViewById(R.id.etUtilityAmount);
        etMobNo = (EditText) view.findViewById(R.id.etUtilityMobileNo);
        etAccNo = (EditText) view.findViewById(R.id.etUtilAccNo);
        etDob = (EditText) view.findViewById(R.id.etUtilDOB);
        etDob.setOnClickListener(this);
        spinUtility = (Spinner) view.findViewById(R.id.spinUtility);
        btSelOp = (Button) view.findViewById(R.id.btSelUtilOps);
        btPay = (Button) view.findViewById(R.id.btUtilPayBill);
        btSelOp.setOnClickListener(this);
        btPay.setOnClickListener(this);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, strUtility);
        spinUtility.setAdapter(adapter);
        spinUtility.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the kind clears any operator picked for another kind, on both the
                // button and AppConfig, so onResume cannot bring the old choice back.
                btSelOp.setText("Select Operator");
                AppConfig.SELECTED_UT_OPERATOR = "Select Operator";
                AppConfig.UT_RECH_TYPE = "2";
                mode = modes[position];
                selPos = position;
                // date of birth is only asked for insurance
                if (position == 2) {
                    etDob.setVisibility(View.VISIBLE);
                } else {
                    etDob.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        return view;
    }

    public static final UtilityFragment newInstance(String strMessage) {
        UtilityFragment f = new UtilityFragment();
        Bundle bdl = new Bundle(1);
        bdl.putString("EXTRA_MESSAGE", strMessage);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onClick(View v) {
        // The three checks are separate ifs, but a click comes from one view, so at most one
        // branch runs.
        if (v == btSelOp) {
            Intent intent = new Intent(getActivity(), OperatorsListActivity.class);
            // The current mode goes out as the extra "mode". The pick is not returned as a result;
            // onResume reads it from AppConfig.
            intent.putExtra("mode", mode);
            startActivity(intent);
        }
        if (etDob == v) {
            new DatePickerDialog(getActivity(), myDateListener, year, month, day).show();
        }
        if (v == btPay) {
            if (validate()) {
                // AppConfig is written only after validate passes and CN.haveNetworkConnection
                // returns true.
                if(CN.haveNetworkConnection(getActivity())) {
                    AppConfig.VAL_MODE = mode;
                    AppConfig.RECH_MOBNO = strMobNo;
                    AppConfig.RECH_AMOUNT = strAmount;
                    // The code is looked up in the local database by both the operator's display
                    // name and the mode.
                    AppConfig.RECH_OPCODE = dbHelper.fetchOperatorCode(strOperator, AppConfig.VAL_MODE);
                    AppConfig.RECH_OPNAME = strOperator;
                    AppConfig.UT_ACCNO = strAccNo;
                    AppConfig.UT_DOB = strDob;
                    Intent intent = new Intent(getActivity(), CouponsActivity.class);
                    intent.putExtra("cat", "UT");
                    getActivity().startActivity(intent);
                }
            }
        }
    }

    void showDialogMsg(String msg) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle("Zendedex");
        b.setMessage(msg);
        b.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

            }
        });
        b.show();
    }


    /**
     * Checks in order operator, account number, date of birth (insurance only), mobile number and
     * amount, stopping at the first failure. It also stores the trimmed values that onClick copies
     * into AppConfig. The mobile number needs at least 10 characters, so "12345" is rejected.
     */
    protected boolean validate() {
        boolean valid = false;
        strMobNo = etMobNo.getText().toString().trim();
        strAmount = etAmount.getText().toString().trim();
        strOperator = btSelOp.getText().toString().trim();
        strAccNo = etAccNo.getText().toString().trim();
        strDob = etDob.getText().toString().trim();

        // The operator counts as not chosen while the button still shows the placeholder that the
        // spinner handler sets.
        if (strOperator.equals("Select Operator")) {
            Toast.makeText(getActivity(), "Please Select Operator", Toast.LENGTH_SHORT).show();
        } else if (strAccNo.equals("")) {
            etAccNo.setError("Account No. Required !");
            etAccNo.requestFocus();
        } else {
            // A missing date returns at once, so the mobile and amount checks are skipped on that
            // tap.
            if (selPos == 2) {
                if (strDob.equals("")) {
                    etDob.setError("Dob Required");
                    return false;
                }
            }
            if (strMobNo.equals("") || strMobNo.length() < 10) {
                etMobNo.setError("Incorrect Number !");
                etMobNo.requestFocus();
            } else {
                if (strAmount.equals("")) {
                    etAmount.setError("Amount Required !");
                    etAmount.requestFocus();
                } else {
                    valid = true;
                }
            }

        }
        return valid;
    }

    void reset() {
        etAccNo.setText("");
        etAmount.setText("");
        etDob.setText("");
        etMobNo.setText("");
    }
}
