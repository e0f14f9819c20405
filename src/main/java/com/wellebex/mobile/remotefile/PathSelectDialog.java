/*
 * A dialog shown before a download starts that lets the user edit the file name, see the formatted
 * size and choose a save folder for a RemoteFile. onCreate reads the RemoteFile, wires the views,
 * and registers a PathSelectListener with the application so that a directory chosen elsewhere
 * updates savePath and the path label. The path row toggles a popup list driven by
 * PathListAdapter. OK validates the name, stores the name and path on the RemoteFile, passes it to
 * the application's requestFiledown and closes the dialog. onCreate needs the RemoteFile that only
 * the three-argument constructor sets.
 */
package com.wellebex.mobile.remotefile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.MessageManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.PatternSyntaxException;

public final class PathSelectDialog extends Dialog implements View.OnClickListener {

    Context context;
    RemoteFile remoteFile;
    LayoutInflater inflater;
    PathListAdapter adapter;
    EditText fileNameEdit;
    TextView fileLenText;
    TextView pathText;
    RelativeLayout pathLayout;
    PopupWindow pathPopup;
    Button okButton;
    Button cancelButton;
    ListView pathList;

    String url;
    String fileName;
    long fileLength;
    DecimalFormat sizeFormat = new DecimalFormat("###.##");
    /**
     * Size unit picked by StorageInfoManager.unitConversion in onCreate and used when formatting
     * fileLength.
     */
    long unit = 1;
    /**
     * Default save path; it equals the first menu item lower-cased and is replaced by a pick from
     * the popup or from the directory picker.
     */
    String savePath = "download";

    private HSBrowserApplication app;

    /**
     * Static choices shared by every dialog: index 0 selects the default folder, and index 1 opens
     * the directory picker (see PathListAdapter.onItemClick).
     */
    static ArrayList menuItems;

    static {
        menuItems = new ArrayList();
        menuItems.add("Download");
        menuItems.add("其他...");
    }

    public PathSelectDialog(Context mcontex) {
        super(mcontex);
        this.context = mcontex;
    }

    public PathSelectDialog(Context context, int theme, RemoteFile remoteFile) {
        super(context, theme);
        this.context = context;
        this.remoteFile = remoteFile;
        System.out.println("mcontex:" + this.context);
    }

    public PathSelectDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private static boolean isValidFileName(String filename) {
        boolean isvalid = false;

        if (filename == null || "".equals(filename))
            return isvalid;
        try {
            // Accepts one or more characters, none of which is a backslash, slash, colon,
            // asterisk, question mark, double quote, angle bracket or pipe; matches() requires the
            // whole name to fit, so "a/b" fails and "report.pdf" passes.
            isvalid = filename.matches("[^\\\\/:*?\"><|]+$");

        } catch (PatternSyntaxException e) {
            System.out.println("synax exception!");
            e.printStackTrace();

        }
        return isvalid;
    }

    public final void initPopupWindow() {
        // Uses the path row's measured width, so this must run after layout; onClick creates the
        // popup lazily on the first tap.
        int width = pathLayout.getWidth();
        int height = AppConfig.dip2px(240.0f);
        pathPopup = new PopupWindow(pathList, width, height, true);
        pathPopup.setBackgroundDrawable(new ColorDrawable(-1));
        pathPopup.setFocusable(true);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.pathsellayout:
            if (pathPopup == null)
            {
                System.out.println("pop is null!");
                initPopupWindow();
            }
            if (!pathPopup.isShowing()) {
                System.out.println("pop will be showed!");
                pathPopup.showAsDropDown(pathLayout, 0, -5);
            } else {
                pathPopup.dismiss();
            }
            break;
        case R.id.dialog_button_ok:

            // An empty URL only shows a toast; break leaves the dialog open and nothing is
            // requested.
            if ("".equals(url)) {
                Toast.makeText(context, "the download url is unnormal!", 1000).show();
                break;
            }
            String userfilename = fileNameEdit.getText().toString();
            if (!isValidFileName(userfilename)) {
                MessageManager.getInstance()
                        .showMsg(context, "错误", "文件名无效!", "确定", null);
                // Returning here skips the fall-through into cancel, so the dialog stays open for
                // the user to correct the name.
                return;
            }
            remoteFile.setFilename(userfilename);
            remoteFile.setSavepath(savePath);

            app.requestFiledown(remoteFile);
            // 提交下载后继续执行取消分支以关闭对话框
        case R.id.dialog_button_cancel:
            cancel();
            break;

        default:
            break;
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The context must be an Activity whose application is an HSBrowserApplication, otherwise
        // these casts fail.
        app = (HSBrowserApplication) ((Activity) context).getApplication();
        adapter = new PathListAdapter(this, context, menuItems);
        inflater = getLayoutInflater();
        this.setContentView(R.layout.pathselect);

        this.fileName = remoteFile.getFilename();
        this.fileLength = remoteFile.getFilelen();
        this.url = remoteFile.getFileurl();

        fileNameEdit = (EditText) findViewById(R.id.filename);
        fileNameEdit.setText(fileName);
        fileLenText = (TextView) findViewById(R.id.filelen);
        unit = StorageInfoManager.unitConversion(fileLength);
        fileLenText.setText(StorageInfoManager.format(sizeFormat, fileLength,
                unit, true));

        pathLayout = (RelativeLayout) this
                .findViewById(R.id.pathsellayout);
        pathLayout.setOnClickListener(this);
        pathText = (TextView) pathLayout.findViewById(R.id.pathtext);

        // The list is inflated standalone rather than into the dialog layout, since it becomes the
        // content view of pathPopup.
        pathList = (ListView) inflater.inflate(R.layout.pathlist, null);

        pathList.setAdapter(adapter);
        pathList.setOnItemClickListener(adapter);

        okButton = (Button) findViewById(R.id.dialog_button_ok);
        cancelButton = (Button) findViewById(R.id.dialog_button_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Each onCreate registers a new listener with the application; its doselect writes into
        // this dialog's savePath and pathText.
        app.addDirSelectListener(new PathSelectListener(this));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
