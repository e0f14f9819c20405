package com.wellebex.mobile.remotefile;

import android.content.Intent;

import java.io.File;

/**
 * Builds the VIEW intent that opens a downloaded file with an app for its type; that app reads the
 * file through DownloadFileProvider.
 */
final class FileIntentBuilder {

    private FileIntentBuilder() {
    }

    private static Intent getFileIntent(File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(DownloadFileProvider.getUri(file), mimeType);
        return intent;
    }

    static Intent getImageFileIntent(File file) {
        return getFileIntent(file, "image/*");
    }

    static Intent getHtmlFileIntent(File file) {
        return getFileIntent(file, "text/html");
    }

    static Intent getApkFileIntent(File file) {
        return getFileIntent(file, "application/vnd.android.package-archive");
    }

    static Intent getAudioFileIntent(File file) {
        return getFileIntent(file, "audio/*");
    }

    static Intent getVideoFileIntent(File file) {
        return getFileIntent(file, "video/*");
    }

    static Intent getTextFileIntent(File file) {
        return getFileIntent(file, "text/plain");
    }

    static Intent getPdfFileIntent(File file) {
        return getFileIntent(file, "application/pdf");
    }

    static Intent getWordFileIntent(File file) {
        return getFileIntent(file, "application/msword");
    }

    static Intent getExcelFileIntent(File file) {
        return getFileIntent(file, "application/vnd.ms-excel");
    }

    static Intent getPPTFileIntent(File file) {
        return getFileIntent(file, "application/vnd.ms-powerpoint");
    }
}
