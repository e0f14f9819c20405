/*
 * Runs on the looper it is given and dispatches messages by their what code. Code 0 delivers scan
 * results, 1 launches the capture activity, 2 and 3 deliver a name and number, and 4 posts a
 * barcode to the server. Results are written into the executor's returnEle1 and returnEle2, whose
 * views then take focus, or handed to the executor's JSON parsing. Code 1 alone sets
 * AppConfig.landscape to true, and every other handled code sets it to false.
 */
package com.wellebex.mobile.dom.script;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.net.Request;
import com.wellebex.mobile.tool.AppConfig;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.net.URI;

final class ScriptHandler extends Handler {

	final ScriptExecutor executor;
	
	public ScriptHandler(ScriptExecutor scriptExecutor,Looper looper)
	{
		super(looper);
		executor = scriptExecutor;
	}
	
    @Override
    public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
        //扫一扫回掉
        case 0:
        {
        	AppConfig.landscape = false;
        	
        	Object obj = msg.obj ;
        	
        	if(obj != null && obj instanceof String)
        	{
        		String qrcontent = (String)obj;
        		
        		if(qrcontent != null && qrcontent.length() > 0)
        		{
        			// With no target element, the scan text is decoded by hsDecrypt and trimmed,
        			// and its first and last characters are dropped before parseJSON. For example,
        			// a decoded "abcde" becomes "bcd"; results of two characters or fewer are
        			// ignored.
        			if(executor.returnEle1 == null)
        			{
	        			//去掉前后符号
	        			String format = qrcontent;
	        			format = executor.hsDecrypt(format).trim();
	        			
	        			if(format.length() > 2)
	        			{
	        				format = format.substring(1);
	        				format = format.substring(0,format.length()-1);
	        				
	        				executor.parseJSON(format);
	        			}
        			}
        			else
        			{
        				//赋值
        				executor.returnEle1.setAttribute("value", qrcontent);
            			// The raw scan text, not a decoded form, is the value stored; updateView
            			// redraws the element and its view then takes focus, including touch
            			// focus.
            			executor.returnEle1.updateView();
            			
            			View v = executor.returnEle1.getView();
            			if(v != null)
            			{
            				v.requestFocus();
            				v.requestFocusFromTouch();
            			}
        			}
        		}
        	}
        }
        break;
        //启动扫一扫
        case 1:
        	
        	AppConfig.landscape = true;
        	
			HSBrowserApplication app = ((HSBrowserApplication)BrowserController.browser.getApplication());
			
			app.setScriptExecutor(executor);
			
			Intent i = new Intent(executor.rendererContext.getContext(),CaptureActivity.class);
			executor.rendererContext.getContext().startActivity(i);
        
        break;
        case 2:
        {
        	AppConfig.landscape = false;
        	
        	// Name and number are applied separately; each is skipped when it is empty or its
        	// target element is null, and only the number's view takes focus.
        	Bundle bundle = msg.getData();
        	
        	if(bundle != null)
        	{
        		String name = bundle.getString("name");
            	String number = bundle.getString("number");
            	
            	if(name != null && name.length() > 0)
            	{
            		if(executor.returnEle1 != null)
            		{
            			executor.returnEle1.setAttribute("value", name);
                		executor.returnEle1.updateView();
            		}
            		
            	}
            	
            	if(number != null && number.length() > 0)
            	{
            		if(executor.returnEle2 != null)
            		{
            			executor.returnEle2.setAttribute("value", number);
                		executor.returnEle2.updateView();
                		
                		View v = executor.returnEle2.getView();
            			if(v != null)
            			{
            				v.requestFocus();
            				v.requestFocusFromTouch();
            			}
            		}
            		
            	}
        		
        	}
            
        }
        break;
        case 3:
        {
        	AppConfig.landscape = false;
        	
        	Object obj = msg.obj ;
        	
        	if(obj != null && obj instanceof String)
        	{
        		String number = (String)obj;
        		
        		if(number != null && number.length() > 0)
        		{
    				executor.returnEle2.setAttribute("value", number);
        			executor.returnEle2.updateView();
        			
        			
        			View v = executor.returnEle2.getView();
        			if(v != null)
        			{
        				v.requestFocus();
        				v.requestFocusFromTouch();
        			}
        		}
        	}
        }
        break;
        case 4:
		{
        	AppConfig.landscape = false;
        	
        	Object obj = msg.obj ;
        	
        	if(obj != null && obj instanceof String)
        	{
        		String code = (String)obj;
        		
        		if(code != null && code.length() > 0)
        		{
        			try
					{
						executor.sourceElement.owner.getRendererContext().showWait();
						// postUrl is resolved against the source document's base URI, so a
						// relative path points next to the current page.
						java.net.URI uri = executor.sourceElement.owner.baseUri.resolve(new java.net.URI(executor.postUrl));

						Request request = new Request(uri);
						// One retry is allowed, and the code travels as the "barcode" request
						// parameter.
						request.retryCount = 1;
						request.type = 100;
						
						
						request.putParams("barcode",code);
						
						
						// With no connection, http and https requests aren't sent: the error is
						// shown and handling stops.
						if ("noconnect".equals(AppConfig.networkType)&& (request.scheme == "http" || request.scheme == "https"))
						{
							executor.sourceElement.owner.getRendererContext().showError(executor.rendererContext.getContext().getResources().getString(R.string.noneterror));
							
							
							return;
						}
						
						// The listener gets this handler, through which it reaches the executor,
						// and the resolved URI, which becomes the base of the returned document.
						request.addListener(new BarcodeResponseListener(this,uri));
						
						executor.sourceElement.owner.getRendererContext().getNetClient().sendPacket(request);
					}
					catch(Exception e)
					{
						// A malformed postUrl or any other failure shows the default error text
						// followed by the exception.
						executor.sourceElement.owner.getRendererContext().showError(executor.rendererContext.getContext().getResources().getString(R.string.defaultError) + e);
					}
        		}
        	}
        }
		break;
    	default:
    	break;
    }
    }
	
}
