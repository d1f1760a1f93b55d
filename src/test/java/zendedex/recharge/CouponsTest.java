/*
 * Drives the coupon and payment flow end to end under Robolectric against StubServer. Vouchers
 * load through the service that the main screen starts, and CouponsActivity opens with the
 * recharge or bill preset in AppConfig. Tests pick coupons from pager pages and either pay from
 * the wallet or go to the payment page. They then check the dialogs, the wallet balances, the
 * coupon and order records StubServer keeps, and the status shown. Helpers wrap the steps that
 * need reflection or looper idling, and every test relies on AppTest resetting shared state first.
 */
package zendedex.recharge;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Map;

import zendedex.recharge.app.CCAvenueMoneyTransferActivity;
import zendedex.recharge.app.CCAvenueRechargeActivity;
import zendedex.recharge.app.CouponsActivity;
import zendedex.recharge.app.R;
import zendedex.recharge.app.RechargeActivity;
import zendedex.recharge.app.StatusActivity;
import zendedex.recharge.helpers.AppConfig;
import zendedex.recharge.model.CouponModel;
import zendedex.recharge.services.VoucherService;
import zendedex.stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CouponsTest extends AppTest {

    /** Loads the vouchers as the main screen does, through the service that it starts. */
    static void loadVouchers() {
        // RechargeActivity starts VoucherService in onCreate; under Robolectric the service is
        // only recorded, not run.
        launch(RechargeActivity.class, null);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VoucherService.class.getName(), service.getComponent().getClassName());
        // Runs the service's work on this thread, so the four coupon lists are filled when this
        // returns.
        Robolectric.buildIntentService(VoucherService.class, service).create().handleIntent();
    }

    /**
     * CouponsActivity takes the recharge or bill from AppConfig, so these are set before launch;
     * the tests pass "RE" in "cat" for a recharge and "UT" for a bill.
     */
    static CouponsActivity coupons(String cat, String amount) {
        AppConfig.RECH_MOBNO = "1234567890";
        AppConfig.RECH_AMOUNT = amount;
        AppConfig.RECH_OPCODE = "VF";
        AppConfig.RECH_OPNAME = "Vodafone";
        AppConfig.RECH_TYPE = "1";
        AppConfig.UT_ACCNO = "ACC-1";
        return launch(CouponsActivity.class, new Intent().putExtra("cat", cat)).get();
    }

    /** The coupon list of a page that the pager holds. */
    static ListView page(CouponsActivity a, int index) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.coupons_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i); // the page's view is wrapped in a frame
            // The pager holds only pages it has created and places each at index times its width,
            // so the left edge picks the page; a page not created yet ends in the AssertionError.
            if (v.getLeft() == index * pager.getWidth()) return (ListView) ((ViewGroup) v).getChildAt(0);
        }
        throw new AssertionError("no page shown");
    }

    static void pick(ListView lv, int row) {
        // Builds a fresh row view and clicks it, so this relies on a click listener that the
        // adapter sets on the row, not on the ListView's item click.
        lv.getAdapter().getView(row, null, lv).performClick();
    }

    static String message(CouponsActivity a) {
        return ((TextView) a.findViewById(R.id.tvCouponMSg)).getText().toString();
    }

    @Test
    public void eachPageListsItsVouchersAndPickingOneUpdatesTheMessage() throws Exception {
        loadVouchers();
        // The second load fails at the server; the lists from the first must survive, which the
        // checks below confirm.
        StubServer.failing.add("vouchers.aspx"); // a later load that fails keeps the lists
        loadVouchers();
        CouponsActivity a = coupons("RE", "300");
        ListView food = page(a, 0);
        assertEquals("20% off on pizzas", ((CouponModel) food.getAdapter().getItem(0)).getVoucherName());
        ((ViewPager) a.findViewById(R.id.coupons_pager)).setCurrentItem(3);
        idle();
        ListView travel = page(a, 3);
        assertEquals("Rs.750 off on flights", ((CouponModel) travel.getAdapter().getItem(1)).getVoucherName());

        pick(travel, 1);
        // Picking adds the coupon to AppConfig.arrSelCoupons; the amount to pay stays 300.
        assertEquals("Selected 1 Pay Rs.300", message(a));
        assertEquals("402", AppConfig.arrSelCoupons.get(0).getVoucherId());
        // A second pick is refused while one coupon is chosen, and the message says so.
        pick(travel, 0);
        assertEquals("Only 1 coupon can be used in one recharge \nPay Rs.300", message(a));
    }

    /** Pays from the wallet once the balance has loaded. */
    static void payByWallet(CouponsActivity a, String balance) throws Exception {
        // The balance arrives in the background; StubServer's 500 shows as "500.00", so that exact
        // text is awaited.
        await(() -> AppConfig.VAL_WALLET_BALANCE.equals(balance));
        click(a, R.id.btProceedWallet);
        // The latest dialog is the wallet confirmation, which repeats the balance before paying.
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals(balance, ((TextView) pay.findViewById(R.id.tvPWBalance)).getText().toString());
        pay.findViewById(R.id.btPWProceed).performClick();
    }

    @Test
    public void walletPaymentAddsTheCouponToTheOrderAndTakesTheAmount() throws Exception {
        String uid = signIn("9300000001");
        StubServer.setWallet(uid, 500);
        loadVouchers();
        CouponsActivity a = coupons("RE", "300");
        pick(page(a, 0), 1);
        payByWallet(a, "500.00");

        assertEquals("Recharge of 1234567890 (Vodafone) for Rs.300 is successful. Order " + AppConfig.RECH_ORDERID,
                dialogText().trim());
        // 500 less the 300 recharge; the picked coupon does not lower the amount taken.
        assertEquals(200.0, StubServer.wallet(uid), 0.001);
        // StubServer appends each coupon it records, so the last entry belongs to this order.
        Map<String, String> coupon = StubServer.coupons.get(StubServer.coupons.size() - 1);
        assertEquals("102", coupon.get("vid"));
        assertEquals(AppConfig.RECH_ORDERID, coupon.get("orderid"));
        assertEquals("http://ws.zentrix.example/v/102?src=app&ref=zentrix", coupon.get("vurl"));
        // Fails if any of these pages was asked for over plain http.
        overTls("ws_b2caddcoupon.aspx", "ws_b2ctrans.aspx", "ws_b2crecharge.aspx");
    }

    @Test
    public void directPaymentAddsThePickedCouponToTheOrderFirst() throws Exception {
        signIn("9300000007");
        loadVouchers();
        CouponsActivity a = coupons("RE", "300");
        pick(page(a, 0), 1);
        click(a, R.id.btProceedDirect);
        assertEquals(CCAvenueRechargeActivity.class.getName(), nextActivity().getComponent().getClassName());
        Map<String, String> coupon = StubServer.coupons.get(StubServer.coupons.size() - 1);
        assertEquals("102", coupon.get("vid"));
        assertEquals(AppConfig.RECH_ORDERID, coupon.get("orderid"));
        // "0" marks an order paid through the payment page rather than the wallet.
        assertEquals("0", StubServer.order(AppConfig.RECH_ORDERID).get("iswallet"));
    }

    @Test
    public void walletBillPaymentGoesThroughTheBillPages() throws Exception {
        String uid = signIn("9300000002");
        StubServer.setWallet(uid, 1000);
        // No vouchers are loaded here, so the bill goes through without a coupon.
        CouponsActivity a = coupons("UT", "450");
        payByWallet(a, "1000.00");
        assertTrue(dialogText().startsWith("Bill of account ACC-1 (Vodafone) for Rs.450 is successful"));
        // 1000 less the 450 bill.
        assertEquals(550.0, StubServer.wallet(uid), 0.001);
        overTls("ws_b2cutiltrans.aspx", "ws_b2crechargebill.aspx");
    }

    @Test
    public void aShortWalletIsToldAndNothingIsPaid() throws Exception {
        String uid = signIn("9300000003");
        StubServer.setWallet(uid, 100);
        CouponsActivity a = coupons("RE", "300");
        // 100 is below the 300 asked, so the app refuses and the wallet stays at 100.
        payByWallet(a, "100.00");
        assertEquals("You have insufficient Zentrix Credits", dialogText());
        assertEquals(100.0, StubServer.wallet(uid), 0.001);

        // the balance shown is out of date: the server refuses and no recharge is asked for
        StubServer.setWallet(uid, 500);
        CouponsActivity b = coupons("RE", "300");
        await(() -> AppConfig.VAL_WALLET_BALANCE.equals("500.00"));
        // The server's balance drops after the screen loaded 500, so the app's own check passes
        // and the server's refusal is what the user sees.
        StubServer.setWallet(uid, 100);
        payByWallet(b, "500.00");
        assertEquals("Insufficient wallet balance", dialogText().trim());
    }

    /** Opens the payment page that the intent names and waits until it has posted. */
    static WebView paymentPage(Class<? extends CCAvenueMoneyTransferActivity> type, Intent intent) throws Exception {
        CCAvenueMoneyTransferActivity page = launch(type, intent).get();
        WebView web = (WebView) page.findViewById(R.id.webViewRech);
        await(() -> shadowOf(web).getWebViewClient() != null);
        return web;
    }

    static String encrypted(WebView web) throws Exception {
        Field f = CCAvenueMoneyTransferActivity.class.getDeclaredField("encVal");
        f.setAccessible(true);
        // The WebView's context is the activity, whose private encVal holds the cipher text;
        // StubServer decrypts it back to the plain values.
        return StubServer.decrypt((String) f.get(web.getContext()));
    }

    /** What the page's script hands back, as the gateway's answer page would. */
    static String answer(WebView web, String html) throws Exception {
        // The page registers an object under "HTMLOUT"; its method is called by reflection because
        // its type is not known to the test.
        Object js = shadowOf(web).getJavascriptInterface("HTMLOUT");
        java.lang.reflect.Method m = js.getClass().getMethod("processHTML", String.class);
        m.setAccessible(true);
        m.invoke(js, html);
        // Handing HTML to processHTML starts StatusActivity with the status text in "transStatus".
        Intent status = nextActivity();
        assertEquals(StatusActivity.class.getName(), status.getComponent().getClassName());
        return status.getStringExtra("transStatus");
    }

    @Test
    public void paymentPageEncryptsTheAmountAndShowsTheAnswer() throws Exception {
        signIn("9300000004");
        CouponsActivity a = coupons("RE", "300");
        click(a, R.id.btProceedDirect);
        Intent next = nextActivity();
        assertEquals(CCAvenueRechargeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppConfig.RECHARGE_REDIRECT_URL, next.getStringExtra("redirecturl"));

        WebView web = paymentPage(CCAvenueRechargeActivity.class, next);
        // Only the amount and currency are encrypted, e.g. an amount of 300 gives
        // "amount=300&currency=INR".
        assertEquals("amount=300&currency=INR", encrypted(web));
        ShadowWebView shadow = shadowOf(web);
        // Finishing the redirect page makes the activity load a javascript: URL that passes the
        // page's HTML to HTMLOUT.processHTML.
        shadow.getWebViewClient().onPageFinished(web, AppConfig.RECHARGE_REDIRECT_URL);
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML"));

        Intent status = new Intent().putExtra("transStatus", answer(web, "<head>Success</head>"));
        StatusActivity done = launch(StatusActivity.class, status).get();
        assertEquals("Transaction Successful!", ((TextView) done.findViewById(R.id.tvStatus)).getText().toString());
    }

    @Test
    public void thePagesAnswerGivesTheStatus() throws Exception {
        signIn("9300000005");
        AppConfig.RECH_ORDERID = "EZ1";
        AppConfig.RECH_AMOUNT = "10";
        // Opens the payment page directly with the order preset, skipping the coupon screen.
        WebView web = paymentPage(CCAvenueRechargeActivity.class, new Intent().putExtra("redirecturl", AppConfig.RECHARGE_REDIRECT_URL));
        // Failure maps to Declined, Aborted to Cancelled, and an answer matching neither nor
        // Success to Status Not Known.
        assertEquals("Transaction Declined!", answer(web, "Failure"));
        assertEquals("Transaction Cancelled!", answer(web, "Aborted"));
        assertEquals("Status Not Known!", answer(web, "Timeout"));
    }

    @Test
    public void aFailedKeyRequestClosesThePaymentPage() throws Exception {
        StubServer.failing.add("getrsa.aspx");
        AppConfig.RECH_ORDERID = "EZ2";
        AppConfig.RECH_AMOUNT = "10";
        // Launched with no extras, since the page closes once the key request fails.
        CCAvenueMoneyTransferActivity page = launch(CCAvenueRechargeActivity.class, new Intent()).get();
        // The key request ends in the background, so the test polls until the activity is
        // finishing.
        await(page::isFinishing);
        assertEquals("Toast: Payment could not be started, please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void directBillPaymentRecordsTheOrderThenOpensThePaymentPage() throws Exception {
        signIn("9300000006");
        CouponsActivity a = coupons("UT", "450");
        click(a, R.id.btProceedDirect);
        Intent next = nextActivity();
        assertEquals(CCAvenueRechargeActivity.class.getName(), next.getComponent().getClassName());
        // The bill order is recorded with its account number before the payment page opens.
        assertEquals("ACC-1", StubServer.order(AppConfig.RECH_ORDERID).get("accno"));

        String url = AppConfig.UTIL_TRASN_URL;
        AppConfig.UTIL_TRASN_URL = "https://ws.zentrix.example:9/WS_B2CUtilTrans.aspx"; // nothing answers
        try {
            click(coupons("UT", "450"), R.id.btProceedDirect);
            assertEquals("Server Not Response", dialogText());
        } finally {
            // AppConfig URLs are static and AppTest does not reset them, so the real address is
            // restored even when the assertion fails.
            AppConfig.UTIL_TRASN_URL = url;
        }
    }
}
