/*
 * Hosts a web page inside a toolbar activity, choosing its first URL from a bundled asset path
 * passed in the launching intent, from saved WebView state, or from a default URL in string
 * resources. A chrome client grants page geolocation only when both location permissions are held.
 * Otherwise it parks the WebView callback and origin in fields until the permission result or a
 * rationale dialog answers them. A view client records the current URL, which drives the refresh
 * spinner, the retry dialog on load errors and the refresh action. It also routes dialer, mail,
 * map, store and other non-web links to outside apps. The pause and resume callbacks pause and
 * resume the WebView and cookie syncing.
 */
package com.ixlerel.dev733660.app919278;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Custompage_1626159254_ff32966bc1 extends AndromoActivity {

    /**
     * A value of -1 means the theme is not resolved yet; onCreate asks ThemeResolver only while
     * the field still holds -1.
     */
    int themeId = -1;

    /**
     * Set in onCreate and set back to null when the render process dies, so most uses check it for
     * null first.
     */
    WebView webView;
    /**
     * Stays null until onCreateOptionsMenu runs; page callbacks can fire before the menu exists,
     * so every use checks it.
     */
    MenuItem refreshMenuItem;
    
    /**
     * Static, so one helper serves every instance; isParentReachable queries it with the
     * "material" key.
     */
    private static AndromoActivity.ParentNavigationHelper helper = new AndromoActivity.ParentNavigationHelper();
    
	/**
	 * Last URL a page load started on, never about:blank; refresh reloads it, and showRetryDialog
	 * reacts only to errors on this URL.
	 */
	private String currentUrl;
	
    private int pendingIndex = -1;
    
    /**
     * When true, sms and smsto links skip openExternalIntent and reach the generic external-URI
     * branch of handleUrl, as does any other non-web scheme not matched earlier. When false,
     * unmatched links fall through to the asset, blank-page and default branches instead.
     */
    private boolean useNativeHandlers = true;
    
    /**
     * Lets onCreateOptionsMenu start the spinner when a load began before the menu was built.
     */
    private boolean isPageLoading = false;
    /**
     * Cleared in onPause and set in onResume so showRetryDialog builds no dialog while the
     * activity is in the background.
     */
    private boolean isResumed;
    
    /**
     * With this false, onCreate leaves WebView geolocation off and the chrome client denies every
     * location request at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * One switch for five zoom and viewport settings applied together in onCreate.
     */
    private boolean zoomEnabled = true;
    
    /**
     * Holds a pending geolocation request between the chrome client prompt and the permission
     * result; onRequestPermissionsResult clears it, together with geoOrigin, after answering.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;
    /**
     * Requested as a pair with request code 1, the code onRequestPermissionsResult matches to
     * answer the parked callback.
     */
    private static String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    protected String getActivityTitleForAnalytics() {
        // Uses the same string resource as the toolbar title set in onCreate.
        return getString(R.string.Custompage_1626159254_ff32966bc1_activity_title);
    }
    
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Custom Page";
    }
    
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected boolean isParentReachable() {
        return helper.isReachable(this, "material");
    }
    
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

    @Override
    protected void setContentView() {
        // The layout must contain webView1 and contentAdLayout, which onCreate and onDelayedAdLoad
        // look up by id.
        setContentView(R.layout.webview_main);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every WebView client and setting is applied before any URL is loaded, so the first page
        // already runs with JavaScript, DOM storage and the custom clients.
        super.onCreate(savedInstanceState);
        if (themeId == -1) {
            themeId = ThemeResolver.getThemeId(this);
        }
        setToolbarTitle(R.string.Custompage_1626159254_ff32966bc1_activity_title);
        // The sync manager must exist before onResume, onPause and onPageFinished call getInstance
        // on it.
        CookieSyncManager.createInstance(this);
        webView = (WebView) findViewById(R.id.webView1);        
        webView.setWebChromeClient(new CustomWebChromeClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
    	
        webView.setWebViewClient(new CustomWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        android.webkit.CookieManager.getInstance().setAcceptFileSchemeCookies(true);
        // Mixed-content mode and third-party cookies exist only from Lollipop on, hence the
        // version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
          WebSettings.PluginState ps = WebSettings.PluginState.ON;
          webView.getSettings().setPluginState(ps);
        }
        // With zoomEnabled true, pinch zoom works, the on-screen buttons stay hidden, and pages
        // lay out on a wide viewport zoomed out to fit.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        
        // Downloads are not saved by the WebView. The URL goes to another app as ACTION_VIEW with
        // the server's MIME type, and if no app accepts that type, IntentHelper.openUrl gets the
        // bare URL instead.
        webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);
				try
				{
				    startActivity(i);
				}
				catch (ActivityNotFoundException e)
				{
				    // No application can handle this request
					IntentHelper.openUrl(webView.getContext(), url);
				}				
			}
		});
        
        String url = "";
        Intent i = getIntent();
        if (i != null) {
        	url = i.getStringExtra("com.ixlerel.dev733660.app919278.NAVIGATION_PAGE");
        }
        if (url != null && !url.equals("")) {
        	String target = "file:///android_asset/Custompage_1626159254_ff32966bc1"+url;
        	webView.loadUrl(target);
        } else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Custompage_1626159254_ff32966bc1_webview_content));
        }
        // onDelayedAdLoad repeats this same call into the same container.
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Storing the WebView back/forward list lets onCreate restore it when no extra is given;
        // it is skipped after a renderer crash has cleared webView.
        super.onSaveInstanceState(outState);
        if (webView != null) {
            webView.saveState(outState);
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // Captured here so the page callbacks can swap its action view later.
        refreshMenuItem = menu.findItem(R.id.refresh);
        if (isPageLoading) {
            showRefreshAnimation();
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Replaces the refresh icon with the progress layout; onPageFinished sets the action view back
     * to null to restore the icon.
     */
    protected final void showRefreshAnimation() {
        if (refreshMenuItem != null) { 
            android.support.v4.view.MenuItemCompat.setActionView(refreshMenuItem, R.layout.refresh_progress);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            
            case R.id.refresh:

                if (webView != null) {
                    // Reloading currentUrl rather than calling reload matters after an error.
                    // showRetryDialog swaps the page for about:blank, but currentUrl still holds
                    // the failed URL, so refresh retries that page.
                    if (currentUrl != null) {
                        webView.loadUrl(currentUrl);
                    } else {
                        webView.reload();
                    }
                }
                return true;
    
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    	// Looked up by name through reflection; invokeWebViewMethod does nothing when webView is
    	// null.
    	invokeWebViewMethod("onPause");    	
        // Paired with startSync in onResume so cookie syncing runs only while the activity is in
        // the foreground.
        CookieSyncManager.getInstance().stopSync();
        isResumed = false;
    }
    
    @Override
    public void onResume() {
        super.onResume();
    	invokeWebViewMethod("onResume");    	
    	CookieSyncManager.getInstance().startSync();
        isResumed = true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history and only leaves the page when no
        // earlier entry is left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
	}
	
	/**
	 * Finds a public no-argument WebView method by name and calls it on the current webView. A
	 * missing method, an access failure or an exception thrown by the call is ignored, and nothing
	 * is called when webView is null.
	 */
	final private void invokeWebViewMethod(String methodName) {
		try {
		    Method method = WebView.class.getMethod(methodName);
	        try {
	            if (webView != null) {
	                method.invoke(webView);
	            }
	        } catch (IllegalAccessException e) {
	        } catch (InvocationTargetException e) {
	        }
	    } catch (NoSuchMethodException e) {
	    }
    }
	
    /**
     * Answers storage quota and geolocation prompts for the page, using the activity's fields to
     * hold a geolocation request that waits on the permission dialog.
     */
    class CustomWebChromeClient extends WebChromeClient {
    	
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // The quota is set to twice the size the page estimated; an estimate of 5 MB becomes
            // 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
        
        /**
         * Three outcomes: both permissions held grants at once, and a disabled feature denies at
         * once. Otherwise the request is parked in geoCallback and geoOrigin and answered later by
         * the dialog or by onRequestPermissionsResult. The false third argument to invoke means
         * the WebView does not retain the answer.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                final GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                // Both the fine and the coarse permission must be granted; either one missing
                // leads to the request path.
                if (ContextCompat.checkSelfPermission(Custompage_1626159254_ff32966bc1.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(Custompage_1626159254_ff32966bc1.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // We already have permissions for location, so we can proceed
                    callback.invoke(origin, true, false);
                } else {
                    // attempt to request the permission
                    geoCallback = callback;
                    // Stored before any dialog or permission request so the later answer can reach
                    // this exact callback.
                    geoOrigin = origin;
                    // Either permission needing a rationale is enough to show the explanation
                    // dialog first.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage_1626159254_ff32966bc1.this, 
                            Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Custompage_1626159254_ff32966bc1.this, 
                                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        // The user has already been asked for permission, but they denied it.  We need to show
                        // them a rationale for why the permission is needed, then ask for it again
                        String requestMessage = getString(R.string.location_permission_request);
                        // OK starts the system request with code 1, whose answer arrives in
                        // onRequestPermissionsResult; Cancel denies the parked request right away.
                        DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // The user tapped OK, so we'll let Android request permissions for this
                                        // app again
                                        ActivityCompat.requestPermissions(Custompage_1626159254_ff32966bc1.this, 
                                                locationPermissions, 1);
                                        return;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // We'll just return a "deny" result
                                        geoCallback.invoke(geoOrigin, false, false);
                                        return;
                                    default:
                                        return;
                                }
                            }
                        };
                        // Dismissing the dialog with Back or an outside tap counts as a denial, so
                        // the page still gets an answer.
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // We'll return the "deny" result
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };
                        // We use the AlertDialog Builder and use the same listener for positive and negative
                        // buttons
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Custompage_1626159254_ff32966bc1.this);
                        // One listener serves both buttons and tells them apart through the which
                        // argument.
                        builder.setMessage(requestMessage)
                               .setPositiveButton(android.R.string.ok, permissionListener)
                               .setNegativeButton(android.R.string.cancel, permissionListener)
                               .setOnCancelListener(cancelListener);
                        Dialog dialog = builder.create();
                        // Show the dialog box.
                        dialog.show();
                        
                    } else {
                        // This is the first time we've ever asked for permission
                        ActivityCompat.requestPermissions(Custompage_1626159254_ff32966bc1.this, 
                                locationPermissions, 1);                        
                    }
                }
            } else {
                // Reject any geolocation attempt
                callback.invoke(origin, false, false);
            }
        }
    	
    }
	
    /**
     * Request code 1 answers the geolocation request parked by the chrome client. Any entry not
     * granted denies it, all entries granted allow it, and an empty array from an interrupted
     * request denies it. Each path clears the parked fields afterwards. For example, grantResults
     * {GRANTED, DENIED} reaches the second entry in the loop and denies.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // With no parked request there is nothing to answer, so the result goes to the
                // base class.
                if (geoCallback == null || geoOrigin == null) {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    return;
                }
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            // Permission wasn't granted
                            geoCallback.invoke(geoOrigin, false, false);
                            geoCallback = null;
                            geoOrigin = null;
                            return;
                        }
                    }
                    // Permission was granted, inform the webview
                    geoCallback.invoke(geoOrigin, true, false);
                    geoCallback = null;
                    geoOrigin = null;
                } else {
                    // If request is cancelled, the result arrays are empty.
                    geoCallback.invoke(geoOrigin, false, false);
                    geoCallback = null;
                    geoOrigin = null;
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
    
    /**
     * Tracks page loads for the spinner and currentUrl, turns main-page errors into a retry
     * dialog, and decides in handleUrl which links the WebView loads and which go to other apps.
     */
    class CustomWebViewClient extends WebViewClient {

        /**
         * Last URL that handleUrl routed or let through; when the WebView later lands on
         * about:blank, handleUrl replays this URL.
         */
        String lastUrl = "";

        /**
         * Reacts only when the failing URL is currentUrl, so errors on other URLs are ignored. The
         * blank page hides the browser error page. Because onPageStarted skips about:blank,
         * currentUrl keeps the failed URL for the Retry button and for refresh.
         */
        private void showRetryDialog(final WebView view, String failingUrl) {
            if ((currentUrl != null) && currentUrl.equals(failingUrl)) {
                view.loadUrl("about:blank");
                // Ensure Activity is resumed/focused so we are not presenting a Dialog when
                // the app is paused or in the background.
                if (isResumed && !isFinishing()) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Custompage_1626159254_ff32966bc1.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    // Retry reloads currentUrl, which still names the failed page.
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (currentUrl != null) {
                                view.loadUrl(currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    Dialog dialog = builder.create();
                    dialog.show();
                }
            }
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Skipping about:blank keeps currentUrl on the real page after the error path loads
            // the blank page.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            isPageLoading = true;
            // When the menu is not built yet, the isPageLoading flag lets onCreateOptionsMenu
            // start the spinner later.
            showRefreshAnimation();
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            isPageLoading = false;
            if (refreshMenuItem != null) {
                // Setting the action view back to null restores the plain refresh icon.
                android.support.v4.view.MenuItemCompat.setActionView(refreshMenuItem, null);
            }
            // Flushes cookies the page set so they persist.
            CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank")) {
                // Dropping history here keeps Back from stepping onto the blank page or the failed
                // page behind it.
                view.clearHistory();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Older error callback; both variants go through showRetryDialog, which filters by
         * currentUrl.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showRetryDialog(view, failingUrl);
        }
        
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                WebResourceError error) {
            error.getErrorCode();
            // The error code is not used for the decision; only the request URL is compared with
            // currentUrl.
            String url = request.getUrl().toString();
            showRetryDialog(view, url);
        }
        
        /**
         * Records lastUrl before trying, so a later about:blank replay can repeat the link. Any
         * exception from starting the activity yields false, and a toast appears only when errmsg
         * is not 0.
         */
        private boolean launchIntent(String action, Uri uri, int errmsg) {
            boolean result = true;
            lastUrl = uri.toString();
            try {
                Intent i = new Intent(action, uri);
                startActivity(i);
            } catch (Exception e) {
                result = false;
                if (errmsg != 0) {
                    Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
                }
            }
            return result;
        }
        
        /**
         * Like launchIntent, but IntentHelper builds the intent from the URI and its scheme, and a
         * failure always shows the same "no app found" message.
         */
        private boolean openExternalIntent(Uri uri, String scheme) {
            boolean result = true;
            lastUrl = uri.toString();
            try {
                Intent i = IntentHelper.createIntent(uri, scheme);
                startActivity(i);
            } catch (Exception e) {
                result = false;
                int errmsg = R.string.no_app_found_to_open_url;
                Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
            }
            return result;
        }
        
        /**
         * Returns true when the URL was dealt with here, so the WebView must not load it, and
         * false to let the WebView load it. The order of checks matters. Special links come first,
         * then the fixed schemes, then the generic external branch when useNativeHandlers is true.
         * The asset, blank-page and default branches are reached only when it is false.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String uri_str = uri.toString();
            // Special links are always consumed, even when opening fails, and a toast shows the
            // display form of the URL.
            if (UriHelper.isSpecialLink(uri)) {
                if (!IntentHelper.openUri(Custompage_1626159254_ff32966bc1.this, uri)) {
                    String string = getString(R.string.failed_to_open_url, UriHelper.getDisplayUrl(uri));
                    Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            }
            // Do we have a telephone link?
            else if ("tel".equals(scheme)) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                launchIntent(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriHelper.getDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } // Do we have a prefixed SMS Prefixed link?
            else if (!useNativeHandlers && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                openExternalIntent(IntentFactory.prepareUri(uri, 5432), scheme);
                return true;
            } // Do we have a mailto link?
            else if ("mailto".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } // Do we have a geo link?
            else if ("geo".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } // Do we have a YouTube Prefixed link?
            else if ("vnd.youtube".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
             }            
             else if (useNativeHandlers) { // Lets try to see if we can handle it with normal Intents...
                String str = null;
                Uri newuri = null;
                try {
                    if (UriHelper.isWebUrl(uri)) {
                        lastUrl = uri_str;
                        return false;
                    } else {
                        newuri = IntentFactory.toExternalUri(uri);
                        str = newuri.toString();
                        try {
                            IntentHelper.openUrl(view.getContext(), str);
                        } catch (ActivityNotFoundException e) {
                            int errmsg = R.string.no_app_found_to_open_url;
                            Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
                        }
                        lastUrl = str;
                        return true;
                    }
                } catch (Exception e) {
                    if (UriHelper.isWebUrl(uri)) {
                        String string = getString(R.string.failed_to_open_url, UriHelper.formatUrl(UriHelper.getDisplayUrl(uri)));
                        Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
                    } else if (newuri != null) {
                        String string = getString(R.string.failed_to_open_url, UriHelper.getDisplayUrl(newuri));
                        Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
                    } else {
                        String string = getString(R.string.failed_to_open_url, UriHelper.getDisplayUrl(uri));
                        Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
                    }
                    // Uses the converted URL when conversion got that far, so a later replay
                    // reuses it.
                    lastUrl = str != null ? str : uri_str;
                    return true;
                }
            } else if ("file:///android_asset/webkit/".equals(uri_str)) {
                // Let the WebView load this asset URL itself
                return false;
            } else if ("about:blank".equalsIgnoreCase(uri_str)) {
                // Replays the last link when the WebView lands on about:blank. Listed schemes go
                // back through handleUrl; anything else is loaded again. For example, a lastUrl
                // with the mailto scheme runs the mailto branch once more.
                uri = Uri.parse(lastUrl);
                if (uri != null) {
                    String lastScheme = uri.getScheme();
                    if ("andromo".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) ||
                            "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) ||
                            "sms".equals(lastScheme) || "smsto".equals(lastScheme)) {
                        handleUrl(view, uri);
                    } else {
                        view.loadUrl(lastUrl);
                    }
                }
                return true;
            } else {
                // Any other URL is left for the WebView to load and recorded for a later replay.
                lastUrl = uri_str;
                return false;
            }
        }
        
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            // Newer callback; both overloads funnel into handleUrl.
            return handleUrl(view, uri);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed without loading and recorded as lastUrl.
            if (url == null || url.equals("")) {
                lastUrl = url;
                return true;
            }
            Uri uri = Uri.parse(url);
            return handleUrl(view, uri);
        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // The renderer is gone, so release the WebView
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }
        
    }
    
}
