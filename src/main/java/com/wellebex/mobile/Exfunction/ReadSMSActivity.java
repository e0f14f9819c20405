/*
 * Single-choice contact picker: onCreate builds the list, reads the includeName extra, and starts
 * a ContactSmsLoader thread behind a progress dialog, asking for READ_CONTACTS first when needed.
 * Search narrows displayedContacts by substring over allContacts. Tapping a row splits its text on
 * phonePrefix and sends the number, with the name when includeName is set, to the script
 * executor's handler, then closes the picker.
 */
package com.wellebex.mobile.Exfunction;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.script.ScriptExecutor;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

import java.util.ArrayList;

public class ReadSMSActivity extends ListActivity implements View.OnClickListener {
	ArrayList allContacts;
	ArrayList displayedContacts;
	EditText searchInput;
	String phonePrefix = "电话:";
	Thread loaderThread;
	Handler handler = new SmsHandler(this);
	public BaseAdapter listAdapter = new SmsAdapter(this);
	ProgressDialog progressDialog;
	private final int defaultFlag = 1;
	private Button searchButton;
	private Button allButton;
	/**
	 * Chooses the reply: true sends message 2 with a Bundle of number and name, and false sends
	 * message 3 with the number alone.
	 */
	private boolean includeName = false;

	final void updateList() {
		if (allContacts != null) {
			// A copy, so the search's clear() leaves allContacts intact.
			displayedContacts = new ArrayList(allContacts);
			setListAdapter(listAdapter);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.searchbtnmsingle:
			String searchStr = searchInput.getText().toString();
			if (searchStr != null && searchStr.length() > 0) {
				try {
					displayedContacts.clear();
					for (Object item : allContacts) {
						// Kept if the entry contains the text anywhere, in name or number,
						// case-sensitively.
						if (((String) item).contains(searchStr)) {
							displayedContacts.add(item);
						}
					}
					listAdapter.notifyDataSetChanged();
				} catch (Exception e) {

				}
			} else {
				Toast.makeText(this, R.string.searchname, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.allsingle:
			// Only clears the text; displayedContacts is not rebuilt here.
			searchInput.setText("");
			break;
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.singlecontacts);
		searchButton = (Button) this.findViewById(R.id.searchbtnmsingle);
		searchButton.setOnClickListener(this);
		allButton = (Button) this.findViewById(R.id.allsingle);
		allButton.setOnClickListener(this);
		searchInput = (EditText) this.findViewById(R.id.searchinputsingle);
		searchInput.addTextChangedListener(new SmsSearchWatcher(this));
		includeName = getIntent().getBooleanExtra("includeName", false);
		allContacts = new ArrayList();
		displayedContacts = new ArrayList();
		ListView lv = this.getListView();
		lv.setItemsCanFocus(false);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Created before the permission check so onRequestPermissionsResult can start this same
		// thread.
		loaderThread = new Thread(new ContactSmsLoader(this));
		// Without the contacts permission it is asked for first, and the answer starts the loading.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, 0);
		else
			loaderThread.start();
		// Shown whether loading starts now or waits for the permission answer.
		progressDialog = ProgressDialog.show(this, getResources().getString(
				R.string.progressing), getResources().getString(
				R.string.waiting), true, true);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A refusal ends the loading with no contacts: the picker says so and closes.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			loaderThread.start();
		else
			handler.sendEmptyMessage(1);
	}

	@Override
	protected void onDestroy() {
		allContacts.clear();
		displayedContacts.clear();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes the picker without sending a number.
			finish();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position,
			long id) {
		super.onListItemClick(list, view, position, id);
		CharSequence str = ((CheckedTextView) view).getText();
		// Example: "Ann\n电话:123" splits into "Ann\n" and "123", giving number "123" and, through
		// the newline split, name "Ann". Text without the prefix gives number "". Text equal to
		// the prefix alone splits to an empty array, so nothing is sent.
		String[] result = (str.toString()).split(phonePrefix);
		String phoneNumber = "";
		if (result.length > 1) {
			phoneNumber = result[1];
		}
		if (result.length > 0) {
			if (includeName) {
				ScriptExecutor mscript = ((HSBrowserApplication) getApplication())
						.getScriptExecutor();
				// With no executor or handler nothing is sent, but the picker still closes.
				if (mscript != null) {
					Handler localhsHandler = mscript.getTranslateHander();
					if (localhsHandler != null) {
						Message callbck = localhsHandler
								.obtainMessage(2);
						Bundle returnvalue = new Bundle();
						returnvalue.putString("number", phoneNumber);
						String[] names = result[0].split("\n");
						if (names.length > 0) {
							returnvalue.putString("name", names[0]);
						}
						callbck.setData(returnvalue);
						callbck.sendToTarget();
					}

				}
			} else {
				ScriptExecutor mscript = ((HSBrowserApplication) getApplication())
						.getScriptExecutor();
				if (mscript != null) {
					Handler localhsHandler = mscript.getTranslateHander();
					if (localhsHandler != null) {
						Message callbck = localhsHandler
								.obtainMessage(3);
						// A plain String in obj, unlike the Bundle used for message 2.
						callbck.obj = phoneNumber;
						callbck.sendToTarget();
					}

				}
			}

		}
		// Any tap ends the picker, since single choice returns one entry.
		finish();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Shown when no contacts were loaded; its button and key listeners are given this activity.
	 */
	public void showMessage() {
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setTitle(R.string.alertPromptTitle);
		normalDialog.setMessage(R.string.readerror);
		normalDialog.setPositiveButton(R.string.btnOk,
				new ReadResultClickListener(this));
		normalDialog.setOnKeyListener(new ReadResultKeyListener(this));
		normalDialog.create().show();
	}
}
