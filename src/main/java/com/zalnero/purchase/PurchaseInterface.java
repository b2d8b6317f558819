package com.zalnero.purchase;

import android.app.Activity;
import android.content.Intent;

import com.zalnero.fufu.PlatformHelper;

import org.json.JSONObject;

public abstract class PurchaseInterface {

	public static final String STATE_INITIALIZE_OK = "1";
	public static final String STATE_ALREADY_INITIALIZED = "2";
	public static final String STATE_INITIALIZE_FAILED = "3";
	public static final String STATE_PURCHASING = "4";
	public static final String STATE_PURCHASED = "5";
	public static final String STATE_PURCHASE_FAIL = "6";
	public static final String STATE_RESTORE = "7";
	public static final String STATE_CANCELLED = "8";
	public static final String STATE_DEFERRED = "9";
	public static final String STATE_GAME_SERVICE_FAIL = "10";
	public static final String STATE_ALREADY_OWNED = "11";
	public static final String STATE_CHARGE_NOT_SUPPORTED = "12";
	public static final String STATE_SDK_CONSUME_FAIL = "13";
	public static final String STATE_SDK_CONSUME_SUCCESS = "14";
	public static final String STATE_QUERY_DETAILS_OK = "15";
	public static final String STATE_QUERY_DETAILS_FAIL = "16";
	
	
	
	/**
	 * Base64 encoded public key
	 */
	String publicKey = null;
	
	/**
	 * player id, passed to init
	 */
	String userId = null;

	
	public void onCreate(Activity appActivity){};

	public void onDestroy(){};

	public void onResume(){};

	public void onPause(){};

	public void onStart(){};

	public void onStop(){};

	public void onNewIntent(Intent intent){};

	public void onActivityResult(int requestCode, int resultCode, Intent data){};
	
	/**
	 * @param publicKey
	 * @param userId
	 */
	public abstract void init(String publicKey, String userId);
	
	/**
	 * consume a purchase through the sdk
	 * 
	 * @param productId, real sku 
	 * @param payLoad, developer payload
	 * @param info, get from onPurchased
	 */
	public abstract void consume(String productId, String payLoad, String info);
	
	/**
	 * request purchase product
	 * 
	 * @param productId, real shopId
	 * @param number , purchase number
	 * @param payLoad, developer payload
	 */
	public abstract void purchase(String productId, int number, String payLoad);
	
	/**
	 * request product details for display
	 * @param productIds, array of realSku
	 * @param payLoad, developer payload
	 */
	public abstract void requestProductDetails(String[] productIds, String payLoad);
	
	
	
	/**
	 * callback after sdk consume called
	 * 
	 * @param jObj {status:string, errorCode:int, errorMessage:string, purchase:object}
 	 * purchase is only present on success.
	 */
	public void onConsumed(JSONObject jObj)
	{
		PlatformHelper.callJavaScript("androidProductConsumed", jObj.toString());
	};
	
	/**
	 * callback after purchase check finished
	 * @param jObj {status:string, errorCode:int, errorMessage:string, purchase:object}
	 * purchase is only present on success.
	 */
	public void onPurchased(JSONObject jObj)
	{
		PlatformHelper.callJavaScript("androidProductPurchased", jObj.toString());
	};
	
	/**
	 * callback after requestProductDetails finished
	 * @param jObj 
	 * {
	 * 	details:{
	 * 		sku:{
	 * 			price:string,
	 * 			title:string,
	 * 			description:string
	 * 		},
	 * 		...
	 * 	},
	 * 	ownedSkus:{sku:purchase, ...},
	 * 	errorCode:int,
	 * 	errorMessage:string,
	 * 	ff_status:string
	 * }
	 */
	public void onProductDetails(JSONObject jObj)
	{
		PlatformHelper.callJavaScript("androidProductDetails", jObj.toString());
	};
	
	public void onInitFinished(JSONObject jObj)
	{
		PlatformHelper.callJavaScript("androidInitCallback", jObj.toString());
	};
	
	
}
