package google_iab_util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Base64;

import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play billing, the store's part kept here: a catalogue that only a test fills (openStore),
 * and purchases owned until consumed. Needs the Play Store (com.android.vending) installed. It answers unpaid:
 * only RESULT_OK from the buy screen, started for result, makes a purchase, signed with the store's own key.
 */
public class IabHelper {

	public interface AsyncStateInterface {
		void startAsync(String tag);

		void endAsync(String tag);
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private static final Map<String, SkuDetails> catalogue = new HashMap<>();
	private static final Map<String, Purchase> owned = new HashMap<>();
	private static KeyPair storeKey;

	public AsyncStateInterface asyncStateInterface;

	private final Context context;
	private boolean setupDone;
	private int purchaseRequestCode;
	private String purchaseSku;
	private String purchasePayload;
	private OnIabPurchaseFinishedListener purchaseListener;

	/**
	 * This stub ignores base64PublicKey, unlike Google's IabHelper, which keeps it to verify each
	 * purchase's signature.
	 */
	public IabHelper(Context context, String base64PublicKey) {
		this.context = context;
	}

	/**
	 * opens a new store that sells these products, with nothing owned yet
	 */
	public static void openStore(SkuDetails... products) {
		catalogue.clear();
		owned.clear();
		for (SkuDetails product : products) {
			catalogue.put(product.getSku(), product);
		}
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		try {
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			setupDone = true;
			listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
		} catch (PackageManager.NameNotFoundException e) {
			listener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
		}
	}

	public boolean isSetupDone() {
		return setupDone;
	}

	public void dispose() {
		setupDone = false;
	}

	/**
	 * This stub does not check that setup is done, unlike Google's IabHelper, which throws
	 * IllegalStateException.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		asyncStateInterface.startAsync("launchPurchaseFlow");
		if (!catalogue.containsKey(sku)) {
			asyncStateInterface.endAsync("launchPurchaseFlow");
			listener.onIabPurchaseFinished(new IabResult(4, "Item unavailable: " + sku), null);
			return;
		}
		purchaseRequestCode = requestCode;
		purchaseSku = sku;
		purchasePayload = extraData;
		purchaseListener = listener;
		act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != purchaseRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		asyncStateInterface.endAsync("launchPurchaseFlow");
		if (resultCode != Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(-1005, "User canceled."), null);
			return true;
		}
		try {
			String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("productId", purchaseSku)
					.put("purchaseToken", UUID.randomUUID().toString()).put("developerPayload", purchasePayload).toString();
			Purchase purchase = new Purchase("inapp", json, sign(json));
			owned.put(purchaseSku, purchase);
			listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			QueryInventoryFinishedListener listener) {
		// Here the query runs and calls back on the caller's thread, unlike Google's IabHelper,
		// which runs it on a background thread.
		asyncStateInterface.startAsync("refresh inventory");
		Inventory inv = new Inventory();
		inv.mPurchaseMap.putAll(owned);
		List<String> skus = new ArrayList<>(owned.keySet());
		if (moreSkus != null) {
			skus.addAll(moreSkus);
		}
		for (String sku : skus) {
			if (querySkuDetails && catalogue.containsKey(sku)) {
				inv.mSkuMap.put(sku, catalogue.get(sku));
			}
		}
		asyncStateInterface.endAsync("refresh inventory");
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv);
	}

	public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
		queryInventoryAsync(querySkuDetails, null, listener);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		asyncStateInterface.startAsync("consume");
		Purchase ownedPurchase = owned.get(purchase.getSku());
		boolean consumed = ownedPurchase != null && ownedPurchase.mToken.equals(purchase.mToken);
		if (consumed) {
			owned.remove(purchase.getSku());
		}
		asyncStateInterface.endAsync("consume");
		listener.onConsumeFinished(purchase, consumed ? new IabResult(0, "Successful consume of sku " + purchase.getSku())
				: new IabResult(8, "Item not owned: " + purchase.getSku()));
	}

	private static String sign(String data) throws GeneralSecurityException {
		if (storeKey == null) {
			storeKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		}
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(storeKey.getPrivate());
		signature.update(data.getBytes());
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}
}
