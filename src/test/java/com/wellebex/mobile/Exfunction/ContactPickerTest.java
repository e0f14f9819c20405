package com.wellebex.mobile.Exfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.script.ScriptExecutor;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.hsbrowser.RendererContext;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.MarkupParser;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The page's readAddr/readAddrs scripts through the two picker activities, with contacts the test
 * puts into a contacts provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest {

	/** Contacts provider for the test: the two tables the pickers read, in SQLite. */
	public static class ContactsStore extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table contacts (_id integer primary key, display_name text, photo_id integer, in_visible_group integer)");
			db.execSQL("create table phones (_id integer primary key, contact_id integer, data1 text)");
			return true;
		}

		private static String table(Uri uri) {
			return uri.getPath().equals("/contacts") ? "contacts" : "phones";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return db.query(table(uri), projection, selection, args, null, null,
					sort == null ? null : sort.replace("COLLATE LOCALIZED", ""));
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private HSBrowser browser;
	private ScriptExecutor executor;
	private Document page;

	@Before
	public void setUp() throws Exception {
		Robolectric.setupContentProvider(ContactsStore.class, "com.android.contacts");
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
		browser = Robolectric.buildActivity(HSBrowser.class).get();
		BrowserController.browser = browser;
		RendererContext rc = new RendererContext(null, null, browser, new Handler(Looper.getMainLooper()));
		page = new Document(rc);
		MarkupParser parser = new MarkupParser(
				"<hsml><body><input id=\"name\"/><input id=\"phone\"/><input id=\"to\"/></body></hsml>");
		parser.setParserHandler(new DefaultParserHandler(page));
		parser.parse();
		executor = new ScriptExecutor(rc);
		executor.setSourceElement(page.getElementById("phone"));
	}

	private void addContact(String name, boolean visible, String... numbers) {
		ContentValues c = new ContentValues();
		c.put("display_name", name);
		c.put("in_visible_group", visible ? 1 : 0);
		long id = ContentUris.parseId(browser.getContentResolver()
				.insert(Uri.parse("content://com.android.contacts/contacts"), c));
		for (String n : numbers) {
			ContentValues p = new ContentValues();
			p.put("contact_id", id);
			p.put("data1", n);
			browser.getContentResolver().insert(Uri.parse("content://com.android.contacts/data/phones"), p);
		}
	}

	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Starts the activity the script asked for and waits until its contact list is loaded. */
	private <T extends Activity> T startPicker(Class<T> type) throws Exception {
		Intent intent = shadowOf(browser).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		final T activity = controller.get();
		waitUntil(() -> ((android.app.ListActivity) activity).getListAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void readAddrFillsNumberAndNameOfTheTappedContact() throws Exception {
		addContact("Zhang San", true, "+86138-0013-8000");
		addContact("Li Si", true, "13900139000");
		addContact("Hidden", false, "13700137000");

		executor.ReadAddressList(new Object[] { "phone", "name" });
		ReadSMSActivity picker = startPicker(ReadSMSActivity.class);
		ListView list = picker.getListView();
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(1), 1, 0);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("13800138000", page.getElementById("phone").getAttribute("value"));
		assertEquals("Zhang San", page.getElementById("name").getAttribute("value"));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void readAddrsJoinsTheCheckedNumbersAndUncheckingDropsOne() throws Exception {
		addContact("Li Si", true, "13900139000");
		addContact("Wang Wu", true, "13600136000", "02087654321");

		executor.setSourceElement(page.getElementById("to"));
		executor.ReadAddressLists(new Object[] { "to" });
		ReadMultipleSMSActivity picker = startPicker(ReadMultipleSMSActivity.class);
		ListView list = picker.getListView();
		assertEquals(3, list.getChildCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.performItemClick(list.getChildAt(2), 2, 0);
		list.performItemClick(list.getChildAt(1), 1, 0);
		list.performItemClick(list.getChildAt(2), 2, 0);
		android.widget.Button done = picker.findViewById(com.bank.nanhairuralcommercial.mobile.R.id.contacts_done_button);
		assertTrue(done.getText().toString().endsWith("(2)"));
		done.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("13900139000,13600136000", page.getElementById("to").getAttribute("value"));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void emptyContactListSaysSoAndClosesThePicker() throws Exception {
		executor.ReadAddressList(new Object[] { "phone" });
		ReadSMSActivity picker = startPicker(ReadSMSActivity.class);
		android.app.AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(picker.getString(com.bank.nanhairuralcommercial.mobile.R.string.readerror),
				shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(picker.getApplication()).getBroadcastIntents();
		assertEquals("com.wellebex.readSMS", sent.get(sent.size() - 1).getAction());
		assertEquals("", sent.get(sent.size() - 1).getStringExtra("readResult"));
		assertTrue(picker.isFinishing());
	}
}
