/*
 * Queues requests for a single dispatch thread and answers some of them without the network. The
 * constructor loads app properties from a raw resource, restores cached responses and saved user
 * values from serialized files, and compiles the manifest file, which maps URLs to MD5 digests.
 * sendPacket first looks in the manifest: when an encrypted local copy decrypts and its digest
 * matches, listeners get the data at once; otherwise the request is queued, and takeRequest hands
 * it to DispatchThread. start must be called before anything is dispatched; stop sets the shared
 * stopped flag and wakes the waiting thread. onstopSave writes user values, cached responses and
 * the selected function list back to storage.
 */
package com.wellebex.mobile.net;

import android.content.Context;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.ComponentRegistry;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.tool.CipherUtil;
import com.wellebex.mobile.tool.Md5Util;
import com.wellebex.mobile.tool.SelectedItem;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public final class RequestManager {

	/**
	 * Maps a URL string to the response bytes of a TYPE_CACHE request; restored from and saved to
	 * cache.plist.
	 */
	private ConcurrentHashMap cacheData;
	/**
	 * Values saved with isSaved "true"; persisted in userKey.plist, while sessionValues lives only
	 * in memory.
	 */
	private ConcurrentHashMap userValues;
	private ConcurrentHashMap sessionValues;
	/**
	 * Configuared key-value list.Key is the url of file,value is md5 string.
	 */
	private ConcurrentHashMap manifest;
	/**
	 * URLs marked VIEW in the manifest, in the order added; limitStoreViewSize trims it to
	 * maxViewUrls by dropping the oldest.
	 */
	private ArrayList viewUrls;
	private int maxViewUrls;
	private String manifestMd5;
	public boolean ready;
	
	private NetClientConfig netClientConfig;
	/**
	 * Queue of pending requests.
	 */
	final ArrayBlockingQueue requestQueue;

	RequestProcessor processor;

	/**
	 * Shared with DispatchThread, which reads it on each loop and sets it when its loop throws.
	 */
	boolean stopped;

	Thread dispatchThread;

	public Context context;
	
	
	public static boolean enabled = true;
	public String scheme, host;
	public int port = 80;

	private Properties appProperties;

	/**
	 * Initialize the cached data from cache directory.
	 */
	public RequestManager(Context context,
			NetClientConfig netClientConfig) {

		host = null;
		port = 80;
		scheme = "http";
		cacheData = new ConcurrentHashMap();
		userValues = new ConcurrentHashMap();
		sessionValues = new ConcurrentHashMap();
		manifest = new ConcurrentHashMap();
		viewUrls = new ArrayList();
		maxViewUrls = 5;
		manifestMd5 = "";
		ready = false;

		this.netClientConfig = netClientConfig;
		this.context = context;

		// Fair queue holding at most 200 requests; put blocks in sendPacket while it is full.
		requestQueue = new ArrayBlockingQueue(200, true);
		processor = new RequestProcessor(this);

		stopped = false;
		dispatchThread = new DispatchThread(this);
		// Daemon, so it does not keep the process alive; it is only started by start().
		dispatchThread.setDaemon(true);
		
		InputStream fis1 = null;
		ObjectInputStream ois1 = null;
		try {
			appProperties = new Properties();
			fis1 = context.getResources().openRawResource(
					R.raw.app);
			// Any failure is ignored and leaves an empty Properties, so getAppProperity then
			// returns null.
			appProperties.load(fis1);
		} catch (Exception ex) {
		} finally {
			try {
				if (fis1 != null) {
					fis1.close();
				}
			} catch (Exception ex1) {
			}
		}
		
		// resume the cached data when startup
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = context.openFileInput("cache.plist");
			ois = new ObjectInputStream(fis);
			// If the file is missing or unreadable, cacheData keeps the empty map created above.
			cacheData = (ConcurrentHashMap) ois.readObject();
		} catch (Exception ex) {
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (Exception ex1) {
			}
		}
		// resume the saved data when startup
		try {
			// Reuses fis1, which the resource loading above has already closed.
			fis1 = context.openFileInput("userKey.plist");
			ois1 = new ObjectInputStream(fis1);
			userValues = (ConcurrentHashMap) ois1.readObject();
		} catch (Exception ex) {
		} finally {
			try {
				if (ois1 != null) {
					ois1.close();
				}
				if (fis1 != null) {
					fis1.close();
				}
			} catch (Exception ex1) {
			}
		}

		compileManifest();
	}

	/**
	 * Polls, and while nothing is there waits on the queue monitor until sendPacket or stop calls
	 * notifyAll. The isEmpty check inside the lock catches a request put before the lock was
	 * taken, so the thread does not wait past it. An interrupt is printed and the loop continues;
	 * null is returned only once stopped is true.
	 */
	Request takeRequest() {
		Request request = null;
		while (!stopped
				&& (request = (Request) requestQueue.poll()) == null) {
			try {
				synchronized (requestQueue) {
					if (!stopped && requestQueue.isEmpty()) {
						requestQueue.wait();
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return request;
	}

	public final void clearAllValues() {
		if (userValues.size() > 0) {
			userValues.clear();
		}
		if (sessionValues.size() > 0) {
			sessionValues.clear();
		}
	}

	
	public final void clearManifest() {
		manifest.clear();
		viewUrls.clear();
	}

	/**
	 * Destroying each queued request first drops its listener and params, so a request already
	 * taken by the dispatcher elsewhere cannot still notify through them.
	 */
	public final void clearQueue() {
		synchronized (requestQueue) {
			if (requestQueue != null) {
				Iterator iter = requestQueue.iterator();
				while (iter.hasNext()) {
					((Request) iter.next()).destory();
				}
				requestQueue.clear();
			}
		}
	}

	public final void clearResoruces() {
		userValues.clear();
		cacheData.clear();
		sessionValues.clear();
		manifest.clear();
	}

	/**
	 * Only the exact string "true" selects userValues; any other value, including null, selects
	 * sessionValues.
	 */
	public final void clearValue(String key, String isSaved) {
		if ("true".equals(isSaved)) {
			userValues.remove(key);
		} else {
			sessionValues.remove(key);
		}
	}

	public final void compileManifest() {
		String key;
		String value;
		BufferedReader br = null;
		InputStreamReader isr = null;
		FileInputStream fis = null;
		try {
			// Load the mainfest file from application storage .
			fis = context.openFileInput("android.manifest");
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);

			String privateDomain = "";

			String l = "";
			while (br.ready()) {
				l = br.readLine();
				if (l != null) {
					l = l.trim();
					if (l.length() > 0) {
						if (l.equalsIgnoreCase("VERSION")) {
							value = br.readLine();
							if (value != null) {
								// The key is the line as written, so "version" and "VERSION" are
								// stored under different keys.
								key = l;
								value = value.trim();
								manifest.put(key, value);
							}
						} else if (l.equalsIgnoreCase("DOMAIN")) {
							value = br.readLine();
							if (value != null) {
								privateDomain = value.trim();
							}
						} else if ((l.indexOf("#") >= 0 && l.indexOf("#") <= 1)
								|| l.equalsIgnoreCase("CACHE")) {
							continue;
						} else if (l.contains(" ")) {
							String[] tempStrArr = l.split(" ");
							key = privateDomain + tempStrArr[0];
							manifest.put(key, tempStrArr[1]);
							if (tempStrArr.length > 2
									&& tempStrArr[2].equals("VIEW")) {
								setStoreViewInfo(privateDomain
										+ tempStrArr[0]);
							}
						}
					}
				}
			}

			// Limit views array
			limitStoreViewSize();
		} catch (Exception ex) {
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (Exception ex) {
			}
		}
	}

	public final String getAppProperity(String p) {
		return appProperties.getProperty(p);
	}

	/**
	 * Returns "" rather than null for an unknown key.
	 */
	public final String getManifestInfo(String key) {
		String value = (String) manifest.get(key);
		if (value == null) {
			return "";
		} else {
			return value;
		}
	}

	public final String getManifestMd5() {
		return manifestMd5;
	}

	public final NetClientConfig getNetClientConfig() {
		return netClientConfig;
	}

	public final RequestProcessor getProcessor() {
		return processor;
	}

	public final void limitStoreViewSize() {
		if (viewUrls.size() > maxViewUrls) {
			// For example, 7 URLs with a maximum of 5 gives 2, and the two oldest entries at index
			// 0 are removed.
			int newly = viewUrls.size() - maxViewUrls;
			for (int k = 0; k < newly; k++) {
				viewUrls.remove(0);
			}
		}
	}

	public final String loadValue(String key, String isSaved) {
		String value;
		if ("true".equals(isSaved)) {
			value = (String) userValues.get(key);
		} else {
			value = (String) sessionValues.get(key);
		}
		// A missing key yields "" rather than null.
		if (value == null) {
			return "";
		} else {
			return value;
		}
	}

	public final boolean needStoreView(String url) {
		if (viewUrls.contains(url)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Persist the saved values, the cached data and the selected function list.
	 */
	public final void onstopSave() {
		// Saved user values.
		ObjectOutputStream oos = null;
		FileOutputStream fos = null;
		// Each of the three writes below ignores its own failure, so a failure in one does not
		// stop the others.
		try {
			fos = context.openFileOutput("userKey.plist",
					Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(userValues);
		} catch (Exception ex) {
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception ex1) {
			}
		}

		// Requested data.
		try {
			fos = context.openFileOutput("cache.plist",
					Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(cacheData);
		} catch (Exception ex) {
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception ex1) {
			}
		}
		
		// Selected function menu list.
		try {
			// A null page manager throws here and is swallowed by the catch, leaving funcList.hsml
			// unchanged; a null list also leaves it unchanged.
			ArrayList v = BrowserController.pageManager.rootPanel.selectedFunctions;
			if (v != null) {
				StringBuffer sb = new StringBuffer();
				sb.append("<hsml>");
				Iterator iv = v.iterator();
				while (iv.hasNext()) {
					SelectedItem item = (SelectedItem) iv.next();
					sb.append("<menu id=\"" + item.getMenuid() + "\" "
							+ "value=\"" + item.getText() + "\" "
							+ "icon=\"" + item.getImg() + "\" "
							+ "onclick=\"" + item.getOnclik()
							+ "\" />");
				}
				sb.append("</hsml>");
				// MODE_PRIVATE overwrites the previous list; getBytes below uses the platform
				// default charset.
				fos = context.openFileOutput("funcList.hsml", Context.MODE_PRIVATE);
				fos.write(sb.toString().getBytes());
			}
		} catch (Exception ex2) {
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception ex3) {
			}
		}
		
	}

	public final void saveCache(Request request, String theEntry,
			byte[] data) {
		// Manifest entries are written to disk encrypted, under the MD5 of the URL, and nothing is
		// stored if encryption returns null. Any other entry is kept only in memory, and only for
		// TYPE_CACHE requests whose scheme is not file.
		if (manifest.containsKey(theEntry)) {
			String fileName = Md5Util.getMD5Str(theEntry);
			byte[] encryptData = CipherUtil.encryptMode(data);
			if (encryptData != null) {

				FileOutputStream fos = null;
				try {
					fos = context.openFileOutput(fileName,
							Context.MODE_PRIVATE);
					fos.write(encryptData);
				} catch (Exception ex) {
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (Exception ex1) {
					}
				}
			}
		} else {
			if (request.type == Request.TYPE_CACHE
					&& !request.scheme.equals("file")) {
				cacheData.put(theEntry, data);
			}
		}
	}

	public final void saveValue(String key, String value, String isSaved) {
		if ("true".equals(isSaved)) {
			userValues.put(key, value);
		} else {
			sessionValues.put(key, value);
		}
	}

	public final void sendPacket(Request request) {
		if (!stopped) {
			// Nothing is queued once stopped.
			String theEntry = request.getURI().toString();
			try {
				// Opening a new page drops the requests still queued.
				if (request.type == Request.TYPE_OPEN_PAGE) {
					clearQueue();
				}
				if (manifest.containsKey(theEntry)) {
					FileInputStream fis = null;
					try {
						// A missing file leaves fis null, so the request falls through to the
						// queue.
						fis = context.openFileInput(Md5Util
								.getMD5Str(theEntry));
					} catch (FileNotFoundException ex) {
					}
					if (fis != null) {
						BufferedInputStream in = new BufferedInputStream(fis);
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						int buffer_size = 1024;
						byte[] buffer = new byte[buffer_size];
						while (true) {
							int bytes_read = in.read(buffer, 0,
									buffer.length);
							if (bytes_read == -1) {
								break;
							}
							out.write(buffer, 0, bytes_read);
						}
						byte[] data = out.toByteArray();
						out.close();
						in.close();
						fis.close();
						byte[] decryptData = CipherUtil.decryptMode(data);
						if (decryptData != null) {
							String contentMd5 = Md5Util.getFileMD5Str(decryptData);
							// The decrypted content's digest must equal the manifest value; a
							// mismatch or a failed decryption falls through to the queue, so the
							// request is fetched instead.
							if (contentMd5.equalsIgnoreCase((String) manifest.get(theEntry))) {
								if (viewUrls.contains(theEntry)) {
									// View URLs get the document that ComponentRegistry holds
									// under the content digest.
									request.notifyViewListeners(decryptData,
											ComponentRegistry.get(contentMd5));
								} else {
									request.notifyListeners(decryptData);
								}
								synchronized (requestQueue) {
									requestQueue.notifyAll();
								}
								// Served from local storage, so the request is never queued.
								return;
							}
						}
					}
				}
				// 98 is TYPE_CACHE: stored bytes are delivered at once without clearing the
				// listener, and the request is still queued so the listener can receive fresh data
				// later.
				if (request.type == 98) {
					if (cacheData.containsKey(theEntry)) {
						request.notifyListenersWithoutRemoveElements(((byte[]) cacheData
										.get(theEntry)));
						requestQueue.put(request);
					} else {
						requestQueue.put(request);
					}
				} else {
					requestQueue.put(request);
				}
			} catch (Exception ex) {
				// On failure the method returns before the notifyAll below, so the dispatcher is
				// not woken.
				ex.printStackTrace();
				return;
			}
			synchronized (requestQueue) {
				requestQueue.notifyAll();
			}
		}
	}

	public final void setManifest(ConcurrentHashMap m) {
		// The old map is emptied before being replaced, so any other holder of it sees it cleared.
		manifest.clear();
		manifest = m;
	}

	public final void setManifestInfo(String key, String value) {
		manifest.put(key, value);
	}

	public final void setManifestMd5(String md5) {
		manifestMd5 = md5;
	}

	public final void setStoreViewInfo(String url) {
		viewUrls.add(url);
	}

	/**
	 * Start the request manager
	 */
	public final void start() {
		// Start the request thread.(daemon)
		dispatchThread.start();
	}

	/**
	 * Stop the request manager
	 */
	public final void stop() {
		// notifyAll wakes takeRequest, which returns null, and DispatchThread then leaves its loop
		// and clears the queue.
		stopped = true;
		synchronized (requestQueue) {
			requestQueue.notifyAll();
		}
	}
}
