/*
 * Runs off the UI thread to check connectivity, create a Controller and fetch the brand's
 * configuration over HTTP, along with the alert, loading and menu documents it names. It then
 * posts an inner runnable to the UI thread, which inflates the overlay views and loads the main
 * web view. Cookies flow both ways: the web view's cookies seed the HTTP client, and the cookies
 * the client ends with are written back to the web view. The fields filled while loading are read
 * later by the inner runnable, so run posts it only after loading returns. Both phases lock the
 * controller and do nothing once it is destroyed.
 */
package com.drarezo.android.viewer;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.drarezo.android.R;
import com.drarezo.android.util.Constants;
import com.drarezo.android.util.ReflectionFacade;
import com.drarezo.android.view.OverlayLayout;
import com.drarezo.android.webkit.OverlayWebChromeClient;
import com.drarezo.android.webkit.OverlayWebView;
import com.drarezo.android.webkit.OverlayWebViewClient;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.RedirectException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class InitializeViewerRunnable implements Runnable {
	private String fieldAlertDocument;
	private String fieldAlertUri;
	private String fieldConfigurationDocument;
	private HttpEntity fieldConfigurationEntity;
	private Controller fieldController;
	private String fieldLoadingDocument;
	private String fieldLoadingUri;
	private String fieldMenuDocument;
	private String fieldMenuUri;
	private ViewerActivity fieldViewerActivity;

	InitializeViewerRunnable(ViewerActivity viewerActivity) {
		fieldViewerActivity = viewerActivity;
	}

	/**
	 * Version-0 cookie scoped to the given domain and the connection context path, so the client
	 * sends it only for requests under that path.
	 */
	private Cookie createCookie(String name, String value, String domain) {
		BasicClientCookie cookie = new BasicClientCookie(name, value);

		cookie.setDomain(domain);
		cookie.setPath(Constants.CONNECTION_CONTEXT);
		cookie.setVersion(0);

		return cookie;
	}

	/**
	 * The client sends the web view's user agent and targets the controller's host by default. It
	 * does not follow redirects itself, so loadEntity can check each Location.
	 */
	private DefaultHttpClient createDefaultHttpClient(Controller controller) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// Request parameters and other properties.
		HttpParams params = httpClient.getParams();

		params.setParameter(CoreProtocolPNames.USER_AGENT, controller.getWebView()
				.getSettings().getUserAgentString());

		String host = controller.getHost();

		params.setParameter(ClientPNames.DEFAULT_HOST, new HttpHost(host));
		params.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);

		CookieStore cookieStore = httpClient.getCookieStore();

		String cookieString = CookieManager.getInstance().getCookie(host);

		if (cookieString != null) {
			// A cookie string such as "a=1; b=2" splits into "a=1" and "b=2", and each of those
			// then splits at its first '=' into name and value.
			String[] cookies = cookieString.split(";[\\s]*");

			for (int i = 0; i < cookies.length;) {
				// The limit of 2 keeps later '=' signs in the value: "k=x=y" gives name k and
				// value "x=y". A part with no '=' gets an empty value.
				String[] pair = cookies[i++].split("[\\s]*=[\\s]*", 2);
				String name = pair[0];
				String value = (pair.length > 1) ? pair[1] : "";
				Cookie cookie = createCookie(name, value, host);

				cookieStore.addCookie(cookie);

				// The installation key cookie is also copied into the controller, but only when
				// its value is non-empty.
				if (Constants.REQUEST_COOKIE_INSTALLATION_KEY.equals(name) && !TextUtils.isEmpty(value)) {
					controller.setInstallationKey(value);
				}
			}
		}

		return httpClient;
	}

	/**
	 * Fetches the configuration from the context path plus the brand key. A non-JSON reply is kept
	 * whole so the UI phase can display it. A JSON reply is taken apart into the overlay URIs, the
	 * cookie list and the rest of the configuration.
	 */
	private void loadConfiguration(Controller controller) throws Exception {
		DefaultHttpClient httpClient = null;

		try {
			httpClient = createDefaultHttpClient(controller);

			CookieStore cookieStore = httpClient.getCookieStore();

			// This validation cookie lives only in this client's store, alongside the copied web
			// view cookies.
			cookieStore.addCookie(createCookie(Constants.REQUEST_COOKIE_VALIDATION_COOKIE_KEY, Boolean.TRUE.toString(),
					controller.getHost()));

			HttpEntity entity = loadEntity(httpClient, Constants.CONNECTION_CONTEXT_PATH
					+ controller.getBrandKey());

			// loadEntity returns null for a 404 or for a redirect to the controller's own host,
			// and both cases are reported as the service being unavailable.
			if (entity == null) {
				throw new IOException(MessageFormat.format(
						fieldController.getString(R.string.error_not_available),
						fieldController.getString(R.string.name)));
			}

			String document = EntityUtils.toString(entity);
			Header contentType = entity.getContentType();

			// Only the part before the first ';' is compared, trimmed, so "application/json;
			// charset=utf-8" is compared as "application/json".
			if ((contentType == null)
					|| !Constants.CONTENT_TYPE_JSON.equals(contentType.getValue().split(";")[0].trim())) {
				fieldConfigurationEntity = entity;
				fieldConfigurationDocument = document;
			} else {
				JSONObject configuration = new JSONObject(document);
				// Properties are removed as they are read, so the controller receives only the
				// remaining ones.
				Object clearCache = configuration.remove(Constants.MOBILE_APP_CONFIG_PROPERTY_CLEAR_CACHE);

				if (Boolean.TRUE.toString().equals(clearCache)) {
					controller.clearCache();
				}

				fieldAlertUri = (String) configuration.remove(Constants.MOBILE_APP_CONFIG_PROPERTY_URI_ALERT);
				fieldLoadingUri = (String) configuration.remove(Constants.MOBILE_APP_CONFIG_PROPERTY_URI_LOADING);
				fieldMenuUri = (String) configuration.remove(Constants.MOBILE_APP_CONFIG_PROPERTY_URI_MENU);

				JSONObject cookieList = (JSONObject) configuration
						.remove(Constants.MOBILE_APP_CONFIG_PROPERTY_COOKIE_LIST);
				String notificationUri = (String) configuration
						.remove(Constants.MOBILE_APP_CONFIG_PROPERTY_URI_NOTIFICATION);

				// This is set before the overlay documents are fetched, so a failure in those
				// fetches still leaves the configuration in place.
				controller.setConfiguration(configuration);

				// Each overlay document is fetched only when its URI is present. loadDocument
				// swallows errors, so a failed fetch leaves that document null.
				if (fieldAlertUri != null) {
					fieldAlertDocument = loadDocument(httpClient,
							fieldAlertUri);
				}

				if (fieldLoadingUri != null) {
					fieldLoadingDocument = loadDocument(httpClient,
							fieldLoadingUri);
				}

				if (fieldMenuUri != null) {
					fieldMenuDocument = loadDocument(httpClient, fieldMenuUri);
				}

				if (cookieList != null) {
					CookieManager cookieManager = CookieManager.getInstance();
					String hostUrl = Constants.PROTOCOL_HTTP + controller.getHost();
					Iterator<String> iterator = cookieList.keys();

					while (iterator.hasNext()) {
						String key = iterator.next();
						// Each value names a controller variable that is resolved by reflection.
						// The cookie is set only when the resolved value is non-null, and a failed
						// lookup skips just that key.
						String value = (String) cookieList.get(key);

						try {
							value = (String) ReflectionFacade
									.getClassVariableValue(controller, value);

							if (value != null) {
								cookieManager.setCookie(hostUrl, key + "="
										+ value);
							}
						} catch (Exception exception) {
							// It is better to ignore the exception.
						}
					}
				}
			}
		} finally {
			// Runs on success and on failure alike. Expired cookies are dropped, and the rest are
			// copied into the web view's CookieManager under an http URL built from each cookie's
			// domain and path. The user-agent cookie is skipped.
			if (httpClient != null) {
				CookieStore cookieStore = httpClient.getCookieStore();

				cookieStore.clearExpired(new Date());

				List<Cookie> cookies = cookieStore.getCookies();

				if ((cookies != null) && !cookies.isEmpty()) {
					CookieManager cookieManager = CookieManager.getInstance();

					for (Cookie cookie : cookies) {
						String name = cookie.getName();
						String value = cookie.getValue();

						if ((value != null)
								&& !Constants.REQUEST_COOKIE_DRAREZO_USER_AGENT_KEY.equals(name)) {
							cookieManager.setCookie(
									Constants.PROTOCOL_HTTP + cookie.getDomain()
											+ cookie.getPath(), name + "="
											+ value);
						}
					}
				}

				// Releases the client's connections. The client is not used after this point.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Returns null for a 404, for a same-host redirect, or on any exception, so a caller cannot
	 * tell these cases apart.
	 */
	private String loadDocument(DefaultHttpClient httpClient, String uri) {
		String document = null;

		try {
			HttpEntity entity = loadEntity(httpClient, uri);

			if (entity != null) {
				document = EntityUtils.toString(entity);
			}
		} catch (Exception exception) {
			// It is better to ignore the exception.
		}

		return document;
	}

	/**
	 * A 200 returns the entity. A 404, or a 301/302 whose first Location is a host URL of the
	 * controller, returns null. A redirect elsewhere throws RedirectException, and any other
	 * status throws an IOException carrying the reason phrase. This relies on fieldController,
	 * which run sets before loading.
	 */
	private HttpEntity loadEntity(HttpClient httpClient, String uri)
			throws IOException, RedirectException {
		HttpEntity entity = null;
		HttpGet httpGet = new HttpGet(uri);
		HttpResponse response = httpClient.execute(httpGet);
		StatusLine status = response.getStatusLine();

		if (status.getStatusCode() == HttpStatus.SC_OK) {
			entity = response.getEntity();
		} else if (status.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
			// There is no document.
		} else if ((status.getStatusCode() == HttpStatus.SC_MOVED_PERMANENTLY)
				|| (status.getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY)) {
			Header[] locationHeaders = response.getHeaders("location");

			// A 301/302 without a Location header returns null rather than throwing.
			if ((locationHeaders != null) && (locationHeaders.length > 0)) {
				String location = locationHeaders[0].getValue();

				if (!fieldController.isHostUrl(location)) {
					throw new RedirectException(location);
				}
			}
		} else {
			throw new IOException(status.getReasonPhrase());
		}

		return entity;
	}

	/**
	 * Load the configuration and initialize the views on the UI thread.
	 *
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) fieldViewerActivity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();

			// The check runs before the Controller is created, so having no network yields the
			// fatal dialog with the connectivity message.
			if ((networkInfo == null) || !networkInfo.isConnected()) {
				throw new IOException(
						fieldViewerActivity
								.getString(R.string.error_no_connectivity));
			}

			fieldController = new Controller(fieldViewerActivity);

			// The same lock is taken in the UI phase, so loading and view setup never overlap with
			// each other, and both are skipped once the controller is destroyed.
			synchronized (fieldController) {
				if (!fieldController.isDestroyed()) {
					loadConfiguration(fieldController);
				}
			}

			fieldViewerActivity.runOnUiThread(new InitializeViewsRunnable());
		} catch (RedirectException exception) {
			// An off-host redirect gets its own dialog, while every other failure, including the
			// connectivity one, is fatal.
			fieldViewerActivity.sendExceptionMessage(exception, ViewerActivity.DIALOG_ERROR_REDIRECT);
		} catch (Exception exception) {
			fieldViewerActivity.sendExceptionMessage(exception, ViewerActivity.DIALOG_ERROR_FATAL);
		}
	}

	/**
	 * Runs on the UI thread because it inflates views. It reads the documents and URIs left by
	 * loadConfiguration.
	 */
	private class InitializeViewsRunnable implements Runnable {
		private String fieldServerPath;

		public InitializeViewsRunnable() {
			fieldServerPath = Constants.PROTOCOL_HTTP + fieldController.getHost();
		}

		/**
		 * Inflates the web layout when the document is non-empty, otherwise the native layout if
		 * one is given. For example, an alert with no document and a native id of 0 returns null
		 * and leaves its stub uninflated. An inflation failure also returns null.
		 */
		private View loadOverlayView(int stubId, int nativeLayoutResourceId,
				int webLayoutResourceId, int viewId, String uri, String document) {
			View overlayView = null;
			boolean isDocument = !TextUtils.isEmpty(document);

			if (isDocument
					|| (nativeLayoutResourceId != 0)) {
				ViewStub viewStub = (ViewStub) fieldViewerActivity
						.findViewById(stubId);

				viewStub.setLayoutResource(isDocument ? webLayoutResourceId
						: nativeLayoutResourceId);

				try {
					viewStub.inflate();
				} catch (Exception exception) {
					return null;
				}

				overlayView = fieldViewerActivity.findViewById(viewId);

				// The native layout's view is an OverlayLayout and needs the controller before it
				// is drawn.
				if (!isDocument) {
					((OverlayLayout) overlayView)
							.setController(fieldController);
				} else {
					OverlayWebView webView = (OverlayWebView) overlayView;

					webView.setController(fieldController);

					WebSettings webSettings = webView.getSettings();

					webSettings.setJavaScriptEnabled(true);
					webSettings.setLoadsImagesAutomatically(true);
					webSettings.setNeedInitialFocus(false);
					webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
					webSettings.setSaveFormData(false);
					webSettings.setSavePassword(false);
					webSettings.setSupportMultipleWindows(false);
					webSettings.setSupportZoom(false);
					webView.setWebViewClient(new OverlayWebViewClient(
							fieldViewerActivity));
					webView.setWebChromeClient(new OverlayWebChromeClient(
							uri));
					fieldController.addJavascriptInterfaces(webView);
					webView.setBackgroundColor(Color.TRANSPARENT);
					// The base URL is the server path plus the document's URI, so relative links
					// inside the document resolve against the server. A null MIME type lets the
					// web view use its default.
					webView.loadDataWithBaseURL(fieldServerPath + uri,
							document, null, "utf-8", null);
				}
			}

			return overlayView;
		}

		/**
		 * Load overlay views on the main activity UI thread.
		 *
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			synchronized (fieldController) {
				if (!fieldController.isDestroyed()) {
					fieldController
							.setLoadingView(loadOverlayView(
									R.id.loading_stub,
									R.layout.loading_view,
									R.layout.loading_web_view, R.id.loading_view,
									fieldLoadingUri, fieldLoadingDocument));
					fieldController.setAlertView(loadOverlayView(
							R.id.alert_stub, 0, 
							R.layout.alert_web_view, R.id.alert_view,
							fieldAlertUri, fieldAlertDocument));
					// With a native id of 0, the menu can only be the web layout or null, so the
					// cast holds.
					fieldController.setMenuView((OverlayWebView) loadOverlayView(
							R.id.menu_stub, 0, 
							R.layout.menu_web_view, R.id.menu_view,
							fieldMenuUri, fieldMenuDocument));

					// A null entity means the reply was JSON and was parsed, so the index URI from
					// the configuration is loaded, defaulting to "/m/index.jsf". Otherwise the raw
					// reply is shown with its own type and charset, using the requested URL as its
					// base.
					if (fieldConfigurationEntity == null) {
						fieldController.getWebView().loadUrl(fieldServerPath
								+ fieldController.getConfiguration().optString(
										Constants.MOBILE_APP_CONFIG_PROPERTY_URI_INDEX, "/m/index.jsf"));
					} else {
						String mimeType = null;
						Header contentType = fieldConfigurationEntity
								.getContentType();

						if (contentType != null) {
							HeaderElement[] headerElements = contentType
									.getElements();

							if (headerElements.length > 0) {
								// The name of the first header element is the media type without
								// its parameters, for example "text/html" out of "text/html;
								// charset=utf-8".
								mimeType = headerElements[0].getName();
							}
						}

						fieldController.getWebView()
								.loadDataWithBaseURL(
										fieldServerPath + Constants.CONNECTION_CONTEXT_PATH
												+ fieldController.getBrandKey(),
										fieldConfigurationDocument, mimeType,
										EntityUtils
												.getContentCharSet(fieldConfigurationEntity),
										null);
					}
				}
			}
		}
	}
}
