package com.wellebex.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.net.Request;

import java.net.URI;

/**
 * Hidden view with no UI; while bound, it runs a background task that reports locations to the
 * element's "dst" address.
 */
public class Locations extends View implements UiComponent{

	protected com.wellebex.mobile.dom.Element2 element;
	boolean liveMark = true;
	private Thread sendLocationThread;
	private LocationPollTask sendLocation;
	protected Context context;
	HSBrowserApplication application;

	public Locations(Context context) {
		super(context);
		this.context = context;
		// The context must be an Activity whose application is an HSBrowserApplication, or this
		// cast throws.
		application = (HSBrowserApplication)((Activity) context).getApplication();
		this.setVisibility(View.GONE);
	}

	@Override
	public void applyStyle() {}

	@Override
	public void bindElement(com.wellebex.mobile.dom.Element2 element) {
		this.element = element;
		// Only one poll thread per view; binding again while it runs starts no new one.
		if (sendLocation == null) {
			sendLocation = new LocationPollTask(this);
			sendLocationThread = new Thread(sendLocation);
			sendLocationThread.start();
		}
	}

	@Override
	public void destoryComponent() {}

	@Override
	public com.wellebex.mobile.dom.Element2 getBindedElement() {return null;}

	@Override
	public int getRealHeight() {return 0;}

	@Override
	public int getRealWidth() { return 0;}

	@Override
	public void initComponent(Context context) {}

	@Override
	public void releaseResouces() {}

	public void sendLocation(String lat,String lon) {
		// Without a "dst" attribute, nothing is sent.
		if (this.element.getAttribute("dst") == null) {
			return;
		}
		String url = String.format(this.element.getAttribute("dst"));
		try{
			URI dstURI = URI.create(url);
			// A relative "dst" is resolved against the owning document's base URI.
			dstURI = this.element.owner.baseUri.resolve(dstURI);
			Request request = new Request(dstURI);
			request.retryCount = 1;
			request.type = 100;
			
			request.putParams("latitude", lat);
			request.putParams("longitude", lon);
			request.addListener(new EmptyNetCallback(this));
			this.element.owner.getRendererContext().getNetClient().sendPacket(request);
		}catch(Exception e){}
	}

	@Override
	public void unbindElement() {
		// Cleared before the join; the join then blocks the caller until the poll thread ends.
		liveMark=false;
		if (sendLocationThread != null) {
			try {
				sendLocationThread.join();
			} catch (Exception ex) {}
			sendLocation = null;
			sendLocationThread = null;
		}
	}

	@Override
	public void updateComponent() {}

}
