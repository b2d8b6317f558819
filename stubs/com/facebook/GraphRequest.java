package com.facebook;

import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Graph API's "me" request: answers with the requested fields of the profile
 * that the access token was issued for (see login.LoginManager), the picture as {"data":{"url":...}}.
 */
public class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final GraphJSONObjectCallback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		JSONObject me = new JSONObject();
		try {
			JSONObject profile = new JSONObject(new String(Base64.decode(accessToken.getToken(), Base64.NO_WRAP)));
			for (String field : parameters.getString("fields", "id,name").split(",")) {
				me.putOpt(field, field.equals("picture")
						? new JSONObject().put("data", new JSONObject().put("url", profile.opt(field))) : profile.opt(field));
			}
		} catch (JSONException | IllegalArgumentException e) {
			me = null;
		}
		callback.onCompleted(me, new GraphResponse());
	}
}
