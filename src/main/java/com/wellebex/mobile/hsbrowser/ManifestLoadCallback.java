/*
 * Net callback for a manifest download. When the net client is ready, it checks the MD5 of the
 * downloaded bytes against the expected manifest MD5, then either saves and compiles the new
 * manifest or clears the stored one. Each branch of onData and onError ends by calling navigate
 * with the element, panel, URI, key and parameters stored at construction.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.Context;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.net.NetListener;
import com.wellebex.mobile.tool.Md5Util;
import com.wellebex.mobile.ui.HSMLPanel;

import java.io.FileOutputStream;
import java.net.URI;

import org.apache.http.NameValuePair;

final class ManifestLoadCallback implements NetListener {

    final RendererContext browser;
    /**
     * 所在页面。
     */
    private final Element2 element;
    /**
     * 资源地址。
     */
    private final URI uri;
    /**
     * 视图容器。
     */
    private final HSMLPanel panel;
    /**
     * 目标地址。
     */
    private final String key;
    /**
     * 参数。
     */
    private final NameValuePair[] params;

    /**
     * 
     * @param browser
     *            引擎。
     * @param p
     *            父元素。
     * @param panel
     *            父容器。
     * @param uri
     *            地址。
     * @param key
     *            目标key。
     * @param params
     *            参数列表。
     */
    ManifestLoadCallback(RendererContext browser, Element2 p,
            HSMLPanel panel, URI uri, String key,
            NameValuePair[] params) {
        this.browser = browser;
        this.element = p;
        this.panel = panel;
        this.uri = uri;
        this.key = key;
        this.params = params;
    }

    /**
     * 下载进度回调。
     * 
     * @param size
     *            下载进度。
     */
    @Override
    public final void onProgress(int size) {

    }

    /**
     * 下载数据回调。
     * 
     * @param data
     *            下载数据。
     */
    @Override
    public final void onData(byte[] data) {
        try {
            // When the client is not ready, the downloaded bytes are ignored and navigation goes
            // ahead directly.
            if (browser.netClient.ready) {
                String dataMd5 = Md5Util.getFileMD5Str(data);
                String rmd5 = browser.netClient.getManifestMd5();
                // The comparison ignores case, so hex digests match whatever letter case each side
                // uses.
                if (dataMd5.equalsIgnoreCase(rmd5)) {
                    try {
                        // The file is written under the fixed name android.manifest in private app
                        // storage. Without an append flag, this replaces any earlier copy.
                        FileOutputStream fos = browser.context.openFileOutput(
                                "android.manifest", Context.MODE_PRIVATE);
                        try {
                            fos.write(data);
                        } finally {
                            // close sits in finally, so the stream is released even if write
                            // throws; that failure then skips clear and compile.
                            fos.close();
                        }
                        // The old manifest is cleared before the new file is compiled, and compile
                        // runs only after the file is fully written and closed.
                        browser.netClient.clearManifest();
                        browser.netClient.compileManifest();
                    } finally {
                        // Navigation sits in finally, so it happens even when writing or compiling
                        // throws. The exception then reaches the outer catch.
                        browser.navigate(element, panel, uri, key, params);
                    }
                } else {
                    // On a digest mismatch, the downloaded bytes are discarded and the stored
                    // manifest is cleared before navigating.
                    browser.netClient.clearManifest();
                    this.browser.navigate(element, panel, uri, key, params);
                }
            } else {
                // Exceptions in any branch are swallowed; a failed manifest write or compile
                // still navigates.
                this.browser.navigate(element, panel, uri, key, params);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 下载代理数据。
     * 
     * @param data
     *            代理数据。
     */
    @Override
    public final void onAfData(byte[] data) {

    }

    /**
     * 下载错误回调。
     * 
     * @param error
     *            错误信息。
     */
    @Override
    public final void onError(Object error) {
        try {
            // A download error also clears the manifest, and the page is then loaded anyway.
            browser.netClient.clearManifest();
            /** 加载站点 */
            this.browser.navigate(element, panel, uri, key, params);
        } catch (Exception e) {
        }
    }
}
