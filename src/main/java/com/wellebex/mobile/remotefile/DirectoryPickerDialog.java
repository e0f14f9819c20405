/*
 * Shows a full-screen, title-less dialog for picking a directory on external storage. onCreate
 * builds the views and hands the list to a DirectoryAdapter, which acts as its data source and as
 * its click, long-click and selection listener. It also puts a PickerConfirmListener on the select
 * button. The back key walks the adapter up one level at a time until it reports its root list,
 * then cancels the dialog.
 */
package com.wellebex.mobile.remotefile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

public final class DirectoryPickerDialog extends Dialog {
	Button selectButton;
	ImageView iconView;
	TextView titleView;

	ListView listView; // the directory listing widget;
	DirectoryAdapter adapter;
	private Context context;
	
	HSBrowserApplication app;
	
	/**
	 * Both constructors cast the context to Activity, so any other Context fails here with a
	 * ClassCastException.
	 */
	public DirectoryPickerDialog(Context context) {
		super(context);
		this.context = (Activity)context;
	}

	public DirectoryPickerDialog(Context context, int theme) {
		super(context, theme);
		this.context = (Activity)context;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		app = (HSBrowserApplication) ((Activity) context).getApplication();
		setContentView(R.layout.sdcard);
		titleView = (TextView) findViewById(R.id.title);
		iconView = (ImageView) findViewById(R.id.titleimg);
		listView = (ListView) findViewById(R.id.listviewinclude);
		selectButton = (Button) findViewById(R.id.selb);
		selectButton.setText("选择");
		titleView.setTextSize(30.0F);
		titleView.setTextColor(Color.WHITE);
		iconView.setImageResource(R.drawable.gnome_fs_directory);
		PickerConfirmListener listener = new PickerConfirmListener(this);
		selectButton.setOnClickListener(listener);
		// The adapter is built after titleView is looked up because its constructor writes the
		// dialog's title through setSubItemStrings.
		adapter = new DirectoryAdapter(this, context,
				new String[] { "Device storage" });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		listView.setOnItemLongClickListener(adapter);
		listView.setOnItemSelectedListener(adapter);		
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the back key. A repeat count of 0 makes a held key climb only one level,
		// and returning true keeps Dialog's default back handling from cancelling the dialog.
		if (keyCode == 4 && event.getRepeatCount() == 0) {
			if (!adapter.isupwillexit()) {// will jump to up level
				adapter.uplevel();
			} else {// will exit
				System.out.println("will exit,finish activity!");
				this.cancel();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
