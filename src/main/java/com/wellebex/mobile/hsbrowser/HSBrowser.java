package com.wellebex.mobile.hsbrowser;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.wellebex.mobile.net.NetStateChangeBroadcastReceiver;
import com.wellebex.mobile.tool.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 启动界面：承载页面的主Activity，把生命周期、按键、菜单和返回结果交给BrowserController。
 */
public class HSBrowser extends Activity {

    /** Request code of the location permissions, asked once the user allows location. */
    static final int LOCATION_PERMISSIONS = 1;

    BrowserController controller;
    private boolean jobPermissionsAsked;

    /**
     * 地图控件，由地图标签共用。
     */
    public com.baidu.mapapi.map.MapView mapView;

    private final ArrayList<ActivityResultListener> resultListeners = new ArrayList<ActivityResultListener>();

    private NetStateChangeBroadcastReceiver netReceiver;

    private SensorManager sensorManager;
    private ShakeSensorListener shakeListener;
    Sensor accelerometer;
    long lastShakeTime, lastTriggerTime;
    float lastX, lastY, lastZ;
    /**
     * Change of x+y+z per millisecond times 10000 that counts as a shake (an assumed value).
     */
    int shakeThreshold = 2000;
    SoundPool soundPool;
    final HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new BrowserController(this);
        controller.init();
        askPermissions(0);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null)
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        new ShakeSoundLoader(this).start();
        shakeListener = new ShakeSensorListener(this);

        netReceiver = new NetStateChangeBroadcastReceiver();
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (accelerometer != null)
            sensorManager.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (accelerometer != null)
            sensorManager.unregisterListener(shakeListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        controller.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        controller.restart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        controller.stop();
        // A deliberate hand-off to another app sets landscape and is not watched.
        if (!AppConfig.landscape)
            startService(new Intent(this, ProtectService.class));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(netReceiver);
        soundPool.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        controller.keyPressed(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return controller.menuflated(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return controller.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return controller.menuitemselected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityResultListener l : new ArrayList<ActivityResultListener>(resultListeners))
            l.onRcvResult(requestCode, resultCode, data);
    }

    /**
     * Asks at run time for those of the given permissions not granted yet, with, the first time,
     * those the jobs use where the SDK level needs them: calls, and phone state and storage up to
     * Android 9. One request is under way at a time.
     */
    void askPermissions(int requestCode, String... wanted) {
        ArrayList<String> asked = new ArrayList<String>(Arrays.asList(wanted)), missing = new ArrayList<String>();
        if (!jobPermissionsAsked)
            asked.add(Manifest.permission.CALL_PHONE);
        if (!jobPermissionsAsked && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
            asked.addAll(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        jobPermissionsAsked = true;
        for (String p : asked)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED)
                missing.add(p);
        if (!missing.isEmpty())
            requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Location goes on once granted; a refusal leaves it off.
        if (requestCode == LOCATION_PERMISSIONS
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            controller.startLocation();
    }

    public void addOnRcvResultListener(ActivityResultListener l) {
        if (!resultListeners.contains(l))
            resultListeners.add(l);
    }

    /**
     * Makes the shared map widget ready for a new map tag: a new one, or the old one taken off its
     * previous parent.
     */
    public void resetMapview() {
        if (mapView == null) {
            mapView = new com.baidu.mapapi.map.MapView(this);
        } else if (mapView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
    }

    /**
     * Plays the loaded shake sound while shake is on.
     */
    static void playShakeSound(HSBrowser b) {
        Integer id = b.soundIds.get(0);
        if (AppConfig.openFlag && id != null)
            b.soundPool.play(id, 1f, 1f, 0, 0, 1f);
    }
}
