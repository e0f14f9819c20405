package com.wellebex.mobile.ui;

import android.content.Context;

/**
 * Button carrying a text payload, empty by default.
 */
public class MapButton extends android.widget.Button{
	public String contentString;
	
	public MapButton(Context context){
		super(context);
		this.contentString = "";
	}

	public String getContentString() {
		return contentString;
	}

	public void setContentString(String contentString) {
		this.contentString = contentString;
	}
	

}
