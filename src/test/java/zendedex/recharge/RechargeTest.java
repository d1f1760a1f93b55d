/*
 * Robolectric tests of the recharge and bill pages of the main screen, up to the point where the
 * coupons screen opens. Operators are seeded per mode with operators and then picked in
 * OperatorsListActivity by pickOperator, which opens it from the page's operator button. A valid
 * form starts CouponsActivity with a "cat" extra, "RE" for recharge and "UT" for bills, and leaves
 * the order's fields in AppConfig statics that the tests read directly. The invalid cases check
 * which field error or toast shows first.
 */
package zendedex.recharge;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import zendedex.recharge.app.CouponsActivity;
import zendedex.recharge.app.OperatorsListActivity;
import zendedex.recharge.app.R;
import zendedex.recharge.app.RechargeActivity;
import zendedex.recharge.helpers.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RechargeTest extends AppTest {

    /** Opens the operators list as the button does and picks one; back on the main screen. */
    static void pickOperator(ActivityController<RechargeActivity> main, int button, String mode, int row) throws Exception {
        // The operator button starts the list with a "mode" extra taken from the selected type,
        // which is checked against the mode the caller expects.
        click(main.get(), button);
        Intent pick = nextActivity();
        assertEquals(OperatorsListActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(mode, pick.getStringExtra("mode"));
        OperatorsListActivity list = launch(OperatorsListActivity.class, pick).get();
        ListView lv = (ListView) list.findViewById(R.id.lvOperators);
        // A null view with position and id both set to row imitates a tap on that row; as the
        // assertions show, row 1 picks the second operator given to operators for that mode.
        lv.performItemClick(null, row, row);
        // The list must finish itself once a row is picked.
        assertTrue(list.isFinishing());
        // No activity result is delivered back; pausing and resuming the main screen is what must
        // make it show the pick, and idle runs the work that resume queued.
        main.pause().resume();
        idle();
    }

    @Test
    public void dthRechargeFindsItsOperatorCodeAndOpensCoupons() throws Exception {
        signIn("9200000001");
        operators("PR", "Airtel", "AT", "Vodafone", "VF");
        operators("DT", "Tata Sky", "TS", "Dish TV", "DTV");
        ActivityController<RechargeActivity> main = launch(RechargeActivity.class, null);
        RechargeActivity a = main.get();
        ((Spinner) a.findViewById(R.id.spinRecharge)).setSelection(2);
        idle();
        pickOperator(main, R.id.btSelOps, "DT", 1);
        assertEquals("Dish TV", ((Button) a.findViewById(R.id.btSelOps)).getText().toString());
        type(a, R.id.etRecMobileNo, "1234567890");
        type(a, R.id.etRecAmount, "300");
        click(a, R.id.btRecharge);

        Intent next = nextActivity();
        assertEquals(CouponsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("RE", next.getStringExtra("cat"));
        // The stored code is the one seeded for the picked name under mode DT, here the second DT
        // operator's "DTV".
        assertEquals("DTV", AppConfig.RECH_OPCODE);
        assertEquals("DT", AppConfig.VAL_MODE);
        assertEquals("300", AppConfig.RECH_AMOUNT);
    }

    @Test
    public void rechargeFormRefusesWhatIsMissing() throws Exception {
        signIn("9200000002");
        operators("PR", "Airtel", "AT", "Vodafone", "VF");
        ActivityController<RechargeActivity> main = launch(RechargeActivity.class, null);
        RechargeActivity a = main.get();
        // With no operator picked, the click gives a toast rather than a field error.
        click(a, R.id.btRecharge);
        assertEquals("Please Select Operator", ShadowToast.getTextOfLatestToast());

        pickOperator(main, R.id.btSelOps, "PR", 0);
        // A 5-digit number is refused, while 10 digits pass and move the check on to the amount.
        type(a, R.id.etRecMobileNo, "12345");
        click(a, R.id.btRecharge);
        assertEquals("Incorrect Mobile No. !", error(a, R.id.etRecMobileNo).toString());
        type(a, R.id.etRecMobileNo, "1234567890");
        click(a, R.id.btRecharge);
        assertEquals("Amount Required !", error(a, R.id.etRecAmount).toString());

        // another type clears the operator, also once the screen comes back
        ((Spinner) a.findViewById(R.id.spinRecharge)).setSelection(2);
        idle();
        main.pause().resume();
        idle();
        assertEquals("Select Operator", ((Button) a.findViewById(R.id.btSelOps)).getText().toString());
    }

    /** The bill page of the main screen at the spinner's type, with an operator of the mode picked and the fields filled. */
    static RechargeActivity billPage(int type, String mode, int row) throws Exception {
        ActivityController<RechargeActivity> main = launch(RechargeActivity.class, null);
        RechargeActivity a = main.get();
        // Page 1 of the main screen holds the bill form.
        RechargeActivity.mViewPager.setCurrentItem(1);
        idle();
        ((Spinner) a.findViewById(R.id.spinUtility)).setSelection(type);
        idle();
        // Only type 2 of the bill spinner shows the date-of-birth field, and the insurance test
        // below relies on that.
        assertEquals(type == 2, a.findViewById(R.id.etUtilDOB).isShown());
        pickOperator(main, R.id.btSelUtilOps, mode, row);
        type(a, R.id.etUtilAccNo, "POL-77");
        type(a, R.id.etUtilityMobileNo, "1234567890");
        type(a, R.id.etUtilityAmount, "1200");
        // The form is submitted once here, so callers can check either the error it raised or the
        // screen it opened.
        click(a, R.id.btUtilPayBill);
        return a;
    }

    @Test
    public void insuranceBillAsksForDateOfBirthThenOpensCoupons() throws Exception {
        signIn("9200000003");
        operators("LI", "LIC of India", "LIC", "ICICI Prudential", "IPRU");
        RechargeActivity a = billPage(2, "LI", 0);
        // With type 2 and the other fields filled, the empty date of birth is the field that is
        // refused.
        assertEquals("Dob Required", error(a, R.id.etUtilDOB).toString());

        type(a, R.id.etUtilDOB, "5-20-1980");
        click(a, R.id.btUtilPayBill);
        Intent next = nextActivity();
        assertEquals(CouponsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("UT", next.getStringExtra("cat"));
        assertEquals("LIC", AppConfig.RECH_OPCODE);
        assertEquals("POL-77", AppConfig.UT_ACCNO);
        // The bill's account number and date of birth are kept as typed, alongside the code of the
        // row 0 operator.
        assertEquals("5-20-1980", AppConfig.UT_DOB);
    }

    @Test
    public void utilityBillNeedsNoDateOfBirth() throws Exception {
        signIn("9200000004");
        operators("UT", "MSEB Electricity", "MSEB", "BSES Rajdhani", "BSES");
        RechargeActivity a = billPage(0, "UT", 1);
        // Type 0 has no date-of-birth field, so the first submission already opens the coupons
        // screen.
        assertEquals(CouponsActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals("BSES", AppConfig.RECH_OPCODE);

        // Clearing the account number on the same page makes the next click stop at that field.
        type(a, R.id.etUtilAccNo, "");
        click(a, R.id.btUtilPayBill);
        assertEquals("Account No. Required !", error(a, R.id.etUtilAccNo).toString());
    }
}
