package com.wellebex.mobile.ui;

import static com.wellebex.mobile.ui.PageHarness.tap;
import static com.wellebex.mobile.ui.PageHarness.tapAt;
import static com.wellebex.mobile.ui.PageHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.wellebex.mobile.dom.HtmlDocument;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Pages shown by HSMLPanel and the A–K tags on them, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class HsmlPanelTest {
    PageHarness h;

    @Before
    public void setUp() {
        h = new PageHarness();
    }

    static String page(String body) {
        return "<hsml><head></head><body>" + body + "</body></hsml>";
    }

    @Test
    public void buttonTapRunsItsScriptOnThePage() throws Exception {
        h.load(page("<label id=\"out\" value=\"start\"/><button id=\"b\" value=\"Go\" onclick=\"setValue('out','tapped')\"/>"));
        assertEquals("Go", text(h.view("b")));
        tap(h.view("b"));
        assertTrue(h.waitFor(() -> "tapped".equals(text(h.view("out")))));
    }

    @Test
    public void cachedPageIsShownAgainWithItsViews() throws Exception {
        HtmlDocument first = h.parse(page("<label id=\"t\" value=\"first\"/>"));
        first.setAttribute("storeviewmark", "true");
        h.doc = first;
        h.panel.load(first);
        h.idle();
        View label = h.view("t");
        h.load(page("<label id=\"t\" value=\"second\"/>"));
        assertEquals("second", text(h.view("t")));
        h.panel.loadView(first);
        h.doc = first;
        h.idle();
        assertSame(label, h.view("t"));
        assertSame(first, h.panel.getDocument());
        assertTrue(label.isShown());
        assertEquals("first", text(label));
    }

    @Test
    public void leavingAPageUnbindsItsViews() throws Exception {
        HtmlDocument first = h.load(page("<label id=\"t\" value=\"first\"/>"));
        View label = h.view("t");
        h.load(page("<label id=\"u\" value=\"second\"/>"));
        assertFalse(label.isShown());
        assertNull(((Label) label).getBindedElement());
        assertTrue(h.view("u").isShown());
    }

    @Test
    public void nodeInsertedByScriptGetsAView() throws Exception {
        h.load(page("<div id=\"box\" style=\"width:300\"><label id=\"old\" value=\"old\"/></div>"));
        h.doc.scriptExecutor.execute(h.el("old"), "insertInnerHSML('box','up','<label id=\"n\" value=\"new\"/>')");
        assertTrue(h.waitFor(() -> h.el("n") != null && h.el("n").getView() != null));
        assertEquals("new", text(h.view("n")));
        assertTrue(h.view("n").isShown());
    }

    @Test
    public void amountShowsItsValueInRmbWords() throws Exception {
        h.load(page("<amount id=\"a\"/>"));
        Amount amount = h.view("a");
        assertEquals("零元整", text(amount.amount));
        amount.number.setText("1005.3");
        assertEquals("壹仟零伍圆叁角整", text(amount.amount));
    }

    @Test
    public void countdownButtonIgnoresTapsUntilItEnds() throws Exception {
        h.load(page("<label id=\"out\" value=\"\"/><button id=\"b\" value=\"Send\" countdown=\"3\" badge=\"2\" onclick=\"setValue('out','sent')\"/>"));
        UButton b = h.view("b");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(text(b).startsWith("Send("));
        tap(b);
        h.idle();
        Thread.sleep(300);
        h.idle();
        assertEquals("", text(h.view("out")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Send", text(b));
        tap(b);
        assertTrue(h.waitFor(() -> "sent".equals(text(h.view("out")))));
    }

    @Test
    public void cooldownButtonTakesOneTapAndShowsItsBadge() throws Exception {
        h.load(page("<label id=\"out\" value=\"0\"/><button id=\"b\" value=\"Pay\" cooldown=\"2\" badge=\"7\""
                + " onclick=\"setValue('out',plus(getValue('out'),'1'))\"/>"));
        UButton b = h.view("b");
        assertTrue(EmbedWidgetsTest.drawnTexts(b).contains("7"));
        tap(b);
        assertTrue(h.waitFor(() -> "1".equals(text(h.view("out")))));
        tap(b);
        h.waitFor(() -> false);
        assertEquals("1", text(h.view("out")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tap(b);
        assertTrue(h.waitFor(() -> "2".equals(text(h.view("out")))));
        // A press held longer than the cooldown still frees the button afterwards. Taps within
        // 200 ms of real time count once, hence the sleeps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(300);
        long t = android.os.SystemClock.uptimeMillis();
        b.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        b.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 3000, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(h.waitFor(() -> "3".equals(text(h.view("out")))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(300);
        tap(b);
        assertTrue(h.waitFor(() -> "4".equals(text(h.view("out")))));
    }

    @Test
    public void autoscrollSpanMovesItsContentByItself() throws Exception {
        h.load(page("<span id=\"s\" autoscroll=\"true\" style=\"width:200\"><label value=\"breaking news of the day\"/></span>"));
        HScrollContainer span = h.view("s");
        int before = span.getContentView().getScrollX();
        assertTrue(h.waitFor(() -> span.getContentView().getScrollX() > before + 3));
    }

    @Test
    public void datePickerSetsTheDateWithinItsLimits() throws Exception {
        h.load(page("<date id=\"d\" value=\"20200102\" mindate=\"20200101\" maxdate=\"20201231\"/>"));
        DateInput d = h.view("d");
        tap(d);
        h.idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.updateDate(2020, 5, 15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        h.idle();
        assertEquals("20200615", text(d));
        assertEquals("20200615", h.el("d").getAttribute("value"));
    }

    @Test
    public void scrollmenuStepsAndRunsTheShownItem() throws Exception {
        h.load(page("<label id=\"out\" value=\"\"/><scrollmenu id=\"s\" style=\"width:300;height:40\">"
                + "<item value=\"\" onclick=\"setValue('out','empty')\"/><item value=\"news one\" onclick=\"setValue('out','one')\"/><item value=\"news two\" onclick=\"setValue('out','two')\"/></scrollmenu>"));
        Announcement s = h.view("s");
        View page = s.getChildAt(0);
        tapAt(page, page.getWidth() - 5);
        assertEquals(1, s.getCurScreen());
        tap(s.getChildAt(1));
        assertTrue(h.waitFor(() -> "two".equals(text(h.view("out")))));
        // bound again, it shows the element's pages once
        s.bindElement(s.getBindedElement());
        assertEquals(2, s.getChildCount());
    }
    @Test
    public void hiddenValueReachesTheScriptOfATap() throws Exception {
        h.load(page("<hidden id=\"h\" value=\"secret-42\"/><label id=\"out\" value=\"\"/>"
                + "<button id=\"b\" value=\"Show\" onclick=\"setValue('out',getValue('h'))\"/>"));
        assertEquals(View.GONE, h.view("h").getVisibility());
        tap(h.view("b"));
        assertTrue(h.waitFor(() -> "secret-42".equals(text(h.view("out")))));
    }

    @Test
    public void formHoldsItsFieldsAndTheirTypedValues() throws Exception {
        h.load(page("<form id=\"f\"><input id=\"name\" value=\"\"/><input id=\"city\" value=\"Foshan\"/></form>"));
        Form form = h.view("f");
        Input name = h.view("name");
        assertSame(form, name.getParent());
        assertSame(form, ((View) h.view("city")).getParent());
        name.requestFocus();
        name.setText("Li Lei");
        name.clearFocus();
        assertEquals("Li Lei", h.el("name").getAttribute("value"));
    }

    @Test
    public void spanFiresOnleftWhenSwipedRightAtItsStart() throws Exception {
        h.load(page("<label id=\"out\" value=\"\"/><span id=\"s\" onleft=\"setValue('out','left')\"><label value=\"a\"/><label value=\"b\"/></span>"));
        View span = h.view("s");
        long t = android.os.SystemClock.uptimeMillis();
        float y = span.getHeight() / 2f;
        span.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        span.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_MOVE, 40, y, 0));
        span.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_MOVE, 120, y, 0));
        span.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 90, android.view.MotionEvent.ACTION_UP, 120, y, 0));
        assertTrue(h.waitFor(() -> "left".equals(text(h.view("out")))));
    }

    @Test
    public void desktopSwipesToTheNextPage() throws Exception {
        h.load(page("<desktop id=\"dk\" selected=\"p1\">"
                + "<item name=\"p1\"><div style=\"width:300;height:100\"><label value=\"page one\"/></div></item>"
                + "<item><div style=\"width:300;height:100\"><label value=\"page two\"/></div></item></desktop>"));
        Desktop dk = h.view("dk");
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) dk.getChildAt(1);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(pager.beginFakeDrag());
        for (int i = 0; i < 10; i++) {
            pager.fakeDragBy(-30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void inputClearIconEmptiesTheField() throws Exception {
        h.load(page("<input id=\"i\" value=\"abc\" style=\"width:300\"/>"));
        Input input = h.view("i");
        input.requestFocus();
        h.el("i").focus = true;
        tapAt(input, input.getMeasuredWidth() - 3);
        assertEquals("", text(input));
        assertEquals("", h.el("i").getAttribute("value"));
    }

    @Test
    public void voiceInputPutsTheRecognisedWordsInTheField() throws Exception {
        h.load(page("<input id=\"i\" voice=\"true\" value=\"\" style=\"width:300\"/>"));
        Input input = h.view("i");
        input.requestFocus();
        h.el("i").focus = true;
        tapAt(input, input.getMeasuredWidth() - 3);
        h.idle();
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof com.iflytek.ui.RecognizerDialog);
        android.widget.EditText words = (android.widget.EditText) shadowOf(dialog).getView();
        words.setText("transfer 500");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        h.idle();
        assertEquals("transfer 500", text(input));
    }

    @Test
    public void zoomImageOpensTheZoomDialogOnTap() throws Exception {
        h.load(page("<img id=\"im\" type=\"zoom\" src=\"file:///none.png\" style=\"width:100;height:100\"/>"));
        tap(h.view("im"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ImageZoomDialog);
        assertTrue(d.isShowing());
    }

    @Test
    public void leftMenuShowsMenusAndFavouritesAndTogglesEditing() throws Exception {
        java.io.FileOutputStream out = h.activity.openFileOutput("funcList.hsml", 0);
        out.write("<hsml><menu id=\"m1\" icon=\"a.png\" value=\"Pay\" onclick=\"\"/><menu id=\"m2\" icon=\"b.png\" value=\"Save\" onclick=\"\"/></hsml>".getBytes());
        out.close();
        h.load(page("<label value=\"home\"/>"));
        HtmlDocument menus = h.parse("<hsml><menu id=\"t1\" value=\"Accounts\"/><menu id=\"t2\" value=\"Transfers\"/><menu id=\"t3\" value=\"Cards\"/></hsml>");
        h.panel.loadMenu(menus, 0);
        h.idle();
        assertNotNull(h.panel.leftMenu);
        android.widget.ListView top = h.panel.leftMenu.findViewById(com.bank.nanhairuralcommercial.mobile.R.id.lefttop);
        android.widget.ListView favourites = h.panel.leftMenu.findViewById(com.bank.nanhairuralcommercial.mobile.R.id.leftbottom);
        assertEquals(3, top.getAdapter().getCount());
        assertEquals(2, favourites.getAdapter().getCount());
        assertEquals("编辑", h.panel.change.getText().toString());
        h.panel.change.performClick();
        assertEquals("完成", h.panel.change.getText().toString());
        assertTrue(((com.wellebex.mobile.tool.SelectedItem) h.panel.selectedFunctions.get(0)).deletable);
        h.panel.change.performClick();
        assertEquals("编辑", h.panel.change.getText().toString());

        h.panel.loadMenu(h.parse("<hsml><menu id=\"r1\" value=\"Help\"/><menu id=\"r2\" value=\"About\"/></hsml>"), 1);
        h.idle();
        android.widget.ListView right = h.panel.rightMenu.findViewById(com.bank.nanhairuralcommercial.mobile.R.id.righttop);
        assertEquals(2, right.getAdapter().getCount());
    }
    /** Serves fixed pages on 127.0.0.1 so the page's own requests run through RequestManager. */
    static com.sun.net.httpserver.HttpServer serve(String path, String body) throws Exception {
        return serve(path, body.getBytes("UTF-8"));
    }

    static com.sun.net.httpserver.HttpServer serve(String path, byte[] b) throws Exception {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, ex -> {
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        return server;
    }

    @Test
    public void includeIsReplacedByTheFetchedMarkup() throws Exception {
        com.sun.net.httpserver.HttpServer server = serve("/inc.hsml", "<label id=\"inc\" value=\"included\"/>");
        try {
            h.rc.getNetClient().start();
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            HtmlDocument d = h.parse(page("<div id=\"box\" style=\"width:300\"><include id=\"i\" file=\"inc.hsml\"/></div>"));
            d.baseUri = java.net.URI.create(base + "page.hsml");
            h.doc = d;
            h.panel.load(d);
            assertTrue(h.waitFor(() -> h.el("inc") != null && h.el("inc").getView() != null));
            assertEquals("included", text(h.view("inc")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void iframeShowsItsOwnPage() throws Exception {
        com.sun.net.httpserver.HttpServer server = serve("/frame.hsml", page("<label id=\"fl\" value=\"in frame\"/>"));
        try {
            h.rc.getNetClient().start();
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            HtmlDocument d = h.parse(page("<iframe id=\"f\" src=\"frame.hsml\" style=\"width:300;height:200\"/>"));
            d.baseUri = java.net.URI.create(base + "page.hsml");
            h.doc = d;
            h.panel.load(d);
            h.idle();
            HSMLPanel frame = h.view("f");
            assertTrue(h.waitFor(() -> frame.getDocument() != null && frame.getDocument().getElementById("fl") != null
                    && frame.getDocument().getElementById("fl").getView() != null));
            assertEquals("in frame", text((View) frame.getDocument().getElementById("fl").getView()));
        } finally {
            server.stop(0);
        }
    }
    @Test
    public void hceCardSlidingFillsTheCardTemplateFromEachDataRow() throws Exception {
        h.load(page("<label id=\"out\" value=\"\"/>"
                + "<HCECardSliding id=\"hce\" addCardImage=\"url(cards/add.png)\" style=\"width:300;height:150\">"
                + "<cell style=\"width:200;height:100;padding:6\"><label id=\"no\" value=\"-\"/><label id=\"alias\" value=\"\"/></cell>"
                + "<data><row paramid=\"p1\" value=\"c1\" onchange=\"setValue('out','first')\"><item id=\"no\" attribute=\"value\" value=\"6222 0001\"/></row>"
                + "<row paramid=\"p2\" value=\"c2\" onchange=\"setValue('out','second')\"><item id=\"alias\" attribute=\"value\" value=\"savings\"/></row></data>"
                + "</HCECardSliding>"));
        HCECardSliding cards = h.view("hce");
        h.idle();
        assertEquals(2, cards.getChildCount());
        android.view.ViewGroup first = (android.view.ViewGroup) cards.getChildAt(0);
        View second = cards.getChildAt(1);
        assertEquals("6222 0001", text(first.getChildAt(0)));
        // a row without a number shows the template's own, not the card before it
        assertEquals("-", text(((android.view.ViewGroup) second).getChildAt(0)));
        assertEquals("savings", text(((android.view.ViewGroup) second).getChildAt(1)));
        // the card's fields sit inside its padding
        assertTrue(first.getPaddingLeft() > 0);
        assertEquals(first.getPaddingLeft(), first.getChildAt(0).getLeft());
        tapAt(cards, second.getLeft() + second.getWidth() / 2f);
        h.frames(300);
        assertTrue(h.waitFor(() -> "second".equals(text(h.view("out")))));
        assertEquals("c2", h.el("hce").getAttribute("value"));
    }
    @Test
    public void aRemovedPercentSizedViewMeasuresBeforeItGoes() throws Exception {
        h.load(page("<text id=\"t\" value=\"hi\" style=\"width:50%;height:50%\"/>"
                + "<HCECardSliding id=\"hce\" style=\"width:50%;height:50%\"><cell/><data><row paramid=\"p1\" value=\"c1\"/></data></HCECardSliding>"));
        for (String id : new String[] { "t", "hce" }) {
            // a script's removeChild takes the element out at once and its view only later
            h.el(id).getParentElement().removeChild(h.el(id));
            View v = h.view(id);
            v.forceLayout();
            v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            assertEquals(150, v.getMeasuredWidth());
        }
    }
    /** Serves a small picture and counts how often it is fetched. */
    static com.sun.net.httpserver.HttpServer servePicture(java.util.concurrent.atomic.AtomicInteger hits) throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        byte[] b = png.toByteArray();
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/p.png", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        return server;
    }

    HtmlDocument loadFrom(com.sun.net.httpserver.HttpServer server, String body) throws Exception {
        h.rc.getNetClient().start();
        HtmlDocument d = h.parse(page(body));
        d.baseUri = java.net.URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/page.hsml");
        h.doc = d;
        h.panel.load(d);
        h.idle();
        return d;
    }

    @Test
    public void affixImageIsFetchedAgainOnTap() throws Exception {
        java.util.concurrent.atomic.AtomicInteger hits = new java.util.concurrent.atomic.AtomicInteger();
        com.sun.net.httpserver.HttpServer server = servePicture(hits);
        try {
            loadFrom(server, "<img id=\"im\" type=\"affix\" src=\"p.png\" style=\"width:40;height:30\"/>");
            assertTrue(h.waitFor(() -> hits.get() == 1));
            tap(h.view("im"));
            assertTrue(h.waitFor(() -> hits.get() == 2));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void savableImageIsSavedToTheGalleryFromItsLongPressMenu() throws Exception {
        java.util.concurrent.atomic.AtomicInteger hits = new java.util.concurrent.atomic.AtomicInteger();
        com.sun.net.httpserver.HttpServer server = servePicture(hits);
        try {
            loadFrom(server, "<img id=\"im\" savable=\"true\" src=\"p.png\" style=\"width:40;height:30\"/>");
            Image image = h.view("im");
            assertTrue(h.waitFor(() -> hits.get() == 1));
            for (int i = 0; i < 10; i++) h.waitFor(() -> true);
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            image.performLongClick();
            h.idle();
            android.app.AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("保存到本地", menu.getListView().getAdapter().getItem(0).toString());
            java.io.ByteArrayOutputStream stored = new java.io.ByteArrayOutputStream();
            shadowOf(h.activity.getContentResolver()).registerOutputStream(android.content.ContentUris.withAppendedId(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), stored);
            shadowOf(menu).clickOnItem(0);
            h.idle();
            assertEquals("图片已保存", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertTrue(stored.size() > 0);
        } finally {
            server.stop(0);
        }
    }
}
