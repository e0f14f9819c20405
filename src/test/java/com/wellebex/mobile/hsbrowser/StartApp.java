package com.wellebex.mobile.hsbrowser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.Node2;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the stand-in server on stubs/site and the app as Android does, runs until the first page
 * replaced the splash, writes target/startapp.png and prints the page's tags and ids.
 * Run: mvn test -Dtest=StartApp (outside the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRun run = new AppRun().serve(new File("stubs/site")).launch();
        try {
            System.out.println("first page shown: " + run.waitForFirstPage());
            View decor = run.activity.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            new File("target").mkdirs();
            FileOutputStream out = new FileOutputStream("target/startapp.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("screenshot: target/startapp.png");
            print(BrowserController.pageManager.getRootPanel().getDocument().documentElement, "");
        } finally {
            run.stop();
        }
    }

    private static void print(Element2 e, String indent) {
        if (e == null)
            return;
        String id = e.getAttribute("id");
        System.out.println(indent + "<" + e.nodeName + ">" + (id != null ? " id=" + id : ""));
        for (Object n : e.getChildNodes())
            if (n instanceof Element2)
                print((Element2) n, indent + "  ");
    }
}
