package com.wellebex.mobile.hsbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.CheckBox;

import com.bank.nanhairuralcommercial.mobile.R;
import com.unionpay.UPPayAssistEx;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.net.NetClientConfig;
import com.wellebex.mobile.net.NetListener;
import com.wellebex.mobile.net.Request;
import com.wellebex.mobile.net.RequestManager;
import com.wellebex.mobile.push.NotificationSettingsActivity;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.CipherUtil;
import com.wellebex.mobile.tool.Md5Util;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * The start and shell jobs, run as HSBrowser starts the app against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HSBrowserTest {

    private static final File SITE = new File("stubs/site");
    private static final String CSS = "http://127.0.0.1:" + AppRun.PORT + "/css/main.css";

    private AppRun run;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        if (run != null)
            run.stop();
    }

    private AppRun started() throws Exception {
        run = new AppRun().serve(new File("stubs/site")).launch();
        assertTrue("first page shown", run.waitForFirstPage());
        return run;
    }

    private String text(int id) {
        return app.getString(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RequestManager net() {
        return BrowserController.pageManager.getNetClient();
    }

    private Element2 page() {
        return BrowserController.pageManager.getRootPanel().getDocument().documentElement;
    }

    /** Waits for the page script to save the value under "key". */
    private boolean valueSaved(final String value) throws InterruptedException {
        return AppRun.idleUntil(new AppRun.Check() {
            public boolean ok() {
                return value.equals(net().loadValue("key", "false"));
            }
        });
    }

    private List<String> requests(String prefix) {
        List<String> found = new ArrayList<String>();
        for (String r : new ArrayList<String>(run.server.requests))
            if (r.startsWith(prefix))
                found.add(r);
        return found;
    }

    @Test
    public void startShowsTheSplashThenTheFirstPageFromTheServer() throws Exception {
        started();
        assertTrue(run.splashFirst);
        // raw/system read, screen scaled against its 320 px base
        assertEquals("http://127.0.0.1:18080/index.hsml", AppConfig.initPath);
        assertEquals(5 * 60000L, AppConfig.backgroundTimeout);
        assertEquals(30000L, NetClientConfig.readTimeout);
        assertEquals(AppConfig.screenWidth / 320f, AppConfig.scaleX, 0.001f);
        assertFalse(RendererContext.homePageFlag);
        assertEquals("首页", BrowserController.pageManager.getRootPanel().getDocument()
                .getElementById("title").getAttribute("value"));
        String first = requests("POST /index.hsml").get(0);
        assertTrue(first, first.contains("sys-client=aPhone") && first.contains("sys-version=1.0.0"));
    }

    @Test
    public void linkAndFormReachTheSecondPageWithinOneSession() throws Exception {
        started();
        page().owner.getElementById("link").onclick();
        assertTrue(showsTitle("第二页"));

        BrowserController.pageManager.navigate(null, BrowserController.pageManager.getRootPanel(),
                URI.create("http://127.0.0.1:18080/index.hsml"), "self");
        assertTrue(showsTitle("首页"));
        page().owner.getElementById("send").onclick();
        assertTrue(showsTitle("第二页"));
        List<String> posts = requests("POST /page2.hsml {");
        String post = posts.get(posts.size() - 1);
        assertTrue(post, post.contains("who=guest"));
        String session = post.substring(post.indexOf("session=") + 8);
        assertEquals(session.substring(session.length() - 9, session.length() - 1),
                com.wellebex.mobile.net.RequestProcessor.sessionKey);
    }

    private boolean showsTitle(final String title) throws InterruptedException {
        return AppRun.idleUntil(new AppRun.Check() {
            public boolean ok() {
                Element2 e = BrowserController.pageManager.getRootPanel().getDocument().getElementById("title");
                return e != null && title.equals(e.getAttribute("value"));
            }
        });
    }

    @Test
    public void withoutTheManifestServiceTheFirstPageStillLoads() throws Exception {
        run = new AppRun().serve(siteWith()).launch();
        assertTrue(run.waitForFirstPage());
        assertFalse(new File(app.getFilesDir(), "android.manifest").exists());
    }

    /**
     * A copy of the sample site's first page and style, without its manifest, with the given pages
     * as name, content pairs.
     */
    private static File siteWith(String... pages) throws Exception {
        File site = Files.createTempDirectory("site").toFile();
        new File(site, "css").mkdir();
        for (String f : new String[] { "index.hsml", "css/main.css" })
            Files.copy(new File(SITE, f).toPath(), new File(site, f).toPath());
        for (int i = 0; i < pages.length; i += 2)
            Files.write(new File(site, pages[i]).toPath(), pages[i + 1].getBytes("UTF-8"));
        return site;
    }

    /** Opens the page of the site and waits until the element with the id has a view of the type. */
    private <T extends View> T open(String page, String id, final Class<T> type) throws Exception {
        BrowserController.pageManager.navigate(null, BrowserController.pageManager.getRootPanel(),
                URI.create("http://127.0.0.1:18080/" + page), "self");
        assertTrue(AppRun.idleUntil(new AppRun.Check() {
            public boolean ok() {
                Element2 e = page().owner.getElementById(id);
                return e != null && type.isInstance(e.getView());
            }
        }));
        return type.cast(page().owner.getElementById(id).getView());
    }

    @Test
    public void aSecondPageWithTheCoverFlowsImagesShowsThem() throws Exception {
        File site = siteWith("one.hsml", "<hsml><body><embed id=\"c\" classid=\"CoverFlow\"><item img=\"a.png\"/></embed></body></hsml>");
        Files.copy(new File(site, "one.hsml").toPath(), new File(site, "two.hsml").toPath());
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "png", new File(site, "a.png"));
        run = new AppRun().serve(site).launch();
        assertTrue(run.waitForFirstPage());
        for (String page : new String[] { "one.hsml", "two.hsml" }) {
            final Gallery flow = open(page, "c", Gallery.class);
            assertTrue(AppRun.idleUntil(new AppRun.Check() {
                public boolean ok() {
                    return flow.getAdapter().getItem(0) != null;
                }
            }));
            assertFalse(((Bitmap) flow.getAdapter().getItem(0)).isRecycled());
        }
    }

    @Test
    public void payAndQrCodeLinksInAWebViewRunTheirJobs() throws Exception {
        run = new AppRun().serve(siteWith("shop.hsml", "<hsml af=\"true\"><body><webview id=\"w\""
                + " url=\"http://127.0.0.1:18080/shop.html\" qrcodeurl=\"scan.af\"/></body></hsml>")).launch();
        assertTrue(run.waitForFirstPage());
        WebView web = open("shop.hsml", "w", WebView.class);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "uppay://pay?tsn=201812345"));
        Intent pay = shadowOf(run.activity).getNextStartedActivityForResult().intent;
        assertEquals("201812345", pay.getStringExtra("tn"));
        // the stand-in's answer, as the payment screen gives it back
        Activity payment = Robolectric.buildActivity(UPPayAssistEx.class, pay).setup().get();
        web.loadUrl("http://127.0.0.1:18080/checkout.html");
        shadowOf(run.activity).receiveResult(pay, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        idle();
        assertEquals("http://127.0.0.1:18080/shop.html", shadowOf(web).getLastLoadedUrl());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "scanqrcode://scan?mobileCode=123"));
        assertTrue(AppRun.idleUntil(new AppRun.Check() {
            public boolean ok() {
                return requests("POST /scan.af").toString().contains("mobileCode=123");
            }
        }));
    }

    @Test
    public void aPageTheServerLacksShowsTheErrorWithItsStatus() throws Exception {
        started();
        BrowserController.pageManager.navigate(null, BrowserController.pageManager.getRootPanel(),
                URI.create("http://127.0.0.1:18080/missing.hsml"), "self");
        assertTrue(AppRun.idleUntil(new AppRun.Check() {
            public boolean ok() {
                return ShadowDialog.getLatestDialog() instanceof ProgressDialog;
            }
        }));
        assertEquals(text(R.string.defaultError) + "404",
                shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void leavingEndsTheAppAfterBGTimerAndComingBackInTimeKeepsIt() throws Exception {
        started();
        run.controller.pause().stop();
        assertEquals(text(R.string.backtitle) + text(R.string.appname) + text(R.string.backrun) + "5"
                + text(R.string.backclose), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        run.controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertNull(run.exitStatus);

        run.controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(Integer.valueOf(0), run.exitStatus);
    }

    @Test
    public void backKeyRunsThePagesBackHandling() throws Exception {
        started();
        page().setAttribute("onbackkey", "saveValue('key','back','false')");
        assertTrue(run.activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(valueSaved("back"));
        assertFalse(run.activity.isFinishing());
    }

    @Test
    public void backBeforeTheHomePageAsksToExitAndOkEndsTheApp() throws Exception {
        run = new AppRun().serve(Files.createTempDirectory("empty").toFile()).launch(); // no page: the splash stays
        run.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.exit), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Integer.valueOf(0), run.exitStatus);
    }

    @Test
    public void optionsMenuShowsTheInfoDialogsPushSettingsAndExit() throws Exception {
        started();
        Menu menu = new RoboMenu(run.activity);
        assertTrue(run.activity.onCreateOptionsMenu(menu));
        run.activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.push).isVisible());

        run.activity.onOptionsItemSelected(menu.findItem(R.id.about));
        idle();
        assertEquals(text(R.string.aboutbankinfo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        run.activity.onOptionsItemSelected(menu.findItem(R.id.push));
        assertEquals(NotificationSettingsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        run.activity.onOptionsItemSelected(menu.findItem(R.id.off));
        assertEquals(text(R.string.exit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void networkChangeShowsTheIpChangedPageAndTheWifiNotice() throws Exception {
        started();
        AppConfig.preferences.edit().putString("ipAddress", "10.255.255.1").commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("WIFI", AppConfig.networkType);
        assertEquals(text(R.string.error_wifi), ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.idleUntil(new AppRun.Check() {
            public boolean ok() {
                return !requests("POST /ipchanged.hsml").isEmpty();
            }
        }));
    }

    @Test
    public void noNetworkAtStartShowsTheNoNetworkError() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        run = new AppRun().serve(SITE).launch();
        assertTrue(AppRun.idleUntil(new AppRun.Check() {
            public boolean ok() {
                return ShadowDialog.getLatestDialog() instanceof ProgressDialog;
            }
        }));
        assertEquals(text(R.string.noneterror), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertTrue(run.server.requests.toString(), requests("POST /index.hsml").isEmpty());
    }

    @Test
    public void manifestResourcesAreKeptEncryptedAndServedFromTheDevice() throws Exception {
        started();
        byte[] css = Files.readAllBytes(new File(SITE, "css/main.css").toPath());
        assertTrue(new File(app.getFilesDir(), "android.manifest").isFile());
        byte[] stored = Files.readAllBytes(new File(app.getFilesDir(), Md5Util.getMD5Str(CSS)).toPath());
        assertFalse(Arrays.equals(css, stored));
        assertTrue(Arrays.equals(css, CipherUtil.decryptMode(stored)));

        int fetched = requests("GET /css/main.css").size();
        final byte[][] got = new byte[1][];
        Request request = new Request(URI.create(CSS));
        request.retryCount = 0;
        request.type = 103;
        request.addListener(new NetListener() {
            public void onData(byte[] data) { got[0] = data; }
            public void onAfData(byte[] data) { }
            public void onError(Object message) { }
            public void onProgress(int len) { }
        });
        net().sendPacket(request);
        assertTrue(Arrays.equals(css, got[0]));
        assertEquals(fetched, requests("GET /css/main.css").size());
    }

    @Test
    public void protectionWarnsOnceWhenAnotherAppIsInFront() throws Exception {
        started();
        run.controller.pause().stop();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ProtectService.class.getName(), service.getComponent().getClassName());

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        final ProtectService protect = Robolectric.buildService(ProtectService.class, service).create()
                .startCommand(0, 1).get();
        assertTrue(AppRun.idleUntil(new AppRun.Check() {
            public boolean ok() {
                return shadowOf(protect).isStoppedBySelf();
            }
        }));
        Intent warn = shadowOf(app).getNextStartedActivity();
        assertEquals(ProtectWarnActivity.class.getName(), warn.getComponent().getClassName());
        protect.onDestroy();

        Robolectric.buildActivity(ProtectWarnActivity.class, warn).setup();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("com.example.other"));
    }

    @Test
    public void pushAsksOnFirstStartAndTheSettingsScreenKeepsTheChoice() throws Exception {
        started();
        AlertDialog ask = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && text(R.string.pushdialogtitle).equals(shadowOf((AlertDialog) d).getTitle()))
                ask = (AlertDialog) d;
        assertNotNull(ask);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        SharedPreferences prefs = app.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("SETTINGS_NOTIFICATION_ENABLED", false));
        assertFalse(prefs.getBoolean("first_start", true));

        NotificationSettingsActivity settings = Robolectric.buildActivity(NotificationSettingsActivity.class)
                .setup().get();
        CheckBox box = (CheckBox) ((android.view.ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(prefs.getBoolean("SETTINGS_NOTIFICATION_ENABLED", true));
    }

    @Test
    public void shakePlaysTheSoundAndRunsTheOnshakeScriptWhenShakeIsOn() throws Exception {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        started();
        BrowserController.pageManager.getRootPanel().getBodyElement()
                .setAttribute("onshake", "saveValue('key','shaken','false')");
        SensorManager sm = (SensorManager) run.activity.getSystemService(Context.SENSOR_SERVICE);
        assertTrue(AppConfig.openFlag);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 0 }).build());
        Thread.sleep(150);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 30, 30, 30 }).build());
        assertTrue(valueSaved("shaken"));
        assertTrue(played(run.activity) > 0);
    }

    /** Number of sounds the shadow sound pool saw played. */
    private static int played(HSBrowser b) throws Exception {
        Object shadow = shadowOf(b.soundPool);
        java.lang.reflect.Field f = shadow.getClass().getDeclaredField("playedSounds");
        f.setAccessible(true);
        return ((List<?>) f.get(shadow)).size();
    }

    @Test
    public void anUncaughtErrorShowsTheCrashNoticeWritesItsLogAndEndsTheApp() throws Exception {
        started();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("crash-test");
        });
        worker.start();
        worker.join();
        assertEquals(Integer.valueOf(1), run.exitStatus);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("crash-test"));
        File[] logs = Environment.getExternalStorageDirectory().listFiles((d, n) -> n.endsWith(".log"));
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("crash-test"));
    }
}
