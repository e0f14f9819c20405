/*
 * Handler that turns messages into RemoteFileService start requests. A message with what 4 starts
 * the download action and what 5 starts getremotefileinfo, each passing the message's data bundle
 * as intent extras. Any other code is ignored.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellebex.mobile.remotefile.RemoteFileService;

final class RemoteFileHandler extends Handler {
    /**
     * 主类
     */
    final HSBrowserApplication application;

    /**
     * 构造函数
     * @param application 
     *            主类对象
     * @param looper
     *            消息循环
     */
    public RemoteFileHandler(HSBrowserApplication application, Looper looper) {
        super(looper);
        this.application = application;
    }

    /**
     * handleMessage
     * 
     * @param msg
     *            局部消息
     */
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle data = new Bundle();
        switch (msg.what) {
        case 4:
            Intent dIntent = new Intent(application, RemoteFileService.class);
            dIntent.setAction("download");
            data = msg.getData();
            // The message's bundle goes into the intent's extras, so the service reads its
            // parameters from there.
            dIntent.putExtras(data);
            application.startService(dIntent);
            break;
        case 5:
            Intent rIntent = new Intent(application, RemoteFileService.class);
            rIntent.setAction("getremotefileinfo");
            data = msg.getData();
            rIntent.putExtras(data);
            application.startService(rIntent);
            break;
        default:
            break;
        }
    }
}
