// Stand-in for the Baidu map SDK's BaiduMapNavigation: hands the trip to any installed map app through a geo: link.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
    /** Throws ActivityNotFoundException when no app takes geo: links. */
    public static void openBaiduMapNavi(NaviParaOption option, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + option.startPoint
                + "?q=" + option.endPoint.latitude + "," + option.endPoint.longitude));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** There is no web navigation here: the same geo: link is opened. */
    public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
        openBaiduMapNavi(option, context);
    }
}
