package com.wellebex.mobile.hsbrowser;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.wellebex.mobile.dom.script.ScriptExecutor;
import com.wellebex.mobile.error.CrashHandler;
import com.wellebex.mobile.remotefile.RemoteFile;
import com.wellebex.mobile.remotefile.SelectListener;

import java.net.URI;
import java.util.ArrayList;

/**
 * 应用对象：保存定位结果、当前脚本执行器，并转发远程文件请求。
 */
public class HSBrowserApplication extends Application {

    private static HSBrowserApplication instance;

    /**
     * Ends the process. Tests replace it to see the exit instead of ending the JVM.
     */
    public static Exit exit = new Exit();

    public LocationClient locationClient;
    public BDLocationListener locationListener;

    private String latitude = "";
    private String lontitude = "";
    private String city = "";
    private ScriptExecutor scriptExecutor;
    private RemoteFileHandler remoteFileHandler;
    private final ArrayList<SelectListener> dirSelectListeners = new ArrayList<SelectListener>();

    public static HSBrowserApplication getHSApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        locationClient = new LocationClient(this);
        locationListener = new BaiduLocationListener(this);
        locationClient.registerLocationListener(locationListener);
        remoteFileHandler = new RemoteFileHandler(this, getMainLooper());
        CrashHandler.getInstance().init(this);
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLontitude() {
        return lontitude;
    }

    public void setLontitude(String lontitude) {
        this.lontitude = lontitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public ScriptExecutor getScriptExecutor() {
        return scriptExecutor;
    }

    public void setScriptExecutor(ScriptExecutor scriptExecutor) {
        this.scriptExecutor = scriptExecutor;
    }

    /**
     * Starts a location request whose fixes go to the given listener as well.
     */
    public void requestLocation(BDLocationListener l) {
        locationClient.registerLocationListener(l);
        if (!locationClient.isStarted())
            locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * Asks the remote file service for the information of the file at uri.
     */
    public void requestFiledown(URI uri) {
        Message msg = remoteFileHandler.obtainMessage(5);
        Bundle data = new Bundle();
        data.putParcelable("remoteuri", Uri.parse(uri.toString()));
        msg.setData(data);
        remoteFileHandler.sendMessage(msg);
    }

    /**
     * Asks the remote file service to download the file.
     */
    public void requestFiledown(RemoteFile file) {
        Message msg = remoteFileHandler.obtainMessage(4);
        Bundle data = new Bundle();
        data.putParcelable("remotefile", file);
        msg.setData(data);
        remoteFileHandler.sendMessage(msg);
    }

    public void addDirSelectListener(SelectListener l) {
        if (!dirSelectListeners.contains(l))
            dirSelectListeners.add(l);
    }

    public void notifyAllDirSelectListeners(String path) {
        for (SelectListener l : new ArrayList<SelectListener>(dirSelectListeners))
            l.doselect(path);
    }

    /**
     * How the app ends its process.
     */
    public static class Exit {
        public void exit(int status) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(status);
        }
    }
}
