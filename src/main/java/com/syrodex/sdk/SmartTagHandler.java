/*
 * Loads an ad response's creative HTML into an off-screen WebView, pulls the ad markup out of the
 * rendered page through a JavaScript bridge and passes it to a SmartTagResponseHandler.
 * processRevvSmartTag configures the WebView, registers SmartTagJavaScript under the name
 * SMT_TAG_IFC, loads the HTML and arms a 3-second timeout. When the page finishes,
 * SmartTagPageClient injects a script whose result comes back through SmartTagJavaScript to
 * processJavaScript and handleSmartTagResult, which moves to the main handler, strips CDATA
 * markers, notifies the response handler and cancels the timeout. responseBody, the timeout
 * handler and runnable, and the page client are shared across loads on one instance.
 */
package com.syrodex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrodex.util.Logger;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An instance of {@link SmartTagHandler} loads the creative code of an {@link AdResponse}
 * in a {@link WebView}, extracts the ad content from it and hands it to a
 * {@link SmartTagResponseHandler}.
 */
public class SmartTagHandler implements SmartTagJSCallback {
	
	/** Ad content extracted from the smart tag */
	private String						responseBody		= "";
	/**
	 * When null, results are still computed but not delivered.
	 */
	private SmartTagResponseHandler		responseHandler		= null;
	/**
	 * Created in the field initializer, so it binds to the Looper of the thread constructing this
	 * object; construction needs a thread with a Looper, and results are delivered on it.
	 */
	Handler 							mainHandler			= new Handler();
    private Handler 					timeoutHandler;
    SmartTagPageClient 					pageClient;
    private Runnable					timeoutRunnable;	
	/**
	 * 3 * 1000 = 3000 ms, the wait before the page load is stopped.
	 */
	private final long					timeoutMillis		= 3*1000;
	public SmartTagHandler(SmartTagResponseHandler callback){
		
		this.responseHandler=callback;
	}

	/**
	 * Entry point that SmartTagJavaScript calls from the page; it runs on the WebView's JavaScript
	 * bridge thread, which is why handleSmartTagResult posts its work to mainHandler.
	 */
	@Override
	public void processJavaScript(final String body, final String api,  String cType) {
		handleSmartTagResult(body, api, cType);
	}
	
	/**
	 * Loads the creative code of the smart tag in a {@link WebView} and starts a timeout
	 * that stops the loading if no content is returned in time.
	 */

	@SuppressLint("SetJavaScriptEnabled")
	protected void processRevvSmartTag(final AdResponse localRevvTag,  final Context context) {
		
		// A response without creative code is ignored: no WebView, no timeout and no callback.
		if(null == localRevvTag || null == localRevvTag.getCreativeCode())
			return;
		
		final WebView webView = new WebView(context);
		this.responseBody = "";
		webView.getSettings().setDomStorageEnabled(true);
    	webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDatabaseEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		if (Logger.isVerboseLoggable()) {
			if (localRevvTag.getCreativeCode() != null ) {
			
				if (Logger.isVerboseLoggable()) {
					Map<String, String> requestInfo = new WeakHashMap<String, String>();
			        requestInfo.put("type", "load smarttag");
			        requestInfo.put("desc", localRevvTag.getCreativeCode().toString());
					Logger.logEvent("SmartTagHandler", "adRequestStatus", requestInfo, 5);
				}
			}
		}
		// The passed response is changed in place: its creative API is set to "rfm" before
		// loading.
		localRevvTag.setCreativeApi("rfm");
		// The bridge name must match the window['SMT_TAG_IFC'] checks in the injected script, or
		// the script does nothing.
		webView.addJavascriptInterface(new SmartTagJavaScript(this), "SMT_TAG_IFC");		
		// One page client is created on first use and reused for later loads on this instance.
		if(pageClient==null)
			pageClient = new SmartTagPageClient();
		webView.setWebViewClient(pageClient);
		
	    // Returning true from both callbacks marks them handled, so the WebView shows no alert
	    // dialog and treats console messages as consumed.
	    webView.setWebChromeClient(new WebChromeClient(){
            /**
             * Override javascript alerts so they don't do anything
             */
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result){
                //Do nothing
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {

            	return true;
            }
        });
		
		webView.loadData(localRevvTag.getCreativeCode().toString(), "text/html", "utf-8");
		// A new Handler and runnable replace the previous ones on each call, so cancelTimeout can
		// only remove the timeout of the latest load.
		timeoutHandler=new Handler();
		timeoutRunnable=new Runnable() {
			
			@Override
			public void run() {
				
				if (Logger.isVerboseLoggable()) {
					Map<String, String> requestInfo = new WeakHashMap<String, String>();
			        requestInfo.put("type", "load smarttag");
			        requestInfo.put("desc", "timedout, no response within 3000 milliseconds");
					Logger.logEvent("SmartTagHandler", "adRequestStatus", requestInfo, 5);
				}
				// The timeout only stops loading; it sends nothing to the response handler.
				webView.stopLoading();
			}
		};
		timeoutHandler.postDelayed(timeoutRunnable, timeoutMillis);
	}
	
	private void cancelTimeout(){
		
		// Uses the handler and runnable set by processRevvSmartTag, so a result must come after
		// that call.
		timeoutHandler.removeCallbacks(timeoutRunnable);
	}
	
	
	/*
	 * Cancels the timeout and hands the ad content, with the CDATA markers removed,
	 * to the response handler. A null content is passed on as null.
	 */
	@JavascriptInterface
	private void handleSmartTagResult(final String htmlBody,final  String api, final String cType) {
		if (Logger.isVerboseLoggable()) {
			Map<String, String> requestInfo = new WeakHashMap<String, String>();
	        requestInfo.put("type", "load smarttag");
	        requestInfo.put("api", api);
	        requestInfo.put("cType", cType);
	        requestInfo.put("htmlBody", htmlBody);
			Logger.logEvent("SmartTagHandler", "adRequestStatus", requestInfo, 5);
		}
		// The work runs on mainHandler's thread, so the response handler is called there and not
		// on the bridge thread.
		mainHandler.post(new Runnable() {			
			@Override
			public void run() {
				if(htmlBody!=null){
					try{
					    /** From response content removing the CDATA block -start*/
					    Pattern pattern = Pattern.compile("(/\\*<!\\[(CDATA)\\[)|(/\\*<!--\\[(CDATA)\\[)|(<!\\[(CDATA)\\[)|(<!--\\[(CDATA)\\[)|(\\]\\]>\\*/)"+
					    			"|(\\]\\]-->\\*/)|(\\]\\]>)|(\\]\\]-->)");
					    Matcher matcher = pattern.matcher(htmlBody);
					    responseBody = matcher.replaceAll("");
					    /** From response content removing the CDATA block -end*/
			    	}catch(Exception e){
			    		// On an exception responseBody keeps its earlier value, which is then
			    		// passed on.
			    		if (Logger.isErrorLoggable()) {
			    			Map<String, String> extradata = new WeakHashMap<String, String>();
			    			extradata.put("type", "process smarttag");
			    			extradata.put("error", e.toString());
			    			Logger.logEvent("SmartTagHandler", "error", extradata, 1);
			    		}
			    	}
				}else{
					// Null content, for example when the page has no rtbcapi meta tag, is passed
					// on as null rather than an empty string.
					responseBody = null;
				}
				if(responseHandler != null)
					responseHandler.processSmartTag(responseBody, api, cType);
				// The timeout is canceled only after the handler has been called.
				cancelTimeout();
			}
		});	
	}
	
	private class SmartTagPageClient extends WebViewClient{
		
		@Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
             super.onPageStarted(view, url, favicon);
        }

		@Override
		public void onPageFinished(WebView view,String url){
		   	
			if(null != view && url != null){
				try{
	    				// The script runs in the loaded page only when the bridge exists; it reads
	    				// the rtbcapi and cTyp meta contents, then takes the outerHTML of the
	    				// element with id rtbad or, failing that, the innerHTML of the one with id
	    				// jsonContent. Without an rtbcapi meta tag it still calls
	    				// getSmartTagContent, but with all three values null.
	    				view.loadUrl("javascript:if(window['SMT_TAG_IFC'] != undefined )"/*get the web page content*/
			    				 +"{  var rtbcapi = null;"
			    				 + "\tvar rtbAd = null;"
			    				 + "var cType = null;"
			    				 + "if( document.getElementsByName('rtbcapi')[0]){"
			    				 + "rtbcapi=document.getElementsByName('rtbcapi')[0].getAttribute('content');"		
			    				 + "window.SMT_TAG_IFC.logMessage('printing rtbcapi '+rtbcapi);"
			    				 + "if(document.getElementsByName('cTyp')[0]){"		
			    				 + "cType =document.getElementsByName('cTyp')[0].getAttribute('content');"
			    				 + "}"
			    				 + "if(document.getElementById('rtbad')){"
			    				 + "rtbAd = document.getElementById('rtbad').outerHTML;"
			    				 + "window.SMT_TAG_IFC.logMessage('case 1=');"
			    				 + "}else if (document.getElementById('jsonContent')){"
			    				 + "rtbAd = document.getElementById('jsonContent').innerHTML;"
			    				 + "window.SMT_TAG_IFC.logMessage('case 2='+rtbAd);"
			    				 + "}}"
			    				 + "window.SMT_TAG_IFC.logMessage(rtbAd);"
			    				 + "window.SMT_TAG_IFC.logMessage('end of content');"
			    				 + "window.SMT_TAG_IFC.getSmartTagContent(rtbAd,rtbcapi,cType);"
			    				 +"}");
	    				view.removeAllViews();
				}catch(Exception e){

					if(Logger.isVerboseLoggable())
						e.printStackTrace();
					// A failure to inject the script still produces a result, all null, so the
					// handler hears back and the timeout is canceled.
					handleSmartTagResult(null, null, null);

				}

             }
			
			
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// A load error is only logged; the response handler is not told here.
			if (Logger.isErrorLoggable()) {
    			Map<String, String> extradata = new WeakHashMap<String, String>();
    			extradata.put("type", "load smarttag");
    			extradata.put("error", description);
    			Logger.logEvent("SmartTagHandler", "error", extradata, 1);
    		}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {			

			//check for custom scheme
			try{
	    		
				// A url with the "rtb" scheme returns true so the WebView does not navigate to it;
				// any other scheme returns false and loads normally.
				if("rtb".equals((Uri.parse(url)).getScheme())){
					    
				}else
					return false;
			}catch(NullPointerException npe){
				if (Logger.isErrorLoggable()) {
					Map<String, String> extradata = new WeakHashMap<String, String>();
	    			extradata.put("type", "load smarttag");
	    			extradata.put("error", npe.toString());
	    			Logger.logEvent("SmartTagHandler", "error", extradata, 1);
				}
				// A NullPointerException while parsing is logged and the url loads normally.
				return false;
			}
			
			return true;
		}

	}
	
	/**
	 * Same page-finished script, error logging and "rtb" url handling as SmartTagPageClient.
	 */
	private class SmartTagWebChromeClient extends WebViewClient{
		@Override
		public void onPageFinished(WebView view,String url){
		   	
			if(null != view && url != null){
				try{
	    				view.loadUrl("javascript:if(window['SMT_TAG_IFC'] != undefined )"/*get the web page content*/
			    				 +"{  var rtbcapi = null;"
			    				 + "\tvar rtbAd = null;"
			    				 + "var cType = null;"
			    				 + "if( document.getElementsByName('rtbcapi')[0]){"
			    				 + "rtbcapi=document.getElementsByName('rtbcapi')[0].getAttribute('content');"		
			    				 + "window.SMT_TAG_IFC.logMessage('printing rtbcapi '+rtbcapi);"
			    				 + "if(document.getElementsByName('cTyp')[0]){"		
			    				 + "cType =document.getElementsByName('cTyp')[0].getAttribute('content');"
			    				 + "}"
			    				 + "if(document.getElementById('rtbad')){"
			    				 + "rtbAd = document.getElementById('rtbad').outerHTML;"
			    				 + "window.SMT_TAG_IFC.logMessage('case 1=');"
			    				 + "}else if (document.getElementById('jsonContent')){"
			    				 + "rtbAd = document.getElementById('jsonContent').innerHTML;"
			    				 + "window.SMT_TAG_IFC.logMessage('case 2='+rtbAd);"
			    				 + "}}"
			    				 + "window.SMT_TAG_IFC.logMessage(rtbAd);"
			    				 + "window.SMT_TAG_IFC.logMessage('end of content');"
			    				 + "window.SMT_TAG_IFC.getSmartTagContent(rtbAd,rtbcapi,cType);"
			    				 +"}");
	    				view.removeAllViews();
				}catch(Exception e){

						if(Logger.isVerboseLoggable())
							e.printStackTrace();
						handleSmartTagResult(null, null, null);

				}

	             }
			
			
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			if (Logger.isErrorLoggable()) {
				Map<String, String> extradata = new WeakHashMap<String, String>();
    			extradata.put("type", "load smarttag");
    			extradata.put("error", description);
    			Logger.logEvent("SmartTagHandler", "error", extradata, 1);
    		}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {			

			//check for custom scheme
			try{
	    		
				if("rtb".equals((Uri.parse(url)).getScheme())){
					    
				}else
					return false;
			}catch(NullPointerException npe){

				
				if (Logger.isErrorLoggable()) {
					Map<String, String> extradata = new WeakHashMap<String, String>();
	    			extradata.put("type", "load smarttag");
	    			extradata.put("error", npe.toString());
	    			Logger.logEvent("SmartTagHandler", "error", extradata, 1);
				}
				return false;
			}
			
			return true;
		}

		/**
		 * Unlike SmartTagPageClient, this onPageStarted does not call the superclass.
		 */
		@Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

	}
}
