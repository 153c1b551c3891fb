/*
 * Hosts a WebView inside a fragment: it reads the page address, extra request headers and cookies
 * from the fragment arguments, sets up a loading layout and the WebView once the view exists, and
 * loads the page on the first resume. Every load goes through loadUrl, which checks the address
 * and network, writes cookies into the shared CookieManager and passes headers as a name/value
 * map. The inner WebViewClient records load errors in errorCode so that onPageFinished can choose
 * between the error and the normal state of the loading layout. Link clicks can also be sent back
 * through loadUrl. Page script reaches native sharing through the object registered as jsObj, and
 * share outcomes are reported back by calling page functions.
 */
package com.tornerio.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tornerio.android.R;
import com.tornerio.android.common.utils.ContextUtil;
import com.tornerio.android.ui.Loading.LoadingLayout;
import com.tornerio.android.ui.Loading.OnLayoutErrorRetryListener;
import com.tornerio.android.ui.common.ShareHelper;
import com.tornerio.android.ui.common.ShareShell;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BaseHtmlFragment extends BaseFragment{

    /**
     * Null until initWebView finds it and null again after onDestroy; loadUrl, onRefresh and the
     * retry listener use it without a null check, so they must only run between those two points.
     */
    protected WebView webView;
    private ProgressBar progressBar;

    /**
     * Page address, replaced from the "html_url" argument in onCreate and by doIntercept when a
     * link is intercepted; a missing argument leaves it null, which loadUrl treats as empty.
     */
    protected String url = "";

    //对应的请求内容同 WebView#loadUrl(String url, Map additionalHttpHeaders);
    protected String[] headers;
    /**
     * Each entry is handed unchanged to CookieManager.setCookie for the current url before every
     * load; null or empty means no cookies are written.
     */
    protected String[] cookies;

    private Context context;
    protected ShareShell.ShareListener shareListener;

    /**
     * Load status of the current page: 1 means no error has been seen. onReceivedError overwrites
     * it with the WebView error code, and the WebViewClient ERROR_ constants are negative, so
     * onPageFinished treats any negative value as a failed load.
     */
    protected int errorCode = 1;
    private U17WebChromeClient webChromeClient;
    private U17WebViewClient webViewClient;
    protected LoadingLayout loadingLayout;

    public BaseHtmlFragment() {
        // Reports the outcome of a page-initiated share back to the page by calling its global
        // shareSuccess, shareFailed or shareCancel function; the null checks skip this once
        // onDestroy has cleared the WebView.
        shareListener = new ShareShell.ShareListener() {
            @Override
            public void shareSuccess(String msg) {
                if (webView != null) webView.loadUrl("javascript:shareSuccess()");
            }
            @Override
            public void shareFailed(String msg) {
                if (webView != null) webView.loadUrl("javascript:shareFailed()");
            }
            @Override
            public void shareCancel(String msg) {
                if (webView != null) webView.loadUrl("javascript:shareCancel()");
            }
        };
    }

    public WebView getWebView() {
        return webView;
    }

    private CookieManager cookieManager = null;

    private CookieSyncManager cookieSyncManager = null;

    /**
     * 同步cookie
     */
    private void synCookies(String url, String[] cookies) {
        // An empty url means nothing is written and nothing is synced.
        if (!TextUtils.isEmpty(url)) {
            if (cookieManager == null) {
                // Before Lollipop a CookieSyncManager must exist before CookieManager is used, so
                // it is created first on those versions.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    CookieSyncManager.createInstance(context);
                cookieManager = CookieManager.getInstance();
            }
            cookieManager.setAcceptCookie(true);
            // Third-party cookie acceptance is set per WebView and only exists from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                cookieManager.setAcceptThirdPartyCookies(getWebView(), true);
            for (String cookie : cookies) {
                cookieManager.setCookie(url, cookie);
            }
            // Persists the cookies set above: flush on Lollipop and later, the older
            // CookieSyncManager.sync before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                if (cookieSyncManager == null)
                    cookieSyncManager = CookieSyncManager.getInstance();
                cookieSyncManager.sync();
            }
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for cookie setup and for JsInteraction, which casts it to Activity and
        // AppCompatActivity.
        context = getContext();
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("html_url");
            headers = bundle.getStringArray("html_headers");
            cookies = bundle.getStringArray("html_cookies");
        }
        // See setAccessible; this runs before any view or WebView is created.
        setAccessible(getContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout._ytf_fragment_html;
    }

    /**
     * 是否显示进度条，默认显示
     * @return
     */
    public boolean showProgressBar(){
        return true;
    }
    /**
     * Loading layout first, then the WebView; subclasses extend this and call super before
     * touching either view.
     */
    protected void init(View parent) {
        initLoadingLayout(parent);
        initWebView(parent);
    }

    protected int getLoadingLayoutId() {
        return R.id._ytf_html_LoadingLayout;
    }
    protected void initLoadingLayout(View parent) {
        loadingLayout = (LoadingLayout) findViewById(getLoadingLayoutId());
        // Retry resets the error state and clears cache and history so the reload does not reuse
        // the failed page.
        loadingLayout.setOnLayoutErrorRetryListener(new OnLayoutErrorRetryListener() {
            @Override
            public void errorRetry() {
                errorCode = 1;
                webView.clearCache(true);
                webView.clearHistory();
                loadUrl();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any failure while wiring the views shows a toast and closes the hosting activity instead
        // of leaving an empty screen.
        try {
            init(view);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "网页加载失败，请稍后再试！", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Stops and tears down the WebView before the fragment itself is destroyed; nulling the
        // field makes the share callbacks and onPause/onResume skip it afterwards.
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // WebView.onPause is invoked by reflection and every exception is ignored, so a
            // failing lookup or call simply does nothing.
            if(webView != null)
                webView.getClass().getMethod("onPause").invoke(webView);
        }catch (Exception e){

        }
    }

    /**
     * Makes only the first onResume start loading; later resumes, such as after returning from
     * another screen, keep the current page.
     */
    private boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        if(isFirst) {
            isFirst = false;
            // onResume runs after onViewCreated, so loadingLayout and webView already exist here.
            loadUrl();
        }
        try {
            if(webView != null)
            webView.getClass().getMethod("onResume").invoke(webView);
        }catch (Exception e){
        }
    }

    /**
     * hack使得辅助功能失效
     * webView某些版本依赖AccessibilityManager
     * @param context
     */
    private void setAccessible(Context context){
        // Acts only on API 17 with accessibility enabled, where it calls the hidden
        // AccessibilityManager.setState(int) with 0 through reflection; any Exception or Error
        // along the way is swallowed, so other versions and failures leave the manager untouched.
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        try {
            if(currentapiVersion == Build.VERSION_CODES.JELLY_BEAN_MR1 && context != null){
                AccessibilityManager accessibilityManager = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                if(accessibilityManager.isEnabled()) {
                    Method setState = accessibilityManager.getClass().getDeclaredMethod("setState", int.class);
                    setState.setAccessible(true);
                    setState.invoke(accessibilityManager, 0);
                }
            }
        }catch (Exception|Error e ){

        }
    }

    private void initWebView(View parent){
        // A WebView id of 0 lets a subclass opt out, leaving webView null.
        if(getWebViewId() == 0) return;
        webView = (WebView) parent.findViewById(getWebViewId());
        if(showProgressBar()) {
            // Looked up only when showProgressBar is true; otherwise progressBar stays null and
            // onProgressChanged ignores progress.
            progressBar = (ProgressBar) parent.findViewById(getWebViewProgressbarId());
        }
        webView.requestFocus();
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
            settings.setPluginState(WebSettings.PluginState.ON);
        }
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);

        // Clears every stored cookie when the view is built; cookies from the arguments are
        // written again by synCookies inside loadUrl, which runs later.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            cookieManager.setAcceptThirdPartyCookies(webView, true);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            settings.setSupportMultipleWindows(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
        }
        webChromeClient = new U17WebChromeClient();
        webView.setWebChromeClient(webChromeClient);
        webViewClient = new U17WebViewClient();
        // Installs whatever getWebViewClient returns, so a subclass that overrides it replaces
        // U17WebViewClient and with it the errorCode tracking and link interception.
        webView.setWebViewClient(getWebViewClient());
        JsInteraction jsInteraction = getJsInteraction();
        // Page script reaches JsInteraction as the global jsObj, for example jsObj.share(title,
        // cover, content, url).
        webView.addJavascriptInterface(jsInteraction, "jsObj");
    }

    public JsInteraction getJsInteraction(){
        return new JsInteraction();
    }

    public WebViewClient getWebViewClient(){
        return webViewClient;
    }
    /**
     * Turns a flat name, value, name, value array into a map: {"A","1","B","2"} gives {A=1, B=2}.
     * A trailing name without a value is dropped, so {"A"} gives an empty but non-null map; a null
     * name is skipped and the next entry becomes a name; a null value becomes the text "null".
     * Null or empty input returns null, which makes loadUrl use the overload without headers.
     */
    private Map<String, String> createMapFromStringArray(String[] stringArray) {
        Map<String, String> ret = null;
        if (stringArray != null && stringArray.length >= 1) {
            ret = new HashMap(stringArray.length / 2);
            String lastHeaderName = null;
            int length = stringArray.length;

            for(int i = 0; i < length; ++i) {
                String s = stringArray[i];
                if (lastHeaderName != null) {
                    ret.put(lastHeaderName, "" + s);
                    lastHeaderName = null;
                } else if (s instanceof String) {
                    lastHeaderName = s;
                }
            }
        }

        return ret;
    }

    /**
     * Three outcomes: an empty url only shows a toast; with a network it shows the loading state,
     * writes cookies and loads, adding headers when any were given; without a network the layout
     * shows its network error state.
     */
    protected void loadUrl(){
        if(TextUtils.isEmpty(url)){
            Toast.makeText(getContext(), "请传入网址", Toast.LENGTH_SHORT).show();
        }
        else if(ContextUtil.hasNetwork(getContext())){
            loadingLayout.showLoading();
            if (cookies != null && cookies.length > 0){
                synCookies(url, cookies);
            }
            Map<String, String> map = createMapFromStringArray(headers);
            if(map != null){
                webView.loadUrl(url, map);
            }else{
                webView.loadUrl(url);
            }
        }else{
            loadingLayout.showNetworkError(true);
            Toast.makeText(getContext(), "没有网络", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * When a subclass returns true, every link the page navigates to is reloaded through
     * doIntercept and loadUrl instead of by the WebView itself.
     */
    protected boolean shouldIntercept(){
        return false;
    }

    protected int getWebViewId(){
        return R.id._ytf_webview;
    }

    protected int getWebViewProgressbarId(){
        return R.id._ytf_webview_progressbar;
    }

    class U17WebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // errorCode was reset in onPageStarted, so a negative value here came from an
            // onReceivedError during this load; onLoadFinish is called only on the normal path.
            if(errorCode < 0){
                loadingLayout.showError(true);
            }else {
                loadingLayout.showNormal();
                onLoadFinish();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            errorCode = 1;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Qualified because the parameter hides the field of the same name.
            BaseHtmlFragment.this.errorCode = errorCode;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels the WebView's own navigation; see interceptUrl.
            return interceptUrl(view, url);
        }
    }

    /**
     * Reloads the current page, which passes through onPageStarted and onPageFinished again, so
     * errorCode and the loading layout are updated as on a first load.
     */
    public void onRefresh() {
        webView.reload();
    }


    class U17WebChromeClient extends WebChromeClient{
        @Override
        public View getVideoLoadingProgressView() {
            // Empty full-size frame shown while a video buffers, in place of the default progress
            // view.
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if(progressBar != null){
                // 100 means done and hides the bar; any other value shows it with that progress,
                // e.g. 40 sets the bar to 40.
                if(newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                }else{
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }
    }

    /**
     * 用于将 WebView 中的 jsObj 与 本地 Java 对象交互起来
     */
    public class JsInteraction{

        @JavascriptInterface
        public void foo(){

        }

        /**
         * Called from page script on a WebView background thread, so the wait dialog and share
         * sheet are posted to the UI thread; the results go to shareListener, which calls back
         * into the page.
         */
        @JavascriptInterface
        public void share(final String shareTitle, final String shareCover,
                   final String shareContent, final String shareUrl){
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareHelper.showWaitDialog(context);
                    ShareHelper.share(
                            context,
                            ((AppCompatActivity)context).getSupportFragmentManager(),
                            shareTitle,
                            shareCover,
                            shareContent,
                            shareUrl,
                            shareListener);
                }
            });
        }
    }

    protected void onLoadFinish(){

    }

    /**
     * Supplies the result of shouldOverrideUrlLoading: true after handing the url to doIntercept,
     * otherwise false after the onUrlNotIntercepted hook, which lets the WebView load the link
     * normally.
     */
    protected boolean interceptUrl(WebView view, String url){
        if(shouldIntercept()) {
            doIntercept(view, url);
            return true;
        }else{
            onUrlNotIntercepted(view, url);
        }
        return false;
    }

    protected void doIntercept(WebView view, String url){
        // Stores the new address first so that loadUrl, and any later retry, use it with the same
        // headers and cookies.
        this.url = url;
        loadUrl();
    }

    protected void onUrlNotIntercepted(WebView view, String url){

    }

}
