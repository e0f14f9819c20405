/*
 * Downloads one byte range, or the whole file, of a URL over HTTP into a local buffer file, and
 * reports each chunk, the completion or a failure to registered listeners. run builds a GET
 * through HttpRemoteFileProbe and may ask for gzip and a Range. It then checks the status code and
 * copies the body into the file in 5 KB reads. The owning DownloadTask's status is polled on every
 * loop pass, so stopping, cancelling or pausing that task controls this runnable without any
 * direct call to it.
 */
package com.wellebex.mobile.remotefile;

import com.wellebex.mobile.error.HSBrowserException;
import com.wellebex.mobile.net.NetClientConfig;
import com.wellebex.mobile.tool.MessageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public final class DownloadRunnable implements Runnable {

    /**
     * Inclusive last byte offset sent in the Range header, also handed to listeners as the value
     * of the completion result.
     */
    private long end;
    /**
     * When true, a Range header is sent, a 200 reply is refused and the buffer file is opened for
     * appending.
     */
    private boolean resume;
    private int threadId;

    private DownloadTask task;

    private File localFile;
    private long start;
    private String url;
    /**
     * Volatile so a thread other than the one running run sees each step; the read loop also
     * continues only while it stays DOWNLOADING.
     */
    private volatile DownStatus status;
    /**
     * Raw Vector of DownloadRunnableListener; the notify methods cast each element, so anything
     * else added fails with ClassCastException when notified.
     */
    private Vector listeners;

    public DownloadRunnable(int threadId, String url, long start, long end,
            File filebuffer, DownloadTask task, boolean enableResume) {

        this.status = DownStatus.INIT;
        this.listeners = new Vector();
        this.threadId = threadId;
        this.url = url;
        this.start = start;
        this.end = end;
        this.localFile = filebuffer;
        this.task = task;
        this.resume = enableResume;
    }

    /**
     * Called once per written chunk with the byte count just read, on the thread executing run.
     */
    private void notifyProgress(DownloadChunkResult result) {

        for (Iterator i = this.listeners.iterator(); i.hasNext();) {
            DownloadRunnableListener l = (DownloadRunnableListener) i.next();
            l.ondownload(result);
        }
    }

    private void notifyError(String error) {
        for (Iterator i = this.listeners.iterator(); i.hasNext();) {
            DownloadRunnableListener l = (DownloadRunnableListener) i.next();
            l.onError(error);
        }
    }

    private void notifyComplete(DownloadChunkResult result) {
        for (Iterator i = this.listeners.iterator(); i.hasNext();) {
            DownloadRunnableListener l = (DownloadRunnableListener) i.next();
            l.oncomplete(result);
        }
    }

    public final void addRunnableListener(DownloadRunnableListener l) {
        this.listeners.add(l);
    }

    public final int getId() {
        return this.threadId;
    }

    /**
     * Every exit path, including the early returns for a bad status or an empty body, runs the
     * finally block that closes the file and stream, consumes the entity, aborts the request and
     * shuts down the client's connection manager.
     */
    @Override
    public final void run() {
        FileOutputStream fos = null;
        InputStream is = null;
        HttpEntity content = null;
        this.status = DownStatus.IDLED;

        HttpRemoteFileProbe probe = new HttpRemoteFileProbe();
        HttpGet get = probe.createHttpGet(this.url);

        // Only asks for gzip; the body is unzipped below solely when the reply's Content-Encoding
        // says gzip, since a server may ignore the request.
        if (NetClientConfig.useGzip) {
            get.addHeader("Accept-Encoding", "gzip");
        }

        System.out.println("Start:" + this.start + "-" + this.end);

        if (this.resume) {
            // HTTP ranges are inclusive at both ends, so start 0 and end 99 ask for 100 bytes.
            get.addHeader("Range", "bytes=" + this.start + "-" + this.end);
        }

        this.status = DownStatus.CONNECTING;

        try {
            HttpResponse response = probe.executeHttpRequest(get);
            int statusCode = response.getStatusLine().getStatusCode();
            Header[] ret = response.getAllHeaders();
            Header[] headers = ret;
            int headerCount = ret.length;

            int index;
            for (index = 0; index < headerCount; ++index) {
                Header header = headers[index];
                System.out.println(new StringBuilder().append(header.getName())
                        .append(":").append(header.getValue()).toString());
            }

            System.out.println("statusCode:" + statusCode);
            // Accepts 206 always and 200 only when not resuming. A 200 to a ranged request carries
            // the whole file, which the append-mode stream would add after bytes already in the
            // buffer. Example: resume true with 200 fails, resume false with 200 proceeds, 404
            // fails either way.
            if (statusCode != HttpStatus.SC_PARTIAL_CONTENT &&
                    (statusCode != HttpStatus.SC_OK || this.resume)) {
                this.notifyError("服务器响应错误！,错误码:" + statusCode);
                return;
            }

            content = response.getEntity();
            if (content != null) {
                is = content.getContent();
                // Reports an error and returns when there is no content stream.
                if (is == null) {
                    this.notifyError("服务器响应内容为空!");
                    return;
                }

                Header responseHeader = response.getFirstHeader("Content-Encoding");
                if (responseHeader != null &&
                         responseHeader.getValue().equalsIgnoreCase("gzip")) {
                    is = new GZIPInputStream(is);
                }

                // A resumed range goes after whatever the buffer file already holds; a whole-file
                // download replaces it.
                fos = new FileOutputStream(this.localFile, this.resume);
                int bufferSize = 1024 * 5;
                byte[] bs = new byte[bufferSize];

                this.status = DownStatus.DOWNLOADING;
                // Leaves on task STOPED or CANCELED, on end of stream, or once this.status is no
                // longer DOWNLOADING. While the task is PAUSED nothing is read and the loop keeps
                // checking, so reading picks up at the same stream position after the task runs
                // again.
                while (this.task.getStatus() != DownloadTask.TaskStatus.TASK_STOPED
                        && this.task.getStatus() != DownloadTask.TaskStatus.TASK_CANCELED
                        && DownStatus.DOWNLOADING == this.status) {

                    if (this.task.getStatus() == DownloadTask.TaskStatus.TASK_RUNNING) {
                        int n = is.read(bs);
                        if (-1 == n) {
                            System.out.println("inputstream end!");
                            break;
                        }
                        fos.write(bs, 0, n);
                        this.notifyProgress(new DownloadChunkResult(this, n));
                    }
                }

                System.out.println("while loop end");
                // A stopped or cancelled task leaves the loop without completion being reported;
                // only an end of stream while the task still runs counts as finished.
                if (this.task.getStatus() == DownloadTask.TaskStatus.TASK_RUNNING &&
                        this.status == DownStatus.DOWNLOADING) {
                    this.status = DownStatus.DOWNCOMPLETED;
                    // Passes the range end rather than a chunk size.
                    this.notifyComplete(new DownloadChunkResult(DownloadRunnable.this,
                            this.end));
                    // threadId plus one gives a 1-based number in the log.
                    MessageManager.getInstance().logD(
                            "thread:" + (this.threadId + 1) + "download finished!");
                }
            } else {
                this.notifyError("服务器响应内容为空!");
            }


        } catch (IllegalStateException e) {
            e.printStackTrace();
            this.notifyError("其他异常!");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            this.notifyError("缓冲文件打开失败!");
        } catch (IOException e) {
            e.printStackTrace();
            this.notifyError("连接超时或服务器不可用!");
        } catch (HSBrowserException e) {
            e.printStackTrace();
            this.notifyError("错误 :" + e.getMessage());
        } finally {

            // Each close has its own try so that one failure does not skip the rest of the
            // cleanup.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            if (content != null) {


                try {
                    content.consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            get.abort();
            probe.getHttpClient().getConnectionManager().shutdown();
        }
    }

    public enum DownStatus {

        /**
         * 刚刚创建，尚未启动
         */
        INIT,

        /**
         * 即将连接
         */
        IDLED,

        /**
         * 开始连接服务器
         */
        CONNECTING,

        /**
         * 连接成功，开始下载
         */
        DOWNLOADING,

        /**
         * 下载完毕
         */
        DOWNCOMPLETED;

    }
}
