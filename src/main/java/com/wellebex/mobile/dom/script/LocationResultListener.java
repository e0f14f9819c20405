/*
 * Receives location fixes and starts navigation to a destination given as a "latitude,longitude"
 * string, but only after two fixes in a row report the same coordinates. Failed fix types show a
 * toast and leave the listener registered for the next fix. An accepted fix is stored on the
 * application, then the listener unregisters itself and the location client is stopped once
 * navigation begins.
 */
package com.wellebex.mobile.dom.script;

import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

public final class LocationResultListener implements BDLocationListener {
    private String destination;
    final ScriptExecutor executor;
    
    //构造函数
    public LocationResultListener(ScriptExecutor scriptExecutor,final String dest)
    {
    	executor = scriptExecutor;
    	this.destination = dest;
    }
    public final void onReceiveLocation(BDLocation location){
    	if (location != null)
        {
    		
    		Log.w("ScriptExecutor", "getLocType():"+location.getLocType()+" latitude_longitude:["+location.getLatitude()+":"+location.getLongitude()+"]");
    		
    		// 62、63、67 以及 162~167 的定位结果视为失败
    		if(62 == location.getLocType() || 63 == location.getLocType() || 67 == location.getLocType()
    				|| (161 < location.getLocType() && location.getLocType() < 168)
    				|| Double.MIN_VALUE == location.getLatitude())
    		{
    			Toast.makeText(executor.rendererContext.getContext(), "定位当前位置失败，请重试", Toast.LENGTH_SHORT).show();
    			
    			return;
    		}
    		
        	String latitude = String.valueOf(location.getLatitude());
        	String lontitude = String.valueOf(location.getLongitude());
        	
        	// Only a fix of type 161 updates the application's city, even when the coordinates are
        	// later discarded below.
        	if(location.getLocType() == 161)
        	{
        		HSBrowserApplication.getHSApplication().setCity(location.getCity());
        	}
        	
        	// A fix whose coordinates differ from the previous one is stored on the executor and
        	// discarded. So a first fix at 22.5/113.9 is only remembered, and an identical second
        	// fix goes on to navigation.
        	if(latitude == null || latitude.length() <= 0 || !latitude.equals(executor.lastLatitude) || lontitude == null || !lontitude.equals(executor.lastLongitude))
        	{
        		executor.lastLatitude = latitude;
        		executor.lastLongitude = lontitude;
        		return;
        	}
        	
        	if((HSBrowserApplication.getHSApplication()).locationClient != null)
        	{
        		(HSBrowserApplication.getHSApplication()).locationClient.unRegisterLocationListener( this );
        		(HSBrowserApplication.getHSApplication()).setLatitude(latitude);
        		(HSBrowserApplication.getHSApplication()).setLontitude(lontitude);
        		// destination must hold at least two comma-separated numbers, latitude before
        		// longitude, or the split and parse here throw.
        		String positions [] = destination.split(",");
        		LatLng startLatLng = new LatLng(Double.valueOf(latitude),Double.valueOf(lontitude));
        		LatLng endLatLng = new LatLng(Double.valueOf(positions[0]),Double.valueOf(positions[1]));
        		
        		executor.doNavi(startLatLng, endLatLng);
        		
        		if((HSBrowserApplication.getHSApplication()).locationClient.isStarted())
        		{
        			(HSBrowserApplication.getHSApplication()).locationClient.stop();
        		}
        	}
        	
        }
    }
}
