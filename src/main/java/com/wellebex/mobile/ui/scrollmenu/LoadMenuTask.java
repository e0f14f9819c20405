/*
 * Fills a ScrollMenu's entry list on a background thread. It first asks the root panel's cache for
 * a parsed all-functions document, keyed by the MD5 of "Allfunction" plus the menu element's
 * source attribute. On a miss it reads that source as an asset path, parses it into an
 * HtmlDocument and caches it. It then looks up each child menuid in that document. On the UI
 * thread, onPostExecute then refreshes the menu's adapter and calls initControl.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.os.AsyncTask;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.dom.Node2;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.MarkupParser;
import com.wellebex.mobile.tool.Md5Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Resolves each child menuid of menu.element against an all-functions document and appends the
 * matches to menu.paramElements, as they were when the task ran. It appends without clearing the
 * list.
 */
final class LoadMenuTask extends AsyncTask {
	final ScrollMenu menu;

	private LoadMenuTask(ScrollMenu scrollMenu) {
		menu = scrollMenu;
	}

	LoadMenuTask(ScrollMenu scrollMenu, byte marker) {
		this(scrollMenu);
	}

	/**
	 * Returns null in every case; onPostExecute ignores its argument and reads the menu's own
	 * fields instead.
	 */
	private Integer loadMenuItems() {
		// The list and element this load was started for. A later bind or unbind gives the menu
		// new ones, which this task must not touch.
		ArrayList paramElements = menu.paramElements;
		Element2 element = menu.element;
		if (paramElements != null && element != null) {
			String source = element.getAttribute("source");
			// A null source is appended as the text "null" by StringBuilder, so the key is still
			// built; the URI.create below then throws and is swallowed.
			String id = Md5Util.getMD5Str(new StringBuilder("Allfunction")
					.append(source).toString());
			menu.allfunctionDocument = BrowserController.pageManager.rootPanel
					.popCache(id);

			if (null == menu.allfunctionDocument) {
				byte[] htmlinfo = null;
				try {
					URI uri = URI.create(source);
					String path = null;

					if (uri.getAuthority() != null) {
						path = uri.getAuthority() + uri.getRawPath();
					} else {
						path = uri.getRawPath();
					}
					// Asset paths are relative to the assets root, so a leading slash has to go or
					// the open fails.
					if (path.startsWith("/")) {
						path = path.substring(1);
					}
					InputStream inputStream = new BufferedInputStream(
							menu.context.getAssets().open(path));
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
						output.write(buffer, 0, len);
					}
					htmlinfo = output.toByteArray();
					inputStream.close();
					output.close();
					HtmlDocument tem = new HtmlDocument(
							BrowserController.pageManager, true);
					tem.baseUri = uri;
					DefaultParserHandler defaultparserhandler = new DefaultParserHandler(
							tem);
					// The bytes are decoded with the platform default charset.
					MarkupParser markupparser = new MarkupParser(new String(
							htmlinfo));
					markupparser.ignoreBlank = true;
					markupparser.setParserHandler(defaultparserhandler);
					markupparser.parse();

					menu.allfunctionDocument = tem;
					// The document is cached only after a full read and parse. Any exception on
					// the way leaves allfunctionDocument null, so no entries are added and nothing
					// is cached.
					BrowserController.pageManager.rootPanel.saveCache(id,
							menu.allfunctionDocument);
				} catch (Exception e) {
				}
			}
			if (menu.allfunctionDocument != null) {
				Iterator<Node2> iterator = ((ArrayList<Node2>) element
						.getChildNodes()).iterator();
				do {
					// a cancelled load stops adding
					if (isCancelled() || !iterator.hasNext()) {
						break;
					}
					Node2 node = (Node2) iterator.next();
					// only element nodes
					if (node.nodeType == 1) {
						// A child whose menuid is missing from the document is skipped, not added
						// as null.
						Element2 tmp = menu.allfunctionDocument
								.getElementByMenuId(((Element2) node)
										.getAttribute("menuid"));

						if (tmp != null) {
							paramElements.add(tmp);
						}
					}
				} while (true);
			}
		}
		return null;
	}

	/**
	 * Runs off the UI thread, so it must not touch views; the results go only into the captured
	 * list.
	 */
	@Override
	protected final Object doInBackground(Object[] aobj) {
		return loadMenuItems();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		// The adapter may not be set yet; initControl still runs so the controls match whatever
		// entries were added.
		if (menu.adapter != null) {
			menu.adapter.notifyDataSetChanged();
		}
		menu.initControl();
	}

	@Override
	protected final void onPreExecute() {

	}

}
