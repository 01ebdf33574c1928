/*
 * Handles the reply to acknowledging one completed purchase; PurchaseScreen.onPurchasesUpdated
 * creates one for each purchase in the PURCHASED state. On success it finds which screen SKUs the
 * purchase covers. A consumable SKU is consumed first and granted later by ConsumeCallback; any
 * other SKU is granted and the screen set to its end level at once. Failure codes set the same
 * levels and messages as the other billing callbacks.
 */
package app.shop.purchase;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import app.graphics.net.Services;
import app.util.Logger;

class PurchaseAcknowledger implements AcknowledgePurchaseResponseListener {
	final PurchaseScreen screen;
	final Purchase purchase;

	PurchaseAcknowledger(PurchaseScreen screen, Purchase purchase) {
		this.screen = screen;
		this.purchase = purchase;
	}

	@Override
	public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
		int response = billingResult.getResponseCode();

		switch (response) {
			case 0: // OK
				// Without a consumable table the purchase is neither granted nor consumed, and the
				// level is left as it is.
				if (this.screen.consumable == null) return;

				for (int i = this.screen.skus.length - 1; i >= 0; --i) {
					for (String sku : purchase.getSkus()) {
						if (!sku.equals(this.screen.skus[i])) continue;

						if (this.screen.consumable[i]) {
							ConsumeCallback consumeResponseListener = new ConsumeCallback(this);
							this.screen.billingManager.consumeToken(purchase.getPurchaseToken(), consumeResponseListener);
						} else {
							this.screen.applyPurchase(purchase);
							this.screen.setLevel(PurchaseScreen.LEVEL_END);
						}
						// This break leaves only the inner loop; the outer scan still visits the
						// remaining lower indices.
						break;
					}
				}
				break;
			case 1: // USER_CANCELED
				this.screen.setLevel(PurchaseScreen.LEVEL_READY);
				break;
			case 7: // ITEM_ALREADY_OWNED
				this.screen.statusMessage = Services.getLocaleStrings().getStringByName("iap_already_bought");
				this.screen.setLevel(PurchaseScreen.LEVEL_ALREADY_BOUGHT);
				break;
			default:
				Logger.logError("acknowledgePurchase: " + billingResult.getResponseCode() + ": " + billingResult.getDebugMessage());
				this.screen.statusMessage = Services.getLocaleStrings().getStringByName("ERROR_CONNECTION") + "\n(Error code: " + billingResult.getResponseCode() + ", error message: " + billingResult.getDebugMessage() + ")";
				this.screen.setLevel(PurchaseScreen.LEVEL_ERROR);
		}
	}
}
