/*
 * Handles the billing library's reply to consuming a purchase token and moves the purchase screen
 * to its next level. It reaches the screen and the purchase through the PurchaseAcknowledger that
 * created it. A successful consume grants that purchase and shows the end message, and a cancel
 * returns to the ready list. Any other unlisted code is logged and shown as a connection error
 * with its code and debug text.
 */
package app.shop.purchase;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

import app.graphics.net.Services;
import app.util.Logger;

class ConsumeCallback implements ConsumeResponseListener {
	final PurchaseAcknowledger acknowledger;

	ConsumeCallback(PurchaseAcknowledger acknowledger) {
		this.acknowledger = acknowledger;
	}

	@Override
	public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
		int response = billingResult.getResponseCode();

		switch (response) {
			case 0: // OK
				// For consumable items the purchase is granted only here, after the store confirms
				// the consume, so a failed consume grants nothing.
				this.acknowledger.screen.applyPurchase(this.acknowledger.purchase);
				this.acknowledger.screen.setLevel(PurchaseScreen.LEVEL_END);
				break;
			case 1: // USER_CANCELED
				this.acknowledger.screen.setLevel(PurchaseScreen.LEVEL_READY);
				break;
			case 7: // ITEM_ALREADY_OWNED
				this.acknowledger.screen.statusMessage = Services.getLocaleStrings().getStringByName("iap_already_bought");
				this.acknowledger.screen.setLevel(PurchaseScreen.LEVEL_ALREADY_BOUGHT);
				break;
			default:
				Logger.logError("consumePurchase: " + billingResult.getResponseCode() + ": " + billingResult.getDebugMessage());
				this.acknowledger.screen.statusMessage = Services.getLocaleStrings().getStringByName("ERROR_CONNECTION") + "\n(Error code: " + billingResult.getResponseCode() + ", error message: " + billingResult.getDebugMessage() + ")";
				this.acknowledger.screen.setLevel(PurchaseScreen.LEVEL_ERROR);
		}
	}
}
