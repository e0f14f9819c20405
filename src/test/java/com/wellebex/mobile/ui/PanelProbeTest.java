package com.wellebex.mobile.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanelProbeTest {
    @Test
    public void probe() throws Exception {
        PageHarness h = new PageHarness();
        h.load("<hsml><head></head><body>"
            + "<label id=\"out\" value=\"start\"/>"
            + "<amount id=\"a\" value=\"12.5\"/>"
            + "<button id=\"b\" value=\"Go\" badge=\"3\" onclick=\"setValue('out','tapped')\"/>"
            + "<input id=\"i\" type=\"mobile\" value=\"138\"/>"
            + "<date id=\"d\" value=\"2020-01-02\"/>"
            + "<span id=\"s\"><label value=\"s1\"/><label value=\"s2\"/></span>"
            + "<hidden id=\"h\" value=\"hv\"/>"
            + "<img id=\"im\" src=\"a.png\"/>"
            + "<form id=\"f\"><input id=\"fi\" value=\"x\"/></form>"
            + "<scrollmenu id=\"sm\"><item value=\"news1\"/><item value=\"news2\"/></scrollmenu>"
            + "<desktop id=\"dk\"><item name=\"p1\"><div><label value=\"page1\"/></div></item><item name=\"p2\"><div><label value=\"page2\"/></div></item></desktop>"
            + "<embed id=\"g\" classid=\"GestureLockView\"/>"
            + "<embed id=\"dg\" classid=\"Diagram\"><item value=\"1\"/><item value=\"3\"/></embed>"
            + "</body></hsml>");
        System.out.println(PageHarness.dump(h.panel, ""));
        ((android.view.View) h.view("b")).performClick();
        System.out.println("wait " + h.waitFor(() -> "tapped".equals(((android.widget.TextView) h.view("out")).getText().toString())));
        System.out.println(PageHarness.dump(h.panel, ""));
    }
}
