package google_iab_util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for an in-app purchase, read from the store's purchase JSON and its signature.
 */
public class Purchase {

	public final String mOriginalJson;
	final String mOrderId;
	final String mSku;
	final String mToken;
	final String mSignature;

	/**
	 * This stub ignores itemType, whereas the sample Purchase class stores it.
	 */
	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOriginalJson = jsonPurchaseInfo;
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mToken = o.optString("purchaseToken");
		mSignature = signature;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public String getSignature() {
		return mSignature;
	}
}
