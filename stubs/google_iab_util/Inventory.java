package google_iab_util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the billing inventory: product details by SKU, and the purchases owned.
 */
public class Inventory {

	public final Map<String, SkuDetails> mSkuMap = new HashMap<>();
	final Map<String, Purchase> mPurchaseMap = new HashMap<>();

	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}
}
