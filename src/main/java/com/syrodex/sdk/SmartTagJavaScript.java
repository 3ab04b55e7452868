/*
 * Object exposed to page JavaScript: getSmartTagContent forwards the extracted ad content, API and
 * content type to the callback, and logMessage writes non-null messages to the verbose log.
 */
package com.syrodex.sdk;

import android.webkit.JavascriptInterface;

import com.syrodex.util.Logger;

public class SmartTagJavaScript {
	
	private SmartTagJSCallback callback = null;
	
	public SmartTagJavaScript(SmartTagJSCallback hook){
		callback = hook;
	}
	
	@JavascriptInterface
	public void getSmartTagContent(final String content,final String api, final String cType){
		
		// With a null callback the content is dropped silently.
		if(callback != null){
			callback.processJavaScript(content, api,cType);
		}	
	}
	
	@JavascriptInterface
    public void logMessage(final String message) {
            if (Logger.isVerboseLoggable()) {
                    if (message != null)                                    
                    		Logger.verbose("SmartTagJavascriptInterface","jsinterfacelog", message);
            }
    }
}
