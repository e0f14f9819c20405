package com.wellebex.mobile.ui;

import static com.wellebex.mobile.ui.PageHarness.tap;
import static com.wellebex.mobile.ui.PageHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** Widgets built from embed classids (raw/embeds) on a page shown by HSMLPanel. */
@RunWith(RobolectricTestRunner.class)
public class EmbedWidgetsTest {
    PageHarness h;

    @Before
    public void setUp() {
        h = new PageHarness();
    }

    static String page(String body) {
        return HsmlPanelTest.page(body);
    }

    /** Lets real time pass for timers and threads, running the UI loop meanwhile. */
    void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        h.idle();
    }

    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 8; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 8, y0 + (y1 - y0) * i / 8, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    static List<String> drawnTexts(View v) {
        Canvas canvas = new Canvas();
        v.draw(canvas);
        ShadowLegacyCanvas sc = Shadow.extract(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < sc.getTextHistoryCount(); i++)
            texts.add(sc.getDrawnTextEvent(i).text);
        return texts;
    }

    @Test
    public void aRoundedButtonWithoutABorderDraws() throws Exception {
        h.load(page("<button id=\"b\" value=\"Go\" style=\"border-radius:8\"/>"));
        drawnTexts(h.view("b"));
    }

    @Test
    public void cardSelectShowsCardsAndRunsOnchangeWhenAnotherIsPicked() throws Exception {
        h.load(page("<label id=\"out\" value=\"\"/>"
                + "<embed id=\"c\" classid=\"CardSelect\" style=\"width:300;height:120\">"
                + "<card value=\"v1\" cardnumber=\"6228 0001\" alias=\"salary\" type=\"debit\" onchange=\"setValue('out','one')\"/>"
                + "<card value=\"v2\" cardnumber=\"6228 0002\" alias=\"savings\" type=\"debit\" onchange=\"setValue('out','two')\"/>"
                + "</embed>"));
        CardSelect cards = h.view("c");
        assertTrue(h.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 2 && cards.getChildCount() > 1));
        View second = cards.getChildAt(1);
        android.widget.TextView number = second.findViewById(com.bank.nanhairuralcommercial.mobile.R.id.cardnumber);
        assertEquals("6228 0002", text(number));
        PageHarness.tapAt(cards, second.getLeft() + second.getWidth() / 2f);
        h.frames(300);
        assertTrue(h.waitFor(() -> "two".equals(text(h.view("out")))));
        assertEquals("v2", h.el("c").getAttribute("value"));
    }

    @Test
    public void cardWidthsFollowAPercentWidthOrTheCardItself() throws Exception {
        h.load(page("<embed id=\"p\" classid=\"CardSelect\" style=\"width:50%;height:120\"><card value=\"v1\" cardnumber=\"1\"/></embed>"
                + "<embed id=\"n\" classid=\"CardSelect\" style=\"height:120\"><card value=\"v1\" cardnumber=\"2\"/></embed>"));
        CardSelect percent = h.view("p"), none = h.view("n");
        assertTrue(h.waitFor(() -> percent.getChildCount() == 1 && none.getChildCount() == 1));
        int expected = 50 * com.wellebex.mobile.tool.AppConfig.screenWidth / 100 * 3 / 5;
        assertEquals(expected, percent.getChildAt(0).getLayoutParams().width);
        assertTrue(none.getChildAt(0).getWidth() > 0);
    }

    @Test
    public void verticalCardPickerSelectsTheCardScrolledTo() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        com.sun.net.httpserver.HttpServer server = HsmlPanelTest.serve("/card.png", png.toByteArray());
        h.rc.getNetClient().start();
        com.wellebex.mobile.dom.HtmlDocument d = h.parse(page("<label id=\"out\" value=\"\"/>"
                + "<embed id=\"c\" classid=\"CardSelectVertical\" style=\"width:300;height:100\">"
                + "<card value=\"v1\" imgsrc=\"card.png\" caption1=\"Card A\" onchange=\"setValue('out','A')\"/>"
                + "<card value=\"v2\" imgsrc=\"card.png\" caption1=\"Card B\" onchange=\"setValue('out','B')\"/>"
                + "<card value=\"v3\" imgsrc=\"card.png\" caption1=\"Card C\" onchange=\"setValue('out','C')\"/>"
                + "</embed>"));
        d.baseUri = java.net.URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/page.hsml");
        h.doc = d;
        h.panel.load(d);
        h.idle();
        CardSelectVertical cards = h.view("c");
        assertTrue(h.waitFor(() -> cards.imageResources.get(2) != null));
        settle(100);
        server.stop(0);
        assertEquals("v1", h.el("c").getAttribute("value"));
        drag(cards, 150, 95, 150, 5);
        settle(300);
        assertEquals("v2", h.el("c").getAttribute("value"));
        assertTrue(h.waitFor(() -> "B".equals(text(h.view("out")))));
    }

    @Test
    public void diagramLabelsEveryPointWithItsValue() throws Exception {
        h.load(page("<embed id=\"d\" classid=\"Diagram\" type=\"1\" style=\"width:300;height:200\">"
                + "<item value=\"1.5\" date=\"2020年1月1日\"/><item value=\"n/a\" date=\"2020年1月2日\"/><item value=\"3\" date=\"2020年1月3日\"/></embed>"));
        List<String> texts = drawnTexts(h.view("d"));
        int one = texts.indexOf("1.5"), zero = texts.lastIndexOf("0"), three = texts.indexOf("3");
        assertTrue(texts.toString(), one >= 0 && zero > one && three > zero);
        assertTrue(texts.toString(), texts.contains("1-3"));
    }

    @Test
    public void diagram2LabelsOnlyTheLastPoint() throws Exception {
        h.load(page("<embed id=\"d\" classid=\"Diagram2\" type=\"1\" style=\"width:300;height:200\">"
                + "<item value=\"12\" date=\"1-1\"/><item value=\"oops\" date=\"1-2\"/><item value=\"17\" date=\"1-3\"/></embed>"));
        List<String> texts = drawnTexts(h.view("d"));
        assertTrue(texts.toString(), texts.contains("17"));
        assertTrue(texts.toString(), !texts.contains("12"));
    }

    /** Drags a finger over the given circles (0..8, row by row) of a drawn lock. */
    static void gesture(GestureLockView lock, int... nums) {
        long t = SystemClock.uptimeMillis();
        GestureCircle first = lock.circles[nums[0]];
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.getOx(), first.getOy(), 0));
        int i = 1;
        for (int n : nums)
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i++, MotionEvent.ACTION_MOVE, lock.circles[n].getOx(), lock.circles[n].getOy(), 0));
        GestureCircle last = lock.circles[nums[nums.length - 1]];
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_UP, last.getOx(), last.getOy(), 0));
    }

    @Test
    public void gesturePasswordIsSetByDrawingItTwice() throws Exception {
        h.load(page("<label id=\"out\" value=\"\"/>"
                + "<embed id=\"g\" classid=\"GestureLockView\" gesLockType=\"setting\" minpwd=\"4\" timeout=\"0.2\""
                + " oncomplete=\"setValue('out','set')\" style=\"width:300;height:400\"/>"));
        GestureLockView lock = h.view("g");
        drawnTexts(lock);
        gesture(lock, 0, 1, 2, 5, 8);
        assertEquals("01258", lock.getKey());
        settle(500);
        drawnTexts(lock);
        gesture(lock, 0, 1, 2, 5, 8);
        assertTrue(h.waitFor(() -> "set".equals(text(h.view("out")))));
    }

    @Test
    public void gestureShorterThanMinimumIsRefusedAndTheNextIsTaken() throws Exception {
        h.load(page("<label id=\"out\" value=\"\"/>"
                + "<embed id=\"g\" classid=\"GestureLockView\" gesLockType=\"normal\" minpwd=\"4\""
                + " oncomplete=\"setValue('out','done')\" style=\"width:300;height:400\"/>"));
        GestureLockView lock = h.view("g");
        drawnTexts(lock);
        gesture(lock, 0, 1);
        List<String> texts = drawnTexts(lock);
        assertTrue(texts.toString(), texts.contains("至少连接4个点哦，请重试"));
        settle(700);
        gesture(lock, 2, 4, 6, 7);
        assertEquals("2467", lock.getKey());
        assertTrue(h.waitFor(() -> "done".equals(text(h.view("out")))));
    }
    static final String ALL_FUNCTIONS = "<hsml>"
            + "<menu menuid=\"f1\" value=\"Balance\" img=\"x.png\" onclick=\"setValue('out','balance')\"/>"
            + "<menu menuid=\"f2\" value=\"Transfer\" onclick=\"setValue('out','transfer')\"/>"
            + "<menu menuid=\"dir\" value=\"More\"><menu menuid=\"f3\" value=\"Loans\" onclick=\"setValue('out','loans')\"/></menu>"
            + "</hsml>";

    /** The all-function page as the app keeps it once read: in the root panel's cache. */
    void cacheAllFunctions(String source) throws Exception {
        h.panel.saveCache(com.wellebex.mobile.tool.Md5Util.getMD5Str("Allfunction" + source), h.parse(ALL_FUNCTIONS));
    }

    static List<String> rowLabels(android.app.Dialog d) {
        android.widget.LinearLayout rows = d.findViewById(com.bank.nanhairuralcommercial.mobile.R.id.desksellist);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++)
            labels.add(text(rows.getChildAt(i).findViewById(com.bank.nanhairuralcommercial.mobile.R.id.desklistlabel)));
        return labels;
    }

    static View row(android.app.Dialog d, String label) {
        android.widget.LinearLayout rows = d.findViewById(com.bank.nanhairuralcommercial.mobile.R.id.desksellist);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (label.equals(text(rows.getChildAt(i).findViewById(com.bank.nanhairuralcommercial.mobile.R.id.desklistlabel))))
                return rows.getChildAt(i);
        throw new AssertionError(label + " not in " + rowLabels(d));
    }

    @Test
    public void favouriteGridRunsTilesAndAddsPickedFunctions() throws Exception {
        cacheAllFunctions("file:///allfunc.hsml");
        h.load(page("<label id=\"out\" value=\"\"/><embed id=\"g\" classid=\"GridViewNoExchange\" source=\"file:///allfunc.hsml\""
                + " store=\"grid.plist\" style=\"width:300;height:300\"><fav menuid=\"f1\" stable=\"true\"/></embed>"));
        GridViewNoExchange grid = h.view("g");
        assertEquals(2, grid.getAdapter().getCount());
        PageHarness.tapChild(grid, grid.getChildAt(0));
        assertTrue(h.waitFor(() -> "balance".equals(text(h.view("out")))));

        PageHarness.tapChild(grid, grid.getChildAt(1));
        assertTrue(h.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof DeskSelectDialog3));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(java.util.Arrays.asList("Balance", "Transfer", "More"), rowLabels(dialog));
        row(dialog, "Transfer").performClick();
        dialog.findViewById(com.bank.nanhairuralcommercial.mobile.R.id.deskseldone).performClick();
        h.idle();
        assertEquals(3, grid.getAdapter().getCount());
        java.io.ObjectInputStream in = new java.io.ObjectInputStream(h.activity.openFileInput("grid.plist"));
        List<?> saved = (List<?>) in.readObject();
        in.close();
        assertEquals("f2", ((com.wellebex.mobile.tool.DeskListStore) saved.get(0)).getId());
    }

    @Test
    public void deskListDeletesAPickedFunctionAfterALongPress() throws Exception {
        cacheAllFunctions("file:///allfunc.hsml");
        h.load(page("<label id=\"out\" value=\"\"/><embed id=\"g\" classid=\"DeskList\" source=\"file:///allfunc.hsml\""
                + " store=\"desk.plist\" style=\"width:300;height:300\"><fav menuid=\"f1\" stable=\"true\"/></embed>"));
        DeskList desk = h.view("g");
        desk.getChildAt(1).performClick();
        h.idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeskSelectDialog);
        row(dialog, "More").performClick();
        assertEquals(java.util.Arrays.asList("Loans"), rowLabels(dialog));
        row(dialog, "Loans").performClick();
        dialog.findViewById(com.bank.nanhairuralcommercial.mobile.R.id.deskseldone).performClick();
        h.idle();
        assertEquals(3, desk.getAdapter().getCount());
        desk.getChildAt(1).performClick();
        assertTrue(h.waitFor(() -> "loans".equals(text(h.view("out")))));

        desk.getChildAt(1).performLongClick();
        h.idle();
        assertTrue(desk.delstate);
        DeskListViewHolder holder = (DeskListViewHolder) desk.getChildAt(1).getTag();
        assertEquals(View.VISIBLE, holder.deleteView.getVisibility());
        holder.deleteView.performClick();
        h.idle();
        assertEquals(2, desk.getAdapter().getCount());
        desk.getChildAt(1).performClick();
        h.idle();
        assertTrue(!desk.delstate);
        java.io.ObjectInputStream in = new java.io.ObjectInputStream(h.activity.openFileInput("desk.plist"));
        assertTrue(((List<?>) in.readObject()).isEmpty());
        in.close();
    }

    @Test
    public void quickFunctionPickerRunsTheChosenFunction() throws Exception {
        cacheAllFunctions("file:///allfunc.hsml");
        h.load(page("<label id=\"out\" value=\"\"/><button id=\"b\" value=\"Quick\" onclick=\"featureSearch('file:///allfunc.hsml')\"/>"));
        tap(h.view("b"));
        assertTrue(h.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof DeskSelectDialog2));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(java.util.Arrays.asList("Balance", "Transfer", "More"), rowLabels(dialog));
        row(dialog, "More").performClick();
        row(dialog, "Loans").performClick();
        assertTrue(!dialog.isShowing());
        assertTrue(h.waitFor(() -> "loans".equals(text(h.view("out")))));
    }
}
