/*
 * Connects a ViewerActivity's WebView to native Android features: it configures the WebView,
 * exposes JavaScript bridge objects, builds host and user-agent strings from resources and
 * telephony data, and manages menu items, audio players, alerts, overlays and SMS sending. Most
 * public methods called from page JavaScript post Handler messages to the activity, which later
 * calls back into the package-private methods such as prepareAlert, prepareDialog, openMenu and
 * prepareOptionsMenu. The menu is a shared sorted set paired with a dirty flag, so it is rebuilt
 * only when a menu is opened. Audio players are keyed by URL and are paused while a menu or web
 * alert is shown. The static USE_NATIVE_ALERT and USE_NATIVE_MENU flags decide between native
 * dialogs and menus or web overlay views.
 */
package com.drarezo.android.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.drarezo.android.R;
import com.drarezo.android.app.ContactsList;
import com.drarezo.android.compatibility.ContactFacade;
import com.drarezo.android.compatibility.SmsManagerProxy;
import com.drarezo.android.javascript.ApplicationInterface;
import com.drarezo.android.javascript.StorageInterface;
import com.drarezo.android.util.AudioPlayer;
import com.drarezo.android.util.Constants;
import com.drarezo.android.util.MenuAction;
import com.drarezo.android.util.ReflectionFacade;
import com.drarezo.android.webkit.MainWebChromeClient;
import com.drarezo.android.webkit.MainWebViewClient;
import com.drarezo.android.webkit.MainWebViewPictureListener;
import com.drarezo.android.webkit.OverlayWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor needs the activity's layout to be inflated already, because it looks up the web
 * app view and web view by id.
 */
public final class Controller {

	/**
	 * Bundle keys shared between alert, which fills the Handler message, and prepareAlert or
	 * prepareDialog, which read it back.
	 */
	private static final String ALERT_DATA_BUTTONS = "buttons";
	private static final String ALERT_DATA_BUTTON_NEGATIVE = "negative";
	private static final String ALERT_DATA_BUTTON_NEUTRAL = "neutral";
	private static final String ALERT_DATA_BUTTON_POSITIVE = "positive";
	private static final String ALERT_DATA_MESSAGE = "message";
	private static final String ALERT_DATA_TITLE = "title";

	/**
	 * clearCache returns CACHE_SUCCESS on every path.
	 */
	public static final int CACHE_CLEARED = 1;
	public static final int CACHE_CREATED = 2;
	public static final int CACHE_FAILURE = 0;
	public static final int CACHE_SUCCESS = 3;

	/**
	 * Key codes read from the configuration by setConfiguration; each is Integer.MAX_VALUE when
	 * the constructor runs or when the property is absent.
	 */
	private static int KEY_BACK;
	private static int KEY_MENU;
	private static int KEY_OK;
	private static int KEY_SOFT_LEFT;
	private static int KEY_SOFT_RIGHT;

	/**
	 * Menu item types. MENU_BACK and MENU_EXIT have built-in actions in executeMenuAction.
	 * getMenuActionTypeLabel has a default label for every type except MENU_SCREEN and MENU_ITEM.
	 */
	public static final int MENU_BACK = 2;
	public static final int MENU_CANCEL = 3;
	public static final int MENU_EXIT = 7;
	public static final int MENU_HELP = 5;
	public static final int MENU_ITEM = 8;
	public static final int MENU_OK = 4;
	public static final int MENU_SCREEN = 1;
	public static final int MENU_STOP = 6;

	public static final int PURCHASE_FAILURE = 10;
	public static final int PURCHASE_INVALID_SKU = 12;
	public static final int PURCHASE_NETWORK_ERROR = 13;
	public static final int PURCHASE_PERMISSION_ERROR = 14;
	public static final int PURCHASE_SUCCESS = 11;

	/**
	 * Reason codes passed as the first argument to the sendSMS listener; the receiver produces
	 * only SMS_SUCCESS, SMS_NETWORK_ERROR and SMS_FAILURE.
	 */
	public static final int SMS_FAILURE = 20;
	public static final int SMS_INVALID_BINARY = 22;
	public static final int SMS_INVALID_TEXT = 23;
	public static final int SMS_NETWORK_ERROR = 24;
	public static final int SMS_PERMISSION_ERROR = 25;
	public static final int SMS_SUCCESS = 21;
	public static final int SMS_TIMEOUT = 26;

	public static final int URL_FAILURE = 30;
	public static final int URL_INVALID_URL = 32;
	public static final int URL_NO_SCHEME = 33;
	public static final int URL_SUCCESS = 31;
	public static final int URL_UNSUPPORTED_SCHEME = 34;

	/**
	 * Incremented for each sendSMS call that has a listener, which makes every broadcast action
	 * name distinct.
	 */
	private static int SMS_SEND_COUNT;

	/**
	 * These flags are static, so each new Controller resets them to true and each later
	 * configuration changes them for all instances.
	 */
	private static boolean USE_NATIVE_ALERT;
	private static boolean USE_NATIVE_MENU;

	/**
	 * Web overlay used for non-native alerts; set through setAlertView and released by destroy.
	 */
	private View fieldAlertView;
	/**
	 * Created on the first audioStart and keyed by the URL as the page passed it, before relative
	 * URLs are resolved.
	 */
	private HashMap<String, AudioPlayer> fieldAudioPlayers;
	private String fieldBrandDomain;
	private String fieldBrandKey;
	private MenuAction fieldBackMenuAction;
	private Bitmap fieldBackgroundBitmap;
	private String fieldBuildVersion;
	private JSONObject fieldConfiguration;
	private String fieldCarrierCode;
	private String fieldCreateDate;
	/**
	 * Last value given to updateProgress; onOverlayViewsHidden resets it to 0.
	 */
	private int fieldCurrentProgress;
	private String fieldDeviceIdentifier;
	private boolean fieldDestroyed;
	private String fieldDomain;
	private String fieldEnvironmentKey;
	private ApplicationInterface fieldApplicationInterface;
	private StorageInterface fieldSessionStorage;
	private String fieldHost;
	private String fieldIMSI;
	private String fieldInstallationKey;
	private View fieldLoadingView;
	private String fieldMSISDN;
	private MainWebViewPictureListener fieldMainWebViewPictureListener;
	private boolean fieldMenuDirty;
	private OverlayWebView fieldMenuView;
	/**
	 * Iteration order gives each item's 1-based id, which findMenuAction, prepareOptionsMenu and
	 * the web menu labels all rely on.
	 */
	private SortedSet<MenuAction> fieldMenuItems;
	private String fieldName;
	private int fieldOrientation;
	private ViewerActivity fieldViewerActivity;
	private String fieldPlatform;
	private String fieldPlatformVersion;
	/**
	 * Set only for errors from the main web view and never reset in this class.
	 */
	private boolean fieldReceivedError;
	private String fieldSourceId;
	private String fieldStreamVersion;
	private String fieldUserAgent;
	private String fieldVendor;
	private String fieldVersion;
	private View fieldWebAppView;
	private WebView fieldWebView;
	private boolean fieldMenuShown;

	/**
	 * The steps run in order because updateUserAgent reads the platform, stream, name, version and
	 * host fields and the web view, all of which are set before it is called.
	 */
	Controller(ViewerActivity viewerActivity) {
		KEY_BACK = Integer.MAX_VALUE;
		KEY_MENU = Integer.MAX_VALUE;
		KEY_OK = Integer.MAX_VALUE;
		KEY_SOFT_LEFT = Integer.MAX_VALUE;
		KEY_SOFT_RIGHT = Integer.MAX_VALUE;
		USE_NATIVE_ALERT = true;
		USE_NATIVE_MENU = true;

		fieldApplicationInterface = new ApplicationInterface(this);

		// When the platform has no WebStorage class, the page receives this bridge object as its
		// session storage instead.
		if (!ReflectionFacade.classDefined("android.webkit.WebStorage")) {
			fieldSessionStorage = new StorageInterface();
		}

		fieldMenuDirty = true;
		// The synchronized wrapper does not guard iteration, so every loop over the set runs
		// inside a synchronized block on it.
		fieldMenuItems = Collections.synchronizedSortedSet(new TreeSet<MenuAction>( ));
		fieldViewerActivity = viewerActivity;
		fieldWebAppView = viewerActivity.findViewById(R.id.web_app_view);
		fieldWebView = (WebView) fieldWebAppView.findViewById(R.id.web_view);

		final WebSettings webSettings = fieldWebView.getSettings( );
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setLightTouchEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setNeedInitialFocus(false);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setSupportZoom(false);

		final MainWebViewClient mainWebViewClient = new MainWebViewClient(this, viewerActivity);
		fieldWebView.setWebViewClient(mainWebViewClient);
		fieldWebView.setWebChromeClient(new MainWebChromeClient(viewerActivity, mainWebViewClient));

		fieldMainWebViewPictureListener = new MainWebViewPictureListener(this);
		// The splash view goes through the same picture listener call that updateProgress and
		// showOverlayView use for non-permanent overlays.
		fieldMainWebViewPictureListener.setPictureListener(viewerActivity.findViewById(R.id.splash_view));

		// getString turns empty resource strings into null, so the host logic below can test unset
		// values for null.
		fieldBrandDomain = getString(R.string.brandDomain);
		fieldBrandKey = getString(R.string.brandKey);
		fieldBuildVersion = getString(R.string.buildVersion);
		fieldCreateDate = getString(R.string.createDate);
		fieldDomain = getString(R.string.domain);
		fieldEnvironmentKey = getString(R.string.environmentKey);
		fieldInstallationKey = getString(R.string.installationKey);
		fieldName = getString(R.string.name);
		fieldPlatform = getString(R.string.platform);
		fieldPlatformVersion = getString(R.string.platformVersion);
		fieldSourceId = getString(R.string.sourceId);
		fieldStreamVersion = getString(R.string.streamVersion);
		fieldUserAgent = getString(R.string.userAgent);
		fieldVendor = getString(R.string.vendor);
		fieldVersion = getString(R.string.version);

		final TelephonyManager telephonyManager = (TelephonyManager) viewerActivity.getSystemService(Context.TELEPHONY_SERVICE);

		if (telephonyManager != null) {
			// The operator code is read only when the SIM is ready; otherwise it stays null.
			if (telephonyManager.getSimState( ) == TelephonyManager.SIM_STATE_READY)
				fieldCarrierCode = telephonyManager.getSimOperator( );

			fieldIMSI = telephonyManager.getSubscriberId( );
			fieldMSISDN = telephonyManager.getLine1Number( );
		}

		// With a brand domain set and no environment key, the brand domain is the host. Otherwise
		// brand key "shop", environment "test" and domain "host.net" give "shop.test.host.net",
		// and without an environment they give "shop.host.net".
		if (fieldBrandDomain != null && fieldEnvironmentKey == null) {
			fieldHost = fieldBrandDomain;
		} else {
			fieldHost = new StringBuilder( ).append(fieldBrandKey).append('.').append(
					fieldEnvironmentKey == null ? "" : (fieldEnvironmentKey + '.')).append(fieldDomain).toString( );
		}

		// The manufacturer field is read by reflection; when it is not found the value is null,
		// and "unknown" is used, giving a value such as "unknown X1".
		final String manufacturer = (String) ReflectionFacade.getClassFieldValue(Build.class, null, "MANUFACTURER");

		fieldDeviceIdentifier = new StringBuilder((manufacturer == null ? "unknown" : manufacturer)).append(' ')
				.append(Build.MODEL).toString( );

		updateUserAgent( );
		addJavascriptInterfaces(fieldWebView);
		viewerActivity.setController(this);
	}

	/**
	 * Package-private so that other web views can receive the same bridge objects. Session storage
	 * is added only when the constructor created it.
	 */
	void addJavascriptInterfaces(WebView webView) {
		webView.addJavascriptInterface(fieldApplicationInterface, Constants.JAVASCRIPT_APPLICATION_INTERFACE_NAME);

		if (fieldSessionStorage != null)
			webView.addJavascriptInterface(fieldSessionStorage, Constants.JAVASCRIPT_SESSION_STORAGE_INTERFACE_NAME);
	}

	/**
	 * A null label is replaced by the type's default label, which throws IllegalArgumentException
	 * for types that have none. The item is removed and then added, so an item the set treats as
	 * equal is replaced by the new one. The method returns true on every path.
	 */
	public boolean addMenuItem(String label, int type, short priority, String callbackName) {
		if (label == null) {
			label = getMenuActionTypeLabel(type);
		}

		final MenuAction menuAction = new MenuAction(label, type, priority, callbackName);

		// The back action is always remembered, because keyEvent runs it when there is no history
		// even though it is not listed.
		if (type == MENU_BACK) {
			fieldBackMenuAction = menuAction;

			// The back item is only listed while there is history to go back to
			if (fieldWebView == null || !fieldWebView.canGoBack( )) {
				return true;
			}
		}

		fieldMenuItems.remove(menuAction);
		fieldMenuItems.add(menuAction);

		fieldMenuDirty = true;
		return true;
	}

	/**
	 * Native alerts go to the activity as MESSAGE_SHOW_DIALOG for prepareDialog. Web alerts go as
	 * MESSAGE_PREPARE_ALERT for prepareAlert.
	 */
	public void alert(String message, int timeout, String title, String buttons) {
		final Handler handler = fieldViewerActivity.getHandler( );
		final Message m;

		if (USE_NATIVE_ALERT) {
			JSONArray buttonsArray = null;

			// Malformed JSON is ignored and leaves buttonsArray null, which gives a button-less
			// alert. The IllegalArgumentException for more than three buttons is not caught here
			// and reaches the caller.
			if (!TextUtils.isEmpty(buttons)) {
				try {
					buttonsArray = new JSONArray(buttons);

					if (buttonsArray.length( ) > 3)
						throw new IllegalArgumentException(getString(R.string.application_alert_too_many_buttons));
				} catch (JSONException e) {
				}
			}

			// arg1 is the dialog id and arg2 the timeout; for example, two buttons give id 3, and
			// prepareDialog reads the timeout from arg2.
			m = handler.obtainMessage(ViewerActivity.MESSAGE_SHOW_DIALOG, buttonsArray == null ? ViewerActivity.DIALOG_APPLICATION_ALERT
					: (buttonsArray.length( ) + 1), timeout);

			final Bundle data = m.getData( );
			data.putString(ALERT_DATA_MESSAGE, message);

			if (!TextUtils.isEmpty(title)) {
				data.putString(ALERT_DATA_TITLE, title);
			}

			if (buttonsArray != null) {
				// Buttons are stored in positive, neutral, negative order. A shorter array makes
				// getString throw at the first missing index, so a one-button array stores only
				// the positive label.
				try {
					data.putString(ALERT_DATA_BUTTON_POSITIVE, buttonsArray.getString(0));
					data.putString(ALERT_DATA_BUTTON_NEUTRAL, buttonsArray.getString(1));
					data.putString(ALERT_DATA_BUTTON_NEGATIVE, buttonsArray.getString(2));
				} catch (JSONException e) {
				}
			}
		} else {
			if (TextUtils.isEmpty(title)) {
				title = getString(R.string.dialog_title_alert);
			}

			// The literal "null" is inserted as raw script by prepareAlert, where it becomes a
			// JavaScript null.
			if (TextUtils.isEmpty(buttons)) {
				buttons = "null";
			}

			// In this path the timeout travels in arg1, which is where prepareAlert reads it.
			m = handler.obtainMessage(ViewerActivity.MESSAGE_PREPARE_ALERT, timeout, 0);

			final Bundle data = m.getData( );
			data.putString(ALERT_DATA_BUTTONS, buttons);
			data.putString(ALERT_DATA_MESSAGE, message);
			data.putString(ALERT_DATA_TITLE, title);
		}

		handler.sendMessage(m);
	}

	/**
	 * A URL that already has a player restarts it with the new loop count; otherwise a new player
	 * is created, stored and started.
	 */
	public void audioStart(String documentUrl, String url, int loopCount) {
		AudioPlayer audioPlayer = null;

		if (fieldAudioPlayers == null) {
			fieldAudioPlayers = new HashMap<String, AudioPlayer>( );
		} else {
			synchronized (fieldAudioPlayers) {
				audioPlayer = fieldAudioPlayers.get(url);
			}
		}

		if (audioPlayer == null) {
			int n = 0;

			if (url.indexOf("://") != -1) {
				audioPlayer = new AudioPlayer(fieldViewerActivity, url, loopCount);
			} else {
				if (url.startsWith("/")) {
					n = documentUrl.indexOf('/', documentUrl.indexOf("://") + 3);
					if (!url.startsWith(Constants.CONNECTION_CONTEXT_PATH)) {
						n = documentUrl.indexOf('/', n + 1);
					}
				} else {
					n = documentUrl.lastIndexOf('/') + 1;
				}

				audioPlayer = new AudioPlayer(fieldViewerActivity, (documentUrl.substring(0, n) + url), loopCount);
			}

			synchronized (fieldAudioPlayers) {
				fieldAudioPlayers.put(url, audioPlayer);
			}

			audioPlayer.start( );
		} else {
			audioPlayer.restart(loopCount);
		}
	}

	/**
	 * Stopping leaves the player in the map, so a later audioStart for the same URL restarts it.
	 */
	public void audioStop(String url) {
		if (fieldAudioPlayers != null) {
			AudioPlayer audioPlayer;

			synchronized (fieldAudioPlayers) {
				audioPlayer = fieldAudioPlayers.get(url);
			}

			if (audioPlayer != null)
				audioPlayer.stop( );
		}
	}

	/**
	 * Each player is released before the map is emptied; preparePage and destroy both call this.
	 */
	private void clearAudioPlayers( ) {
		if (fieldAudioPlayers != null) {
			synchronized (fieldAudioPlayers) {
				for (AudioPlayer audioPlayer : fieldAudioPlayers.values( ))
					audioPlayer.release( );

				fieldAudioPlayers.clear( );
			}
		}
	}

	/**
	 * The true argument also removes disk-cached files.
	 */
	public short clearCache( ) {
		if (fieldWebView != null)
			fieldWebView.clearCache(true);

		return CACHE_SUCCESS;
	}

	/**
	 * Dropping the back action makes the back key rely only on web history until a new one is
	 * added.
	 */
	public void clearMenu( ) {
		fieldMenuItems.clear( );
		fieldBackMenuAction = null;
		fieldMenuDirty = true;
	}

	/**
	 * Hides the web alert first and then reports the button to the page, escaping single quotes so
	 * the name stays inside the JavaScript string literal.
	 */
	public void clickAlertButton(String buttonName) {
		if (USE_NATIVE_ALERT) {
			throw new RuntimeException("JavaScript application.clickAlertButton( ) method unavailable when using native alerts.");
		}

		showAlert(false);

		if (buttonName != null) {
			fieldWebView.loadUrl("javascript:application.__alertButtonClicked( '" + buttonName.replace("'", "\\'") + "' );");
		}
	}

	/**
	 * itemId is the 1-based position that openMenu used when it sent the labels.
	 */
	public void clickMenuItem(int itemId) {
		if (USE_NATIVE_MENU) {
			throw new RuntimeException("JavaScript application.clickMenuItem( ) method unavailable when using native menus.");
		}

		showMenu(false);
		executeMenuAction(findMenuAction(itemId));
	}

	/**
	 * Audio paused by openAlert is resumed once the overlay is cleared and hidden.
	 */
	void closeAlert( ) {
		((WebView) fieldAlertView).loadUrl("javascript:dialog.clear( );");
		fieldMainWebViewPictureListener.hideOverlayViews( );
		resume( );
	}

	/**
	 * Does nothing when no menu is shown; setMenuShown(false) resumes audio.
	 */
	void closeMenu( ) {
		if (fieldMenuShown) {
			if (USE_NATIVE_MENU) {
				fieldViewerActivity.closeOptionsMenu( );
			} else {
				fieldMenuView.loadUrl("javascript:menu.clear( );");
				fieldMainWebViewPictureListener.hideOverlayViews( );
			}

			setMenuShown(false);
		}
	}

	/**
	 * Synchronized on this instance; each web view field is replaced by destroyWebView's result,
	 * which is null for every destroyed WebView.
	 */
	void destroy( ) {
		synchronized (this) {
			clearAudioPlayers( );
			fieldAlertView = destroyWebView(fieldAlertView);
			fieldLoadingView = destroyWebView(fieldLoadingView);
			fieldMenuView = (OverlayWebView) destroyWebView(fieldMenuView);
			fieldWebView = (WebView) destroyWebView(fieldWebView);
			fieldDestroyed = true;
		}
	}

	/**
	 * A WebView must be attached to a ViewGroup parent; it is stopped, detached and destroyed, and
	 * null is returned. A null view or a view that is not a WebView is returned unchanged.
	 */
	private View destroyWebView(View contentView) {
		if (contentView != null && (contentView instanceof WebView)) {
			WebView webView = (WebView) contentView;
			webView.stopLoading( );
			((ViewGroup) contentView.getParent( )).removeView(contentView);
			webView.destroy( );
			contentView = null;
		}

		return contentView;
	}

	/**
	 * Returns false for a null action or for a callback-less type other than back or exit, and
	 * true otherwise.
	 */
	private boolean executeMenuAction(MenuAction menuAction) {
		boolean actionExecuted = false;

		if (menuAction != null) {
			final String callbackName = menuAction.getCallbackName( );

			if (callbackName == null) {
				switch (menuAction.getType( )) {
					case MENU_BACK: {
						if (fieldWebView.canGoBack( )) {
							fieldWebView.goBack( );
						} else {
							exit( );
						}

						break;
					}
					case MENU_EXIT: {
						exit( );
						break;
					}
					default: {
						return false;
					}
				}
			} else {
				// Pages with an application object receive the callback name. Otherwise the
				// snippet compares the name with "2" and "7", the callbacks validateMenuItems
				// gives the default web menu items, to go back or exit.
				fieldWebView.loadUrl("javascript:if ( this.application ) application.__menuItemSelected( '" + callbackName
						+ "' ); else if ( '" + MENU_BACK + "' == '" + callbackName + "' ) history.back( ); else if ( '" + MENU_EXIT
						+ "' == '" + callbackName + "' ) __jai.exit( );");
			}

			actionExecuted = true;
		}

		return actionExecuted;
	}

	public void exit( ) {
		fieldViewerActivity.finish( );
	}

	/**
	 * Ids below 1 or beyond the set's size return null.
	 */
	private MenuAction findMenuAction(int menuId) {
		// Menu item ids start at 1 in the order of fieldMenuItems
		int id = 1;

		synchronized (fieldMenuItems) {
			for (MenuAction menuAction : fieldMenuItems) {
				if (id == menuId)
					return menuAction;

				id++;
			}
		}

		return null;
	}

	public Bitmap getBackgroundBitmap( ) {
		return fieldBackgroundBitmap;
	}

	public String getBrandDomain( ) {
		return fieldBrandDomain;
	}

	public String getBrandKey( ) {
		return fieldBrandKey;
	}

	public String getBuildVersion( ) {
		return fieldBuildVersion;
	}

	public String getCarrierCode( ) {
		return fieldCarrierCode;
	}

	public JSONObject getConfiguration( ) {
		return fieldConfiguration;
	}

	public String getCreateDate( ) {
		return fieldCreateDate;
	}

	public int getCurrentProgress( ) {
		return fieldCurrentProgress;
	}

	public String getDomain( ) {
		return fieldDomain;
	}

	public String getEnvironmentKey( ) {
		return fieldEnvironmentKey;
	}

	public String getHost( ) {
		return fieldHost;
	}

	public String getIMSI( ) {
		return fieldIMSI;
	}

	public String getInstallationKey( ) {
		return fieldInstallationKey;
	}

	private String getMenuActionTypeLabel(int type) {
		final String typeLabel;

		switch (type) {
			case MENU_BACK: {
				typeLabel = getString(R.string.menu_back);
				break;
			}
			case MENU_CANCEL: {
				typeLabel = getString(R.string.menu_cancel);
				break;
			}
			case MENU_HELP: {
				typeLabel = getString(R.string.menu_help);
				break;
			}
			case MENU_EXIT: {
				typeLabel = getString(R.string.menu_exit);
				break;
			}
			case MENU_OK: {
				typeLabel = getString(R.string.menu_ok);
				break;
			}
			case MENU_STOP: {
				typeLabel = getString(R.string.menu_stop);
				break;
			}
			default: {
				throw new IllegalArgumentException("Unspecified menu item label.");
			}
		}

		return typeLabel;
	}

	public String getMSISDN( ) {
		return fieldMSISDN;
	}

	public String getName( ) {
		return fieldName;
	}

	public int getOrientation( ) {
		return fieldOrientation;
	}

	public String getPlatform( ) {
		return fieldPlatform;
	}

	public String getPlatformVersion( ) {
		return fieldPlatformVersion;
	}

	public boolean getReceivedError( ) {
		return fieldReceivedError;
	}

	public String getSourceId( ) {
		return fieldSourceId;
	}

	public String getStreamVersion( ) {
		return fieldStreamVersion;
	}

	/**
	 * Empty resource strings become null, so callers treat missing and empty values alike.
	 */
	public String getString(int resId) {
		String res = fieldViewerActivity.getString(resId);
		return TextUtils.isEmpty(res) ? null : res;
	}

	public String getUserAgent( ) {
		return fieldUserAgent;
	}

	public String getVendor( ) {
		return fieldVendor;
	}

	public String getVersion( ) {
		return fieldVersion;
	}

	public ViewerActivity getViewerActivity( ) {
		return fieldViewerActivity;
	}

	public WebView getWebView( ) {
		return fieldWebView;
	}

	/**
	 * Native dialogs never count as shown here; only a visible web alert overlay does.
	 */
	private boolean isAlertShown( ) {
		return !USE_NATIVE_ALERT && fieldAlertView != null && fieldAlertView.getVisibility( ) == View.VISIBLE;
	}

	public boolean isDestroyed( ) {
		return fieldDestroyed;
	}

	/**
	 * Relative URLs always count as the host. Absolute URLs must match the host exactly, so
	 * "a.shop.host.net" does not match "shop.host.net".
	 */
	public boolean isHostUrl(String url) {
		final Uri uri = Uri.parse(url);
		return uri.isRelative( ) || fieldHost.equals(uri.getHost( ));
	}

	boolean isMenuShown( ) {
		return fieldMenuShown;
	}

	/**
	 * Returns true when the key is consumed. While a native menu is shown, back returns false so
	 * the system closes the menu.
	 */
	boolean keyEvent(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fieldMenuShown) {
				if (!USE_NATIVE_MENU) {
					closeMenu( );
					return true;
				}
			} else {
				if (isAlertShown( )) {
					return true;
				}

				// When the current URL contains the host, navigation is left to the back action;
				// when there is none, the key is still consumed without moving. Pages from other
				// hosts go back directly when no back action ran.
				if (fieldWebView.canGoBack( )) {
					if (!executeMenuAction(fieldBackMenuAction) && fieldWebView.getUrl( ).indexOf(fieldHost) == -1) {
						fieldWebView.goBack( );
					}

					return true;
				}

				// Without history, the back action decides; a default back item with no callback
				// exits.
				if (fieldBackMenuAction != null) {
					return executeMenuAction(fieldBackMenuAction);
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (isAlertShown( )) {
				return true;
			}

			// With web menus the menu key toggles the overlay; native menus are left to the system
			// by returning false.
			if (!USE_NATIVE_MENU) {
				if (fieldMenuShown) {
					closeMenu( );
				} else {
					openMenu( );
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * Clears the background snapshot and progress and returns focus to the page after the overlays
	 * are gone.
	 */
	public void onOverlayViewsHidden( ) {
		fieldWebView.setPictureListener(null);
		fieldBackgroundBitmap = null;
		fieldCurrentProgress = 0;
		fieldWebView.requestFocus( );
	}

	/**
	 * Audio is paused before the alert overlay appears; closeAlert resumes it.
	 */
	void openAlert( ) {
		pause( );
		showOverlayView(fieldAlertView, true);
	}

	void openMenu( ) {
		if (!fieldMenuShown) {
			if (USE_NATIVE_MENU) {
				fieldViewerActivity.openOptionsMenu();
			} else {
				// Labels are rebuilt only when the menu changed. A null in slot 0 makes slot i
				// match item id i, so Back and Exit give [null,"Back","Exit"].
				if (fieldMenuDirty) {
					validateMenuItems( );

					final JSONArray menuItemLabels = new JSONArray( );
					menuItemLabels.put(JSONObject.NULL);

					synchronized (fieldMenuItems) {
						for (MenuAction menuAction : fieldMenuItems) {
							menuItemLabels.put(menuAction.getLabel( ));
						}
					}

					fieldMenuDirty = false;
					fieldMenuView.loadUrl("javascript:menu.prepare( " + menuItemLabels.toString( ) + " );");
				} else {
					fieldMenuView.loadUrl("javascript:menu.update( );");
				}

				showOverlayView(fieldMenuView, true);
			}

			setMenuShown(true);
		}
	}

	/**
	 * Only group 0 items, the ones prepareOptionsMenu adds, are handled.
	 */
	boolean optionsItemSelected(MenuItem item) {
		if (item.getGroupId( ) == 0) {
			return executeMenuAction(findMenuAction(item.getItemId( )));
		}

		return false;
	}

	public void pause( ) {
		if (fieldAudioPlayers != null) {
			synchronized (fieldAudioPlayers) {
				for (AudioPlayer audioPlayer : fieldAudioPlayers.values( ))
					audioPlayer.pause( );
			}
		}
	}

	/**
	 * Only RESULT_OK forwards the number to the page; a cancelled pick sends nothing.
	 */
	void phoneNumberSelected(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK)
			fieldWebView.loadUrl("javascript:application.__phoneNumberSelected( '"
					+ data.getStringExtra(ContactFacade.PHONES_PHONE_NUMBER) + "' );");
	}

	/**
	 * Handles the message built by alert's web path. Message and title are escaped for
	 * single-quoted JavaScript, while buttons is inserted as raw script, either JSON array text or
	 * null.
	 */
	void prepareAlert(Message m) {
		final Bundle data = m.getData( );

		final int timeout = m.arg1;
		final String buttons = data.getString(ALERT_DATA_BUTTONS);
		final String message = data.getString(ALERT_DATA_MESSAGE);
		final String title = data.getString(ALERT_DATA_TITLE);

		((WebView) fieldAlertView).loadUrl("javascript:dialog.prepare( '" + message.replace("'", "\\'") + "', " + timeout + ", '"
				+ (title == null ? null : title.replace("'", "\\'")) + "', " + buttons + " );");
		showAlert(true);
	}

	/**
	 * The dialog title falls back to the default alert title when the message has none.
	 */
	void prepareDialog(int id, AlertDialog dialog, Message m) {
		final Bundle data = m.getData( );
		final String title = data.getString(ALERT_DATA_TITLE);

		if (!TextUtils.isEmpty(title)) {
			dialog.setTitle(title);
		} else {
			dialog.setTitle(R.string.dialog_title_alert);
		}

		final String message = data.getString(ALERT_DATA_MESSAGE);
		dialog.setMessage(message);

		// The dialog id is the number of buttons plus one; each case falls through to label the remaining buttons
		switch (id) {
			case ViewerActivity.DIALOG_APPLICATION_ALERT_3_BUTTON: {
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(data.getString(ALERT_DATA_BUTTON_NEGATIVE));
			}
			case ViewerActivity.DIALOG_APPLICATION_ALERT_2_BUTTON: {
				dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText(data.getString(ALERT_DATA_BUTTON_NEUTRAL));
			}
			case ViewerActivity.DIALOG_APPLICATION_ALERT_1_BUTTON: {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(data.getString(ALERT_DATA_BUTTON_POSITIVE));
				break;
			}
			case ViewerActivity.DIALOG_APPLICATION_ALERT: {
				// Without buttons the alert closes itself after the timeout
				final Handler handler = fieldViewerActivity.getHandler( );
				final Message closeMessage = handler.obtainMessage(ViewerActivity.MESSAGE_HIDE_DIALOG, ViewerActivity.DIALOG_APPLICATION_ALERT, 0);
				// arg2 holds the timeout in seconds from alert, so 5 gives a 5000 ms delay and 0
				// posts the hide message immediately.
				handler.sendMessageDelayed(closeMessage, m.arg2 * 1000);
				break;
			}
		}
	}

	/**
	 * When dirty, old group 0 items are removed and every item is added with the same value as id
	 * and order, matching findMenuAction's numbering.
	 */
	void prepareOptionsMenu(Menu menu) {
		if (fieldMenuDirty) {
			validateMenuItems( );
			menu.removeGroup(0);

			int menuId = 1;

			synchronized (fieldMenuItems) {
				for (MenuAction menuAction : fieldMenuItems) {
					menu.add(0, menuId, menuId, menuAction.getLabel( ));
					menuId++;
				}
			}

			fieldMenuDirty = false;
		}
	}

	/**
	 * Releases every audio player and empties the menu, including the back action.
	 */
	public void preparePage( ) {
		clearAudioPlayers( );
		clearMenu( );
	}

	/**
	 * Throws on every call; no purchase path exists on this platform.
	 */
	public Object purchase(String sku, float salePrice, String transactionId, Object... nonNullableOptions) {
		throw new UnsupportedOperationException("The application purchase function is not supported by Android.");
	}

	/**
	 * Errors from other web views, such as overlays, are ignored.
	 */
	public void receivedError(WebView view, int errorCode, String description, String url) {
		if (view.equals(fieldWebView)) {
			fieldReceivedError = true;
			fieldViewerActivity.sendExceptionMessage(new Exception(description), ViewerActivity.DIALOG_ERROR_FATAL);
		}
	}

	/**
	 * Matches by label only; type selects the default label and decides whether the back action is
	 * cleared. Returning right after removal avoids iterating a set that has just changed.
	 */
	public String removeMenuItem(int type, String label) {
		if (label == null) {
			label = getMenuActionTypeLabel(type);
		}

		synchronized (fieldMenuItems) {
			for (MenuAction menuAction : fieldMenuItems) {
				if (menuAction.getLabel( ).equals(label) && fieldMenuItems.remove(menuAction)) {
					if (type == MENU_BACK) {
						fieldBackMenuAction = null;
					}

					fieldMenuDirty = true;
					return menuAction.getCallbackName( );
				}
			}
		}

		return null;
	}

	public void resume( ) {
		if (fieldAudioPlayers != null) {
			synchronized (fieldAudioPlayers) {
				for (AudioPlayer audioPlayer : fieldAudioPlayers.values( ))
					audioPlayer.resume( );
			}
		}
	}

	/**
	 * The requested orientation is passed to the contact list, and the result returns under
	 * SUBACTIVITY_SELECT_PHONE_NUMBER.
	 */
	public void selectPhoneNumber( ) {
		final Intent i = new Intent(fieldViewerActivity, ContactsList.class);
		i.putExtra("orientation", fieldViewerActivity.getRequestedOrientation( ));
		fieldViewerActivity.startActivityForResult(i, ViewerActivity.SUBACTIVITY_SELECT_PHONE_NUMBER);
	}

	/**
	 * Without a listener, no receiver is registered and send status is not reported.
	 */
	public void sendSMS(String toAddress, String body, final String listener, boolean forceSplit) {
		final SmsManagerProxy smsManager = SmsManagerProxy.getDefault( );
		final ArrayList<String> parts = smsManager.divideMessage(body);
		final int partCount = parts.size( );
		PendingIntent finalSentIntent = null;
		BroadcastReceiver receiver = null;

		if (listener != null) {
			// Each send has an action of its own, so that its receiver counts only its own parts
			final String action = "com.drarezo.android.Controller.SEND_SMS_RECEIVER." + (++SMS_SEND_COUNT);
			// A single PendingIntent is shared by every part, so each part's sent status arrives
			// at this receiver.
			finalSentIntent = PendingIntent.getBroadcast(fieldViewerActivity.getApplicationContext( ), 0, new Intent(
					action), 0);

			fieldViewerActivity.registerReceiver(receiver = new BroadcastReceiver( ) {
				// Counts down once per status broadcast; with 3 parts, three OK results report
				// success on the third.
				private int fieldRemainingParts = partCount;

				@Override
				public void onReceive(Context context, Intent intent) {
					fieldRemainingParts--;

					// Only the first failure, or the final success, reaches the listener; later
					// broadcasts still count down.
					if (!fieldListenerCalled) {
						String code;
						int reason;

						switch (getResultCode( )) {
							case Activity.RESULT_OK: {
								if (fieldRemainingParts <= 0) {
									reason = SMS_SUCCESS;
									code = getString(R.string.send_sms_ok);
								} else {
									return;
								}

								break;
							}
							case SmsManager.RESULT_ERROR_RADIO_OFF: {
								reason = SMS_NETWORK_ERROR;
								code = getString(R.string.send_sms_error_radio_off);
								break;
							}
							case SmsManager.RESULT_ERROR_NULL_PDU: {
								reason = SMS_NETWORK_ERROR;
								code = getString(R.string.send_sms_error_null_pdu);
								break;
							}
							case SmsManager.RESULT_ERROR_NO_SERVICE: {
								reason = SMS_NETWORK_ERROR;
								code = getString(R.string.send_sms_error_no_service);
								break;
							}
							default: {
								reason = SMS_FAILURE;
								code = getString(R.string.send_sms_error_generic_failure);
								break;
							}
						}

						// The listener is called with the reason code and the localized status
						// text.
						fieldWebView.loadUrl("javascript:" + listener + "( " + reason + ", '" + code + "' );");
						fieldListenerCalled = true;
					}

					// Unregistering only when the count reaches zero keeps the receiver registered
					// for the remaining status broadcasts after an early failure.
					if (fieldRemainingParts == 0) {
						fieldViewerActivity.unregisterReceiver(this);
					}
				}

				private boolean fieldListenerCalled;
			}, new IntentFilter(action));
		}

		try {
			// A multipart send gets one copy of the shared intent for each part.
			if (partCount == 1) {
				smsManager.sendTextMessage(toAddress, null, body, finalSentIntent, null);
			} else {
				final ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>( );

				for (int i = 0; i < partCount; i++)
					sentIntents.add(finalSentIntent);

				smsManager.sendMultipartTextMessage(toAddress, null, parts, sentIntents, null);
			}
		} catch (RuntimeException exception) {
			// A message that is not sent gets no status broadcast, so its receiver goes now
			if (receiver != null) {
				fieldViewerActivity.unregisterReceiver(receiver);
			}

			throw exception;
		}
	}

	/**
	 * A null view forces native alerts, because there is no overlay to show.
	 */
	void setAlertView(View alertView) {
		fieldAlertView = alertView;

		if (alertView == null) {
			USE_NATIVE_ALERT = true;
		}
	}

	/**
	 * Absent keys fall back to Integer.MAX_VALUE and absent flags to true. A later
	 * setAlertView(null) or setMenuView(null) still forces the native path.
	 */
	void setConfiguration(JSONObject configuration) {
		fieldConfiguration = configuration;

		KEY_BACK = configuration.optInt(Constants.MOBILE_APP_CONFIG_PROPERTY_KEYCODE_BACK, Integer.MAX_VALUE);
		KEY_MENU = configuration.optInt(Constants.MOBILE_APP_CONFIG_PROPERTY_KEYCODE_MENU, Integer.MAX_VALUE);
		KEY_OK = configuration.optInt(Constants.MOBILE_APP_CONFIG_PROPERTY_KEYCODE_OK, Integer.MAX_VALUE);
		KEY_SOFT_LEFT = configuration.optInt(Constants.MOBILE_APP_CONFIG_PROPERTY_KEYCODE_LSK, Integer.MAX_VALUE);
		KEY_SOFT_RIGHT = configuration.optInt(Constants.MOBILE_APP_CONFIG_PROPERTY_KEYCODE_RSK, Integer.MAX_VALUE);

		USE_NATIVE_ALERT = configuration.optBoolean(Constants.MOBILE_APP_CONFIG_PROPERTY_USE_NATIVE_ALERT, true);
		USE_NATIVE_MENU = configuration.optBoolean(Constants.MOBILE_APP_CONFIG_PROPERTY_USE_NATIVE_MENU, true);
		final int orientation;

		// Portrait or landscape is applied only when the rotatable property is true; otherwise, or
		// for any other value, UNSPECIFIED is requested.
		if (configuration.optBoolean(Constants.MOBILE_APP_CONFIG_PROPERTY_IS_ROTATABLE, false)) {
			final Object configuredOrientation = configuration.opt(Constants.MOBILE_APP_CONFIG_PROPERTY_ORIENTATION);

			if (configuredOrientation != null) {
				if (Constants.ORIENTATION_TYPE_PORTRAIT.equals(configuredOrientation))
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				else if (Constants.ORIENTATION_TYPE_LANDSCAPE.equals(configuredOrientation))
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				else
					orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			} else
				orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		} else
			orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

		fieldViewerActivity.setRequestedOrientation(orientation);
	}

	void setInstallationKey(String installationKey) {
		fieldInstallationKey = installationKey;
	}

	void setLoadingView(View loadingView) {
		fieldLoadingView = loadingView;
	}

	/**
	 * Audio is paused while a menu is shown and resumed when it closes.
	 */
	void setMenuShown(boolean menuShown) {
		fieldMenuShown = menuShown;

		if (menuShown) {
			pause( );
		} else {
			resume( );
		}
	}

	void setMenuView(OverlayWebView menuView) {
		fieldMenuView = menuView;

		if (menuView == null) {
			USE_NATIVE_MENU = true;
		}
	}

	/**
	 * Posts to the activity's handler. Native alerts throw, because there is no web overlay to
	 * show or hide.
	 */
	public void showAlert(boolean showAlert) {
		if (USE_NATIVE_ALERT) {
			throw new RuntimeException("JavaScript application.dismissAlert( ) method unavailable when using native alerts.");
		}

		final Handler handler = fieldViewerActivity.getHandler( );
		handler.sendMessage(handler.obtainMessage(showAlert ? ViewerActivity.MESSAGE_SHOW_ALERT : ViewerActivity.MESSAGE_HIDE_ALERT));
	}

	/**
	 * Posts to the activity's handler rather than touching views on the calling thread.
	 */
	public void showMenu(boolean showMenu) {
		final Handler handler = fieldViewerActivity.getHandler( );
		handler.sendMessage(handler.obtainMessage(showMenu ? ViewerActivity.MESSAGE_SHOW_MENU : ViewerActivity.MESSAGE_HIDE_MENU));
	}

	/**
	 * Snapshots the current overlay, or the web app view if there is none, as the new overlay's
	 * background. The bitmap is copied because the cache is destroyed right afterwards.
	 */
	private void showOverlayView(View overlayView, boolean permanent) {
		final View contentView = fieldMainWebViewPictureListener.getOverlayView( );
		final View currentContentView = contentView == null ? fieldWebAppView : contentView;
		currentContentView.buildDrawingCache( );
		final Bitmap cachedBitmap = currentContentView.getDrawingCache( );
		// A view too large for a drawing cache has none, and the overlay goes without a background
		fieldBackgroundBitmap = cachedBitmap == null ? null : cachedBitmap.copy(cachedBitmap.getConfig( ), false);
		currentContentView.destroyDrawingCache( );

		// Permanent overlays, the alert and the menu, become the overlay view and take focus;
		// others, such as the loading view, go through the picture listener.
		if (permanent) {
			fieldMainWebViewPictureListener.setOverlayView(overlayView);
		} else {
			fieldMainWebViewPictureListener.setPictureListener(overlayView);
		}

		overlayView.setVisibility(View.VISIBLE);

		if (permanent) {
			overlayView.requestFocus( );
		}
	}

	/**
	 * Without a loading view, the first report after progress 0 clears the picture listener. With
	 * one, the view is shown only while hidden and the load is incomplete, so 30 shows it and 100
	 * does not.
	 */
	public void updateProgress(int newProgress) {
		if (fieldLoadingView == null) {
			if (fieldCurrentProgress == 0) {
				fieldMainWebViewPictureListener.setPictureListener(null);
			}
		} else {
			if (fieldLoadingView.getVisibility( ) == View.GONE && newProgress < 100) {
				showOverlayView(fieldLoadingView, false);
			}
		}

		fieldCurrentProgress = newProgress;
	}

	void updateUserAgent( ) {
		int orientation;
		final Configuration configuration = fieldViewerActivity.getResources( ).getConfiguration( );

		// 1 = portrait, 2 = landscape
		if (configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		} else {
			orientation = Configuration.ORIENTATION_PORTRAIT;
		}

		// Builds the value prefix, platform/platformVersion.streamVersion, a parenthesised comment
		// with orientation, model prefix and device, OS prefix and release, and optionally ";
		// env:" with the key, then name/version.
		fieldUserAgent = new StringBuilder(Constants.REQUEST_HEADER_DRAREZO_USER_AGENT_VALUE).append(fieldPlatform).append('/')
				.append(fieldPlatformVersion).append('.').append(fieldStreamVersion).append(" (").append(
						orientation == Configuration.ORIENTATION_PORTRAIT ? Constants.UA_COMMENT_PORTRAIT : Constants.UA_COMMENT_LANDSCAPE).append("; ")
				.append(Constants.DRAREZO_USER_AGENT_MODEL_PREFIX).append(fieldDeviceIdentifier)
				.append("; ").append(Constants.DRAREZO_USER_AGENT_OS_VERSION_PREFIX).append(Build.VERSION.RELEASE).append(
						fieldEnvironmentKey == null ? "" : ("; env:" + fieldEnvironmentKey)).append(") ").append(fieldName).append('/')
				.append(fieldVersion).toString( );

		final WebSettings webSettings = fieldWebView.getSettings( );

		// Setting the string only when it differs skips a needless settings change.
		if (!fieldUserAgent.equals(webSettings.getUserAgentString( ))) {
			webSettings.setUserAgentString(fieldUserAgent);
		}

		// Semicolons become '|' because a ';' would end the cookie value.
		CookieManager.getInstance( ).setCookie(Constants.PROTOCOL_HTTP + fieldHost,
				Constants.REQUEST_COOKIE_DRAREZO_USER_AGENT_KEY + "=" + fieldUserAgent.replace(';', '|'));

		// fieldOrientation starts at 0, so the first call always tells the page; later calls do so
		// only when the orientation changes.
		if (orientation != fieldOrientation) {
			fieldOrientation = orientation;

			if (fieldWebView != null) {
				fieldWebView.loadUrl("javascript:if ( this.application ) { application.__handleOrientationChange( " + orientation
						+ " ); }");
			}
		}
	}

	/**
	 * An empty menu gets Back at priority 1 and Exit at priority 2. Native menus use null
	 * callbacks handled natively; web menus use "2" and "7", which executeMenuAction's script maps
	 * to history.back and exit. Back is listed only when there is history.
	 */
	private void validateMenuItems( ) {
		if (fieldMenuItems.isEmpty( )) {
			addMenuItem(null, MENU_BACK, (short) 1, USE_NATIVE_MENU ? null : String.valueOf(MENU_BACK));
			addMenuItem(null, MENU_EXIT, (short) 2, USE_NATIVE_MENU ? null : String.valueOf(MENU_EXIT));
		}
	}
}
