/*
 * Callback handed to the application that copies a selected directory path into the dialog's save
 * path and label.
 */
package com.wellebex.mobile.remotefile;

final class PathSelectListener implements SelectListener {

    final PathSelectDialog dialog;

    PathSelectListener(PathSelectDialog pathSelectDialog) {
        dialog = pathSelectDialog;

    }

    @Override
    public final void doselect(String path) {

        dialog.savePath = path;
        dialog.pathText.setText(path);
    }

}
