/*
 * Multi-choice contact picker. onCreate builds the list, reads the number separator from the
 * "spilt" extra, and starts ContactLoader behind a progress dialog, asking for READ_CONTACTS first
 * when needed. ReadMultipleSMSHandler then copies allContacts into displayedContacts and binds
 * ReadMultipleSMSAdapter. Search narrows displayedContacts by substring, row clicks keep
 * selectedContacts and the count on the done button up to date, and done sends the joined numbers
 * to the script executor and closes.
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

public class ReadMultipleSMSActivity extends ListActivity implements
		View.OnClickListener {
	private Button doneButton;
	/**
	 * allContacts holds every loaded entry and selectedContacts the texts of checked rows; both
	 * hold "name\n" + phonePrefix + number strings.
	 */
	ArrayList allContacts, selectedContacts;
	ArrayList displayedContacts;
	EditText searchInput;
	/**
	 * Both the loader's entries and the number extraction on done depend on this exact text.
	 */
	String phonePrefix = "电话:";
	Thread loaderThread;
	Handler handler = new ReadMultipleSMSHandler(this);
	public BaseAdapter listAdapter = new ReadMultipleSMSAdapter(this);
	ProgressDialog progressDialog;
	private String separator;
	private final int defaultFlag = 1;
	private Button searchButton;
	private Button allButton;
	/**
	 * Rises on each check and falls on each uncheck; it labels the done button.
	 */
	private int selectedCount = 0;
	final void updateList() {
		if (allContacts != null) {
			// A copy, so clearing displayedContacts during a search never empties allContacts.
			displayedContacts = new ArrayList(allContacts);
			setListAdapter(listAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchbtnm:
			String searchStr = searchInput.getText().toString();
			if (searchStr != null && searchStr.length() > 0) {
				progressDialog = ProgressDialog.show(this, getResources()
						.getString(R.string.searching),
						getResources().getString(R.string.searchingwait), true,
						true);
				try {
					// Filters the full list on each search: with "13", every entry containing "13"
					// in its name or number stays, case-sensitively.
					displayedContacts.clear();
					for (Object item : allContacts) {
						if (((String) item).contains(searchStr))
							displayedContacts.add(item);
					}
					listAdapter.notifyDataSetChanged();
				} catch (Exception e) {

				}
				if (progressDialog != null)
					progressDialog.dismiss();
			} else
				Toast.makeText(this, R.string.searchname, Toast.LENGTH_SHORT)
						.show();
			break;
		case R.id.all:
			// Only clears the text; this button does not rebuild displayedContacts itself.
			searchInput.setText("");
			break;
		case R.id.contacts_done_button:
			// join the phone numbers of the selected entries with the separator
			String result = "";
			// Example: entries "Ann\n电话:123" and "Bob\n电话:456" with separator ";" give "123;456".
			// Entries without the prefix add nothing.
			for (int i = 0; i < selectedContacts.size(); i++) {
				String[] phoneNum = ((String) selectedContacts.get(i))
						.split(phonePrefix);
				if (phoneNum.length > 1) {
					if (i == (selectedContacts.size() - 1))
						result += phoneNum[1];
					else
						result += phoneNum[1] + separator;
				}

			}
			ScriptExecutor mscript = ((HSBrowserApplication) getApplication())
					.getScriptExecutor();
			// With no executor or handler the result is dropped, but the picker still closes.
			if (mscript != null) {
				Handler localhsHandler = mscript.getTranslateHander();
				if (localhsHandler != null) {
					Message callbck = localhsHandler
							.obtainMessage(3);
					callbck.obj = result;
					callbck.sendToTarget();
				}

			}
			finish();
			break;
		}

	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.contacts);
		searchButton = (Button) this.findViewById(R.id.searchbtnm);
		searchButton.setOnClickListener(this);
		allButton = (Button) this.findViewById(R.id.all);
		allButton.setOnClickListener(this);
		searchInput = (EditText) this.findViewById(R.id.searchinput);
		searchInput.addTextChangedListener(new MultipleSmsSearchWatcher(this));
		allContacts = new ArrayList();
		selectedContacts = new ArrayList();
		displayedContacts = new ArrayList();
		Bundle data = this.getIntent().getExtras();
		separator = data.getString("spilt");
		ListView lv = this.getListView();
		lv.setItemsCanFocus(false);
		// Multiple choice makes the ListView keep a check state per position, which
		// onListItemClick and the adapter read.
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		doneButton = (Button) findViewById(R.id.contacts_done_button);
		doneButton.setOnClickListener(this);
		// Created before the permission check so onRequestPermissionsResult can start this same
		// thread.
		loaderThread = new Thread(new ContactLoader(this));
		// Without the contacts permission it is asked for first, and the answer starts the loading.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, 0);
		else
			loaderThread.start();
		// Shown on both branches; the handler dismisses it when message 1 arrives.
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
		selectedContacts.clear();
		displayedContacts.clear();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes the picker without sending any result.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position,
			long id) {
		// The list has already toggled the row when this runs, so its new state decides: a row
		// that became checked adds its text, and one that became unchecked removes its first
		// equal entry.
		boolean checked = list.isItemChecked(position);
		if (checked) {
			CharSequence str = ((CheckedTextView) view).getText();
			selectedContacts.add(str.toString());
			selectedCount++;
			doneButton.setText(getResources().getString(R.string.done) + "("
					+ selectedCount + ")");

		}
		if (!checked) {
			CharSequence str = ((CheckedTextView) view).getText();
			selectedContacts.remove(str.toString());
			// Example: after three checks the button shows the done text plus "(3)"; unchecking
			// all three restores the plain text.
			selectedCount--;
			if (selectedCount == 0) {
				doneButton.setText(getResources().getString(R.string.done));
			} else {
				doneButton.setText(getResources().getString(R.string.done)
						+ "(" + selectedCount + ")");
			}

		}
		super.onListItemClick(list, view, position, id);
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
	 * Shown by the handler when no contacts were loaded; both its OK button and its key listener
	 * broadcast an empty readResult and close the picker.
	 */
	public void showMessage() {
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setTitle(R.string.alertPromptTitle);
		normalDialog.setMessage(R.string.readerror);
		normalDialog.setPositiveButton(R.string.btnOk,
				new ReadMultipleSMSOkListener(this));
		normalDialog.setOnKeyListener(new ReadMultipleSMSKeyListener(this));
		normalDialog.create().show();
	}
}
