/*
 * Game activity that creates the channel agent and purchase manager in onCreate and passes each
 * lifecycle event and activity result on to them, always after the matching super call.
 * PlatformHelper.activity is set before either object is built, so any PlatformHelper call made
 * while they are created finds this activity.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.zalnero.ChannelAgent;
import com.zalnero.fufu.PlatformHelper;
import com.zalnero.purchase.PurchaseManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	public static ChannelAgent channelAgent;
	public static PurchaseManager purchaseManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlatformHelper.activity = this;
		// The static fields are replaced each time the activity is created again.
		channelAgent = new ChannelAgent();
		purchaseManager = new PurchaseManager();
		channelAgent.onCreate(this, savedInstanceState);
		purchaseManager.onCreate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		channelAgent.onStart();
		purchaseManager.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		channelAgent.onResume();
		purchaseManager.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		purchaseManager.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		channelAgent.onStop();
		purchaseManager.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		purchaseManager.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		purchaseManager.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both objects get every result, so each also sees request codes that the other started.
		channelAgent.onActivityResult(requestCode, resultCode, data);
		purchaseManager.onActivityResult(requestCode, resultCode, data);
	}
}
