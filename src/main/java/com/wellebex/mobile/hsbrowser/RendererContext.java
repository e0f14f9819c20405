/*
 * Acts as the bridge between DOM elements and the network and UI layers: elements call it to
 * navigate, submit forms, go back, and load images, stylesheets and manifests. Most of these
 * methods resolve the URI against the owning document's base URI and build a Request with a type
 * code and retry count. They then attach a callback listener for the response and hand the request
 * to the shared RequestManager. UI work such as the loading dialog, popups and errors is posted
 * through the handler to the UI thread. Static flags are shared by every instance and coordinate
 * the wait dialog, the first home-page load, deferred notifications, form state and whether device
 * parameters are attached.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.css.ImageCache;
import com.wellebex.mobile.css.StyleSheetRegistry;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.dom.ImageElement;
import com.wellebex.mobile.dom.StyleLinkElement;
import com.wellebex.mobile.net.NetClientConfig;
import com.wellebex.mobile.net.Request;
import com.wellebex.mobile.net.RequestManager;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.MarkupParser;
import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.render.ImageInfo;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.CryptoUtil;
import com.wellebex.mobile.tool.DebugFlags;
import com.wellebex.mobile.tool.DeviceInfo;
import com.wellebex.mobile.tool.DeviceInfo2;
import com.wellebex.mobile.tool.Md5Util;
import com.wellebex.mobile.ui.FullScreenDialog;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.ui.plus.LoadingDialog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Observable;

import org.apache.http.NameValuePair;

/**
 * 运行环境的上下文，用于提供HSRenderer的响应资源
 */
final public class RendererContext {

	private final String logTag = "HSRendererContext";
	
	/**
	 * Static, so one dialog serves all contexts; only the first constructor call creates it, using
	 * that call's Context.
	 */
	public static LoadingDialog loadingDialog;

	/**
	 * Set true by showWait and false by both hideWait variants, which lets other code check
	 * whether the wait dialog should be showing.
	 */
	public static boolean waitVisible = false;
	
	/**
	 * Starts true and is cleared once by sendloadPanelNotification; while it is true, navigate and
	 * menuNavigate skip showWait.
	 */
	public  static boolean homePageFlag =true;
	
	/**
	 * Consumed by restartSendloadPanelNotification, which fires the deferred observer notification
	 * only when this is set.
	 */
	public static boolean notifyPending = false;
	 
	/**
	 * Only submitForm sets this true; LoadAf, includeNavigate, menuNavigate, navigate and open all
	 * reset it to false.
	 */
	public static boolean formSubmitting = false;

	/**
	 * 为0时，导航请求需附加系统及设备参数
	 */
	public static int sessionStep = 0;
	
	/**
	 * 请求回来的页面
	 */
	public HSMLPanel lastPanel;

	/**
	 * 当前显示的HSML页面
	 */
	public HSMLPanel rootPanel = null;

	/**
	 * 弹出层 Panel
	 */
	HSMLPanel popPanel = null;

	/**
	 * 网络访问客户端
	 */
	RequestManager netClient = null;

	Context context = null;
	
	/**
	 * 用于向UI线程投递任务的句柄
	 */
	Handler handler = null;

	FullScreenDialog popDialog;

	/**
	 * Observers registered here are notified once the home page has loaded, or later through the
	 * deferred path.
	 */
	private PanelObservable loadPanelObservable = new PanelObservable(this);

	/**
	 * Stores the collaborators and lazily creates the shared loading dialog; nothing is sent until
	 * a load method is called.
	 */
	public RendererContext(RequestManager netClient, HSMLPanel rootPanel,	Context context, Handler han) {
		this.rootPanel = rootPanel;
		this.netClient = netClient;
		this.context = context;
		this.handler = han;
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
	}

	/**
	 * The mod value serves both as the retry count and as a switch: when it is 1, params is parsed
	 * into request parameters.
	 */
	public final void LoadAf(Element2 elment, URI baseUri, int mod, String params) {
		
		try {
			formSubmitting = false;
			
			
			/**
			 * 特殊处理地图标注 不弹出等待层
			 */
			if (elment == null
					|| elment.getTagName() == null
					|| (!elment.getTagName().equals("maplonglat"))) {
				showWait();
			}

			Request request = new Request(baseUri);
			request.retryCount = mod;
			request.type = 104;
			if (mod == 1) {
				// 针对高级验证（进行登陆）
				String[] parms = params.split("&");
				for (int i = 0; i < parms.length; i++) {
					String p = parms[i];
					String[] dp = p.split("=");
					if (dp.length > 1) {
						request.putParams(dp[0], dp[1]);
					}
				}
			}

			// The response is handled asynchronously by ScriptResponseHandler, which receives the
			// originating element.
			request.addListener(new ScriptResponseHandler(this,elment));

			netClient.sendPacket(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重启
	 * 
	 * @param baseUri
	 * @param params
	 */
	public final void Restart(URI baseUri, String params) {
		// The order matters: cookies and the popup are cleared, then screen metrics are
		// recomputed, then the network client is replaced, and only then is the manifest reloaded
		// from AppConfig.initPath.
		try {
			showWait();
			getNetClient().getProcessor().clearCookie();
			
			if(popDialog!=null&&popDialog.isShowing()){
				popDialog.dismiss();
			}
			
			HSMLPanel mainPanel = rootPanel;
			DisplayMetrics displayMetrics = new DisplayMetrics();
			Display display = ((WindowManager) BrowserController.browser.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			display.getMetrics(displayMetrics);
			AppConfig.density = displayMetrics.density;
			
			int realWidth    = displayMetrics.widthPixels;   
			int realHeight   = displayMetrics.heightPixels;   
			float density = displayMetrics.scaledDensity;   
			float  xdpi = displayMetrics.xdpi;   
			float  ydpi = displayMetrics.ydpi;   

			// On API 13 and above, the real or raw height is read by reflection to include system
			// bars; if the lookup fails, realHeight keeps heightPixels.
			int sdkInt = Build.VERSION.SDK_INT;
			if(sdkInt == 13) {  
			   try {
				   realHeight =(Integer)         
				   display.getClass().getMethod("getRealHeight").invoke(display); } 
			   catch (Exception e) {                } 
			} else if(sdkInt> 13) {  
			   try {
				   realHeight =(Integer)         
				   display.getClass().getMethod("getRawHeight").invoke(display); } 
			   catch (Exception e) {                } 
			}

			// 读取状态栏高度（结果未参与计算）
			try { 
				Class<?> c = Class.forName("com.android.internal.R$dimen"); 
				Object obj = c.newInstance(); 
				Field field = c.getField("status_bar_height"); 
				int y = Integer.parseInt(field.get(obj).toString()); 
				BrowserController.browser.getResources().getDimensionPixelSize(y);
			} catch (Exception e1){ 
				e1.printStackTrace(); 
			} 

			// On tablets the longer side always becomes the width; for example, 800x1280 gives
			// screenWidth 1280 and screenHeight 800.
			if(AppConfig.isPad){
				if(realWidth<realHeight){
					AppConfig.screenHeight=realWidth;
					AppConfig.screenWidth=realHeight;
				}
				else{
					AppConfig.screenWidth=realWidth;
					AppConfig.screenHeight=realHeight;
				}
			}
			else{
				AppConfig.screenHeight=realHeight;
				AppConfig.screenWidth=realWidth;
			}
			
			
			// This runs after the screen size is written, so the scaling ratios use the new
			// dimensions.
			AppConfig.initRADIO_X_Y();
			
			/**
			 * 关闭NETWORK LINSTENER
			 */
			netClient.onstopSave();
			netClient.clearResoruces();
			netClient.stop();
			// The old client is stopped before a fresh one is created, so later calls through
			// getNetClient use the new instance.
			netClient = new RequestManager(context, new NetClientConfig());
			netClient.start();
			/**
			 * 加载配置文件
			 */
			loadManifest(null, mainPanel, URI.create(AppConfig.initPath),
					params);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores a cached document into the element's own panel, identified by declstr. If nothing
	 * is cached under that key, the wait dialog is hidden and nothing changes.
	 */
	public final void back(Element2 element,String declstr){
		showWait();
		HSMLPanel panel = (HSMLPanel) element.owner.view2;

		if (panel != null) {
			HtmlDocument document = (HtmlDocument)panel.popCache(declstr);
			if(document == null) {
				hideWait();
				return;
			}
			lastPanel = panel;
			final String storeviewmark = document.getAttribute("storeviewmark");
			// Documents marked storeviewmark="true" are restored with loadView rather than a full
			// load.
			if(storeviewmark != null && storeviewmark.equals("true")) {
				panel.loadView(document);
				return;
			}
			// A full load happens only once some stylesheet has been registered as used; otherwise
			// the wait is simply hidden.
			if (StyleSheetRegistry.usedPath != null) {
				panel.load(document);
			} else {
				hideWait();
			}
		}
	}
	
	
	/**
	 * Same as the two-argument back, but the cache is popped from the panel of the named frame. An
	 * empty name or an unknown frame hides the wait and returns.
	 */
	public final void back(Element2 element,String d,final String targteName){
		showWait();
		if(targteName==null||targteName.length()==0){
			hideWait();
			return ;
		}
		Element2 ele=element.owner.getFrameByName(targteName);
		
		if(ele!=null){
			HSMLPanel panel=(HSMLPanel)ele.getView();
			HtmlDocument document = (HtmlDocument)panel.popCache(d);
			if(document == null) {
				hideWait();
				return;
			}
			lastPanel=panel;
			
			if (StyleSheetRegistry.usedPath != null) {
				panel.load(document);
			} else {
				hideWait();
			}
			
		}
		else{
			hideWait();
			return ;
		}
	}
	
	/**
	 * The element argument is ignored; closing always clears the popup through the UI-thread task.
	 */
	public final void close(Element2 elment) {
		hidePop();
	}

	/**
	 * 在UI线程中运行一个指定的 Runable
	 * @param r
	 */
	public final void execRunnable(final Runnable r) {
		handler.post(r);
	}

	/**
	 * @return 返回创建RendererContext时传入的Context
	 */
	public final Context getContext() {
		return context;
	}

	public final boolean getHomePageFlag() {
		return homePageFlag;
	}
 

	public final Observable getLoadPanelObservable() {
		return loadPanelObservable;
	}

	public final RequestManager getNetClient() {
		return netClient;
	}

	public final HSMLPanel getPopPanel() {
		return popPanel;
	}

	/**
	 * @return 获取当前RenderContext下可用的根Panel
	 */
	public final HSMLPanel getRootPanel() {
		return rootPanel;
	}

	/**
	 * Clearing happens on the UI thread through ClearViewTask, so it runs after any work already
	 * queued on the handler.
	 */
	public final void hidePop() {
		handler.post(new ClearViewTask(this));
	}

	/**
	 * The flag is cleared immediately, but the dialog itself is dismissed later on the UI thread.
	 */
	public final void hideWait() {
		waitVisible = false;
		handler.post(new DismissWaitTask(this));
	}

	/**
	 * Dismisses the dialog directly on the calling thread instead of posting to the handler.
	 */
	public final void hideWaitOutThread() {
		waitVisible = false;
		loadingDialog.dismiss();
	}

	/**
	 * Navigates the specified panel or frame to the specified URI.
	 * 
	 * @param referrerElement
	 *            referring element
	 * @param uri
	 *            the URI that needs to be visited. Its either absolute or
	 *            relative.
	 * @param framename
	 *            the name of the target frame for the navigation
	 */
	public final void iframeNavigate(Element2 referrerElement, URI uri, String framename) {
		// A null frame name or "self" targets the referrer's own view. Unlike linkClicked, an
		// unknown frame name falls back to the document's panel instead of aborting.
		try {
			uri = referrerElement.owner.baseUri.resolve(uri);
			final HSMLPanel targetPanel;
			if (framename == null) {
				targetPanel = (HSMLPanel) referrerElement.getView();
			} else if ("self".equals(framename)) {
				targetPanel = (HSMLPanel) referrerElement.getView();
			} else {
				Element2 targetFrame = referrerElement.owner.getFrameByName(framename);
				if (targetFrame == null) {
					targetPanel = (HSMLPanel) referrerElement.owner.view2;
				} else {
					targetPanel = (HSMLPanel) targetFrame.getView();
				}
			}
			navigate(referrerElement, targetPanel, uri, framename);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据URI载入指定的HTML文档
	 * 
	 * @param elment
	 *            调用该方法的element元素
	 * @param uri
	 *            页面链接
	 */
	public final synchronized void includeNavigate(Element2 elment, URI uri) {
		// The response is handled by NodeReplaceCallback, which receives the element so the
		// fetched content can be applied to that node rather than to a whole panel.
		showWait();
		formSubmitting = false;
		uri =  elment.owner.baseUri.resolve(uri);
		Request request = new Request(uri);
		request.retryCount = 1;
		request.type = 96;
		request.addListener(new NodeReplaceCallback(this,elment,this));
		netClient.sendPacket(request);
	}

	/**
	 * @param referrerElement
	 * @param uri
	 * @param targetPane
	 * @param targetFrame
	 * @param params
	 */
	public final void linkClicked(Element2 referrerElement, URI uri,
			String targetPane, String targetFrame, NameValuePair... params) {
		// An empty target pane returns without navigating or showing the wait dialog. "self" and
		// "parent" pick the current or parent document, optionally narrowed to a named frame. Any
		// other value passes a null target panel to navigate.
		try {
			// 相对地址按当前文档解析为绝对地址
			uri = referrerElement.owner.baseUri.resolve(uri);
			final HSMLPanel targetPanel;
			if (targetPane == null || (targetPane.length() <= 0)) {
				return;
			} else if ("self".equals(targetPane)) {
				if (targetFrame == null || targetFrame.length() <= 0) {
					targetPanel = (HSMLPanel) referrerElement.owner.view2;
				} else {
					Element2 fremE = referrerElement.owner.getFrameByName(targetFrame);
					if (fremE == null) {
						return;
					}
					targetPanel = (HSMLPanel) fremE.getView();
				}
			} else if ("parent".equals(targetPane)) {
				if (targetFrame == null || targetFrame.length() <= 0) {
					// "parent" climbs from this document's panel to the element hosting it, then
					// to that element's document panel.
					targetPanel = (HSMLPanel) ((HSMLPanel) referrerElement.owner.view2).element
							.getParentElement().owner.view2;
				} else {
					Element2 fremE = ((HSMLPanel) referrerElement.owner.view2).element
							.getParentElement().owner.getFrameByName(targetFrame);
					if (fremE == null) {
						return;
					}
					targetPanel = (HSMLPanel) fremE.getView();
				}
			} else {
				targetPanel = null;
			}
			navigate(referrerElement, targetPanel, uri, targetFrame, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param referrerElement
	 * @param uri
	 * @param targetPane
	 * @param params
	 */
	public final void linkClicked(Element2 referrerElement, URI uri,
			String targetPane, NameValuePair... params) {
		// Here targetPane names a frame directly; null or "self" means the referrer's own document
		// panel, and an unknown frame name aborts silently.
		try {
			// 相对地址按当前文档解析为绝对地址
			uri = referrerElement.owner.baseUri.resolve(uri);
			final HSMLPanel targetPanel;
			if (targetPane == null) {
				targetPanel = (HSMLPanel) referrerElement.owner.view2;
			} else if ("self".equals(targetPane)) {
				targetPanel = (HSMLPanel) referrerElement.owner.view2;
			} else {
				Element2 fremE = referrerElement.owner.getFrameByName(targetPane);
				if (fremE == null) {
					return;
				}
				targetPanel = (HSMLPanel) fremE.getView();
			}
			navigate(referrerElement, targetPanel, uri, targetPane, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A cache hit refreshes the nine-patch background at once; a miss fetches the image, and
	 * ScaledBackgroundCallback fills imageInfo when the response arrives.
	 */
	public final void loadBakcground9Image(URI uri, Element2 element,ImageInfo imageInfo) {
		try {
			uri = element.owner.baseUri.resolve(uri);
			imageInfo.bitmap = ImageCache.get(uri);

			if (imageInfo.bitmap != null) {
				element.refreshBackground9();
			} else {
				final Request request = new Request(uri);
				request.retryCount = 0;
				request.type = 102;
				request.addListener(new ScaledBackgroundCallback(this,uri,imageInfo,element));
				netClient.sendPacket(request);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 装载背景图片
	 * 
	 * @param uri
	 * @param backgroundImage
	 */
	public final void loadBakcgroundImage(URI uri, Element2 element,
			BackgroundImage backgroundImage) {
		// Follows the same cache-then-fetch pattern as loadBakcground9Image, but for plain
		// backgrounds, completing through BackgroundImageCallback.
		try {
			uri = element.owner.baseUri.resolve(uri);
			backgroundImage.bitmap = ImageCache.get(uri);

			if (backgroundImage.bitmap != null) {
				element.refreshBackground();
			} else {
				Request request = new Request(uri);
				request.retryCount = 0;
				request.type = 102;
				request.addListener(new BackgroundImageCallback(this,uri,backgroundImage,element));
				netClient.sendPacket(request);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

  
    /**
     * 载入图片资源
     * 当属性type为affix或zoom时使用插件资源类型请求
     * @param uri 地址
     * @param imageElement 装载资源的图片
     */
	public final void loadImage(URI uri, ImageElement imageElement) {
		try {
			String type_ = imageElement.getAttribute("type");
			uri = imageElement.owner.baseUri.resolve(uri);

			// 增加请求的资源类型
			Request request = new Request(uri);
			request.retryCount = 0;
			// Only type values "affix" and "zoom" pick the alternative request type; a missing
			// attribute uses the default type.
			if ((type_ != null)
					&& (type_.equals("affix") || type_.equals("zoom"))) {
				request.type = 101;
			} else {
				request.type = 98;
			}

			/* 异步 */
			request.addListener(new HandlerImageCallback(this, imageElement));
			netClient.sendPacket(request);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 载入Manifest文件
	 * 
	 * @param uri
	 */
	public final void loadManifest(Element2 referrerElement, HSMLPanel rootPanel, URI uri,	String url, NameValuePair... params) {
		try {
			// Without a configured manifest path, the manifest step is skipped and navigation goes
			// straight to uri.
			if (AppConfig.manifestPath == null || AppConfig.manifestPath.trim().length() == 0) {
				navigate(referrerElement, rootPanel, uri, url, params);
				return;
			}
			URI manifestUri = new URI(AppConfig.manifestPath);
			final Request request = new Request(manifestUri);
			/*
			 * 设置资源MD5值
			 */

			String md5 = "";
			// The MD5 of the locally stored manifest is sent as "mac"; if the file cannot be read,
			// the value stays an empty string.
			try {
				FileInputStream fin = context.openFileInput("android.manifest");
				md5 = Md5Util.getFileMD5Str(fin);
				fin.close();
			} catch (Exception e) {
			}

			request.retryCount = 1;
			request.type = 104;
			// 装载资源文件列表请求携带的参数
			request.putParams("mac", md5);
			request.putParams("sysclient", AppConfig.sysClient);
			request.putParams("resversion", netClient.getManifestInfo("VERSION"));
			
			// ManifestLoadCallback carries all of the navigation arguments so the page load can
			// continue once the manifest response is handled.
			request.addListener(new ManifestLoadCallback(this, referrerElement,
					rootPanel, uri, url, params));
			netClient.sendPacket(request);

		} catch (Exception e) {
			// On any failure while building or sending the request, the cached manifest is cleared
			// and the page is loaded directly; errors from this fallback are swallowed.
			try {
				netClient.clearManifest();
				navigate(referrerElement, rootPanel, uri, url, params);
			} catch (Exception e1) { 
			}

		}
	}
 
 
    /**
     *  载入图片资源
     *  不支持指定图片类型
     * @param imageElement
     * @param uri
     */
	public final void loadNoCacheImage(URI uri, ImageElement imageElement) {
		// Unlike loadImage, this never checks ImageCache and always uses request type 100,
		// completing through ImageViewCallback.
		try {

			uri = imageElement.owner.baseUri.resolve(uri);
			final Request request = new Request(uri);
			request.retryCount = 0;
			request.type = 100;
			request.addListener(new ImageViewCallback(this, imageElement));
			netClient.sendPacket(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 具有异步行为
	 * 
	 * @param uri
	 * @param elm
	 */
	public final void loadStyleSheet(URI uri, Element2 elm) {
		try {
			uri = elm.owner.baseUri.resolve(uri);
			// If the stylesheet is already registered, it is marked as used and any deferred panel
			// notification is fired, without a network request.
			if (StyleSheetRegistry.containsStyleSheet(uri)) {
				StyleSheetRegistry.setUsedStyledPath(uri);
				restartSendloadPanelNotification();
			} else {
				final Request request = new Request(uri);
				request.retryCount = 0;
				request.type = 103;
				request.addListener(new StyleSheetCallback(this, uri, elm));
				netClient.sendPacket(request);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 具有异步行为
	 * 
	 * @param uri
	 * @param elm
	 */
	public final void loadStyleSheetSetCss(URI uri, Element2 elm) {
		try {
			uri = elm.owner.baseUri.resolve(uri);
			// When the stylesheet is cached, it is applied immediately by refreshing the current
			// document's views, plus the parent document's views if this panel is hosted inside a
			// frame element.
			if (StyleSheetRegistry.containsStyleSheet(uri)) {
				StyleSheetRegistry.setUsedStyledPath(uri);
				HtmlDocument doc=(HtmlDocument)elm.owner;
				HSMLPanel mainPanel = (HSMLPanel)doc.view2;
				// 刷新当前文档及其父文档的视图
				doc.updataAllViews();
				if(mainPanel.element!=null){
					doc=(HtmlDocument)mainPanel.element.owner;
					doc.updataAllViews();
				}
				hideWait();
			} 
			final Request request = new Request(uri);
			request.retryCount = 0;
			request.type = 103;
			request.addListener(new StyleSheetLoadCallback(this,elm,uri));
			netClient.sendPacket(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
    /**
     * 菜单导航
     * @param toRootPanel
     * @param uri
     * @param root
     * @param uri2
     * @param params
     */
	public final void menuNavigate(final HSMLPanel toRootPanel, URI uri, int root,final URI uri2, NameValuePair... params) {
		
		// During the first home-page load, no wait dialog is shown; MenuLoadCallback receives both
		// URIs and the root index to finish the menu switch.
		if(!homePageFlag)
		showWait();
		formSubmitting = false;
		final Request request = new Request(uri);
		request.retryCount = 1;
		request.type = 99;
		request.addListener(new MenuLoadCallback(this,this,uri,toRootPanel,root,uri2,params));
		netClient.sendPacket(request);

	}

	/**
	 * 导航到指定页面
	 * 
	 * @param referrerElement
	 *            页面(包括document对象由referrerElement调用)
	 * @param targetPage
	 *            目标页面
	 * @param uri
	 *            URL地址
	 * @param targetFrame
	 *            目标框架名
	 * @param params
	 *            附加参数
	 */
	public final void navigate(Element2 referrerElement, HSMLPanel targetPage, URI uri,final String targetFrame,NameValuePair... params) {

		
		if(!homePageFlag)
		showWait();
		formSubmitting = false;
		final Request request = new Request(uri);
		request.retryCount = 1;
		
		// Iframe content uses request type 97 so responses can be told apart from top-level pages,
		// which use 100.
		if(referrerElement instanceof com.wellebex.mobile.dom.IframeElement) {
			request.type = 97;//当加载iframe中的界面时，用此类型以区分顶层View类型
		} else {
			request.type = 100;
		}
		// Device and system parameters are attached only while sessionStep is 0. Raising it by 2
		// means later navigations skip this block while the value stays non-zero.
		if(sessionStep==0){
			if("noconnect".equals(AppConfig.networkType)){
				// With no network and an http(s) request, an error is shown and nothing is sent;
				// showError also disables RequestManager.
				if(request.scheme=="http"||request.scheme=="https"){
					showError(context.getResources().getString(R.string.noneterror));
					return;
				}
			} 
			request.putParams("sys-version", AppConfig.sysVersion);
			request.putParams("ser-version",AppConfig.serVersion); 
			request.putParams("sys-client", AppConfig.sysClient);
			request.putParams("sys-screenw", AppConfig.screenWidth+"");
			request.putParams("sys-screenh", AppConfig.screenHeight+"");
			request.putParams("var-city", AppConfig.varCity);
			request.putParams("user-guide", Integer.toString(AppConfig.guideFlag));
			
			request.putParams("sys-network", AppConfig.networkType);
			String compoundId=null;
			DeviceInfo deviceInfo=DeviceInfo.getInstance(context);
			// The checkMac setting chooses between the assembled equipment id and the MD5 of the
			// device id.
			if(AppConfig.checkMac){
				compoundId=deviceInfo.getAssembleEquipmentId();

			}else{
				compoundId=deviceInfo.getDeviceIdMd5();
				}
			/*
			 * 对设备ID进行3des加密
			 */
			String encrypt = AppConfig.encrypt;
			// Encryption applies only when AppConfig.encrypt parses as "true", ignoring case. If
			// encryption throws, compoundId keeps its unencrypted value and is still sent.
			if (Boolean.parseBoolean(encrypt)) {
				try {
					compoundId = CryptoUtil.encrypt3DesEncode(compoundId, 
							BrowserController.browser.getResources().getString(R.string.wellebex),
							BrowserController.browser.getResources().getString(R.string.wellebex),
							BrowserController.browser.getResources().getString(R.string.wellebex));
				} catch (Exception e) {
					if(AppConfig.logEnabled)
						Log.e(logTag, "3des encode simi exception!");
				}
			}
			
			request.putParams(
					"sys-serial", compoundId
					);
			
			sessionStep=sessionStep+2;
		}
		
		// Extra parameters whose value is null are skipped rather than sent.
		for(int i=0;i<params.length;i++){
			NameValuePair param=params[i];
			if(param.getValue()!=null)
			request.putParams(param.getName(), param.getValue());
		}
		request.addListener(new PageLoadCallback2(this,this,uri,targetPage));
		netClient.sendPacket(request);

	}

	/**
	 * 打开新页面
	 * 
	 * @param uri
	 */
	public final void open(Element2 elem, URI uri) {
		// Any popup is dismissed before the new page request, and the response goes to
		// HsmlResponseHandler with retryCount 0.
		try {
			hidePop(); // 取消弹出
			formSubmitting = false;
			showWait();
			uri = elem.owner.baseUri.resolve(uri);
			Request request = new Request(uri);
			request.retryCount = 0;
			request.type=100;
			
			request.addListener(new HsmlResponseHandler(this,this,uri));
			netClient.sendPacket(request);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows a local guide page bundled in assets, only for file-scheme URLs, and records version
	 * so the guide does not reopen for the same version.
	 */
	public final void openGuide(SharedPreferences pre, final String version) {
		if( AppConfig.guideUrl==null)
			return ;
		
		if( !AppConfig.guideUrl.startsWith("file")) {
			return ;
		}
		
		try {
			URI uri = URI.create(AppConfig.guideUrl);
			
			String assetsPath=uri.getAuthority() != null ? uri.getAuthority()+uri.getRawPath()
					: uri.getRawPath();

			if(assetsPath.startsWith("/")){
				assetsPath=assetsPath.substring(1);
			}
			
			InputStream in= new BufferedInputStream(context.getAssets().open(assetsPath));
			
		    ByteArrayOutputStream out = new ByteArrayOutputStream();
		    byte[] buffer = new byte[1024];
		    // Reads the whole asset in 1024-byte chunks until read returns -1, then decodes it
		    // with the platform default charset.
		    while (true) {
		      int rsz = in.read(buffer, 0, buffer.length);
		      if (rsz < 0)
		        break;
		      out.write(buffer, 0, rsz);
		    }
		    buffer= out.toByteArray();
		    
		    in.close();
		    out.close();

			final HtmlDocument doc = new HtmlDocument(this);
			doc.baseUri = uri;
			DefaultParserHandler dph = new DefaultParserHandler(doc);
			MarkupParser markupParser= new MarkupParser(new String(buffer));
			markupParser.ignoreBlank = true;
			markupParser.setParserHandler(dph);
			markupParser.parse();
			handler.post(new PanelShowTask(this, doc));
			
			// The version is stored only after parsing succeeds; any exception skips this, so the
			// guide is tried again on the next home load.
			SharedPreferences.Editor  ed = pre.edit();
			ed.putString("sys-version", version);
			ed.commit();
			
		} catch (Exception e) {
		}
	}

	public final void pushNavigate() throws URISyntaxException {
		// Registers the device for push. It returns quietly when no push path is configured;
		// otherwise it sends the optionally 3DES-encrypted device UUID, ignoring the response.
		if (AppConfig.pushPath == null || AppConfig.pushPath.trim().length() == 0) {
			return;
		}
		URI uri = new URI(AppConfig.pushPath);

		String deviceToken = new DeviceInfo2(context).getDeviceUuid().toString();
		String encrypt = AppConfig.encrypt;

		if (Boolean.parseBoolean(encrypt)) {
			try {
				deviceToken = CryptoUtil.encrypt3DesEncode(deviceToken, 
						BrowserController.browser.getResources().getString(R.string.wellebex),
						BrowserController.browser.getResources().getString(R.string.wellebex),
						BrowserController.browser.getResources().getString(R.string.wellebex));
			} catch (Exception e) {
				if(AppConfig.logEnabled)
					Log.e(logTag, "3des encode deviceid exception!");
			}
		} 
		
		Request request = new Request(uri);
		request.retryCount = 1;
		request.type = 97;
		request.putParams("device-token", deviceToken);
		request.addListener(new EmptyNetCallback(this));
		netClient.sendPacket(request);
	}

	/**
	 * reload
	 * @param elm
	 */
	public final void reload(Element2 elm) {

		// Re-renders the element's current document in its panel from memory, without a network
		// request.
		HtmlDocument doc = (HtmlDocument) elm.owner;

		if (doc != null) {
			HSMLPanel panel = (HSMLPanel) doc.view2;
			panel.load(doc);
		}
	}

	public final void restartSendloadPanelNotification(){
		if(notifyPending&&loadPanelObservable != null){
			notifyPending=false;
			loadPanelObservable.notifyObservers();
		}
	}

	/**
	 * Runs the onbackkey script of the document last restored by back, if that document's root
	 * element has one.
	 */
	public final void scriptBackButton(){
		if(lastPanel!=null&&lastPanel.getDocument()!=null){
			Element2 elm=lastPanel.getDocument().documentElement;
			if(elm!=null){
				String script=elm.getAttribute("onbackkey");
				if(script!=null){
					lastPanel.getDocument().scriptExecutor.execute(elm, script);
				}
			}
		}
	}
	
	
	/**
	 * Does work only on the first call while homePageFlag is true. It may open the guide when the
	 * stored sys-version (default "0.0") differs, notifies observers, clears the flag, stops
	 * ProtectService and optionally registers for push.
	 */
	public final void sendloadPanelNotification(){
		
		if(homePageFlag){
			SharedPreferences pre = BrowserController.browser.getSharedPreferences("mySharedPreferences", Context.MODE_PRIVATE);
			if(
					AppConfig.sysVersion!=null&&
					!AppConfig.sysVersion.equals(pre.getString("sys-version", "0.0"))){
				openGuide(pre, AppConfig.sysVersion);
			}

			loadPanelObservable.notifyObservers();
			homePageFlag=false;
			 
			stopProtectService();
			
			try {
				if (DebugFlags.pushOpen) {
					pushNavigate();
				}
			} catch (Exception e) {
			}
		}
	}


	/**
	 * 动态样式表
	 * 
	 * @param uri
	 * 
	 *            css uri
	 * @param doc
	 * 
	 *            html doc
	 */
	public final void setCss(URI uri, HtmlDocument doc) {
		// The stylesheet is swapped by changing the src of the document's style element; with no
		// such element, the wait dialog is hidden immediately.
		showWait(); 
		StyleLinkElement el=(StyleLinkElement)doc.getElementsByTagName2("style");
		if(el!=null){
			el.setCssAttribute("src", uri.toString());
		} else{
			hideWait();
		}
	}


	/**
	 * 出错信息提示
	 * 
	 * @param txt
	 *            错误提示文本内容
	 */
	public final void showError(String txt) {
		// Disables RequestManager before posting the message, matching what showWait does.
		RequestManager.enabled=false;
		handler.post(new ShowMessageTask(this, txt));
	}

	/**
	 * 显示等待框
	 */
	public final void showWait() {
		// RequestManager is disabled and the flag is set at once, while the dialog itself appears
		// later through the UI-thread task.
		RequestManager.enabled=false;
		waitVisible = true;
		handler.post(new ShowPopupTask(this));
	}

	public final void stopProtectService(){
		Intent service = new Intent(context, ProtectService.class);
		context.stopService(service);	
	}
	
	/**
	 * 提交数据，method为post时重试次数retryCount为1
	 * 
	 * @param elem
	 * @param uri
	 * @param method
	 * @param formParms
	 */
	public final void submitForm(Element2 elem, URI uri, String method, HashMap formParms) {
		// Posts use one retry, while any other method uses none. The caller's map is cleared after
		// its entries are copied, and any exception is swallowed silently.
		try {
			showWait();
			formSubmitting = true;
			uri = elem.owner.baseUri.resolve(uri);
			final Request request = new Request(uri);
			if ("post".equals(method)) {
				request.retryCount = 1;
			} else {
				request.retryCount = 0;
			}
			request.putParams(formParms);
			formParms.clear();
			request.type = 100;
			request.addListener(new PageLoadCallback(this,this,uri,elem));
			netClient.sendPacket(request);
		} catch (Exception e) {
		}
	}

}
