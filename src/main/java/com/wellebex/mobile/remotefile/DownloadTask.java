/*
 * Holds the state of one download of a RemoteFile and drives it. startdownload checks the length
 * against free external storage, picks a buffer file under the save path that does not clash, then
 * starts one DownloadRunnable thread and a DownloadMonitorThread. The volatile status field is the
 * shared control channel: pause, resume, stop and cancel only change it, and the runnable polls it
 * between reads. Progress reaches DownloadProgressListener2 callbacks with formatted speeds, and
 * stop and cancel also send Observable notifications. Several fields are package-private so other
 * classes in this package can reach them.
 */
package com.wellebex.mobile.remotefile;

import android.app.Dialog;

import com.wellebex.mobile.tool.MessageManager;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Observable;
import java.util.Vector;

public final class DownloadTask extends Observable {

    private String url;

    private String fileName;

    private String savePath = null;

    private RemoteFile remoteFile;

    /**
     * Set by makebufferfile; stays null if that method stops the task.
     */
    File localBufferFile;

    private boolean overwrite = false;

    private Dialog progressDialog;

    /**
     * -1 until copied from the RemoteFile; getFileInfo rejects any value of zero or less.
     */
    long filelen = -1L;

    private int retries = 0;

    //指定启用的线程数目
    private int threadNums = 5;

    /**
     * Running byte total used for progress; this class never increases it, only reads it and
     * copies it into lastBytes.
     */
    long downloadedBytes = 0L;

    private boolean singleThread = false;

    boolean finished = false;

    /**
     * lastBytes and lastTimeMillis mark the previous progress report, so the next one measures
     * speed over just the interval between the two.
     */
    private long lastBytes = 0L;

    long startTime = 0L;

    private long lastTimeMillis = 0L;

    Object lock = new Object();

    long progressInterval = 1000L;

    private Vector taskListeners = new Vector();

    /**
     * Raw Vector of started runnables, each added after its thread starts.
     */
    Vector threads = new Vector();

    /**
     * Volatile because caller threads write it while the runnable's download loop reads it on
     * another thread.
     */
    volatile TaskStatus status = TaskStatus.TASK_INIT;

    /**
     * Divides by 1024 at each step until the value is under 1024, then labels it with that step's
     * unit. Example: 1536.0 becomes 1.5 and prints "1.5 K/s"; 500.0 prints "500 B/s". Thousands
     * are grouped with commas and at most two decimals show.
     */
    private static String formatSpeed(double speed) {
        DecimalFormat df = new DecimalFormat("#,##0.##");
        if (speed < 1024.0D) {
            return new StringBuilder().append(df.format(speed))
                    .append(" B/s").toString();
        }
        speed /= 1024.0D;
        if (speed < 1024.0D) {
            return new StringBuilder().append(df.format(speed))
                    .append(" K/s").toString();
        }
        speed /= 1024.0D;
        if (speed < 1024.0D) {
            return new StringBuilder().append(df.format(speed))
                    .append(" M/s").toString();
        }
        speed /= 1024.0D;
        if (speed < 1024.0D) {
            return new StringBuilder().append(df.format(speed))
                    .append(" G/s").toString();
        }
        speed /= 1024.0D;
        if (speed < 1024.0D) {
            return new StringBuilder().append(df.format(speed))
                    .append(" T/s").toString();
        }
        return new StringBuilder().append(df.format(speed))
                .append("B/s").toString();
    }

    public DownloadTask(RemoteFile remoteFile) {
        this(remoteFile, false);
    }

    public DownloadTask(RemoteFile remoteFile, boolean overwrite) {
        this.remoteFile = remoteFile;
        this.url = remoteFile.getFileurl();
        this.fileName = remoteFile.getFilename();
        this.savePath = remoteFile.getSavepath();
        this.filelen = remoteFile.getFilelen();
        this.overwrite = overwrite;
        this.status = TaskStatus.TASK_INIT;
    }

    public final void addTaskListener(DownloadProgressListener2 l) {
        this.taskListeners.add(l);
    }

    /**
     * Inserts "_" and versionid before the last dot, or appends them when there is no dot;
     * versionid 0 returns the name unchanged. Examples: "a.tar.gz" with 2 gives "a.tar_2.gz",
     * "readme" with 3 gives "readme_3", and ".cfg" with 1 gives "_1.cfg". A null name throws
     * NullPointerException.
     */
    public final String createFileName(String fileName, int versionid) {
        String s1;
        if (fileName.indexOf(".") == -1) {
            s1 = fileName;
            if (versionid != 0) {
                s1 = new StringBuilder().append(fileName)
                        .append("_").append(versionid).toString();
            }
        } else {
            int nameindex = fileName.lastIndexOf(".");
            String name = fileName.substring(0, nameindex);
            String sub = fileName.substring(nameindex);
            s1 = fileName;
            if (versionid != 0) {
                s1 = new StringBuilder().append(name)
                        .append("_").append(versionid).append(sub)
                        .toString();
            }
        }

        return s1;
    }

    public final void enableDownloadThread() {
        DownloadTaskListener listener = new DownloadTaskListener(this);

        // Set before the thread starts so the runnable's loop reads from its first pass instead of
        // waiting for TASK_RUNNING.
        this.status = TaskStatus.TASK_RUNNING;

        if (!this.singleThread) {
            System.out.println("single thread start!!!");
            // The runnable gets singleThread as its resume flag and the file length as its range
            // end, starting at byte 0.
            DownloadRunnable dr = new DownloadRunnable(0, this.url, 0L, this.filelen,
                    this.localBufferFile, this, this.singleThread);
            dr.addRunnableListener(listener);
            new Thread(dr).start();
            this.threads.add(dr);
        }
        startWatchProgress();
    }

    /**
     * Stops on an unknown length or on one above the free external space. stopDownload can set
     * TASK_STOPED here only because startdownload has already set TASK_STARTED, and startdownload
     * checks for TASK_STOPED afterwards. A null or empty name becomes "unnamed".
     */
    public final void getFileInfo() {
        if (this.filelen <= 0L) {
            MessageManager.getInstance().logD("remote filelen is negative, download stoped");
            stopDownload();
            this.notifyError("文件长度未知, 下载终止!");
            return;
        }

        System.out.println("ava : " + StorageInfoManager.getInstance()
                .getExternalAvailaleSize());
        System.out.println("filelen:" + this.filelen);

        if (this.filelen > StorageInfoManager.getInstance()
                .getExternalAvailaleSize()) {
            MessageManager.getInstance()
                    .logD("remote filelen is greater than avaiable storage, download stoped");
            stopDownload();
            this.notifyError("磁盘空间不够, 下载终止!");
            return;
        }
        if (this.fileName == null || "".equals(this.fileName)) {
            this.fileName = "unnamed";
        }
    }

    public final long getFilelen() {
        return this.filelen;
    }

    public final String getFilename() {
        return this.fileName;
    }

    public final File getLocalBufferFile() {
        return this.localBufferFile;
    }

    public final Dialog getProgressDialog() {
        return this.progressDialog;
    }

    public final RemoteFile getRemoteFile() {
        return this.remoteFile;
    }

    public final TaskStatus getStatus() {
        return this.status;
    }

    public final int getThreadnums() {
        return this.threadNums;
    }

    public final String getdownurl() {
        return this.url;
    }

    public final String getsavepath() {
        return this.savePath;
    }

    /**
     * Tries the plain name, then name_1, name_2 and so on until one is free. With overwrite set,
     * an existing file is reused instead. Example: with "a.pdf" present and overwrite false, the
     * buffer becomes "a_1.pdf".
     */
    public final void makebufferfile() {
        File dir = new File(this.savePath);
        // Fails only when the directory neither exists nor can be created.
        if (!(dir.exists() || dir.mkdirs())) {
            MessageManager.getInstance().logD("create dir failed,download stoped!");
            stopDownload();
            this.notifyError("无法创建下载目录, 下载终止!");
            return;
        }

        int index = 0;
        File file;

        while (true) {
            int next = index + 1;
            file = new File(dir, this.createFileName(this.fileName, index));
            // Checked on every candidate: a name such as "../x" resolves outside the save
            // directory and stops the task.
            if (!isInsideDir(dir, file)) {
                MessageManager.getInstance().logD("file name leaves save dir,download stoped!");
                stopDownload();
                this.notifyError("文件名无效, 下载终止!");
                return;
            }
            if (!file.exists()) {
                break;
            }

            if (!this.overwrite) {
                index = next;
                continue;
            }
            break;
        }
        this.localBufferFile = file;
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. The separator is
     * appended to the base so that a sibling such as "/dl2/f" is not taken as inside "/dl". A
     * failure to resolve counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only a task that is started, idle or running can pause, and other states stay as they are.
     * The runnable keeps its connection open while it stops reading.
     */
    public final void pausedownload() {
        if (this.status == TaskStatus.TASK_STARTED
                || this.status == TaskStatus.TASK_IDLED
                || this.status == TaskStatus.TASK_RUNNING) {
            this.status = TaskStatus.TASK_PAUSED;
        }
    }

    /**
     * Only TASK_PAUSED returns to TASK_RUNNING, so a stopped or cancelled task cannot be restarted
     * here.
     */
    public final void resumedownload() {
        if (this.status == TaskStatus.TASK_PAUSED) {
            this.status = TaskStatus.TASK_RUNNING;
        }
    }

    public final void setFilelen(long l) {
        this.filelen = l;
    }

    public final void setFilename(String filename) {
        this.fileName = filename;
    }

    public final void setProgressDialog(Dialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public final void setStatus(TaskStatus status) {
        this.status = status;
    }

    public final void setTaskProgressInfo(boolean complete) {
        long currentTimeMillis = System.currentTimeMillis();
        // Bytes since the last call divided by the seconds since it. For example, 512000 bytes
        // over 500 ms gives 1024000 B/s, shown as "1,000 K/s". A zero interval reports zero.
        long sinceLast = currentTimeMillis - this.lastTimeMillis;
        long sinceStart = currentTimeMillis - this.startTime;
        double speed = sinceLast > 0L ? (this.downloadedBytes - this.lastBytes) * 1.0 /
                (sinceLast / 1000.0) : 0.0D;
        // The average divides all bytes by the time since startTime; complete is passed through
        // unchanged to the listeners.
        double averageSpeed = sinceStart > 0L ? this.downloadedBytes * 1.0 /
                (sinceStart / 1000.0) : 0.0D;
        this.lastBytes = this.downloadedBytes;
        this.lastTimeMillis = currentTimeMillis;

        DlTaskProgressInfo progress = new DlTaskProgressInfo(this.downloadedBytes,
                this.filelen, formatSpeed(speed), formatSpeed(averageSpeed), complete);

        for (Iterator iter = this.taskListeners.iterator(); iter.hasNext();) {
            ((DownloadProgressListener2) iter.next()).onProgress(progress);
        }
    }

    public final void setThreadnums(int num) {
        this.threadNums = num;
    }

    /**
     * Resets the speed baseline to now so the first report does not count bytes from before the
     * start.
     */
    public final void startWatchProgress() {
        this.lastBytes = this.downloadedBytes;
        this.lastTimeMillis = System.currentTimeMillis();
        new DownloadMonitorThread(this).start();
    }

    /**
     * Order matters: getFileInfo fills in a missing name before makebufferfile builds the path,
     * and the buffer file must exist before the runnable receives it in its constructor. A step
     * that stops the task ends the start there.
     */
    public final void startdownload() {
        this.status = TaskStatus.TASK_STARTED;
        getFileInfo();
        if (this.status == TaskStatus.TASK_STOPED) {
            return;
        }
        makebufferfile();
        if (this.status == TaskStatus.TASK_STOPED) {
            return;
        }
        enableDownloadThread();
    }

    final void notifyChanged() {
        // setChanged must come first, since notifyObservers does nothing unless the object is
        // marked changed.
        this.setChanged();
        this.notifyObservers();
    }

    void notifyError(String message) {
        for (Iterator i = this.taskListeners.iterator(); i.hasNext();) {
            DownloadProgressListener2 l = (DownloadProgressListener2) i.next();
            l.onError(message);
        }

    }

    public final void canceldownload() {
        // Finished or never-started tasks keep their status, yet the cleanup thread and the
        // observer notification run in every case.
        if (this.status != TaskStatus.TASK_FINISHED && this.status != TaskStatus.TASK_INIT) {
            this.status = TaskStatus.TASK_CANCELED;
        }

        new BufferCleanupThread(this).start();
        notifyChanged();
    }

    final void stopDownload() {
        // The status becomes TASK_STOPED only from STARTED or RUNNING, but the cleanup thread and
        // the notification always run.
        if (this.status == TaskStatus.TASK_STARTED || this.status == TaskStatus.TASK_RUNNING) {
            this.status = TaskStatus.TASK_STOPED;
        }

        new CancelCleanupThread(this).start();
        notifyChanged();
    }

    public enum TaskStatus {

        TASK_INIT,

        TASK_IDLED,

        TASK_STARTED,

        TASK_RUNNING,

        TASK_STOPED,

        TASK_CANCELED,

        TASK_PAUSED,

        TASK_FINISHED;

    }
}
