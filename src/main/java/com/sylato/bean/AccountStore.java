/*
 * Keeps the signed-in account's details in memory and writes each value to ProfileStore under a
 * fixed key as soon as its setter runs. User name and password load lazily: the getter returns the
 * cached field and reads ProfileStore only when that field is null or empty. clear() removes the
 * stored login keys, resets state held by other classes and nulls the cached fields, so the next
 * getUserName() or getPassword() goes back to ProfileStore.
 */
package com.sylato.bean;

import android.text.TextUtils;

import com.sylato.manager.PushTagManager;
import com.sylato.util.ProfileStore;

public class AccountStore {
	private String userName;
	private String reserved;
	private String password;
	private String token;
	private String tokenSecret;
	private String oauthToken;
	private String oauthTokenSecret;
	private String oauthConsumerKey;
	private String consumerSecret;
	private boolean checked;

	/**
	 * Writes through on every call, so the field and the IS_CHECKED entry always get the same
	 * value.
	 */
	public void setChecked(boolean isChecked) {
		checked = isChecked;
		ProfileStore.getInstance().putBoolean("IS_CHECKED", isChecked);
	}

	public void setOauthToken(String oauthToken) {
		this.oauthToken = oauthToken;
		ProfileStore.getInstance().putString("OAUTH_TOKEN", oauthToken);
	}

	public void setOauthTokenSecret(String oauthTokenSecret) {
		ProfileStore.getInstance().putString("OAUTH_TOKEN_SECRET", oauthTokenSecret);
		this.oauthTokenSecret = oauthTokenSecret;
	}

	public void setOauthConsumerKey(String consumerKey) {
		this.oauthConsumerKey = consumerKey;
		ProfileStore.getInstance().putString("OAUTH_CONSUMER_KEY", consumerKey);
	}

	public void setConsumerSecret(String consumerSecret) {
		this.consumerSecret = consumerSecret;
		ProfileStore.getInstance().putString("CONSUMER_SECRET", consumerSecret);
	}

	public String getUserName() {
		// TextUtils.isEmpty treats null and "" alike, so a name that was never set or was set to
		// "" is reloaded from USER_NAME on every call until a non-empty value comes back.
		if (TextUtils.isEmpty(userName)) {
			userName = ProfileStore.getInstance().getString("USER_NAME");
		}
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
		ProfileStore.getInstance().putString("USER_NAME", userName);
	}

	public String getPassword() {
		// Same lazy load as getUserName, from the USER_PASSWORD key.
		if (TextUtils.isEmpty(password)) {
			password = ProfileStore.getInstance().getString("USER_PASSWORD");
		}
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		ProfileStore.getInstance().putString("USER_PASSWORD", password);
	}

	public void setToken(String token) {
		this.token = token;
		ProfileStore.getInstance().putString("TOKEN", token);
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
		ProfileStore.getInstance().putString("TOKEN_SECRET", tokenSecret);
	}

	/**
	 * Removes only the keys listed here; the OAUTH_TOKEN, OAUTH_TOKEN_SECRET, OAUTH_CONSUMER_KEY,
	 * CONSUMER_SECRET and IS_CHECKED entries stay in ProfileStore.
	 */
	public void clear() {
		ProfileStore.getInstance().remove("USER_NAME");
		ProfileStore.getInstance().remove("USER_NICKNAME");
		ProfileStore.getInstance().remove("TOKEN");
		ProfileStore.getInstance().remove("TOKEN_SECRET");
		ProfileStore.getInstance().remove("TOKEN_TIME");
		ProfileStore.getInstance().remove("USER_PASSWORD");
		// Besides its own keys, clear() unregisters push accounts, nulls CloudApi.token and resets
		// UbiaApplication.isLowEndDevice, so calling it changes state shared across the app, not
		// just this object.
		PushTagManager.getInstance().unregisterAllAccounts();
		com.sylato.util.CloudApi.token = null;
		com.sylato.UbiaApplication.isLowEndDevice = false;
		// Nulling the cached fields makes the lazy getters read ProfileStore on their next call;
		// the oauth and consumer fields and checked keep their in-memory values.
		userName = null;
		reserved = null;
		password = null;
		token = null;
		tokenSecret = null;
	}

}
