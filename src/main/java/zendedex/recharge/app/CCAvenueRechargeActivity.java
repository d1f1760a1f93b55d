package zendedex.recharge.app;

import zendedex.recharge.helpers.AppConfig;

/**
 * The payment page for a recharge or a bill: the money transfer's page with the recharge's order,
 * amount and the redirect URL in the extra "redirecturl".
 */
public class CCAvenueRechargeActivity extends CCAvenueMoneyTransferActivity {

	@Override
	String orderId() {
		return AppConfig.RECH_ORDERID;
	}

	@Override
	String amount() {
		return AppConfig.RECH_AMOUNT;
	}

	@Override
	String redirectUrl() {
		// The starter must put the "redirecturl" extra; without it this returns null.
		return mainIntent.getStringExtra("redirecturl");
	}
}
