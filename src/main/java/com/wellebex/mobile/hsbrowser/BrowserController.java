/*
 * Drives the app around one HSBrowser activity. The constructor stores the activity and itself in
 * static fields and creates the main-looper handler. init() then reads SystemConfig and shared
 * preferences into AppConfig, measures the screen, and builds the RequestManager, the HSMLPanel
 * and the RendererContext before loading either the start manifest or three menu pages. stop() and
 * restart() bracket time in the background: stop pauses location and schedules hideSplashTask
 * after AppConfig.backgroundTimeout, and restart cancels that task and resumes location. Back key,
 * menu key and options-menu callbacks go either to the page manager or to exit, message and
 * push-setting dialogs.
 */
package com.wellebex.mobile.hsbrowser;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.net.NetClientConfig;
import com.wellebex.mobile.net.NetStateChangeBroadcastReceiver;
import com.wellebex.mobile.net.RequestManager;
import com.wellebex.mobile.push.NotificationSettingsActivity;
import com.wellebex.mobile.push.PushClient;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.DebugFlags;
import com.wellebex.mobile.tool.MessageManager;
import com.wellebex.mobile.tool.ResourceText;
import com.wellebex.mobile.ui.HSMLPanel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;

import org.apache.http.message.BasicNameValuePair;

/**
 * 主逻辑控制类。主要用于进行程序的启动，控制，网络通讯以及HSML/HTML的加载。
 */
public final class BrowserController {
    /**
     * Runs on the activity's main looper. The same handler is shared with the panel and
     * RendererContext, and it carries the delayed hideSplashTask.
     */
    MainHandler handler;
    com.wellebex.mobile.net.RequestManager netClient;
    /**
     * Set by the constructor. Static helpers such as showMessage reach the activity through this
     * field, so a newer controller replaces the older one's reference.
     */
    public static HSBrowser browser;
    LoadPanelObserver loadObserver;
    /**
     * Stays null until init() has built the RendererContext, and also stays null if that
     * constructor throws; keyPressed checks for null for this reason.
     */
    public static RendererContext pageManager;
    public static BrowserController instance;
    SharedPreferences clientPrefs;
    public HSMLPanel panel;
    /**
     * Comes from the "needlocation" config value; parseBoolean turns a missing or unrecognised
     * value into false, which disables the location prompt.
     */
    private boolean needLocation = false;
    private LocationClient locationClient;
    /**
     * Set only when stop() actually stopped a running client, so restart() restarts only a client
     * that stop() paused.
     */
    private boolean locationPaused = false;
    /**
     * Extra passed when the app is launched from a notification. When non-empty it is forwarded as
     * a "url" parameter to the first page load.
     */
    private String notificationUri;
    /**
     * 程序转入后台超时后执行的任务
     */
    private Runnable hideSplashTask = new HideSplashRunnable(this);

    /**
     * Must run before init(), because init() calls setContentView and the window feature below has
     * to be requested first.
     */
    public BrowserController(HSBrowser b) {
        browser = b;
        instance = this;
        handler = new MainHandler(this, browser.getMainLooper());
        b.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 暂停定位，并在程序转入后台时开始超时计时
     */
    public final void stop() {
        RendererContext.notifyPending = true;
        if (netClient != null)
            netClient.onstopSave();
        // Location is paused only if it is running, and the flag records that restart() should
        // turn it back on.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
            locationPaused = true;
        }
        // While the push settings screen opened by startPushSetting is in front, the activity
        // stops but no timeout is scheduled; restart() and init() clear the flag again.
        if (!AppConfig.inPushSetting) {
            // The toast appears only for timeouts above one second, but the task below is posted
            // either way.
            if (AppConfig.backgroundTimeout > 1000) {
                String currentTimeAsString = null;
                // Milliseconds become minutes for display. For example 300000 gives 5.0, which is
                // whole and is shown as "5", while 90000 gives 1.5 and is shown as "1.5".
                double minutes = AppConfig.backgroundTimeout / 60.0D / 1000.0D;
                if (minutes % 1.0D == 0.0D)
                    currentTimeAsString = String.valueOf((int) minutes);
                else
                    currentTimeAsString = String.valueOf(minutes);
                Toast.makeText(
                        browser,
                        browser.getResources().getString(R.string.backtitle)
                                + browser.getResources().getString(R.string.appname)
                                + browser.getResources().getString(R.string.backrun) + currentTimeAsString
                                + browser.getResources().getString(R.string.backclose), Toast.LENGTH_LONG)
                        .show();
            }
            // The task runs unless restart() or a later init() removes it first.
            handler.postDelayed(hideSplashTask, AppConfig.backgroundTimeout);
        }
    }

    /**
     * 初始化程序
     */
    public final void init() {
        // 获取点击通知栏启动客户端传递的参数
        final Intent intent = browser.getIntent();
        // A null intent leaves notificationUri null, and startup then loads pages without the
        // "url" parameter.
        if (intent != null) {
            notificationUri = intent.getStringExtra("NOTIFICATION_URI");
        }
        // Taken from the application object and possibly null; every later use checks it.
        locationClient = ((HSBrowserApplication) browser.getApplication()).locationClient;
        // 显示启动画面
        browser.setContentView(R.layout.splash);
        // Clears a hide task left pending by an earlier stop() when init() runs again.
        if (handler != null)
            handler.removeCallbacks(hideSplashTask);
        // 读取配置文件
        final SystemConfig configServices = new SystemConfig(browser);
        // 绑定跳转scheme
        AppConfig.bindScheme = configServices.getValue("bindscheme");
        // 扫描二维码跳转scheme
        AppConfig.scanQrCodeScheme = configServices.getValue("scanqrcodescheme");
        // 银联支付接口scheme
        AppConfig.upPayScheme = configServices.getValue("uppayscheme");
        // 银联支付种类
        AppConfig.upPayMode = configServices.getValue("uppaymode");
        // 读取配置的基础分辨率
        final String screenWidth = configServices.getValue("sys-screenw");
        final String screenHeight = configServices.getValue("sys-screenh");
        AppConfig.sysClient = configServices.getValue("sys-client");
        AppConfig.sysVersion = configServices.getValue("sys-version");
        AppConfig.serVersion = configServices.getValue("ser-version");
        AppConfig.manifestPath = configServices.getValue("manipath");
        AppConfig.configScreenWidth = screenWidth;
        AppConfig.configScreenHeight = screenHeight;
        AppConfig.varCity = configServices.getValue("var-city");
        AppConfig.encrypt = configServices.getValue("encrypt");
        AppConfig.pushPath = configServices.getValue("pushpath");
        AppConfig.guideUrl = configServices.getValue("guideURL");
        AppConfig.initPath = configServices.getValue("initpath");
        AppConfig.tradePwdRsa = configServices.getValue("tradepwdrsa");
        AppConfig.loginPwdRsa = configServices.getValue("loginpwdrsa");
        AppConfig.voiceUrl = configServices.getValue("voiceurl");
        AppConfig.keyboardSwitch = configServices.getValue("keyboardSwitch");
        // This flag is read later by startLocatonSevice.
        this.needLocation = Boolean.parseBoolean(configServices.getValue("needlocation"));
        final String cssSourceList = configServices.getValue("CSSSources");
        final String checksumValue = configServices.getValue("checksum");
        final String timeoutValue = configServices.getValue("timeout");
        AppConfig.logEnabled = Boolean.parseBoolean(configServices.getValue("debugon"));
        AppConfig.keyboardFeedback = Boolean.parseBoolean(configServices.getValue("keyboardfeedback"));
        AppConfig.keyboardRandom = Boolean.parseBoolean(configServices.getValue("keyboardrandom"));
        // 设置初始值
        AppConfig.inPushSetting = false;
        DebugFlags.pushOpen = Boolean.parseBoolean(configServices.getValue("pushopen"));
        AppConfig.checkMac = Boolean.parseBoolean(configServices.getValue("checkMac"));
        AppConfig.frameScheme = configServices.getValue("frame-scheme");
        AppConfig.ipChangedWarn = configServices.getValue("ipchangedwarn");
		// BGTimer is in minutes and is converted to milliseconds. For example "2.5" gives 150000.
		// An empty or unparsable value keeps the current timeout.
		try {
			final String bgTimer = configServices.getValue("BGTimer");
			if (bgTimer != null && bgTimer.length() > 0)
				AppConfig.backgroundTimeout = (long) (Double.valueOf(bgTimer)*60000);
		} catch (Exception e) {
		}
        // Every config value has been read by this point; nothing below calls configServices
        // again.
        configServices.release();

        // Only the exact value "aPad" selects the pad layout; anything else, including null, is
        // treated as a phone.
        if (AppConfig.sysClient != null && "aPad".equals(AppConfig.sysClient))
            AppConfig.isPad = true;
        else
            AppConfig.isPad = false;

        // 设置基础分辨率
        if (screenWidth != null && screenWidth.length() > 0 && screenHeight != null && screenHeight.length() > 0) {
            // Both sizes must be non-empty, and they go to the pad or the phone base fields
            // depending on isPad. If the height fails to parse, the width already assigned is
            // kept.
            try {
                if (AppConfig.isPad) {
                    AppConfig.padBaseWidth = Float.valueOf(screenWidth).floatValue();
                    AppConfig.padBaseHeight = Float.valueOf(screenHeight).floatValue();
                } else {
                    AppConfig.baseWidth = Float.valueOf(screenWidth).floatValue();
                    AppConfig.baseHeight = Float.valueOf(screenHeight).floatValue();
                }
            } catch (final Exception ee) {
            }
        }

        // 获取显示信息
        final DisplayMetrics dm = new DisplayMetrics();
        final Display display = ((WindowManager) browser.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        display.getMetrics(dm);
        // 获取屏幕密度
        AppConfig.density = dm.density;
        // 获取dpi值
        AppConfig.densityDpi = dm.densityDpi;
        // 获取画面宽度
        int realWidth = dm.widthPixels;
        // 获取画面高度
        int realHeight = dm.heightPixels;
        // 获取SDK版本号
        final int sdk = Build.VERSION.SDK_INT;
        // Replaces heightPixels with the physical height by reflection, using getRealHeight on API
        // 13 and getRawHeight above it. If the lookup fails, the measured height is kept; the
        // width is always the measured value.
        if (sdk == 13) {
            try {
                final Method method = display.getClass().getMethod("getRealHeight");
                realHeight = (Integer) method.invoke(display);
            } catch (final Exception e) {
            }
        } else if (sdk > 13) {
            try {
                final Method method = display.getClass().getMethod("getRawHeight");
                realHeight = (Integer) method.invoke(display);
            } catch (final Exception e) {

            }
        }

        // 获取状态栏高度
        int statusHeight = 0;
        try {
            // Reads the status bar height resource id by reflection; on any failure statusHeight
            // stays 0 and offsetY becomes the full height.
            @SuppressWarnings("rawtypes") final Class c = Class.forName("com.android.internal.R$dimen");
            final Object obj = c.newInstance();
            final Field field = c.getField("status_bar_height");
            final int x = Integer.parseInt(field.get(obj).toString());
            statusHeight = browser.getResources().getDimensionPixelSize(x);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // On pads the larger side becomes the width. For example 800x1280 gives screenWidth 1280
        // and screenHeight 800. Phones keep the sizes as measured.
        if (AppConfig.isPad) {
            if (realWidth < realHeight) {
                AppConfig.screenHeight = realWidth;
                AppConfig.screenWidth = realHeight;
            } else {
                AppConfig.screenWidth = realWidth;
                AppConfig.screenHeight = realHeight;
            }
        } else {
            AppConfig.screenHeight = realHeight;
            AppConfig.screenWidth = realWidth;
        }

        // Called only after both the screen sizes and the base sizes above have been set.
        AppConfig.initRADIO_X_Y();

        // Stored in AppConfig before startLocatonSevice and setNum run, because both read from it.
        AppConfig.preferences = browser.getSharedPreferences("mySharedPreferences", Context.MODE_PRIVATE);
        AppConfig.openFlag = AppConfig.preferences.getBoolean("open", true);
        AppConfig.hueColor = AppConfig.preferences.getString("huecolor", "none");
        
        
        // The string "null" is the default here and the sentinel value that setNum tests for.
        AppConfig.cssName = AppConfig.preferences.getString("csspath", "null");
    	// Read after BGTimer, so a saved BGTime in minutes overrides the config value, converted
    	// the same way.
    	try {
			String local = AppConfig.preferences.getString("BGTime", "");
			if(local!= null && local.length()>0)
				AppConfig.backgroundTimeout = (long) (Double.valueOf(local)*60000);
		} catch (Exception e) {
		}
        
        // 设置画面有效高度/宽度
        AppConfig.viewHeight = realHeight - statusHeight;
        // View sizes are not swapped for pads, unlike screenWidth and screenHeight above. The view
        // height is the possibly raw height minus the status bar.
        AppConfig.viewWidth = realWidth;

        // Runs before any page loads, and may show the location prompt over the splash screen.
        startLocatonSevice();

        // 引导页面判断参数
        AppConfig.guideFlag = AppConfig.preferences.getInt("guideflag", 1);
        // Reads 1 on the first launch and then stores 0, so guideFlag is 1 only until this commit
        // has succeeded once.
        AppConfig.preferences.edit().putInt("guideflag", 0).commit();

        // The timeout is in seconds and is applied to both the read and the connect timeout. For
        // example "30" gives 30000 ms. A non-numeric value leaves both unchanged.
        try {
        if(timeoutValue!=null)
        	NetClientConfig.readTimeout = NetClientConfig.connectTimeout = Long.valueOf(timeoutValue)*1000;
        } catch (NumberFormatException e) {
        }

        final ConnectivityManager connectivityManager = (ConnectivityManager) browser
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo net = connectivityManager.getActiveNetworkInfo();
        // networkType becomes "WIFI", "WWAN" or "UNKNOWN" for an active connected network, and
        // "noconnect" when there is none.
        if (net != null && net.isAvailable() && net.isConnected()) {
            final int type = net.getType();
            if (type != -1) {
                if (type == ConnectivityManager.TYPE_WIFI) {
                    AppConfig.networkType = "WIFI";
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    AppConfig.networkType = "WWAN";
                } else {
                    AppConfig.networkType = "UNKNOWN";
                }
            } else {
                AppConfig.networkType = "UNKNOWN";
            }
            // 取IP
            final String ip = NetStateChangeBroadcastReceiver.getIpAddress();
            // The stored IP is updated only when one is found, so an earlier value survives a
            // failed lookup.
            if (ip != null) {
                final SharedPreferences.Editor editor = AppConfig.preferences.edit();
                editor.putString("ipAddress", ip);
                editor.commit();
            }
        } else {
            AppConfig.networkType = "noconnect";
        }

        // 初始化net连接
        netClient = new RequestManager(browser, new NetClientConfig());
        // Started before the panel and RendererContext receive it.
        netClient.start();
        // 创建主面板
        panel = new HSMLPanel(browser, handler);
        loadObserver = new LoadPanelObserver(this);
        // Any exception from here on is printed and ends init(), and in that case no page is
        // loaded.
        try {
            pageManager = new RendererContext(netClient, panel, browser, handler);
            pageManager.getLoadPanelObservable().addObserver(loadObserver);

            // A ';'-separated list; setNum() needs both this array and the cssName read earlier.
            if (cssSourceList != null) {
                AppConfig.cssNames = cssSourceList.split(";");
                setNum();
            }
            // CSS校验
            if (checksumValue != null && checksumValue.equals("false")) {
                // Checksums are turned off only by the exact value "false"; a missing value keeps
                // them on.
                AppConfig.cssChecksum = false;
            } else {
                AppConfig.cssChecksum = true;
            }

            clientPrefs = browser.getSharedPreferences("client_preferences",
                    Context.MODE_PRIVATE);

            // The dialog shows only while "first_start" is unset or true, and showPushInfoDialog
            // clears it.
            if (DebugFlags.pushOpen && clientPrefs.getBoolean("first_start", true)) {
                showPushInfoDialog();
            }
            if (DebugFlags.pushOpen) {
                startPushService();
            }

            // The "around" scheme loads three menu pages into slots 0, 1 and 2, all against
            // the init path; a notification URI goes to each as "url".
            if ("around".equals(AppConfig.frameScheme)) {
                if (notificationUri != null && notificationUri.length() > 0) {
                    pageManager.menuNavigate(panel, URI.create("file:///leftmenu.hsml"), 0,
                            URI.create(AppConfig.initPath), new BasicNameValuePair("url",
                                    notificationUri));
                    pageManager.menuNavigate(panel, URI.create("file:///rightmenu.hsml"), 1,
                            URI.create(AppConfig.initPath), new BasicNameValuePair("url",
                                    notificationUri));
                    pageManager.menuNavigate(panel, URI.create("file:///funclist.hsml"), 2,
                            URI.create(AppConfig.initPath), new BasicNameValuePair("url",
                                    notificationUri));
                } else {
                    pageManager.menuNavigate(panel, URI.create("file:///leftmenu.hsml"), 0,
                            URI.create(AppConfig.initPath));
                    pageManager.menuNavigate(panel, URI.create("file:///rightmenu.hsml"), 1,
                            URI.create(AppConfig.initPath));
                    pageManager.menuNavigate(panel, URI.create("file:///funclist.hsml"), 2,
                            URI.create(AppConfig.initPath));
                }
            } else {
                // Outside the "around" scheme, a single manifest is loaded from the init path with
                // target "self".
                if (notificationUri != null && notificationUri.length() > 0) {
                    pageManager.loadManifest(null, panel, URI.create(AppConfig.initPath), "self",
                            new BasicNameValuePair("url", notificationUri));
                } else {
                    pageManager.loadManifest(null, panel, URI.create(AppConfig.initPath), "self");
                }
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据保存的CSS路径设置当前样式序号。
     */
    public final void setNum() {
        // Finds the saved CSS name in cssNames, which init sets first. For example, with ["a","b"]
        // a saved "b" gives index 1, and an unknown "c" resets cssName to "a" with index 0. The
        // "null" sentinel gives index 0 and leaves cssName unchanged.
        if (!"null".equals(AppConfig.cssName)) {
            for (int i = 0; i < AppConfig.cssNames.length; i++) {
                if (AppConfig.cssName.equals(AppConfig.cssNames[i])) {
                    AppConfig.cssIndex = i;
                    return;
                }
            }
            AppConfig.cssName = AppConfig.cssNames[0];
            AppConfig.cssIndex = 0;
        } else {
            AppConfig.cssIndex = 0;
        }
    }

    /**
     * 程序后台运行回复时调用
     */
    public final void restart() {
        // Relies on init() having created pageManager.
        pageManager.stopProtectService();
        AppConfig.inPushSetting = false;
        if (handler != null) {
            handler.removeCallbacks(hideSplashTask);
        }
        // Resumes only a client that stop() paused, then clears the mark.
        if (locationPaused && locationClient != null && !locationClient.isStarted())
            locationClient.start();
        locationPaused = false;
    }

    public final void start() {
    }

    /**
     * Called once the first page has replaced the splash.
     */
    static void onLoadPanelReady(BrowserController owner) {
    }

    /**
     * 启动定位逻辑
     */
    public final void startLocation() {
        // Without the location permission it is asked for first; HSBrowser comes back here once
        // it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && browser.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The location settings below are applied only on a later call, after permission is in
            // place.
            browser.askPermissions(HSBrowser.LOCATION_PERMISSIONS, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            return;
        }
        // Options are rebuilt and applied on every call, and a location request is made right
        // after the client is started.
        if (locationClient != null) {
            if (!locationClient.isStarted()) {
                locationClient.start();
            }
            final LocationClientOption locationOption = new LocationClientOption();
            locationOption.setOpenGps(true);// 打开GPS
            locationOption.setCoorType("gcj02");
            locationOption.setAddrType("all");
            locationOption.setScanSpan(5000);// 5S更新定位
            locationClient.setLocOption(locationOption);
            locationClient.requestLocation();
        }
    }

    public final void startLocatonSevice() {
        // Does nothing unless config enabled location. Until the "requestLocation" preference is
        // true, the user is asked first through the three listeners; after that, location starts
        // directly.
        if (this.needLocation) {
            if (!AppConfig.preferences.getBoolean("requestLocation", false)) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(browser);
                builder.setTitle(R.string.alertPromptTitle);
                builder.setMessage("\""
                       + browser.getResources().getString(R.string.appname)
                       + "\"要定位您的位置信息,是否允许?");
                builder.setPositiveButton(R.string.btnOk, new LocationPermissionListener(this));
                builder.setNegativeButton(R.string.btnCancel,
                        new LocationRejectClickListener(this));
                builder.setOnKeyListener(new LocationBackKeyListener(this));
                builder.create().show();
            } else {
                startLocation();
            }
        }
    }

    public final void showPushInfoDialog() {
        // "first_start" is saved as false before the dialog appears, so the dialog is not shown
        // again even if it is dismissed.
        final SharedPreferences.Editor editor = clientPrefs.edit();
        editor.putBoolean("first_start", false);
        editor.commit();

        final AlertDialog.Builder builder = new AlertDialog.Builder(browser);
        builder.setTitle(R.string.pushdialogtitle);
        builder.setMessage("\""
                + browser.getResources().getString(R.string.appname)
                + "\""
                + browser.getResources().getString(R.string.pushdialoginfo));
        builder.setPositiveButton(R.string.allow, new EnableNotificationListener(this));
        builder.setNegativeButton(R.string.btnCancel, new DisableNotificationListener(this));
        builder.setOnKeyListener(new NotificationKeyListener(this));
        builder.create().show();
    }

    /**
     * init() calls this whenever push is enabled, whatever the dialog answer.
     */
    public final void startPushService() {
        final PushClient service = new PushClient(
                browser);
        service.setNotificationIcon(R.drawable.icon);
        service.startService();
    }

    public final void startPushSetting() {
        // Stops stop() from scheduling the background timeout while the settings activity is in
        // front.
        AppConfig.inPushSetting = true;
        final Intent x = new Intent(browser, NotificationSettingsActivity.class);
        browser.startActivity(x);
    }

    public final RequestManager getNetClient() {
        return netClient;
    }

    /**
     * 键盘输入回调，用于对应用控制
     */
    public final boolean keyPressed(final int keyCode, final KeyEvent keyEvent) {
        // On the home page, or before a page manager exists, back opens the exit dialog; otherwise
        // the page's script handles back. The method always returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pageManager == null || pageManager.getHomePageFlag()) {
                showExitDialog();
            } else
                pageManager.scriptBackButton();
        }

        // The menu key also hides the soft keyboard before the options menu opens.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            hideInput();
        }

        return false;
    }

    private void showExitDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(browser);
        builder.setTitle(R.string.alertPromptTitle);
        builder.setMessage(R.string.exit);
        builder.setPositiveButton(R.string.btnOk, new ExitClickListener(this));
        builder.setNegativeButton(R.string.btnCancel, new EmptyClickListener(this));
        builder.create().show();
    }

    public final boolean menuflated(final Menu menu) {
        browser.getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * 菜单回调函数
     * 
     * @param item
     */
    public final boolean menuitemselected(final MenuItem item) {
        // The three info items show title and text from resources, push opens settings, and off
        // asks to exit. Unknown ids are ignored and true is still returned.
        switch (item.getItemId()) {
            case R.id.connect:
                showMessage(
                        ResourceText.getText(R.string.conbanktitle),
                        ResourceText.getText(R.string.conbank));
                break;


            case R.id.help:
                showMessage(
                        ResourceText.getText(R.string.bankhelptitle),
                        ResourceText.getText(R.string.bankhelpinfo));
                break;

            case R.id.about:
                showMessage(
                        ResourceText.getText(R.string.aboutbanktitle),
                        ResourceText.getText(R.string.aboutbankinfo));
                break;

            case R.id.push:
                startPushSetting();
                break;
            case R.id.off:
                showExitDialog();
                break;
        }
        return true;
    }

    public final boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem menuitem = menu.findItem(R.id.push);
        // The push item is visible only when push is enabled; R.menu.menu must contain it.
        if (DebugFlags.pushOpen) {
            menuitem.setVisible(true);
        } else {
            menuitem.setVisible(false);
        }
        return true;
    }

    /**
     * 添加提示框
     */
    private static void showMessage(final String title, final String content) {
        // Static, so it depends on the activity stored in the static browser field.
        MessageManager.getInstance().showMsg(browser, title, content,
                browser.getResources().getString(R.string.btnOk), null);
    }

    public final void hideInput() {
        final InputMethodManager imm = (InputMethodManager) browser
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only hides the keyboard when some view has focus, because the window token comes from
        // that view.
        if (browser.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(browser.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
