/*
 * Adapter contract that reports a header state for each position and configures the pinned header
 * view with an alpha.
 */
package com.wellebex.mobile.ui;

import android.view.View;

public abstract interface PinnedHeaderAdapter {
	  
    public abstract int getPinnedHeaderState(int position);  
      
    public abstract void configurePinnedHeader(View pinnedHeader, int position, int alpha);  

}
