package com.wellebex.mobile.hsbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.ui.HSMLPanel;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The side menus the app loads from its assets at start, opened by the sample page's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class SideMenusTest {

    private AppRun run;

    @After
    public void tearDown() throws Exception {
        if (run != null)
            run.stop();
    }

    private static HSMLPanel panel() {
        return BrowserController.pageManager.getRootPanel();
    }

    /** Taps the page's button and waits until the menu has slid in. */
    private static void open(String button, final View menu) throws Exception {
        View v = panel().getDocument().getElementById(button).getView();
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(AppRun.idleUntil(() -> menu.getParent() != null));
        slide();
    }

    private static void slide() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void pageButtonsOpenTheMenusFromTheAssets() throws Exception {
        run = new AppRun().serve(new File("stubs/site")).launch();
        assertTrue(run.waitForFirstPage());
        assertTrue(AppRun.idleUntil(() -> panel().leftMenu != null && panel().rightMenu != null));

        open("right", panel().rightMenu);
        assertEquals(2, ((ListView) panel().rightMenu.findViewById(R.id.righttop)).getCount());
        panel().rightcontroll.performClick();
        slide();
        Thread.sleep(1000); // the script opens no menu within a second of the last

        open("left", panel().leftMenu);
        assertEquals(2, ((ListView) panel().leftMenu.findViewById(R.id.lefttop)).getCount());
        panel().leftMenu.findViewById(R.id.add).performClick();
        Dialog all = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) all.findViewById(R.id.allfuncroot);
        assertEquals(2, rows.getChildCount());
        View second = rows.getChildAt(1);
        assertEquals("第二页", ((TextView) second.findViewById(R.id.myseltlabel)).getText().toString());
        ((CheckBox) second.findViewById(R.id.myseltcheck)).setChecked(true);
        all.findViewById(R.id.allfuncback).performClick();
        ListView mine = (ListView) panel().leftMenu.findViewById(R.id.leftbottom);
        assertEquals(1, mine.getCount());

        panel().change.performClick();
        assertEquals(run.activity.getString(R.string.done), panel().change.getText().toString());
        panel().change.performClick();
        mine.performItemClick(null, 0, 0);
        slide();
        assertTrue(AppRun.idleUntil(() -> {
            Element2 t = panel().getDocument().getElementById("title");
            return t != null && "第二页".equals(t.getAttribute("value"));
        }));
    }
}
