package com.wellebex.mobile.ui;

import static com.wellebex.mobile.ui.PageHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The limits that amount, input and date fields put on what a user types or picks. */
@RunWith(RobolectricTestRunner.class)
public class ValueChecksTest {
    PageHarness h;

    @Before
    public void setUp() {
        h = new PageHarness();
    }

    static String page(String body) {
        return HsmlPanelTest.page(body);
    }

    /** Types the text into the field and leaves it; returns the alert message shown, or null. */
    String typeAndLeave(String id, String value) {
        Input input = h.view(id);
        ShadowAlertDialog.reset();
        input.requestFocus();
        input.setText(value);
        input.clearFocus();
        h.idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        if (alert == null)
            return null;
        String message = String.valueOf(org.robolectric.Shadows.shadowOf(alert).getMessage());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        h.idle();
        return message;
    }

    @Test
    public void amountRangeKeepsEachBoundOpenOrClosed() throws Exception {
        h.load(page("<amount id=\"a\" range=\"[10,100)\"/><amount id=\"b\" range=\"(10,100]\"/>"));
        Amount a = h.view("a"), b = h.view("b");
        a.number.setText("100");
        assertEquals("10", text(a.number));
        assertEquals("输入值必须小于100", ShadowToast.getTextOfLatestToast());
        a.number.setText("99.5");
        assertEquals("99.5", text(a.number));
        b.number.setText("100");
        assertEquals("100", text(b.number));
        b.number.setText("100.5");
        assertEquals("100.", text(b.number));
        assertEquals("输入值不能大于100", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void amountMaxlenCountsOnlyTheWholePart() throws Exception {
        h.load(page("<amount id=\"a\" maxlen=\"4\"/>"));
        Amount a = h.view("a");
        a.number.setText("1234.56");
        assertEquals("1234.56", text(a.number));
        a.number.setText("12345");
        assertEquals("1234", text(a.number));
        assertEquals("最多只能输入4位", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void amountWordsFollowRmbRules() throws Exception {
        h.load(page("<amount id=\"a\"/>"));
        Amount a = h.view("a");
        String[][] cases = { { "10010.01", "壹万零壹拾圆零壹分" }, { "1000001", "壹佰万零壹圆整" },
                { "0.5", "零圆伍角整" }, { "20.456", "贰拾圆肆角伍分" }, { "100000000", "壹亿圆整" } };
        for (String[] c : cases) {
            a.number.setText(c[0]);
            assertEquals(c[0], c[1], text(a.amount));
        }
        a.number.setText("");
        assertEquals("零元整", text(a.amount));
    }

    @Test
    public void inputLengthsTrimLongTextAndReportShortText() throws Exception {
        h.load(page("<input id=\"i\" maxlen=\"6\" minlen=\"4\"/>"));
        Input input = h.view("i");
        input.setText("12345678");
        assertEquals("123456", text(input));
        assertEquals("最多只能输入6位", ShadowToast.getTextOfLatestToast());
        assertEquals("至少需要输入4位", typeAndLeave("i", "ab"));
        assertNull(typeAndLeave("i", "abcd"));
    }

    @Test
    public void idCardNumbersNeedFifteenDigitsOrEighteenWithCheckX() throws Exception {
        h.load(page("<input id=\"c\" type=\"card\"/>"));
        String bad = "请输入正确的卡号";
        assertNull(typeAndLeave("c", "44060219900101123X"));
        assertNull(typeAndLeave("c", "440602199001011"));
        assertEquals(bad, typeAndLeave("c", "4406021990010112"));
        assertEquals(bad, typeAndLeave("c", "4406021990X1011234"));
        assertEquals(bad, typeAndLeave("c", "44060219900101A"));
    }

    @Test
    public void mobileEmailDigitsAndPatternAreChecked() throws Exception {
        h.load(page("<input id=\"m\" type=\"mobile\"/><input id=\"e\" type=\"email\"/>"
                + "<input id=\"d\" type=\"digital\"/><input id=\"r\" regex=\"[A-Z][A-Z][0-9][0-9][0-9]\"/>"));
        assertNull(typeAndLeave("m", "13812345678"));
        assertEquals("请输入正确的手机号码", typeAndLeave("m", "23812345678"));
        assertEquals("请输入正确的手机号码", typeAndLeave("m", "1381234567"));
        assertNull(typeAndLeave("e", "li.lei@bank.com.cn"));
        assertEquals("请输入正确的电子邮箱地址", typeAndLeave("e", "li.lei@bank"));
        assertNull(typeAndLeave("d", "0123"));
        assertEquals("请输入数字", typeAndLeave("d", "12a"));
        assertNull(typeAndLeave("r", "AB123"));
        assertEquals("输入格式不正确", typeAndLeave("r", "AB12"));
    }

    @Test
    public void datesOutsideTheLimitsAreRefused() throws Exception {
        h.load(page("<date id=\"d\" format=\"yyyy-MM-dd\" value=\"2020-03-01\" mindate=\"2020-02-01\" maxdate=\"2020-03-31\"/>"));
        DateInput d = h.view("d");
        int[][] picks = { { 2020, 3, 1 }, { 2020, 0, 31 }, { 2020, 2, 31 }, { 2020, 1, 1 } };
        String[] shown = { "2020-03-01", "2020-03-01", "2020-03-31", "2020-02-01" };
        boolean[] refused = { true, true, false, false };
        for (int i = 0; i < picks.length; i++) {
            Thread.sleep(110); // DateInput drops a date set within 100 ms of the last one
            ShadowAlertDialog.reset();
            PageHarness.tap(d);
            h.idle();
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            dialog.updateDate(picks[i][0], picks[i][1], picks[i][2]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            h.idle();
            assertEquals("pick " + i, shown[i], text(d));
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("pick " + i, refused[i], alert != null
                    && "所选日期不在允许的范围内".equals(String.valueOf(org.robolectric.Shadows.shadowOf(alert).getMessage())));
        }
    }
}
