package com.wellebex.mobile.passkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.hsbrowser.RendererContext;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.ui.MyPasswordInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A page's password input typed on the app's own keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordKeyboardTest {

	private Activity host;
	private Handler handler;
	private HSMLPanel page;

	@Before
	public void setUp() {
		BrowserController.browser = Robolectric.buildActivity(HSBrowser.class).get();
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		host = controller.get();
		handler = new Handler(Looper.getMainLooper());
		page = new HSMLPanel(host, handler);
		page.initComponent(host);
		host.setContentView(page);
		controller.windowFocusChanged(true);
		BrowserController.pageManager = new RendererContext(null, page, host, handler);
		AppConfig.keyboardSwitch = null;
		AppConfig.keyboardRandom = false;
		AppConfig.isPad = false;
	}

	private PasswordEdit addPasswordInput() {
		MyPasswordInput input = new MyPasswordInput(host, handler);
		page.addComponent(input);
		shadowOf(Looper.getMainLooper()).idle();
		return input;
	}

	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The key of the attached pad that shows this label. */
	private static Button key(ViewGroup group, String label) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
				return (Button) v;
			}
			if (v instanceof ViewGroup) {
				Button b = key((ViewGroup) v, label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static void type(PasswordEdit input, String label) {
		key(input.rootview, label).performClick();
	}

	@Test
	public void typesDigitsLettersAndSymbolsAndKeepsTheFieldAboveTheKeyboard() {
		PasswordEdit input = addPasswordInput();
		int[] field = new int[2];
		int[] container = new int[2];
		input.getLocationOnScreen(field);
		page.getLocationOnScreen(container);
		int fieldBottom = field[1] + input.getMeasuredHeight() - container[1];
		AppConfig.viewHeight = AppConfig.dip2px(240) + fieldBottom - 10;

		touch(input);
		assertTrue(input.rootview.isAttachedToWindow());
		assertEquals(10, page.contentView.getScrollY());

		type(input, "2");
		type(input, "0");
		input.rootview.findViewById(R.id.keyboard41).performClick(); // abc
		StringBuilder firstRow = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			firstRow.append(input.abc[i].getText());
		}
		assertEquals("qwertyuiop", firstRow.toString()); // letters keep their order unless configured
		input.rootview.findViewById(R.id.keyboard31).performClick(); // shift on
		type(input, "K");
		input.rootview.findViewById(R.id.keyboard31).performClick(); // shift off
		type(input, "w");
		input.rootview.findViewById(R.id.keyboard43).performClick(); // #+=
		type(input, "@");
		input.rootview.findViewById(R.id.keyboard42).performClick(); // space
		type(input, "$");
		input.rootview.findViewById(R.id.keyboard39).performClick(); // delete
		input.rootview.findViewById(R.id.keyboard41).performClick(); // 123
		type(input, "7");
		assertEquals("20Kw@ 7", input.getText().toString());

		input.finish.performClick();
		assertFalse(input.rootview.isAttachedToWindow());
		assertEquals(0, page.contentView.getScrollY());
		assertEquals("20Kw@ 7", input.getText().toString());
	}

	@Test
	public void cancelClearsAndTheSystemKeyShowsOnlyWhenAllowed() {
		PasswordEdit input = addPasswordInput();
		touch(input);
		type(input, "5");
		input.cancel.performClick();
		assertEquals("", input.getText().toString());
		assertFalse(input.rootview.isAttachedToWindow());

		touch(input);
		assertEquals(View.VISIBLE, input.sysinput.getVisibility());
		input.sysinput.performClick();
		assertFalse(input.rootview.isAttachedToWindow());
		InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(imm).isSoftInputVisible());

		AppConfig.keyboardSwitch = "false";
		assertEquals(View.INVISIBLE, addPasswordInput().sysinput.getVisibility());
	}
}
