/*
 * Exercises PurchaseManager's billing flow: init, purchase, product details and consumption, each
 * answered through a JS callback (androidInitCallback, androidProductPurchased,
 * androidProductDetails, androidProductConsumed) whose status code the tests check. Billing is
 * only set up when com.android.vending is installed before launch, and the products on sale are
 * set with IabHelper.openStore.
 */
package com.zalnero.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import google_iab_util.IabHelper;
import google_iab_util.SkuDetails;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Device;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {

	private static final SkuDetails GEMS = new SkuDetails("gems", "$0.99", "Gems", "A bag of gems");

	/**
	 * Installs the Play Store before launch so that init can set up billing.
	 */
	private static AppActivity billingSetUp() {
		Device.install("com.android.vending");
		AppActivity activity = Device.launch();
		AppActivity.purchaseManager.init("key", "player");
		return activity;
	}

	/**
	 * Buys one unit with payload "order-" plus the sku and accepts the purchase screen, returning
	 * the androidProductPurchased callback.
	 */
	private static JSONObject bought(AppActivity activity, String sku) throws Exception {
		AppActivity.purchaseManager.purchase(sku, 1, "order-" + sku);
		Device.answer(activity, Activity.RESULT_OK, null);
		return Device.lastJs("androidProductPurchased");
	}

	@Test
	public void init() throws Exception {
		Device.launch();
		AppActivity.purchaseManager.init("key", "player");
		// Without the Play Store, init reports status 3, and a later purchase fails with error
		// code kd_3.
		assertEquals("3", Device.lastJs("androidInitCallback").getString("status"));
		AppActivity.purchaseManager.purchase("gems", 1, "order");
		assertEquals("kd_3", Device.lastJs("androidProductPurchased").getString("errorCode"));

		billingSetUp();
		assertEquals("1", Device.lastJs("androidInitCallback").getString("status"));
		AppActivity.purchaseManager.init("key", "player");
		// A second init on the same activity reports status 2 instead of setting billing up again.
		assertEquals("2", Device.lastJs("androidInitCallback").getString("status"));
	}

	@Test
	public void purchase() throws Exception {
		IabHelper.openStore(GEMS);
		AppActivity activity = billingSetUp();
		AppActivity.purchaseManager.purchase("gems", 1, "order");
		Device.answer(activity, Activity.RESULT_CANCELED, null);
		// A cancelled purchase screen gives status 6.
		assertEquals("6", Device.lastJs("androidProductPurchased").getString("status"));

		JSONObject bought = bought(activity, "gems");
		assertEquals("5", bought.getString("status"));
		JSONObject purchase = bought.getJSONObject("purchase");
		assertEquals("gems", purchase.getJSONObject("original_json").getString("productId"));
		// The developer payload comes back unchanged: purchase("gems", 1, "order-gems") gives
		// "order-gems".
		assertEquals("order-gems", purchase.getJSONObject("original_json").getString("developerPayload"));
		assertTrue(purchase.getString("signature").length() > 0);
	}

	@Test
	public void productDetailsInBatchesOfTwenty() throws Exception {
		SkuDetails[] catalogue = new SkuDetails[22];
		// 25 skus are asked for but only sku0 to sku21, 22 of them, are on sale, and sku21 is
		// bought first.
		String[] requested = new String[25];
		for (int i = 0; i < requested.length; i++) {
			requested[i] = "sku" + i;
			if (i < catalogue.length) {
				catalogue[i] = new SkuDetails(requested[i], i + " USD", "Item " + i, "");
			}
		}
		IabHelper.openStore(catalogue);
		AppActivity activity = billingSetUp();
		bought(activity, "sku21");
		AppActivity.purchaseManager.requestProductDetails(requested, "");

		JSONObject details = Device.lastJs("androidProductDetails");
		assertEquals("15", details.getString("ff_status"));
		// The 25 names span a batch of twenty and one of five, yet all found details arrive in one
		// callback: 22 entries, since sku22 to sku24 are not on sale.
		assertEquals(22, details.getJSONObject("details").length());
		assertEquals("21 USD", details.getJSONObject("details").getJSONObject("sku21").getString("price"));
		assertEquals(1, details.getJSONObject("ownedSkus").length());
		// Only the bought sku21 is listed as owned.
		assertTrue(details.getJSONObject("ownedSkus").has("sku21"));
	}

	@Test
	public void consumeThenRefreshInventory() throws Exception {
		IabHelper.openStore(GEMS);
		AppActivity activity = billingSetUp();
		String info = bought(activity, "gems").getJSONObject("purchase").toString();

		AppActivity.purchaseManager.consume("gems", "order", info);
		assertEquals("14", Device.lastJs("androidProductConsumed").getString("status"));
		// A successful consume, status 14, is followed by exactly one inventory refresh through
		// androidProductDetails.
		assertEquals(1, Device.js("androidProductDetails").size());

		AppActivity.purchaseManager.consume("gems", "order", info);
		// Consuming the same purchase again fails with status 13.
		assertEquals("13", Device.lastJs("androidProductConsumed").getString("status"));
	}
}
