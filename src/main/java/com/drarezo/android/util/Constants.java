/*
 * Holds shared constants as public static finals: comparison results, a connection path, a content
 * type, names for JavaScript interfaces, mobile app configuration property keys, orientation
 * names, URL protocol prefixes, and keys and prefixes for request cookies and the user agent.
 * MenuAction.compareTo returns the three comparison values. Since every field is a compile-time
 * constant, the compiler copies these values into each class that uses them, so changing one means
 * recompiling those classes too.
 */
package com.drarezo.android.util;

public class Constants {
	/**
	 * MenuAction.compareTo returns these for identity, a null argument and different priorities.
	 * When priorities match it returns the raw label comparison instead, which can be any int, so
	 * callers should test the sign rather than compare with these values.
	 */
	public static final int COMPARE_EQUAL_TO = 0;
	public static final int COMPARE_GREATER_THAN = 1;
	public static final int COMPARE_LESS_THAN = -1;
	public static final String CONNECTION_CONTEXT = "/m";
	/**
	 * Joined from CONNECTION_CONTEXT at compile time, giving "/m/"; editing CONNECTION_CONTEXT
	 * changes both.
	 */
	public static final String CONNECTION_CONTEXT_PATH = CONNECTION_CONTEXT + "/";
	public static final String CONTENT_TYPE_JSON = "application/json";
	public static final String JAVASCRIPT_APPLICATION_INTERFACE_NAME = "__jai";
	public static final String JAVASCRIPT_SESSION_STORAGE_INTERFACE_NAME = "__jssi";
	/**
	 * Config keys for the mobile app's RMS settings.
	 */
	public static final String MOBILE_APP_CONFIG_PROPERTY_RMS_MAX_ITEM_COUNT = "RMS-MIC";
	public static final String MOBILE_APP_CONFIG_PROPERTY_RMS_MAX_ITEM_SIZE = "RMS-MIS";
	public static final String MOBILE_APP_CONFIG_PROPERTY_RMS_PURGE_PERCENT = "RMS-PP";
	public static final String MOBILE_APP_CONFIG_PROPERTY_RMS_RECORD_OVERHEAD = "RMS-RO";
	public static final String MOBILE_APP_CONFIG_PROPERTY_CLEAR_CACHE = "clearCache";
	public static final String MOBILE_APP_CONFIG_PROPERTY_COOKIE_LIST = "cookieList";
	public static final String MOBILE_APP_CONFIG_PROPERTY_HTTP_ITEM_TYPE = "httpItemType";
	public static final String MOBILE_APP_CONFIG_PROPERTY_IS_LIMITED_MEMORY = "isLimitedMemory";
	public static final String MOBILE_APP_CONFIG_PROPERTY_IS_ROTATABLE = "isRotatable";
	public static final String MOBILE_APP_CONFIG_PROPERTY_IS_TOUCH_SCREEN = "isTouchScreen";
	public static final String MOBILE_APP_CONFIG_PROPERTY_KEYCODE_BACK = "backKey";
	public static final String MOBILE_APP_CONFIG_PROPERTY_KEYCODE_LSK = "leftSoftKey";
	public static final String MOBILE_APP_CONFIG_PROPERTY_KEYCODE_MENU = "menuKey";
	public static final String MOBILE_APP_CONFIG_PROPERTY_KEYCODE_OK = "okKey";
	public static final String MOBILE_APP_CONFIG_PROPERTY_KEYCODE_RSK = "rightSoftKey";
	public static final String MOBILE_APP_CONFIG_PROPERTY_LOCATION_LANDSCAPE_BACK = "backLocationLandscape";
	public static final String MOBILE_APP_CONFIG_PROPERTY_LOCATION_LANDSCAPE_MENU = "menuLocationLandscape";
	public static final String MOBILE_APP_CONFIG_PROPERTY_LOCATION_PORTRAIT_BACK = "backLocationPortrait";
	public static final String MOBILE_APP_CONFIG_PROPERTY_LOCATION_PORTRAIT_MENU = "menuLocationPortrait";
	public static final String MOBILE_APP_CONFIG_PROPERTY_MANUFACTURER = "manufacturer";
	public static final String MOBILE_APP_CONFIG_PROPERTY_ORIENTATION = "orientation";
	public static final String MOBILE_APP_CONFIG_PROPERTY_PLATFORM_TYPE = "platformType";
	public static final String MOBILE_APP_CONFIG_PROPERTY_SMS_PORT_HINT = "smsPortHint";
	public static final String MOBILE_APP_CONFIG_PROPERTY_URI_ALERT = "alertUri";
	public static final String MOBILE_APP_CONFIG_PROPERTY_URI_APP_RESOURCES = "appResUri";
	public static final String MOBILE_APP_CONFIG_PROPERTY_URI_INDEX = "indexUri";
	public static final String MOBILE_APP_CONFIG_PROPERTY_URI_LOADING = "loadingUri";
	public static final String MOBILE_APP_CONFIG_PROPERTY_URI_MENU = "menuUri";
	public static final String MOBILE_APP_CONFIG_PROPERTY_URI_NOTIFICATION = "notificationUri";
	public static final String MOBILE_APP_CONFIG_PROPERTY_URI_PRELOAD = "preloadUri";
	public static final String MOBILE_APP_CONFIG_PROPERTY_USE_NATIVE_ALERT = "useNativeAlert";
	public static final String MOBILE_APP_CONFIG_PROPERTY_USE_NATIVE_LOADING = "useNativeLoading";
	public static final String MOBILE_APP_CONFIG_PROPERTY_USE_NATIVE_MENU = "useNativeMenu";
	/**
	 * Unlike the neighbouring MOBILE_APP_CONFIG_PROPERTY entries, which are keys, this is a value:
	 * a path with a leading and a trailing slash, so a name can be appended directly.
	 */
	public static final String MOBILE_APP_CONFIG_VALUE_URI_APP_RESOURCES = "/appres/";
	public static final String ORIENTATION_TYPE_LANDSCAPE = "Landscape";
	public static final String ORIENTATION_TYPE_PORTRAIT = "Portrait";
	/**
	 * Used to create URL for requesting outside resources
	 */
	public static final String PROTOCOL_FILE = "file://";
	/**
	 * Each prefix already ends with the scheme separator, so a host is appended with nothing in
	 * between.
	 */
	public static final String PROTOCOL_HTTP = "http://";
	public static final String PROTOCOL_HTTPS = "https://";
	/**
	 * Used to tag items for the cookies inserted into a request's header
	 */
	public static final String REQUEST_COOKIE_INSTALLATION_KEY = "ik";
	public static final String REQUEST_COOKIE_DRAREZO_USER_AGENT_KEY = "Drarezo-User-Agent";
	public static final String REQUEST_COOKIE_VALIDATION_COOKIE_KEY = "cvc";
	/**
	 * Ends with a hyphen, so text appended to it joins it as one hyphen-separated token.
	 */
	public static final String REQUEST_HEADER_DRAREZO_USER_AGENT_VALUE = "Drarezo-Viewer-";
	/**
	 * Used to tag items as being separate fields in the user agent
	 */
	public static final String DRAREZO_USER_AGENT_MODEL_PREFIX = "mod:";
	/**
	 * Like the model prefix, this ends with a colon so the field value follows it directly.
	 */
	public static final String DRAREZO_USER_AGENT_OS_VERSION_PREFIX = "os:";
	/**
	 * One-letter markers for the two orientations, separate from ORIENTATION_TYPE_LANDSCAPE and
	 * ORIENTATION_TYPE_PORTRAIT, whose values are full words.
	 */
	public static final String UA_COMMENT_LANDSCAPE = "L";
	public static final String UA_COMMENT_PORTRAIT = "P";
}
