/*
 * Connects the host activity to two sign-in channels, Google Play services and the Facebook SDK,
 * and to Play Games achievements. Every login outcome is reported through onLoginFinish with a
 * string status code. onCreate must run first: it builds the shared GoogleApiClient and registers
 * the Facebook callback, and the lifecycle hooks then connect and disconnect that client. Google
 * sign-in tries a silent sign-in first and can fall back once to the account chooser, whose result
 * returns through onActivityResult; Facebook results pass through the same method. Achievement
 * calls first check, silently, that the signed-in Google account matches the given email.
 */
package com.zalnero;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalnero.fufu.ChannelAgentInterface;
import com.zalnero.fufu.PlatformHelper;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Each instance holds one GoogleApiClient and one Facebook CallbackManager; accountType remembers
 * the last channel passed to login so that logout knows which provider to sign out of.
 */
public class ChannelAgent extends ChannelAgentInterface implements
		GoogleApiClient.OnConnectionFailedListener,
		GoogleApiClient.ConnectionCallbacks {

	GoogleApiAvailability googleAPI;
	/**
	 * Set once in onCreate; login refuses Google sign-in unless this equals
	 * ConnectionResult.SUCCESS and never rechecks it.
	 */
	int googlePlayStatus = 0;

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * Request code for the account-chooser activity; onActivityResult matches on it to pass the
	 * returned intent to handleSignInResult.
	 */
	private static final int RC_SIGN_IN = 1983;
	private static final int RC_ACHIEVEMENT_UI = 9003;
	GoogleApiClient mGoogleApiClient = null;

	String accountType = "";
	private static final String ACCOUNT_FACEBOOK = "facebook";
	private static final String ACCOUNT_GOOGLE = "google";

	private CallbackManager faceBookCallbackManager ;
	/**
	 * How many more times handleSignInResult may open the account chooser. login resets it to 1,
	 * so each attempt shows the chooser at most once, and a second SIGN_IN_REQUIRED reports
	 * failure instead of reopening it.
	 */
	private int googleSignRepeatTimes = 1;
	
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		String client_id = activity.getResources().getString(com.zalnero.kingdom.R.string.client_id);
		// An ID token is requested for the client id read from resources, so acct.getIdToken in
		// handleSignInResult has a value to report.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
				GoogleSignInOptions.DEFAULT_SIGN_IN).requestProfile()
				.requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
				.requestIdToken(client_id).requestEmail().build();

		googleAPI = GoogleApiAvailability.getInstance();
		googlePlayStatus = googleAPI.isGooglePlayServicesAvailable(PlatformHelper.activity);

		// The client is built but not connected here; onStart and onResume connect it in optional
		// sign-in mode.
		mGoogleApiClient = new GoogleApiClient.Builder(PlatformHelper.activity)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso).addApi(Games.API)
				.addConnectionCallbacks(this)
				.build();

		initFacebook();
	}

	/**
	 * 获取google 用户账号
	 * @param email
	 * @param orgCallback
	 * @return
	 */
	public GoogleSignInAccount getGoogleAccount(final String email, final ResultCallback<GoogleSignInResult> orgCallback) {

		// silentSignIn either finishes at once from cached credentials or returns a pending
		// result. When it finishes at once, the account is returned only if its email equals the
		// given one, and orgCallback is never called. When it is pending, orgCallback is attached
		// and null is returned, so callers must handle both the direct return and a later
		// callback.
		OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);

		Log.d("cocos2d-x debug info", "abcdaaa");

		if (opr.isDone()) {

			GoogleSignInResult result = opr.get();
			GoogleSignInAccount account = result.getSignInAccount();
			if (account == null || (!account.getEmail().equals(email))) {
				return null;
			} else {
				return account;
			}

		} else {
			// 账户没有登录，将回调callback放入等待回调队列
			if (orgCallback != null) {
				opr.setResultCallback(orgCallback);
			}
		}

		return null;
	}

	/**
	 * 上报平台的成就
	 * @param email
	 * @param achievements
	 */
	@Override
	public void uploadPlatformAchievements(final String email, final JSONObject achievements) {
		try {

			// Used only when the silent sign-in is still pending; it repeats the email check
			// because the account that arrives later may differ.
			ResultCallback<GoogleSignInResult> callback = new ResultCallback<GoogleSignInResult>() {

				@Override
				public void onResult(GoogleSignInResult result) {
					try {
						if (result.isSuccess()) {

							GoogleSignInAccount googleAccount = result.getSignInAccount();
							if (googleAccount != null && googleAccount.getEmail().equals(email)) {
								uploadAchievements(achievements);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			// A non-null account here means the silent sign-in finished at once with a matching
			// email, so the callback will not fire and the upload happens directly.
			GoogleSignInAccount googleAccount = this.getGoogleAccount(email, callback);
			if (googleAccount !=null) {
				uploadAchievements(achievements);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each key is an achievement id and each value a step count. setSteps is sent only for
	 * positive counts, so entries of 0 or below are skipped. A non-integer value makes getInt
	 * throw, which stops the remaining keys, and the caller catches it.
	 */
	private void uploadAchievements(JSONObject achievements) throws Exception{
		Iterator<String> sIterator = achievements.keys();
		while(sIterator.hasNext()){
			// 获得key
			String key = sIterator.next();
			int value = achievements.getInt(key);
			if (value>0) {
				Games.Achievements.setSteps(mGoogleApiClient, key, value);
			}
		}
	}

	/**
	 * 显示成就界面
	 * @param email google 账号邮箱
	 */
	@Override
	public void showAchievementsUi(final String email) {

		ResultCallback<GoogleSignInResult> callback = new ResultCallback<GoogleSignInResult>() {

			@Override
			public void onResult(GoogleSignInResult result) {
				try {
					if (result.isSuccess()) {

						GoogleSignInAccount googleAccount = result.getSignInAccount();
						if (googleAccount != null && googleAccount.getEmail().equals(email)) {
							 Intent intent = Games.Achievements.getAchievementsIntent(mGoogleApiClient);
							 PlatformHelper.activity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};


		GoogleSignInAccount googleAccount = this.getGoogleAccount(email, callback);
		if (googleAccount !=null) {
			try {
				// If the Games API is not yet connected, this call only starts a connection;
				// onConnected merely logs, so the achievements screen is not shown until a later
				// call.
				if (!mGoogleApiClient.hasConnectedApi(Games.API)) { 
					mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL); 
				} else {

					Intent intent = Games.Achievements.getAchievementsIntent(mGoogleApiClient);
					PlatformHelper.activity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
					
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	}

	/**
	 * 重置平台的成就
	 * @param userid 本地账号id
	 */
	@Override
	public void resetAchievements(String userid) {
	}

	/**
	 * The callback is registered on the shared LoginManager, and it fires only because
	 * onActivityResult forwards results to faceBookCallbackManager.
	 */
	protected void initFacebook() {
		FacebookSdk.sdkInitialize(PlatformHelper.activity.getApplicationContext());
		faceBookCallbackManager = CallbackManager.Factory.create();

		LoginManager.getInstance().registerCallback(faceBookCallbackManager,
			new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					AccessToken accessToken = loginResult.getAccessToken();
					// The token is stored as current before processFacebookLogin runs, because its
					// Graph callback reads the user id and token back from the current token.
					AccessToken.setCurrentAccessToken(accessToken);
					processFacebookLogin(accessToken);
				}

				@Override
				public void onCancel() {
					// A cancelled login reports status "2" with all other fields empty.
					onLoginFinish("2", "", "", "", "", "", "", null);
				}

				@Override
				public void onError(FacebookException exception) {
					// Authorization errors clear the Facebook session before reporting "-1".
					if (exception instanceof FacebookAuthorizationException) {
						LoginManager.getInstance().logOut();
						onLoginFinish("-1", "", "", "", "", "", "", null);
					}
				}
			});
	}


	@Override
	public void onStart() {
		// The null guard skips connecting when onCreate has not yet built the client.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
		}

	}

	@Override
	public void onStop() {
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void onResume() {
		// Reconnects a client that onStop disconnected, or that never finished connecting.
		if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
			mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
		}
	}

	/**
	 * Sends an asynchronous Graph "me" request for id, name, email and picture. When the response
	 * is non-null it reports status "0" with the name and avatar, and takes the user id and token
	 * from the current access token rather than from the parameter.
	 */
	public void processFacebookLogin(AccessToken accessToken) {
		GraphRequest request = GraphRequest.newMeRequest(accessToken,
			new GraphRequest.GraphJSONObjectCallback() {
				@Override
				public void onCompleted(JSONObject jsonObject,
						GraphResponse response) {
					if (jsonObject != null) {

						String nickname = jsonObject.optString("name");

						// The avatar URL is nested under picture, then data, then url.
						String avatar = jsonObject.optJSONObject("picture")
						.optJSONObject("data").optString("url");
						AccessToken accessToken = AccessToken
						.getCurrentAccessToken();
						String token = accessToken.getToken();
						String plat_userid = accessToken.getUserId();
						onLoginFinish("0", "", "", plat_userid, nickname, avatar, token, null);
					}
				}
			});
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,email,picture");
		request.setParameters(parameters);
		request.executeAsync();
	}



	@Override
	public void login(String account) {

	    // Stored before branching, so logout uses it; any string other than the two known channels
	    // is stored but starts no login.
	    accountType = account;
		if (account.equals(ACCOUNT_FACEBOOK)) {
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if (accessToken != null && !accessToken.isExpired()) {
				processFacebookLogin(accessToken);
			} else {
				LoginManager.getInstance().logInWithReadPermissions(PlatformHelper.activity,
						 Arrays.asList("public_profile", "user_friends"));
			}
		} else if (account.equals(ACCOUNT_GOOGLE)) {
			// Google Play services are not available on this device
			if (googlePlayStatus != ConnectionResult.SUCCESS) {
				// Reports "-2" without touching the client when the availability check in onCreate
				// failed.
				onLoginFinish("-2", "", "", "", "", "", "", null);
				return;
			}


			googleSignRepeatTimes = 1;

			OptionalPendingResult<GoogleSignInResult> pendingResult =
					Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);

			// The immediate result and the asynchronous callback both lead to handleSignInResult,
			// so the outcome is reported the same way on either path.
			if (pendingResult.isDone()) {
				// There's immediate result available.
				handleSignInResult(pendingResult.get());

			} else {
				// There's no immediate result ready, waits for the async callback.
				pendingResult.setResultCallback(new ResultCallback<GoogleSignInResult>() {
					@Override
					public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
						handleSignInResult(googleSignInResult);
					}
				});
			}

		}
	}

	@Override
	public void logout() {
		// Google sign-out and revoke are sent only while the client is connected; onLogoutFinish
		// is called in every case, even when no login took place.
		if (accountType.equals(ACCOUNT_FACEBOOK)) {
			LoginManager.getInstance().logOut();
		} else if (accountType.equals(ACCOUNT_GOOGLE)) {
			if (mGoogleApiClient.isConnected()) {
				Auth.GoogleSignInApi.signOut(mGoogleApiClient);
				Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient);
			}
		}

		this.onLogoutFinish();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		PlatformHelper.logDebug("onActivityResult() requestCode=" + requestCode);

		// Both checks run for every result: RC_SIGN_IN goes to Google handling, and every result
		// is also handed to the Facebook callback manager.
		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleSignInResult(result);
		}

		if (faceBookCallbackManager != null) {
			faceBookCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * On success it reports "0" with the account id, email, photo URL (or an empty string when
	 * there is none) and ID token.
	 */
	private void handleSignInResult(GoogleSignInResult result) {
		PlatformHelper.logDebug("handleSignInResult:" + result.isSuccess());
		if (result.isSuccess()) {
			GoogleSignInAccount acct = result.getSignInAccount();
			String avatarStr = "";
			if(acct.getPhotoUrl() != null) {
				avatarStr = acct.getPhotoUrl().toString();
				PlatformHelper.logDebug("avatarStr="+avatarStr + ",");
			}
			onLoginFinish("0", "", "", acct.getId(), acct.getEmail(), avatarStr, acct.getIdToken(), null);

		} else {
			PlatformHelper.logDebug("result.getStatus().hasResolution()="+result.getStatus().hasResolution() + "," + result.getStatus().toString());

			int status = result.getStatus().getStatusCode();
			// Example: the first silent failure with status 4 drops the counter from 1 to 0 and
			// opens the chooser. Its result comes back through onActivityResult, and a second
			// status 4 then falls through to "-1".
			if (status == 4 /* SIGN_IN_REQUIRED */ && googleSignRepeatTimes>0) {
				googleSignRepeatTimes -- ;

				PlatformHelper.logDebug("handleSignInResult need choose google account");
				Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
				PlatformHelper.activity.startActivityForResult(signInIntent, RC_SIGN_IN);
			}
			else if (status == 16) { // CANCELED
				onLoginFinish("2", "" + result.getStatus().getStatusCode(), result.getStatus().getStatusMessage(), "", "", "", "", null);
			} else {
				onLoginFinish("-1", "" + result.getStatus().getStatusCode(), result.getStatus().getStatusMessage(), "", "", "", "", null);
			}
		}
	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
        // Only logs; no pending achievement or sign-in work resumes when the connection comes up.
        if (bundle == null) {
        	PlatformHelper.logDebug("ChannelAgent.onConnected()" + bundle);
		}
		else {
        	PlatformHelper.logDebug("ChannelAgent.onConnected()" + bundle.toString());
		}
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		// Only logs the error message; no login result is reported from here.
		PlatformHelper.logDebug("ChannelAgent.onConnectionFailed()" + connectionResult.getErrorMessage());
	}


}
