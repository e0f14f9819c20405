package com.wellebex.mobile.dom;

import java.net.URI;

/**
 * iframe
 * 
 */
public final class IframeElement extends Element2 {

	@Override
	public final void ready() {
		String url = (String) getAttribute("src");
		if (url != null && url.length() > 0) {
			// An unparsable src throws here and is logged, so no navigation happens.
			try {
				URI uri = new URI(url);
				this.owner.rendererContext.iframeNavigate(this,
						uri, "self");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
