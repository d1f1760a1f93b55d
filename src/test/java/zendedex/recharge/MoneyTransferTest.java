/*
 * Robolectric tests of the money-transfer screen, covering customer registration, adding a
 * beneficiary and sending money, against StubServer's money-transfer pages. The screen is a
 * ViewPager with tab 0 for registration, 1 for beneficiaries and 2 for sending. open reaches it
 * the way a user does, from page 2 of the main screen, and checks that the chosen button decides
 * the starting tab. StubServer draws customer and beneficiary ids from the same counter it uses
 * for users, so the ids depend on earlier calls and tests read them back from the dialog text with
 * id. A successful send leaves for the payment page, whose encrypted form is checked with
 * CouponsTest's helpers.
 */
package zendedex.recharge;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zendedex.recharge.app.CCAvenueMoneyTransferActivity;
import zendedex.recharge.app.LoginActivity;
import zendedex.recharge.app.MoneyTransferActivity;
import zendedex.recharge.app.R;
import zendedex.recharge.app.RechargeActivity;
import zendedex.recharge.helpers.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MoneyTransferTest extends AppTest {

    /** Opens the transfer screen from the main screen's button, as the user does. */
    static MoneyTransferActivity open(int button, int pos) throws Exception {
        RechargeActivity main = launch(RechargeActivity.class, null).get();
        RechargeActivity.mViewPager.setCurrentItem(2);
        // idle runs the queued main-thread work so the page's buttons are in place before the
        // click.
        idle();
        click(main, button);
        // The click only starts an intent; the test launches that intent itself, so any extras the
        // button set reach the new activity.
        Intent intent = nextActivity();
        assertEquals(MoneyTransferActivity.class.getName(), intent.getComponent().getClassName());
        MoneyTransferActivity a = launch(MoneyTransferActivity.class, intent).get();
        // pos is the tab the button must open on, e.g. 0 for the registration button and 1 for
        // add-beneficiary in the tests below.
        assertEquals(pos, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        return a;
    }

    /**
     * Takes the digits after the first "ID " in a reply, e.g. "... registered with Customer ID
     * 1001" gives "1001"; a reply without one fails the test with the text as the message.
     */
    static String id(String text) {
        Matcher m = Pattern.compile("ID (\\d+)").matcher(text);
        assertTrue(text, m.find());
        return m.group(1);
    }

    @Test
    public void registerAddBeneficiaryThenSendGoesToThePaymentPage() throws Exception {
        signIn("9400000001");
        MoneyTransferActivity a = open(R.id.btMTCustRegs, 0);
        type(a, R.id.etCRCustMob, "9812345678");
        type(a, R.id.etCRCustNAme, "Meena Rao");
        type(a, R.id.etCRCustDOB, "01-02-1990");
        type(a, R.id.etCREmail, "meena@example.com");
        click(a, R.id.btCRRegisCust);
        String registered = dialogText();
        // StubServer answers FAILED, naming the first missing field, unless number, name, DOB and
        // email are all non-empty; the dialog shows the status, a space and a newline, then the
        // response text.
        assertTrue(registered, registered.startsWith("SUCCESS \n Customer Meena Rao registered"));
        String customer = id(registered);

        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1, false);
        idle();
        // StubServer adds a beneficiary only for a customer id it registered, which is why the id
        // read above is typed here.
        type(a, R.id.etABCustId, customer);
        type(a, R.id.etABBenifName, "Ravi Kumar");
        type(a, R.id.etABAccNo, "000111222");
        type(a, R.id.etABBenifNo, "9876501234");
        type(a, R.id.etABIfsc, "SBIN0000001");
        click(a, R.id.btABAddBenif);
        String added = dialogText();
        assertTrue(added, added.startsWith("SUCCESS \n Beneficiary Ravi Kumar added"));

        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2, false);
        idle();
        type(a, R.id.etSPCustId, customer);
        // The beneficiary must belong to the same customer, or StubServer's ws_b2cimps.aspx page
        // answers not found instead of OK.
        type(a, R.id.etSPBenifId, id(added));
        type(a, R.id.etSPRemitAmount, "100");
        type(a, R.id.etSPIPIN, "1234");
        type(a, R.id.etSPTransNarr, "rent");
        click(a, R.id.btSPTransfer);
        Intent page = nextActivity();
        assertEquals(CCAvenueMoneyTransferActivity.class.getName(), page.getComponent().getClassName());
        // The amount to pay is left in a static; for a remittance of 100 the test pins it at
        // "103.0".
        assertEquals("103.0", AppConfig.MT_AMOUNT);

        WebView web = CouponsTest.paymentPage(CCAvenueMoneyTransferActivity.class, page);
        // The plain form recovered from the payment page must carry the same amount string as
        // MT_AMOUNT, together with the currency.
        assertEquals("amount=103.0&currency=INR", CouponsTest.encrypted(web));
        overTls("ws_b2cimps.aspx");
    }

    @Test
    public void anUnknownCustomerGetsNoBeneficiaryNorTransfer() throws Exception {
        signIn("9400000002");
        MoneyTransferActivity a = open(R.id.btMTAddBen, 1);
        click(a, R.id.btABAddBenif);
        assertEquals("Customer ID Required !", error(a, R.id.etABCustId).toString());
        type(a, R.id.etABCustId, "424242");
        type(a, R.id.etABBenifName, "Ravi");
        type(a, R.id.etABAccNo, "1");
        type(a, R.id.etABBenifNo, "2");
        type(a, R.id.etABIfsc, "3");
        click(a, R.id.btABAddBenif);
        // StubServer looks 424242 up among the customers it registered and, finding none, answers
        // FAILED with this text.
        assertEquals("FAILED \n Customer ID 424242 not found", dialogText());

        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2, false);
        idle();
        type(a, R.id.etSPCustId, "424242");
        type(a, R.id.etSPBenifId, "1");
        // A lone "." is refused as an amount, while "100.1" below passes. The amount is checked
        // before the narration, so each click surfaces the next missing field.
        type(a, R.id.etSPRemitAmount, ".");
        type(a, R.id.etSPIPIN, "1234");
        click(a, R.id.btSPTransfer);
        assertEquals("Invalid Amount !", error(a, R.id.etSPRemitAmount).toString());
        type(a, R.id.etSPRemitAmount, "100.1");
        click(a, R.id.btSPTransfer);
        assertEquals("Transaction Narration Requied !", error(a, R.id.etSPTransNarr).toString());
        type(a, R.id.etSPTransNarr, "rent");
        click(a, R.id.btSPTransfer);
        // The transfer page answers in plain text rather than the XML of the other two pages, so
        // the dialog text is trimmed before comparing.
        assertEquals("Customer ID 424242 not found", dialogText().trim());
        assertEquals("103.103", AppConfig.MT_AMOUNT);

        // MT_IMPS_URL is static, so the finally block restores it for any later test in the same
        // JVM.
        String url = AppConfig.MT_IMPS_URL;
        AppConfig.MT_IMPS_URL = "https://ws.zentrix.example:9/WS_B2CIMPS.aspx"; // nothing answers
        try {
            click(a, R.id.btSPTransfer);
            // With no answer at that address, the app shows this message in place of a server
            // reply.
            assertEquals("Server Not Response", dialogText());
        } finally {
            AppConfig.MT_IMPS_URL = url;
        }
    }

    @Test
    public void leavingWhileABeneficiaryIsAddedIsNoCrash() throws Exception {
        signIn("9400000003");
        // The "pos" extra opens the screen straight on tab 1 without going through the main
        // screen.
        ActivityController<MoneyTransferActivity> c = launch(MoneyTransferActivity.class, new Intent().putExtra("pos", 1));
        MoneyTransferActivity a = c.get();
        for (int id : new int[]{R.id.etABCustId, R.id.etABBenifName, R.id.etABAccNo, R.id.etABBenifNo, R.id.etABIfsc}) {
            // StubServer's ids start at 1001, so customer id "1" is never one of its customers and
            // the reply is a FAILED dialog.
            type(a, id, "1");
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the request is done before the screen is left
        a.findViewById(R.id.btABAddBenif).performClick();
        // The screen is destroyed right after the click; idle then runs whatever the finished
        // request posted back against the destroyed activity, and the test passes if nothing
        // throws.
        c.pause().stop().destroy();
        idle();
    }

    @Test
    public void withoutSignInRegisteringOpensSignIn() throws Exception {
        // No signIn here, so no user is stored when the form is submitted.
        MoneyTransferActivity a = open(R.id.btMTCustRegs, 0);
        type(a, R.id.etCRCustMob, "9812345678");
        type(a, R.id.etCRCustNAme, "Meena");
        click(a, R.id.btCRRegisCust);
        // With mobile and name filled, the date of birth is the first missing field to be flagged.
        assertEquals("DOB Required !", error(a, R.id.etCRCustDOB).toString());
        type(a, R.id.etCRCustDOB, "01-02-1990");
        type(a, R.id.etCREmail, "meena@example.com");
        click(a, R.id.btCRRegisCust);
        // With every field filled but nobody signed in, the register button sends the user to
        // sign-in instead of registering.
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.SP, 0).getAll().isEmpty());
    }
}
