package com.wellebex.mobile.remotefile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.script.ScriptExecutor;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.hsbrowser.RendererContext;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.MarkupParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * A page's download script against a local HTTP server: probe, path dialog, download dialog,
 * the file on storage and the app chosen to open it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteFileDownloadTest {

	private static final byte[] REPORT = "account statement 2026\n".getBytes(StandardCharsets.UTF_8);

	private HttpServer server;
	private String base;
	private final CountDownLatch slowGate = new CountDownLatch(1);
	private final AtomicInteger slowRequests = new AtomicInteger();
	private HSBrowser browser;
	private HSBrowserApplication app;
	private ScriptExecutor executor;
	private ServiceController<RemoteFileService> service;
	private File storage;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		storage = Environment.getExternalStorageDirectory();
		storage.mkdirs();
		ShadowStatFs.registerStats(storage, 1000, 1000, 1000);
		Robolectric.setupContentProvider(DownloadFileProvider.class, DownloadFileProvider.AUTHORITY);

		browser = Robolectric.buildActivity(HSBrowser.class).get();
		BrowserController.browser = browser;
		app = (HSBrowserApplication) browser.getApplication();
		RendererContext rc = new RendererContext(null, null, browser, new Handler(Looper.getMainLooper()));
		Document doc = new Document(rc);
		MarkupParser parser = new MarkupParser("<hsml><body><button id=\"dl\"/></body></hsml>");
		parser.setParserHandler(new DefaultParserHandler(doc));
		parser.parse();
		doc.baseUri = URI.create(base + "/bank/statements.hsml");
		executor = new ScriptExecutor(rc);
		executor.setSourceElement(doc.getElementById("dl"));
	}

	@After
	public void tearDown() {
		slowGate.countDown();
		server.stop(0);
	}

	/**
	 * /files/report names itself by header, /nolength.txt sends no length, /big.bin is 10000
	 * bytes; /slow.txt sends half of its 64 KB and waits for slowGate on every GET after the probe.
	 */
	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = REPORT;
		if (path.equals("/files/report")) {
			ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"report.txt\"");
		} else if (path.equals("/big.bin")) {
			body = new byte[10000];
		} else if (path.equals("/slow.txt")) {
			body = new byte[64 * 1024];
			Arrays.fill(body, (byte) 'x');
		}
		ex.getResponseHeaders().add("Content-Type", "text/plain");
		ex.sendResponseHeaders(200, path.equals("/nolength.txt") ? 0 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			int half = body.length / 2;
			if (path.equals("/slow.txt") && slowRequests.getAndIncrement() > 0) {
				out.write(body, 0, half);
				out.flush();
				try {
					slowGate.await(20, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					return;
				}
				out.write(body, half, body.length - half);
			} else {
				out.write(body);
			}
		}
	}

	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Hands the next request of the app to the service, as the system would. */
	private void deliverServiceStart(String action) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(action, intent.getAction());
		if (service == null) {
			service = Robolectric.buildService(RemoteFileService.class, intent).create();
		}
		service.withIntent(intent).startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the page's script download(url) up to the path dialog. */
	private PathSelectDialog scriptDownload(String url) throws Exception {
		executor.download(new Object[] { url });
		deliverServiceStart("getremotefileinfo");
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PathSelectDialog);
		return (PathSelectDialog) ShadowDialog.getLatestDialog();
	}

	/** Confirms the path dialog and hands the download to the service. */
	private void confirm(PathSelectDialog dialog) {
		dialog.okButton.performClick();
		deliverServiceStart("download");
	}

	private DownloadDialog awaitDownloadDone() throws Exception {
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
		final DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
		waitUntil(() -> "下载完成".equals(dialog.titleView.getText().toString()));
		return dialog;
	}

	private static String latestMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : null;
	}

	private static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	@Test
	public void scriptDownloadSavesRenamedFileAndOpensItAsText() throws Exception {
		PathSelectDialog pathDialog = scriptDownload("../files/report?id=7");
		assertEquals("report.txt", pathDialog.fileNameEdit.getText().toString());
		assertEquals(REPORT.length + "B", pathDialog.fileLenText.getText().toString());
		pathDialog.fileNameEdit.setText("statement.txt");
		confirm(pathDialog);

		DownloadDialog dialog = awaitDownloadDone();
		File saved = new File(storage, "download/statement.txt");
		assertArrayEquals(REPORT, Files.readAllBytes(saved.toPath()));
		assertEquals("打开", dialog.hiddenButton.getText().toString());

		dialog.hiddenButton.performClick();
		Intent open = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("text/plain", open.getType());
		assertEquals(DownloadFileProvider.getUri(saved), open.getData());
		// The viewer reads through the provider (the descriptor is left open: closing it needs
		// java.io opened to Robolectric).
		assertArrayEquals(REPORT, new FileInputStream(browser.getContentResolver()
				.openFileDescriptor(open.getData(), "r").getFileDescriptor()).readAllBytes());
	}

	@Test
	public void directoryPickerMakesAFolderAndTheFileGoesThere() throws Exception {
		new File(storage, "Documents").mkdirs();
		PathSelectDialog pathDialog = scriptDownload(base + "/files/report");
		pathDialog.pathLayout.performClick();
		click(pathDialog.pathList, 1);
		DirectoryPickerDialog picker = (DirectoryPickerDialog) ShadowDialog.getLatestDialog();
		final ListView list = picker.listView;
		click(list, 0); // "Device storage"
		waitUntil(() -> list.getAdapter().getCount() == 1 && list.getAdapter().getItem(0) instanceof File);
		picker.adapter.onItemLongClick(list, null, 0, 0); // new folder in the storage root
		picker.adapter.uplevel();
		click(list, 0);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		File made = null;
		for (int i = 0; i < 2; i++) {
			File f = (File) list.getAdapter().getItem(i);
			if (!f.getName().equals("Documents")) {
				made = f;
				click(list, i);
			}
		}
		final File folder = made;
		waitUntil(() -> folder.getAbsolutePath().equals(picker.adapter.getSelPath()));
		picker.selectButton.performClick();
		assertEquals(folder.getAbsolutePath(), pathDialog.pathText.getText().toString());

		confirm(pathDialog);
		awaitDownloadDone();
		assertArrayEquals(REPORT, Files.readAllBytes(new File(folder, "report.txt").toPath()));
	}

	@Test
	public void existingFileIsRenamedOnNoAndReplacedOnYes() throws Exception {
		File old = new File(storage, "download/report.txt");
		write(old, "old statement, longer than the new one");

		PathSelectDialog pathDialog = scriptDownload(base + "/files/report");
		pathDialog.fileNameEdit.setText("../report.txt");
		pathDialog.okButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("文件名无效!", latestMessage());
		assertTrue(pathDialog.isShowing());
		assertNull(shadowOf(app).getNextStartedService());
		pathDialog.fileNameEdit.setText("report.txt");
		confirm(pathDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 否
		DownloadDialog dialog = awaitDownloadDone();
		File renamed = new File(storage, "download/report_1.txt");
		assertArrayEquals(REPORT, Files.readAllBytes(renamed.toPath()));
		assertEquals("old statement, longer than the new one", new String(Files.readAllBytes(old.toPath()), StandardCharsets.UTF_8));
		dialog.hiddenButton.performClick();
		assertEquals(DownloadFileProvider.getUri(renamed), shadowOf(browser).getNextStartedActivity().getData());

		confirm(scriptDownload(base + "/files/report"));
		assertTrue(latestMessage().startsWith("report.txt已经存在"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 是
		awaitDownloadDone();
		assertArrayEquals(REPORT, Files.readAllBytes(old.toPath()));
	}

	@Test
	public void unknownLengthAndTooLittleSpaceStopBeforeAnyFileIsWritten() throws Exception {
		executor.download(new Object[] { base + "/nolength.txt" });
		deliverServiceStart("getremotefileinfo");
		waitUntil(() -> "无法获取文件长度！".equals(latestMessage()));

		ShadowStatFs.registerStats(storage, 1000, 2, 2); // 8 KB free
		PathSelectDialog pathDialog = scriptDownload(base + "/big.bin");
		assertEquals("9.77K", pathDialog.fileLenText.getText().toString());
		confirm(pathDialog);
		waitUntil(() -> "磁盘空间不够, 下载终止!".equals(latestMessage()));
		Thread.sleep(300);
		assertFalse(new File(storage, "download/big.bin").exists());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof DownloadDialog && d.isShowing());
		}
	}

	@Test
	public void unmountingStoragePausesTheDownloadAndRemountingResumesIt() throws Exception {
		confirm(scriptDownload(base + "/slow.txt"));
		final DownloadTask task = (DownloadTask) service.get().downloadTasks.get(base + "/slow.txt");
		waitUntil(() -> task.downloadedBytes == 32 * 1024);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(storage)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DownloadTask.TaskStatus.TASK_PAUSED, task.getStatus());
		slowGate.countDown();
		Thread.sleep(300); // a read already waiting for the server may still land
		long paused = task.downloadedBytes;
		Thread.sleep(300);
		assertEquals(paused, task.downloadedBytes);
		assertTrue(paused < 64 * 1024);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(storage)));
		awaitDownloadDone();
		assertEquals(64 * 1024, new File(storage, "download/slow.txt").length());
	}

	@Test
	public void openChoosesTheAppByCaseSensitiveSuffix() throws Exception {
		String[][] cases = { { "a.jpg", "image/*" }, { "a.html", "text/html" },
				{ "a.apk", "application/vnd.android.package-archive" }, { "a.mp3", "audio/*" },
				{ "a.mp4", "video/*" }, { "a.txt", "text/plain" }, { "a.pdf", "application/pdf" },
				{ "a.doc", "application/msword" }, { "a.xls", "application/vnd.ms-excel" },
				{ "a.ppt", "application/vnd.ms-powerpoint" }, { "A.PDF", null }, { "a.bin", null } };
		for (String[] c : cases) {
			RemoteFile rf = new RemoteFile(base + "/" + c[0]);
			rf.setFilename(c[0]);
			rf.setSavepath(storage.getPath());
			rf.setFilelen(1);
			DownloadTask task = new DownloadTask(rf);
			task.localBufferFile = new File(storage, c[0]);
			DownloadDialog dialog = new DownloadDialog(browser, R.style.dialog, task);
			dialog.show();
			task.setTaskProgressInfo(true);
			shadowOf(Looper.getMainLooper()).idle();
			dialog.hiddenButton.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent open = shadowOf(browser).getNextStartedActivity();
			if (c[1] == null) {
				assertNull(c[0], open);
				assertEquals("无法打开该类型的文件！", ShadowToast.getTextOfLatestToast());
			} else {
				assertEquals(c[0], c[1], open.getType());
				assertEquals(DownloadFileProvider.getUri(task.localBufferFile), open.getData());
			}
			dialog.dismiss();
		}
	}

	/** A self-signed certificate that no trusted authority issued, valid for a hundred years. */
	private static final String SELF_SIGNED = "-----BEGIN CERTIFICATE-----\n"
			+ "MIICBjCCAW+gAwIBAgIUT/+Sy9xTKXoh4wWT2yMFr9jS9qIwDQYJKoZIhvcNAQEL\n"
			+ "BQAwFDESMBAGA1UEAwwJMTI3LjAuMC4xMCAXDTI2MTIxNzEzMTQyMloYDzIxMjYx\n"
			+ "MTIzMTMxNDIyWjAUMRIwEAYDVQQDDAkxMjcuMC4wLjEwgZ8wDQYJKoZIhvcNAQEB\n"
			+ "BQADgY0AMIGJAoGBALYLrmNT6e8Soz6+MMyzeE4QGq+PwNJuhnY8fRnYtAbabn3A\n"
			+ "JlgHfYxeRJ1kJ/I1El+NWYaxl0fAgwE0bbHTXLMcOkoEwDh3tIKx5HX3kNGM3OYc\n"
			+ "XXeNbAABAbL3ICjmzS9sD4kgfVc8yUCHK//dqaop5XI+RZycrV5nceypf9grAgMB\n"
			+ "AAGjUzBRMB0GA1UdDgQWBBSuaAwACkfAdiRu4HpKz9nUlYLlezAfBgNVHSMEGDAW\n"
			+ "gBSuaAwACkfAdiRu4HpKz9nUlYLlezAPBgNVHRMBAf8EBTADAQH/MA0GCSqGSIb3\n"
			+ "DQEBCwUAA4GBAAmes0RXt8hC5ib6QLZ3UDmfjqwizvtcvQ1GcQVDyHqR1zxRfPGN\n"
			+ "HtwXuxD7VS0AvDxx1pZx0P9iE5XzALikQF/IImKxSp1pnT3sKINlOQiGNDJxKcJh\n"
			+ "crSz7e6eeL3/F04TUk4A5BnZ8BkmptZuOzdISVbWzjuY1cXxf2o8Me66\n"
			+ "-----END CERTIFICATE-----\n";

	@Test
	public void aServerWithASelfSignedCertificateIsNotTrusted() throws Exception {
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(SELF_SIGNED.getBytes(StandardCharsets.US_ASCII)));
		try {
			new TrustManagerWrapper(null).checkServerTrusted(new X509Certificate[] { cert }, "RSA");
			fail("a lone self-signed certificate was trusted");
		} catch (CertificateException expected) {
		}
	}
}
