package com.wellebex.mobile.remotefile;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;

import java.io.File;
import java.io.FileFilter;
import java.util.UUID;

/**
 * this class is a specially designed {@link BaseAdapter} which is used for
 * select of directories. It is destined for the widget
 * {@link android.widget.ListView}.
 */
final class DirectoryAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener {
	private Context context;
	private LayoutInflater inflater;
	private File currentDir;
	private Object[] items;
	private String[] rootItems;
	/** this is a handy flag to figure out when to exit the picker */
	private boolean atRoot = true;
	private ListFilesTask listTask;
	final DirectoryPickerDialog dialog;
	/**
	 * this is a filter object to pass into File.listFiles(...) to discriminate
	 * directories from other files/objects
	 */
	FileFilter directoryFilter = new DirectoryFilter(this);

	/**
	 * If storage is neither mounted nor read-only, the list starts empty and rootItems is null.
	 */
	public DirectoryAdapter(DirectoryPickerDialog dialog, Context context,
			String[] items) {
		this.dialog = dialog;
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			this.setSubItemStrings(items);
		} else {
			this.setSubItemStrings(null);
		}
	}

	/** use this function to set new file/object array */
	void setItems(Object[] subFiles) {
		this.items = subFiles;
		this.notifyDataSetChanged();
	}

	/** judge whether the directory is external storage's root directory */
	private static boolean isRootDir(File file) {
		// Compares absolute paths, not canonical ones, with the external storage directory.
		return file.isDirectory()
				&& file.getAbsolutePath().equals(
						Environment.getExternalStorageDirectory()
								.getAbsolutePath());
	}

	@Override
	public final int getCount() {
		// Null items count as an empty list.
		return items == null ? 0 : items.length;
	}

	@Override
	public final Object getItem(int position) {
		return items[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	public final String getSelPath() {
		if (currentDir != null)
			return currentDir.getAbsolutePath();
		return null;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		if (convertView == null) {
			holder = new ItemViewHolder(this);
			convertView = inflater.inflate(R.layout.list_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.sdcarditemtext);
			holder.leftIcon = (ImageView) convertView.findViewById(R.id.leftitemimg);
			holder.arrowIcon = (ImageView) convertView.findViewById(R.id.sdcarditemimg);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		String s = null;
		if (this.items[position] instanceof File) {
			File file = (File) this.items[position];
			s = file.getName() + "/"; // to distinguish such items from file,
			// we append "/" character behind file
			// name.
		}
		else if (this.items[position] instanceof String) {
			s = (String) this.items[position];
		}
		holder.nameView.setText(s);
		holder.nameView.setTextSize(20.0F);
		holder.nameView.setTextColor(Color.BLACK);
		holder.leftIcon.setVisibility(View.VISIBLE);
		holder.leftIcon.setImageResource(R.drawable.gnome_fs_directory1);
		holder.arrowIcon.setVisibility(View.VISIBLE);
		holder.arrowIcon.setImageResource(R.drawable.control_right);
		return convertView;
	}

	public final boolean isupwillexit() {
		return atRoot;
	}

	@Override
	public final void onItemClick(AdapterView parent, View arg1, int position,
			long arg3) {
		// File rows descend into that directory. The String row is the root entry; it opens the
		// storage root and clears atRoot, so BACK then goes up instead of exiting.
		if (this.items[position] instanceof File) {
			setSubFiles((File) this.items[position]);
		} else if (this.items[position] instanceof String)// "Device storage"
		// item clicked
		{
			atRoot = false;
			setSubFiles(Environment.getExternalStorageDirectory());
		}
	}

	/**
	 * this method is used to create a new sub-directory in the selected
	 * directory.
	 */
	@Override
	public final boolean onItemLongClick(AdapterView parent, View arg1,
			int position, long arg3) {
		if (this.items[position] instanceof File) {
			// The new UUID-named folder goes into currentDir, not into the pressed row, and the
			// list is not refreshed.
			File subDir = new File(currentDir, UUID.randomUUID().toString());
			subDir.mkdir();
		}
		return false;
	}

	@Override
	public final void onItemSelected(AdapterView arg0, View arg1, int pos, long id) {
	}

	@Override
	public final void onNothingSelected(AdapterView arg0) {
	}

	public final void setFEResult() {
		
	}

	/** set the sub files under a directory */
	public final void setSubFiles(File parent) {
		this.currentDir = parent;
		if (isRootDir(parent)) {
			// At the storage root the title is the first root entry, so rootItems must be non-null
			// here.
			dialog.titleView.setText(rootItems[0]); // = Device Storage
		} else {
			dialog.titleView.setText(parent.getName());
		}
		// A running listing is cancelled so only the latest directory's result is shown.
		if (listTask != null && listTask.getStatus() != AsyncTask.Status.FINISHED) {
			listTask.cancel(false);
		}
		listTask = (ListFilesTask) new ListFilesTask(this).execute(new File[] { parent });
	}

	public final void setSubItemStrings(String[] items) {
		this.rootItems = items;
		dialog.titleView.setText("选择文件夹");
		setItems(items);
	}

	/** jump up level */
	public final void uplevel() {
		// currentDir must be set. From the storage root it returns to the root entry list and sets
		// atRoot so the next BACK exits.
		if (isRootDir(currentDir)) {
			setSubItemStrings(this.rootItems);
			atRoot = true;
		} else {
			this.setSubFiles(currentDir.getParentFile());
		}
	}
}
