/*
 * Wraps an IabHelper billing client and turns its callbacks into JSON objects handed to the
 * onInitFinished, onPurchased, onConsumed and onProductDetails methods inherited from
 * PurchaseInterface. init must run first; until its setup finishes, purchase reports failure and
 * requestProductDetails does nothing. The helper reports when each asynchronous operation starts
 * and ends through startAsync and endAsync, which keep the isAsyncInProgress flag. While that flag
 * is set, consume requests wait in needConsumeList, and SKUs past the first twenty wait in
 * needRequestSkus. endAsync starts the next waiting operation, and onQueryInventoryFinished merges
 * the results of every batch into cachedSkuDetails.
 */
package com.zalnero.purchase;

import android.content.Intent;
import android.util.Log;

import com.zalnero.fufu.PlatformHelper;

import google_iab_util.IabHelper;
import google_iab_util.IabHelper.AsyncStateInterface;
import google_iab_util.IabHelper.OnConsumeFinishedListener;
import google_iab_util.IabHelper.OnIabPurchaseFinishedListener;
import google_iab_util.IabHelper.OnIabSetupFinishedListener;
import google_iab_util.IabHelper.QueryInventoryFinishedListener;
import google_iab_util.IabResult;
import google_iab_util.Inventory;
import google_iab_util.Purchase;
import google_iab_util.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PurchaseManager extends PurchaseInterface implements 
	OnConsumeFinishedListener,
	OnIabPurchaseFinishedListener,
	QueryInventoryFinishedListener,
	AsyncStateInterface
{
	/**
	 *  maximum number of SKUs per inventory query
	 */
	static final int MAX_SKU_LIST_SIZE = 20;
	
	/**
	 * Created once in init and disposed and nulled in onDestroy; most entry points check it for
	 * null before use.
	 */
	IabHelper myHelper;

	/**
	 * Post-incremented on each launched purchase, so every purchase flow gets its own request
	 * code, starting from 0.
	 */
	int requestCode = 0;

	/**
	 * Purchases waiting to be consumed while another operation runs; endAsync takes them from the
	 * head, one per call.
	 */
	private List<Purchase> needConsumeList = new ArrayList<Purchase>();
	
	/**
	 * Gathers details and owned purchases across batched queries; it is reset to null after a
	 * failed query.
	 */
	private JSONObject cachedSkuDetails;
	
	/**
	 * Overflow SKUs for the next batch. For example, 45 ids send 20 now and keep 25 here;
	 * re-requesting those 25 sends 20 and keeps 5.
	 */
	private String[] needRequestSkus;
	
	/**
	 * startAsync sets it and endAsync clears it; the helper calls both through
	 * asyncStateInterface.
	 */
	private boolean isAsyncInProgress = false;

	public void onDestroy() {
		super.onDestroy();
		if(myHelper != null)
			myHelper.dispose();
		// Clearing the reference lets a later init build a new helper instead of reporting already
		// initialized.
		myHelper = null;
	}

	@Override
	public void init(String pubKey, String id)
	{
		publicKey = pubKey;
		userId = id;
		
		
		try {

			logDebug("PurchaseManager.init()");

			if(myHelper == null)
			{
				myHelper = new IabHelper(PlatformHelper.activity, pubKey);
				// Registered before startSetup so the helper can report async state from its first
				// operation.
				myHelper.asyncStateInterface = this;
				myHelper.startSetup(new OnIabSetupFinishedListener()
						{

							@Override
							public void onIabSetupFinished(IabResult result) {
								try
								{
									JSONObject d = new JSONObject();
									logDebug("IabHelper.setUpCallback()" + result.isSuccess());
									if (!result.isSuccess()) {
										//fail
										d.put("status", PurchaseInterface.STATE_INITIALIZE_FAILED);
										d.put("errorCode", result.getResponse());
										d.put("errorMessage", result.getMessage());
										logDebug("Problem setting up In-app Billing: " + result);
									}
									else
									{
										// success
										d.put("status", PurchaseInterface.STATE_INITIALIZE_OK);
									}
									
					                // The status is INITIALIZE_OK, or INITIALIZE_FAILED with the
					                // helper's response code and message.
					                onInitFinished(d);

								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}
					
						});
				}
			else
			{
				// A repeat init reuses the existing helper and skips setup.
				JSONObject d = new JSONObject();
				d.put("status", PurchaseInterface.STATE_ALREADY_INITIALIZED);
                onInitFinished(d);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onActivityResult(final int requestCode, final int resultCode, final Intent data){
		// Forwarded so the helper can finish a purchase flow started by launchPurchaseFlow.
		if (myHelper != null) myHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void purchase(String productId, int number, String payLoad) {

		if (myHelper != null)
		{
			if (myHelper.isSetupDone())
			{
				myHelper.launchPurchaseFlow(PlatformHelper.activity, productId,
						requestCode++, this, payLoad);
				
			}
			else {
				// Setup has not finished, so failure code "kd_3" is reported instead of launching.
				// When the helper is null, nothing is reported.
				try
				{
					JSONObject shop = new JSONObject();
					shop.put("status", PurchaseInterface.STATE_PURCHASE_FAIL);
					shop.put("errorCode", "kd_3");
					shop.put("errorMessage", "");
					
					onPurchased(shop);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void consume(String productId, String payLoad, String info) {

		try
		{
			if(info==null||myHelper==null)
				return;
			
			JSONObject jObj = new JSONObject(info);

			// info must be JSON holding original_json and signature, read as strings to rebuild an
			// "inapp" Purchase.
			Purchase p = new Purchase("inapp", jObj.getString("original_json"), jObj.getString("signature"));
			
			// Queued so a second async operation is not started while the helper is busy.
			if (isAsyncInProgress)
			{
				this.needConsumeList.add(p);
			} 
			else
			{
				consumeProduct(p);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void consumeProduct(final Purchase p){
		
		final PurchaseManager manager = this;
		
		// Helper operations are posted to the activity's UI thread.
		PlatformHelper.activity.runOnUiThread(new Runnable() {
			public void run() {
				logDebug("consumeProduct() " + p.getSku() + ",,," + p.getOrderId());
				myHelper.consumeAsync(p, manager);
			}
		});
	}
	
	@Override
	public void requestProductDetails(String[] productIds, String payLoad) {

		try
		{
			List<String> allNewSkus = new ArrayList<String>();
			
			if (myHelper == null || myHelper.isSetupDone() == false) {
				return;
			}
			
			// For example, 45 ids give an overflow array of 25.
			if (productIds.length>MAX_SKU_LIST_SIZE)
			{
				this.needRequestSkus = new String[productIds.length-MAX_SKU_LIST_SIZE];
			} 
			else
			{
				this.needRequestSkus = null;
			}
	
			// Index i maps to slot i-20, so id 20 goes to slot 0.
			for (int i = 0; i < productIds.length; i++) {
				if(i<MAX_SKU_LIST_SIZE&&isAsyncInProgress == false)
				{
					allNewSkus.add(productIds[i]);
				}
				else
				{
					this.needRequestSkus[i-MAX_SKU_LIST_SIZE] = productIds[i];
				}
			}
			
			// When the helper is busy, no query is sent from here.
			if(isAsyncInProgress == false)
			{
				final List<String> skuList = allNewSkus;

				final PurchaseManager manager = this;
				PlatformHelper.activity.runOnUiThread(new Runnable() {
					public void run() {
						myHelper.queryInventoryAsync(true, skuList, manager);
					}
				});
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	void logDebug(String msg) {
		Log.d("cocos2d-x debug info", msg);
	}
	
	@Override
	public void startAsync(String tag) {
		isAsyncInProgress = true;
	}

	@Override
	public void endAsync(String tag) {
		isAsyncInProgress = false;
		
		// Priority order: pending SKU batches first, then queued consumes, then, after a consume
		// with nothing waiting, a full inventory re-query.
		if (needRequestSkus!=null&&this.needRequestSkus.length>0)
		{
			requestProductDetails(needRequestSkus, null);
		}
		else if(this.needConsumeList!=null&&this.needConsumeList.size()>0)
		{
			Purchase p =needConsumeList.get(0);
			consumeProduct(p);
			// consumeProduct only posts the work, so the head is removed before the consume runs.
			needConsumeList.remove(0);
		}
		else if("consume".equals(tag))
		{
			final PurchaseManager manager = this;
			PlatformHelper.activity.runOnUiThread(new Runnable() {
				public void run() {
					// Re-queries ownership after a consume; the result arrives in
					// onQueryInventoryFinished.
					myHelper.queryInventoryAsync(true, manager);
				}
			});
		}
	}
	
	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

		try
		{
			logDebug("onIabPurchaseFinished() ");

			JSONObject d = new JSONObject();
			
			if (result.isSuccess()) {
				d.put("status", PurchaseInterface.STATE_PURCHASED);
			}
			else
			{
				d.put("status", PurchaseInterface.STATE_PURCHASE_FAIL);
			}
			
			
			// The error code and message are included on both success and failure.
			d.put("errorCode", result.getResponse());
			d.put("errorMessage", result.getMessage());
			
			if(result.isSuccess())
			{
				JSONObject jObj = purchaseToJson(purchase);				
				d.put("purchase", jObj);
			}
			
			onPurchased(d);

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}


	}
	
	/**
	 * original_json is stored as a parsed object and signature as a string; onPurchased,
	 * onConsumed and ownedSkus all use this shape.
	 */
	private JSONObject purchaseToJson(Purchase purchase) throws Exception
	{
		JSONObject jObj = new JSONObject();
		JSONObject jo = new JSONObject(purchase.mOriginalJson);
		jObj.put("original_json", jo);
		jObj.put("signature", purchase.getSignature());
		
		return jObj;
	}
	
	@Override
	public void onConsumeFinished(Purchase purchase,IabResult result) {

		try
		{
			JSONObject d = new JSONObject();
			d.put("errorCode", result.getResponse());
			d.put("errorMessage", result.getMessage());

			if(result.isSuccess())
			{
				d.put("status", PurchaseInterface.STATE_SDK_CONSUME_SUCCESS);
    		
				JSONObject jObj = purchaseToJson(purchase);				
				d.put("purchase", jObj);
			}
			else
			{
				d.put("status", PurchaseInterface.STATE_SDK_CONSUME_FAIL);
			}

			onConsumed(d);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inv) {
		
		try
		{
			// Created lazily and kept across batches, so each batch merges into the same "details"
			// and "ownedSkus" maps, keyed by SKU.
			if(cachedSkuDetails == null)
			{
				cachedSkuDetails = new JSONObject();
			}
			
			if(cachedSkuDetails.has("ownedSkus") == false)
			{
				cachedSkuDetails.put("ownedSkus", new JSONObject());
			}
			
			if(cachedSkuDetails.has("details") == false)
			{
				cachedSkuDetails.put("details", new JSONObject());
			}
			
			JSONObject allDetails = cachedSkuDetails.getJSONObject("details");
			JSONObject ownedSkus = cachedSkuDetails.getJSONObject("ownedSkus");
			
			// Overwritten on each batch, so the last query's result wins.
			cachedSkuDetails.put("errorCode", result.getResponse());
			cachedSkuDetails.put("errorMessage", result.getMessage());
			
			logDebug("onQueryInventoryFinished " + result.isSuccess());
			
			
			if(inv != null&&result.isSuccess())
			{

				cachedSkuDetails.put("ff_status", PurchaseInterface.STATE_QUERY_DETAILS_OK);
				
				for (Map.Entry<String, SkuDetails> e: inv.mSkuMap.entrySet())
				{
					SkuDetails d = e.getValue();
					JSONObject _details = new JSONObject();
					_details.put("price", d.getPrice());
					_details.put("title", d.getTitle());
					_details.put("description", d.getDescription());

					allDetails.put(d.getSku(), _details);
					
					if(inv.hasPurchase(d.getSku()))
					{
						ownedSkus.put(d.getSku(), purchaseToJson(inv.getPurchase(d.getSku())));
					}
				}
				
				// If more SKUs are waiting and the helper is idle, the next batch is queried and
				// the report is held back; otherwise the combined object is reported.
				if (needRequestSkus!=null&&this.needRequestSkus.length>0&&this.isAsyncInProgress == false)
				{
					requestProductDetails(needRequestSkus, null);
				}
				else
					onProductDetails(cachedSkuDetails);
			}
			else
			{
				// On failure, whatever has gathered so far is reported, then the cache and pending
				// SKUs are dropped so the next request starts fresh.
				cachedSkuDetails.put("ff_status", PurchaseInterface.STATE_QUERY_DETAILS_FAIL);
				onProductDetails(cachedSkuDetails);
				cachedSkuDetails = null;
				this.needRequestSkus = null;
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
}
