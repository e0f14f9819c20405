/*
 * Runs the page scripting language of the HSML browser. execute parses a script attached to an
 * element into ScriptFunction calls and hands each one to a ScriptQueue. executeFunction later
 * maps each call name through eventsMap to a declared method of the same name and invokes it by
 * reflection with the argument array. Most command methods first replace every nested
 * ScriptFunction argument by its result, so calls nest and pass strings as values. Commands look
 * up ids through sourceElement.owner, so sourceElement must be set first, and work on dialogs,
 * toasts or views is posted to a main-looper handler.
 */
package com.wellebex.mobile.dom.script;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.bank.nanhairuralcommercial.mobile.R;
import com.melnerio.android.hceclient.CPSApplyCardInformation;
import com.melnerio.android.hceclient.CPSPaymentCard;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.wellebex.mobile.Exfunction.ReadMultipleSMSActivity;
import com.wellebex.mobile.Exfunction.ReadSMSActivity;
import com.wellebex.mobile.css.CssStyle;
import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.hce.ApduService;
import com.wellebex.mobile.hce.HceCardManager;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.hsbrowser.RendererContext;
import com.wellebex.mobile.logging.Logger;
import com.wellebex.mobile.net.RequestProcessor;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.JsonParser;
import com.wellebex.mobile.parser.MarkupParser;
import com.wellebex.mobile.parser.ParserException;
import com.wellebex.mobile.rsautil.Encryptor;
import com.wellebex.mobile.render.Color2;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.CryptoUtil;
import com.wellebex.mobile.tool.Md5Util;
import com.wellebex.mobile.tool.NetworkUtils;
import com.wellebex.mobile.tool.ResourceText;
import com.wellebex.mobile.tool.RmbConverter;
import com.wellebex.mobile.tool.card.CardList;
import com.wellebex.mobile.tool.card.PaymentCardInfo;
import com.wellebex.mobile.ui.Amount;
import com.wellebex.mobile.ui.BitmapColorUtils;
import com.wellebex.mobile.ui.GestureLockView;
import com.wellebex.mobile.ui.HCECardSliding;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.ui.Input;
import com.wellebex.mobile.ui.Label;
import com.wellebex.mobile.ui.MyPasswordInput;
import com.wellebex.mobile.ui.Number;
import com.wellebex.mobile.ui.Password;
import com.wellebex.mobile.ui.Segment;
import com.wellebex.mobile.ui.Select;
import com.wellebex.mobile.ui.Slider;
import com.wellebex.mobile.ui.TextArea;
import com.wellebex.mobile.ui.UiComponent;
import com.wellebex.mobile.ui.XSelect;
import com.wellebex.mobile.ui.LotteryController;
import com.wellebex.mobile.ui.plus.AlertUtils;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ScriptExecutor {
	/**
	 * Tag passed along with the exception to LOGGER.error when getHCEPaymentCards fails.
	 */
	private static final String TAG = "ScriptExecutor";

	private static final boolean DEBUG = false;

	private static final Logger LOGGER = Logger
			.getLogger(ScriptExecutor.class);

	/**
	 * Maps a script command name to a method name of this class. A name missing here makes
	 * executeFunction return null without running anything. The value must equal a declared method
	 * name exactly, because lookup compares it with getName. Keys are case-sensitive, so "getflag"
	 * is found but "getFlag" is not.
	 */
	private static final HashMap eventsMap;

	String pendingValue;

	String pendingName;

	/**
	 * Document given to init. serviceEval falls back to this document's root panel when no
	 * sourceElement is set.
	 */
	private com.wellebex.mobile.dom.Document curDocument;

	/**
	 * Address stored by ScanBarcodeAndPost before the scanner starts; inside this class it is only
	 * written.
	 */
	String postUrl;

	/**
	 * Element that receives a result from an activity launched here: the scan target in
	 * ScanBarcode, or the name target in ReadAddressList. deHSQRCode and init clear it.
	 */
	com.wellebex.mobile.dom.Element2 returnEle1;

	/**
	 * Address target for ReadAddressList and ReadAddressLists. deHSQRCode and init clear it.
	 */
	com.wellebex.mobile.dom.Element2 returnEle2;

	boolean isShowAnimRunning = false;

	boolean isHideAnimRunning = false;

	/**
	 * Result slot for getIp. It is set to null before an OuterIpTask thread is started with this
	 * executor, and read after that thread is joined. An empty or null value leaves getIp at its
	 * default of 0.0.0.0.
	 */
	volatile String ip = null;

	String lastLatitude;

	String lastLongitude;

	static {
		// Keys are the names scripts call; values are method names in this class. The two
		// sometimes differ, e.g. "showLeftView" runs callLeftMenu and "getlocation" runs
		// getLocation.
		eventsMap = new HashMap();

		eventsMap.put("alert", "Alert");
		eventsMap.put("amountChange", "AmountChange");
		eventsMap.put("back", "Back");
		eventsMap.put("showLeftView", "callLeftMenu");
		eventsMap.put("showRightView", "callRightMenu");
		eventsMap.put("back", "Back");
		eventsMap.put("clearAllValues", "ClearAllValues");
		eventsMap.put("clearValue", "ClearValue");
		eventsMap.put("close", "Close");
		eventsMap.put("confirm", "Confirm");
		eventsMap.put("deHSQRCode", "deHSQRCode");
		eventsMap.put("division", "Division");
		eventsMap.put("download", "download");
		eventsMap.put("equal", "Equal");
		eventsMap.put("eval", "Eval");
		eventsMap.put("exit", "exit");
		eventsMap.put("focus", "Focus");
		eventsMap.put("for", "For");
		eventsMap.put("featureSearch", "featureSearch");
		eventsMap.put("genHSQRCode", "genHSQRCode");
		eventsMap.put("getAttribute", "GetAttribute");
		eventsMap.put("getBGTimer", "getBgTimer");
		eventsMap.put("getflag", "getFlag");
		eventsMap.put("getlocation", "getLocation");
		eventsMap.put("getshake", "getShake");
		eventsMap.put("getStyle", "GetStyle");
		eventsMap.put("getValue", "GetValue");
		eventsMap.put("goto", "Goto");
		eventsMap.put("if", "If");
		eventsMap.put("insertInnerHSML", "InsertInnerHSML");
		eventsMap.put("loadAF", "loadAF");
		eventsMap.put("loadValue", "LoadValue");
		eventsMap.put("mail", "Mail");
		eventsMap.put("message", "Message");
		eventsMap.put("minus", "Minus");
		eventsMap.put("mod", "Mod");
		eventsMap.put("multiply", "Multiply");
		eventsMap.put("open", "Open");
		eventsMap.put("plus", "Plus");
		eventsMap.put("pow", "Pow");
		eventsMap.put("readAddr", "ReadAddressList");
		eventsMap.put("readAddrs", "ReadAddressLists");
		eventsMap.put("regex", "Regex");
		eventsMap.put("removeChild", "removeChild");
		eventsMap.put("removeChildren", "removeChildren");
		eventsMap.put("random", "random");
		eventsMap.put("recognize", "recognize");
		eventsMap.put("reload", "Reload");
		eventsMap.put("reset", "Reset");
		eventsMap.put("request", "request");
		eventsMap.put("restart", "Restart");
		eventsMap.put("saveflag", "saveFlag");
		eventsMap.put("saveImage", "saveImage");
		eventsMap.put("saveValue", "SaveValue");
		eventsMap.put("scanBarcode", "ScanBarcode");
		eventsMap.put("scanBarcodeAndPost", "ScanBarcodeAndPost");
		eventsMap.put("scanpath", "scanPath");
		eventsMap.put("service", "service");
		eventsMap.put("setAttribute", "SetAttribute");
		eventsMap.put("setBGTimer", "setBgTimer");
		eventsMap.put("setcss", "SetCss");
		eventsMap.put("setHue", "SetHue");
		eventsMap.put("setshake", "SetShake");
		eventsMap.put("setStyle", "SetStyle");
		eventsMap.put("setValue", "SetValue");
		eventsMap.put("strCat", "strCat");
		eventsMap.put("synthesize", "synthesize");
		eventsMap.put("submit", "Submit");
		eventsMap.put("tel", "Tel");
		eventsMap.put("url", "Url");
		eventsMap.put("vibration", "Vibration");
		eventsMap.put("voice", "voice");

		eventsMap.put("moveview", "moveView");
		eventsMap.put("startlottery", "StartLottery");
		eventsMap.put("stoplottery", "StopLottery");
		eventsMap.put("shakeConfirm", "ShakeConfirm");

		eventsMap.put("getUniqueId", "getUniqueId");

		// The hce_ commands drive the shared HceCardManager for cloud payment cards. The value
		// still has to match a method here, e.g. hce_default runs setHCEDefaultCard and hce_getpan
		// runs HCEgetPan.
		eventsMap.put("hce_checknfc", "HCEcheckNFC");
		eventsMap.put("hce_init", "HCEInit");
		eventsMap.put("hce_applycard", "HCEApplyCard");
		eventsMap.put("hce_getcode", "HCEgetcode");
		eventsMap.put("hce_activate", "HCEactivateCard");
		eventsMap.put("hce_revoke", "HCErevoke");
		eventsMap.put("hce_getpaymentcards", "getHCEPaymentCards");
		eventsMap.put("hce_getpan", "HCEgetPan");
		eventsMap.put("hce_getpanbyid", "HCEgetPanById");
		eventsMap.put("hce_default", "setHCEDefaultCard");
		eventsMap.put("hce_transfer", "HCEPaymentCardsTranfer");
		eventsMap.put("hce_initcard2use", "initHCECardToUse");
		eventsMap.put("hce_printtransactionlogs", "HCEprintTransactionLogs");
		eventsMap.put("hce_requireunlock", "HCErequireUnlock");

		eventsMap.put("str_vary", "strVary");

		eventsMap.put("hce_getHCEPanList", "getHCEPanList");// 获取hce 卡列表
		eventsMap.put("hce_getDefaultCardId", "getDefaultCardId"); // 获取hce 默认卡id
		eventsMap.put("listReloadDataHce", "listReloadDataHce");
		eventsMap.put("listGetSelectionHce", "listGetSelectionHce");
		eventsMap.put("listGetSelectionParamidHce", "listGetSelectionParamidHce");
		eventsMap.put("listGetSelectionAttributeHce", "listGetSelectionAttributeHce");
		
		eventsMap.put("cancelCountDown", "cancelCountDown");// 取消label 倒计时

		eventsMap.put("mapNavi", "mapNavi");
		
		
		eventsMap.put("getIp", "getIp");
	}

	/**
	 * ScriptHandler bound to the main looper. Every dialog, toast, view change and AlertUtils
	 * alert in this class goes through it, so UI work lands on the main thread whichever thread
	 * invoked the command.
	 */
	private Handler handler = new ScriptHandler(this, Looper.getMainLooper());

	/**
	 * Every method declared by this class, read once in the constructor. executeFunction scans it
	 * by name, so the first declared method with a matching name is the one invoked, and overloads
	 * are not told apart.
	 */
	private Method[] methods;
	/**
	 * Time in milliseconds of the last accepted callLeftMenu or callRightMenu call. Both methods
	 * share it, and init resets it to 0.
	 */
	private long preexe = 0;

	/**
	 * Browser context supplied at construction. It provides the Android Context, the net client
	 * for stored values, navigation, and the wait indicator.
	 */
	com.wellebex.mobile.hsbrowser.RendererContext rendererContext;

	/**
	 * Element whose script is running; commands resolve ids in its owner document. execute sets
	 * it, Eval can move it to a parent or a named frame, and init clears it. A command that reads
	 * owner while it is null throws, and executeFunction turns that into the error alert.
	 */
	com.wellebex.mobile.dom.Element2 sourceElement;

	/**
	 * Listener the parser reports to. Its parsedFunctions queue holds the calls from the last
	 * parse, and execute, Eval, parseFunction and serviceEval all share this one parser and
	 * listener pair.
	 */
	private ScriptParseListener parserHandler;

	private ScriptParser parser;

	/**
	 * Queue that receives parsed functions from execute; it is built from the Android context and
	 * this executor.
	 */
	public ScriptQueue scriptExecutorThread;
	
	/**
	 * Shared executor that getInstance returns when it has been assigned.
	 */
	public static ScriptExecutor instance;

	/**
	 * Renders content as a QR code bitmap. ZXing's MultiFormatWriter fills a BitMatrix, each set
	 * module becomes color and each clear one becomes opaque white, and the flat pixel array is
	 * copied into an ARGB_8888 bitmap. Width and height come from the matrix rather than the
	 * arguments, since the writer may return another size. Returns null when encoding fails;
	 * genHSQRCode answers that with a toast.
	 */
	final Bitmap createQRCodeBitmap(int widthPix, int heightPix, String content,
			int color) {
		Hashtable hints = new Hashtable();
		// Low error correction leaves the most room for data in the module grid.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
		/** 生成二维矩阵,编码时指定大小 */
		try {
			BitMatrix matrix = new MultiFormatWriter().encode(content,
					BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			/** 二维矩阵转为一维像素数据,也就是一直横着排了 */
			int[] pixels = new int[width * height];
			// The pixels are laid out row by row, so module (x, y) lands at y * width + x; in a
			// 200-wide matrix, (3, 2) goes to index 403.
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						pixels[y * width + x] = color;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Wires the parser to its listener before anything is parsed, caches this class's declared
	 * methods for executeFunction, and creates the ScriptQueue. rendererContext must already
	 * return a Context, because the queue is built from it.
	 */
	public ScriptExecutor(com.wellebex.mobile.hsbrowser.RendererContext rendererContext) {
		this.rendererContext = rendererContext;
		this.parserHandler = new ScriptParseListener();
		this.parser = new ScriptParser();
		this.parser.setParserHandler(parserHandler);
		methods = ScriptExecutor.class.getDeclaredMethods();
		scriptExecutorThread = new ScriptQueue(rendererContext.getContext(), this);
	}
	

	/**
	 * Returns instance when it has been assigned elsewhere. Otherwise every call builds a new
	 * executor, because this method never assigns instance itself.
	 */
	public static ScriptExecutor getInstance(com.wellebex.mobile.hsbrowser.RendererContext rendererContext) {
		if(instance!=null){
			return instance;
		}else{
			return new ScriptExecutor(rendererContext);
		}
	}
	
	/**
	 * Decodes scrip with Triple-DES, using the string resource R.string.wellebex for all three key
	 * parameters. Any failure is swallowed and yields the empty string, so callers cannot tell bad
	 * input from an empty result.
	 */
	final String hsDecrypt(final String scrip) {
		String p = "";
		try {
			Resources resources = rendererContext.getContext().getResources();
			String key = resources.getString(R.string.wellebex);
			p = CryptoUtil.decrypt3DesEncode(scrip, key, key, key);
		} catch (Exception e) {
		}
		return p;
	}

	/**
	 * Counterpart of hsDecrypt with the same resource key. genHSQRCode treats the empty string it
	 * returns on failure as an encryption error.
	 */
	private String hsEncrypt(String p) {
		String scrip = "";
		try {
			Resources resources = rendererContext.getContext().getResources();
			String key = resources.getString(R.string.wellebex);
			scrip = CryptoUtil.encrypt3DesEncode(p, key, key, key);
		} catch (Exception e) {
		}
		return scrip;
	}

	/**
	 * 判断某个客户端是否安装
	 */
	private boolean isInstallByread(String packageName) {
		// Reports installed when a directory named after the package exists under /data/data.
		// Unlike checkApkExist, it does not ask PackageManager.
		return new File("/data/data/" + packageName).exists();
	}

	/**
	 * Copies a flat JSON object into the page. Each key is looked up as an element id in
	 * sourceElement's document; when found, the element's value attribute is set and its view
	 * refreshed. Keys without an element are skipped, nothing happens while sourceElement is null,
	 * and parse errors are swallowed. For example {"amt":"5"} sets the value of element amt to 5.
	 */
	final void parseJSON(String json) {
		try {
			JsonParser jp = new JsonParser(json);
			LinkedHashMap jsonMap = jp.parse();
			if (jsonMap.size() > 0) {
				Set<Map.Entry<String, String>> entrySet = jsonMap.entrySet();
				for (Map.Entry<String, String> entry : entrySet) {
					if (sourceElement != null) {
						com.wellebex.mobile.dom.Element2 ele = sourceElement.owner
								.getElementById(entry.getKey());
						if (ele != null) {
							ele.setAttribute("value", entry.getValue());
							ele.updateView();
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows an alert titled alertPromptTitle and ignores any other argument count. The loop that
	 * opens this and most commands evaluates nested ScriptFunction arguments in place, so
	 * alert(getValue(x)) shows the value rather than the call.
	 */
	public void Alert(Object[] argus) {
		if(argus.length==1){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String text = (String) argus[0];
			AlertUtils.showAlert(R.string.alertPromptTitle, text, handler);
		}
	}

	/**
	 * Reads the value of element argus[0] through GetValue, converts it with
	 * RmbConverter.doChangeRMB, and writes the result into element argus[1] through SetValue. Both
	 * ids resolve in sourceElement's document.
	 */
	public void AmountChange(Object[] argus) throws UnsupportedEncodingException {
		if(argus.length==2){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			Object[] params = new Object[1];
			params[0] = argus[0];
			String val = GetValue(params);
			String cval = RmbConverter.doChangeRMB(val);
			params = new Object[2];
			params[0] = argus[1];
			params[1] = cval;
			SetValue(params);
		}
	}

	/**
	 * Navigates back through rendererContext from sourceElement, passing a target when a second
	 * argument is given. A null or empty url makes it a no-op.
	 */
	public void Back(Object[] argus) {
		if(argus.length==1||argus.length==2){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String url = (String) argus[0];
			if (url == null || url.length()<=0)
				return;
			if (argus.length == 1) {
				rendererContext.back(sourceElement, url);
			} else {
				String target = (String) argus[1];
				rendererContext.back(sourceElement, url, target);
			}
		}
	}

	/**
	 * Drops every value held by the net client's store; arguments are ignored.
	 */
	public void ClearAllValues(Object[] argus) {
		rendererContext.getNetClient().clearAllValues();
	}

	/**
	 * Removes one stored value: argus[0] is the key, and argus[1] is passed through as the source.
	 * A null key is ignored.
	 */
	public void ClearValue(Object[] argus) {
		if(argus.length==2){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String key = (String) argus[0];
			String source = (String) argus[1];
			if (key != null)
				rendererContext.getNetClient().clearValue(key, source);
		}
	}

	/**
	 * Closes through rendererContext with sourceElement as the origin; arguments are ignored.
	 */
	public void Close(Object[] argus) {
		rendererContext.close(sourceElement);
	}

	/**
	 * Takes a message and two more strings, and posts all three to ConfirmDialogTask. The handler
	 * then builds the dialog on the main looper; other argument counts do nothing.
	 */
	public void Confirm(Object[] argus) {
		if(argus.length==3){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String message = (String) argus[0];
			String Yses = (String) argus[1];
			String Nos = (String) argus[2];
			handler.post(new ConfirmDialogTask(this, message, Yses, Nos));
		}
	}

	/**
	 * Divides two numeric strings and formats the result with no grouping and at most three
	 * fraction digits. It then drops the last character when more than two digits follow the dot:
	 * 10/3 gives 3.333 then 3.33, and 1/8 gives 0.125 then 0.12. Parse failures leave "0". A zero
	 * divisor yields the formatter's infinity or NaN text rather than an exception.
	 */
	public String Division(Object[] argus) {
		if(argus.length==2){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String op1 = (String) argus[0];
			String op2 = (String) argus[1];
			String res = "0";
			try {
				Double p1 = Double.valueOf(op1);
				Double p2 = Double.valueOf(op2);
				Double calc = (p1 / p2);
				NumberFormat nf = NumberFormat.getInstance();
				nf.setGroupingUsed(false);
				nf.setMaximumFractionDigits(3);
				res = nf.format(calc);
				// The trim looks for a '.' separator. When the default locale formats with a
				// comma, pos is -1 and the three-digit result is kept.
				int pos = res.indexOf(".");
				if (pos != -1) {
					if (res != null && res.length() > (pos + 3))
						res = res.substring(0, res.length() - 1);
				}
			} catch (Exception e) {
			}
			return res;
		}else{
			return "0";
		}
	}

	/**
	 * Compares two strings exactly and case-sensitively, returning "true" or "false" as text so
	 * that If can test it. A null operand or a wrong argument count gives "false".
	 */
	public String Equal(Object[] argus) {
		if(argus.length==2){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String op1 = (String) argus[0];
			String op2 = (String) argus[1];
			if (op1 == null || op2 == null)
				return "false";
			return op1.equals(op2) ? "true" : "false";
		}
		return "false";
	}

	/**
	 * Runs the body of a script element of type text/function, found by id, synchronously rather
	 * than through the queue. An optional second argument retargets sourceElement first: "parent"
	 * moves it to the parent of this document's panel element, a frame name moves it to that
	 * frame's document root, and empty or "self" keeps it. The retarget stays after Eval returns,
	 * so later commands in the same script resolve ids in the new document.
	 */
	public void Eval(Object[] argus)  throws IOException {
		if(argus.length==1||argus.length==2){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String evalId = (String) argus[0];
			if (evalId == null || evalId.length() == 0)
				return;
			com.wellebex.mobile.dom.AttributeSetElement eleEval = sourceElement.owner
					.getScriptById(evalId);
			if (eleEval == null)
				return;
			String type = eleEval.getAttribute("type");
			if (type != null && type.length() > 0
					&& type.equals("text/function")) {
				com.wellebex.mobile.dom.Node2 text = null;
				// Only the first child node is read as the script text.
				if (eleEval.getChildNodes().size() > 0) {
					text = (com.wellebex.mobile.dom.Node2) eleEval.getChildNodes().get(0);
				}
				if (text != null && text.nodeValue != null
						&& text.nodeValue.length() > 0) {
					if (argus.length != 1 && argus[1] != null
							&& ((String) argus[1]).length() != 0
							&& !"self".equals((String) argus[1])) {
						if ("parent".equals((String) argus[1])) {
							HSMLPanel pPanel = (HSMLPanel) sourceElement.owner.view2;
							if (pPanel == null)
								return;
							com.wellebex.mobile.dom.Element2 ownerFrame = pPanel.element
									.getParentElement();
							if (ownerFrame == null)
								return;
							sourceElement = ownerFrame;
						} else {
							com.wellebex.mobile.dom.Element2 ownerFrame = sourceElement.owner
									.getFrameByName((String) argus[1]);
							if (ownerFrame == null)
								return;
							HSMLPanel view = (HSMLPanel) ownerFrame.getView();
							if (view == null)
								return;
							sourceElement = view.getDocument().getDocumentElement();
						}
					}
					// Each parsed call then runs through executeFunction in order, and the results
					// are discarded.
					parser.parse(text.nodeValue);
					if (parserHandler.parsedFunctions != null) {
						ConcurrentLinkedQueue functions = parserHandler.parsedFunctions;
						for (Object o : functions) {
							ScriptFunction function = (ScriptFunction) o;
							executeFunction(function);
						}
					}
				}
			}
		}
	}

	/**
	 * Looks up the view of element id and posts RequestFocusTask through View.post, so the focus
	 * request runs on the UI thread. A missing id, element or view does nothing.
	 */
	public void Focus(Object[] argus) {
		if(argus.length==1){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String id = (String) argus[0];
			if (id == null || id.length() == 0)
				return;
			com.wellebex.mobile.dom.Element2 ele = sourceElement.owner.getElementById(id);
			if (ele == null)
				return;
			View input = ele.getView();
			if (input == null)
				return;
			input.post(new RequestFocusTask(this, input));
		}
	}

	/**
	 * Repeats the body argus[1] as many times as argus[0] says. Only the count is evaluated up
	 * front; the body stays a ScriptFunction, so each pass calls executeFunction on it again and
	 * can read values changed by the previous pass. A count of "2.9" is truncated to 2, zero or a
	 * negative count runs nothing, a non-numeric count is swallowed, and a body that is not a
	 * function does nothing.
	 */
	public void For(Object[] argus) {
		if(argus.length==2){
			if (argus[0] == null || argus[1] == null)
				return;
			if (argus[0] instanceof ScriptFunction) {
				argus[0] = this.executeFunction((ScriptFunction) argus[0]);
			}
			String sLoop = (String) argus[0];
			if (sLoop == null || sLoop.length() == 0)
				return;
			try {
				int loopCount = (int) Double.parseDouble((String) argus[0]);
				if (argus[1] instanceof ScriptFunction) {
					ScriptFunction loopFunction = (ScriptFunction) argus[1];
					for (int i = 0; i < loopCount; i++) {
						executeFunction(loopFunction);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns attribute argus[1] of element argus[0] in the current document. It gives "" when the
	 * id, the attribute name or the element is missing or the attribute is unset, and never
	 * returns null.
	 */
	public String GetAttribute(Object[] argus) {
		if(argus.length==2){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String id = (String) argus[0];
			String attr = (String) argus[1];
			if (id == null || id.length() == 0 || attr == null
					|| attr.length() == 0)
				return "";
			com.wellebex.mobile.dom.Element2 ele = sourceElement.owner.getElementById(id);
			String res = "";
			if (ele != null) {
				res = ele.getAttribute((String) argus[1]);
				if (res == null)
					res = "";
			}
			return res;
		}
		return "";
	}

	/**
	 * Looks up a CSS property on the properties from getCSSProperties, not only on the inline
	 * style that SetStyle edits. A missing element, style or property gives "".
	 */
	public String GetStyle(Object[] argus) {
		if(argus.length==2){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String id = (String) argus[0];
			String attr = (String) argus[1];
			if (id == null || id.length() == 0 || attr == null
					|| attr.length() == 0)
				return "";
			com.wellebex.mobile.dom.Element2 ele = sourceElement.owner.getElementById(id);
			String res = "";
			if (ele == null)
				return res;
			CssStyle cssStyle = ele.getCSSProperties();
			if (cssStyle == null)
				return res;
			res = cssStyle.getPropertyValue(attr);
			if (res == null)
				res = "";
			return res;
		}
		return "";
	}

	/**
	 * Returns an element's current value: elements with type password are read from their view's
	 * text, everything else from the value attribute. A second non-empty argument names a charset
	 * for URL encoding, so with UTF-8 the value a b&c becomes a+b%26c. An unknown charset throws
	 * UnsupportedEncodingException.
	 */
	public String GetValue(Object[] argus) throws UnsupportedEncodingException {
		if(argus.length==1||argus.length==2){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String id = (String) argus[0];
			if (id == null || id.length() == 0)
				return "";
			com.wellebex.mobile.dom.Element2 ele = sourceElement.owner.getElementById(id);
			String res = "";
			if (ele != null) {
				String tp = ele.getAttribute("type");
				// The cast expects the view of a password-type element to be an EditText.
				if (tp != null && "password".equals(tp)) {
					EditText passwordInput = (EditText) ele.getView();
					res = passwordInput.getText().toString();
				} else
					res = ele.getAttribute("value");
				if (res == null) {
					res = "";
				} else if ((argus.length == 2) && (argus[1] != null)
						&& (((String) argus[1]).length() > 0)) {
					res = URLEncoder.encode(res, (String) argus[1]);
				}
			}
			return res;
		}
		return "";
	}
	
	/**
	 * Follows a link from sourceElement. One argument opens url in "self", two pass argus[1] as
	 * the target, three pass argus[2] as well; zero or more than three arguments do nothing. url
	 * is wrapped in a URI as given, so a malformed one throws URISyntaxException and
	 * executeFunction shows the error alert.
	 */
	public void Goto(Object[] argus) throws URISyntaxException {
		if ((argus.length == 0) || (argus.length > 3))
			return;
		for (int i = 0; i < argus.length; i++) {
			if (argus[i] instanceof ScriptFunction) {
				argus[i] = this.executeFunction((ScriptFunction) argus[i]);
			}
		}
		String url = (String) argus[0];
		if (url == null || url.length()<=0)
			return;
		if (argus.length == 1)
			rendererContext.linkClicked(sourceElement, new URI(url), "self");
		else if (argus.length == 2)
			rendererContext.linkClicked(sourceElement, new URI(url),
					(String) argus[1]);
		else
			rendererContext.linkClicked(sourceElement, new URI(url),
					(String) argus[1], (String) argus[2]);
	}

	/**
	 * Starts a cloud card application with ten arguments. The first eight fill
	 * CPSApplyCardInformation (product code, PAN, holder name, holder id, id type, phone,
	 * verification number, expiry), and the whole array, including the last two, goes to
	 * HceResultHandlerTwo. The executor is registered with the application and the wait indicator
	 * is shown before the request, since the outcome goes to that handler.
	 */
	public void HCEApplyCard(Object[] argus) {
		if(argus.length==10){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			((HSBrowserApplication) BrowserController.browser.getApplication())
					.setScriptExecutor(this);
			rendererContext.showWait();
			CPSApplyCardInformation applyInformation = new CPSApplyCardInformation();
			applyInformation.productCode = (String) argus[0];
			applyInformation.pan = (String) argus[1];
			applyInformation.cardHolderName = (String) argus[2];
			applyInformation.cardHolderID = (String) argus[3];
			applyInformation.cardHolderIDType = (String) argus[4];
			applyInformation.phoneNo = (String) argus[5];
			applyInformation.verificationNumber = (String) argus[6];
			applyInformation.expiryDate = (String) argus[7];
			// The PIN does not come from the script and is always sent empty.
			applyInformation.verificationPin = "";

			HceCardManager.getInstance().applyInformation = applyInformation;

			try {
				HceCardManager.getInstance().requestCloudCard(applyInformation,
						new HceResultHandlerTwo(this, argus));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes three arguments: argus[0] is a script run when there are no cards, argus[1] a script
	 * run after the card list is built, and the whole array goes to HceResultHandlerOne. If the
	 * client is not initialized yet, initialization starts with the wait indicator shown. The card
	 * query below runs in the same call either way.
	 */
	public void HCEInit(Object[] argus) {
		if(argus.length==3){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			try {
				boolean isCpClientInitialized = HceCardManager.getInstance()
						.isCpClientInitialized();
				if (!isCpClientInitialized) {
					rendererContext.showWait();
					((HSBrowserApplication) BrowserController.browser
							.getApplication()).setScriptExecutor(this);
					HceCardManager.getInstance().initializeCpClient(
							new HceResultHandlerOne(this, argus));
				}
			} catch (Exception e) {
				rendererContext.hideWait();
				e.printStackTrace();
			}
			boolean hasCards = false;
			try {
				List<CPSPaymentCard> paymentCards = HceCardManager.getInstance()
						.getPaymentCards();
				if (paymentCards.size() > 0)
					hasCards = true;
			} catch (Exception e) {
				e.printStackTrace();
				String error = String.valueOf(e.getMessage());
				// A client that cannot start is recognized by its message text and shown as the
				// unable_to_init_account_warn alert. Any failure in the card query ends the method
				// without running either script.
				if (error.contains("Could not start the CP Client")) {
					String[] array = new String[1];
					array[0] = rendererContext
							.getContext()
							.getResources()
							.getString(R.string.unable_to_init_account_warn);
					Alert(array);
				}
				return;
			}
			// With cards, the list is rendered into the stored value T_ZZHK_cardlist_id_1 and
			// argus[1] runs afterwards; without cards, argus[0] runs.
			if (hasCards) {
				String[] array = new String[2];
				array[0] = "T_ZZHK_cardlist_id_1";
				array[1] = ((String) argus[1]);
				getHCEPaymentCards(array);
			} else {
				try {
					String[] array = new String[1];
					array[0] = ((String) argus[0]);
					parseFunction(array);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Activates a card by PAN and verification code while the wait indicator shows. Spaces are
	 * removed first, so "1234 5678" becomes "12345678". The whole four-argument array goes to
	 * HceDefaultCardHandler. A null PAN throws before the try and reaches executeFunction's alert.
	 */
	public void HCEactivateCard(Object[] argus) {
		if(argus.length==4){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String pan = (String) argus[0];
			pan = pan.replace(" ", "");
			String verificationCode = (String) argus[1];
			try {
				rendererContext.showWait();
				HceCardManager
						.getInstance()
						.activateCard(pan, verificationCode,
								new HceDefaultCardHandler(this, argus));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Decides whether HCE payment can be used. argus[0] is the user name stored on HceCardManager,
	 * argus[1] the script run when ready, and argus[2] the script run otherwise. Ready means the
	 * device reports the host card emulation feature, NFC is on, and the setup steps in the try
	 * below all complete.
	 */
	public void HCEcheckNFC(Object[] argus) {
		if(argus.length==3){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			boolean supportHCE = false;
			boolean isNFCEnabled = false;
			boolean hceReady = false;
			
			if (rendererContext
					.getContext()
					.getPackageManager()
					.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION))
				supportHCE = true;
			NfcManager manager = (NfcManager) rendererContext.getContext()
					.getSystemService(Context.NFC_SERVICE);
			// getDefaultAdapter returns null on devices without NFC, which leaves isNFCEnabled
			// false.
			NfcAdapter adapter = manager.getDefaultAdapter();
			if (adapter != null && adapter.isEnabled())
				isNFCEnabled = true;
			try {
				// CardEmulation exists only from API level 19. On older platforms this block
				// raises NoClassDefFoundError, which is caught below, and hceReady stays false.
				final CardEmulation cardEmu = CardEmulation
						.getInstance(NfcAdapter
								.getDefaultAdapter(rendererContext
										.getContext()));
				final ComponentName componentName = new ComponentName(
						rendererContext.getContext()
								.getApplicationContext(),
						ApduService.class.getCanonicalName());
				// When ApduService is not the default payment service, the system chooser for
				// changing the default is started from the browser activity. That call does not
				// wait for the user, so hceReady is decided before the user answers.
				if (!cardEmu.isDefaultServiceForCategory(componentName,
						CardEmulation.CATEGORY_PAYMENT)) {
					final Intent chooserIntent = new Intent(
							CardEmulation.ACTION_CHANGE_DEFAULT);
					chooserIntent.putExtra(
							CardEmulation.EXTRA_CATEGORY,
							CardEmulation.CATEGORY_PAYMENT);
					chooserIntent.putExtra(
							CardEmulation.EXTRA_SERVICE_COMPONENT,
							componentName);
					HSBrowser b = (HSBrowser) rendererContext.getContext();
					b.startActivityForResult(chooserIntent, 0);
				}
				HceCardManager.getInstance().setApplicationContext(
						rendererContext.getContext().getApplicationContext());
				HceCardManager.getInstance().setRenderContext(
						rendererContext.getContext());
				HceCardManager.getInstance().setUsername((String) argus[0]);
				// Set last, so any exception above leaves it false and the not-ready script runs.
				hceReady = supportHCE && isNFCEnabled;
			} catch (NoClassDefFoundError e) {
				e.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				if (hceReady) {
					String[] array = new String[1];
					array[0] = ((String) argus[1]);
					parseFunction(array);
				} else {
					String[] array = new String[1];
					array[0] = ((String) argus[2]);
					parseFunction(array);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the PAN of every payment card in the manager's order, or an empty array when the
	 * query fails; arguments are ignored. The array itself is the result, not a joined string.
	 */
	public String[] HCEgetPan(Object[] argus) {
		List<CPSPaymentCard> paymentCards = null;
		try {
			paymentCards = HceCardManager.getInstance().getPaymentCards();
		} catch (Exception e) {
			e.printStackTrace();
			return new String[0];
		}
		String[] panList = new String[paymentCards.size()];
		for (int i = 0; i < paymentCards.size(); i++) {
			panList[i] = paymentCards.get(i).getPan();
		}
		return panList;
	}

	/**
	 * Finds one card by id and returns its PAN. An unknown id or any failure gives "".
	 */
	public String HCEgetPanById(Object[] argus) {
		if(argus.length==1){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String cardId = (String) argus[0];
			String pan = "";
			try {
				CPSPaymentCard paymentCard = HceCardManager.getInstance()
						.getPaymentCardWithId(cardId);
				if (paymentCard == null)
					return pan;
				pan = paymentCard.getPan().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return pan;
		}
		return "";
	}

	/**
	 * Requests a code for the PAN in argus[0] with spaces removed. The whole array goes to
	 * HceResultHandlerThree, which receives the outcome.
	 */
	public void HCEgetcode(Object[] argus) {
		if(argus.length==3){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String pan = (String) argus[0];
			pan = pan.replace(" ", "");
			try {
				HceCardManager.getInstance().applyCode(pan,
						new HceResultHandlerThree(this, argus));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * With no arguments, reports the REQUIRE_DEVICE_UNLOCK flag from mySharedPreferences (default
	 * false) as "true" or "false". With one argument, stores true or false for exactly those
	 * strings, leaves the flag alone for any other text, and returns whether commit succeeded. Two
	 * or more arguments return "". The argument is read through toString and is not evaluated as a
	 * nested function.
	 */
	public String HCErequireUnlock(Object[] argus) {
		String returnResult = "";
		if (argus.length == 0) {
			SharedPreferences sharedPreferences = rendererContext.getContext().getSharedPreferences("mySharedPreferences",
                    Activity.MODE_PRIVATE);
			boolean requireUnlock = sharedPreferences.getBoolean("REQUIRE_DEVICE_UNLOCK", false);
			returnResult = requireUnlock ? "true" : "false";
		} else if (argus.length == 1) {
			SharedPreferences sharedPreferences = rendererContext.getContext().getSharedPreferences("mySharedPreferences",
                    Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			if ("true".equals(argus[0].toString())) {
				editor.putBoolean("REQUIRE_DEVICE_UNLOCK", true);
			} else if ("false".equals(argus[0].toString())) {
				editor.putBoolean("REQUIRE_DEVICE_UNLOCK", false);
			}
			boolean resword = editor.commit();
			returnResult = resword ? "true" : "false";
		}

		return returnResult;
	}

	/**
	 * Revokes the card whose PAN, with spaces removed, is argus[0]. The wait indicator is shown,
	 * and ScriptResultCallback, built with the whole array, handles the outcome.
	 */
	public void HCErevoke(Object[] argus) {
		if(argus.length==3){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String pan = (String) argus[0];
			pan = pan.replace(" ", "");
			try {

				rendererContext.showWait();

				ScriptResultCallback callback = new ScriptResultCallback(this,
						argus);
				HceCardManager.getInstance().revokeCard(pan, callback);
				this.getSourceElement().owner
						.getElementById("cardlist_id_1");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Has two forms. With three arguments, the condition is evaluated and must equal the string
	 * "true" exactly, so "TRUE" or "1" take the else branch. With five, the arguments are left,
	 * operator, right, then-branch and else-branch; only the two operands are evaluated up front.
	 * The chosen branch runs only if it is a ScriptFunction, and an unknown operator runs neither
	 * branch.
	 */
	public void If(Object[] argus) {
		if(argus.length==3||argus.length==5){
			int sign = 0;// 0:equal; positive:large; negative:little
			if (argus.length == 3) {
				if (argus[0] == null)
					return;
				if (argus[0] instanceof ScriptFunction) {
					argus[0] = this
							.executeFunction((ScriptFunction) argus[0]);
				}
				if ("true".equals(argus[0])) {
					if (argus[1] == null)
						return;
					if (argus[1] instanceof ScriptFunction)
						this.executeFunction((ScriptFunction) argus[1]);
				} else {
					if (argus[2] == null)
						return;
					if (argus[2] instanceof ScriptFunction)
						this.executeFunction((ScriptFunction) argus[2]);
				}
			} else {
				if (argus[0] == null || argus[1] == null || argus[2] == null)
					return;
				if (argus[0] instanceof ScriptFunction) {
					argus[0] = this
							.executeFunction((ScriptFunction) argus[0]);
					if (argus[0] == null)
						return;
				}
				if (argus[2] instanceof ScriptFunction) {
					argus[2] = this
							.executeFunction((ScriptFunction) argus[2]);
					if (argus[2] == null)
						return;
				}
				// Compares numerically when both sides parse as doubles, so "10" > "9" holds. If
				// either side is not numeric, compareTo gives a text order: "abc" < "abd", and
				// "10" against "x" is also compared as text.
				try {
					double d1 = Double.parseDouble((String) argus[0]);
					double d2 = Double.parseDouble((String) argus[2]);
					if (d1 > d2)
						sign = 1;
					else if (d1 == d2)
						sign = 0;
					else
						sign = -1;
				} catch (Exception e) {
					sign = ((String) argus[0]).compareTo((String) argus[2]);
				}
				// The operator is not evaluated as a function and must be one of == != > < >= <=.
				String op = (String) argus[1];
				if (op.equals("==")) {
					if (sign == 0) {
						if (argus[3] instanceof ScriptFunction)
							this.executeFunction((ScriptFunction) argus[3]);
					} else {
						if (argus[4] instanceof ScriptFunction)
							this.executeFunction((ScriptFunction) argus[4]);
					}
				} else if (op.equals("!=")) {
					if (sign != 0) {
						if (argus[3] instanceof ScriptFunction)
							this.executeFunction((ScriptFunction) argus[3]);
					} else {
						if (argus[4] instanceof ScriptFunction)
							this.executeFunction((ScriptFunction) argus[4]);
					}
				} else if (op.equals(">")) {
					if (sign > 0) {
						if (argus[3] instanceof ScriptFunction)
							this.executeFunction((ScriptFunction) argus[3]);
					} else {
						if (argus[4] instanceof ScriptFunction)
							this.executeFunction((ScriptFunction) argus[4]);
					}
				} else if (op.equals("<")) {
					if (sign < 0) {
						if (argus[3] instanceof ScriptFunction)
							this.executeFunction((ScriptFunction) argus[3]);
					} else {
						if (argus[4] instanceof ScriptFunction)
							this.executeFunction((ScriptFunction) argus[4]);
					}
				} else if (op.equals(">=")) {
					if (sign >= 0) {
						if (argus[3] instanceof ScriptFunction)
							this.executeFunction((ScriptFunction) argus[3]);
					} else {
						if (argus[4] instanceof ScriptFunction)
							this.executeFunction((ScriptFunction) argus[4]);
					}
				} else if (op.equals("<=")) {
					if (sign <= 0) {
						if (argus[3] instanceof ScriptFunction)
							this.executeFunction((ScriptFunction) argus[3]);
					} else {
						if (argus[4] instanceof ScriptFunction)
							this.executeFunction((ScriptFunction) argus[4]);
					}
				}
			}
		}
	}

	/**
	 * Parses an HSML fragment (argus[2]) into a scratch HtmlDocument that shares this page's base
	 * URI, applies this page's stylesheet to the new nodes, then moves them into element argus[0].
	 * The document keeps a flat node list beside the tree, so each node is inserted into both, and
	 * view setup is posted to the main thread. argus[1] equal to "up" inserts at the start of the
	 * element; anything else appends after its last descendant.
	 */
	public void InsertInnerHSML(Object[] argus) throws ParserException, IOException {
		if(argus.length==3){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String id = (String) argus[0];
			String html = (String) argus[2];
			if (id == null || id.length() == 0 || html == null
					|| html.length() == 0)
				return;
			com.wellebex.mobile.dom.Element2 ele = sourceElement.owner.getElementById(id);
			if (ele == null)
				return;
			HSMLPanel panel = (HSMLPanel) sourceElement.owner.view2;
			com.wellebex.mobile.dom.HtmlDocument doc = new com.wellebex.mobile.dom.HtmlDocument(
					rendererContext);
			doc.baseUri = sourceElement.owner.baseUri;
			// parse html
			DefaultParserHandler dh = new DefaultParserHandler(doc);
			MarkupParser parser = new MarkupParser(html);
			parser.ignoreBlank = true;
			parser.setParserHandler(dh);
			parser.parse();
			// getAllNodes lists every parsed node in document order, nested ones included, so the
			// loops below see children as well as top-level nodes.
			CopyOnWriteArrayList nodeAll = doc.getAllNodes();
			((com.wellebex.mobile.dom.HtmlDocument) sourceElement.owner)
					.attachNodesStyleSheet(nodeAll);

			if ("up".equals((String) argus[1])) {
				// Flat index of the container; new nodes go right after it. With the container at
				// index 5, two parsed nodes land at 6 and 7.
				int index = sourceElement.owner.getNodeIndex(ele);
				int count = 0;
				int elecount = -1;
				Iterator it = nodeAll.iterator();
				while (it.hasNext()) {
					count++;
					com.wellebex.mobile.dom.Element2 inele = (com.wellebex.mobile.dom.Element2) it
							.next();
					inele.owner = sourceElement.owner;
					sourceElement.owner.insertChild(index + count, inele);
					// Top-level fragment nodes have no parent, or the scratch document as parent.
					// Only those become direct children of the container; nested nodes keep their
					// parsed parents.
					if (inele.parentNode == null
							|| inele.parentNode instanceof com.wellebex.mobile.dom.HtmlDocument) {
						elecount++;
						ele.insertChild(elecount, inele);
						if (inele.nodeType == 1) {
							handler.post(new InitDocumentTask(this, panel,
									inele, elecount));
						} else {
							// A non-element top-level node does not advance the child position, so
							// the next element is inserted at the same slot.
							elecount--;
						}
					} else {
						if (inele.nodeType == 1) {
							handler.post(new InitDocumentFixedTask(this, panel,
									inele));
						}
					}
				}
			} else {
				// find last child
				com.wellebex.mobile.dom.Node2 lastele = ele;
				// Walks down the last-child chain to the deepest last descendant, or stays on ele
				// if it has no children. That node's flat index marks the end of the container's
				// subtree, so appended nodes follow it in the flat list.
				while (lastele.getChildNodes().size() > 0) {
					lastele = (com.wellebex.mobile.dom.Node2) lastele.getChildNodes().get(
							lastele.getChildNodes().size() - 1);
				}
				int index = sourceElement.owner.getNodeIndex(lastele);
				int count = 0;
				Iterator it = nodeAll.iterator();
				while (it.hasNext()) {
					count++;
					com.wellebex.mobile.dom.Element2 inele = (com.wellebex.mobile.dom.Element2) it
							.next();
					inele.owner = sourceElement.owner;
					sourceElement.owner.insertChild(index + count, inele);
					if (inele.parentNode == null
							|| inele.parentNode instanceof com.wellebex.mobile.dom.HtmlDocument) {
						ele.appendChild(inele);
					}
					// In this mode every element node, nested ones included, gets its own
					// InitDocumentViewTask.
					if (inele.nodeType == 1) {
						handler.post(new InitDocumentViewTask(this, panel,
								inele));
					}
				}
			}
		}
	}

	/**
	 * Reads a stored value by key from the net client, passing argus[1] as the source. A null key
	 * gives ""; otherwise the result is whatever loadValue returns.
	 */
	public String LoadValue(Object[] argus) {
		if(argus.length==2){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String key = (String) argus[0];
			if (key == null)
				return "";
			return rendererContext.getNetClient().loadValue(key,
					(String) argus[1]);
		}
		return "";
	}

	/**
	 * Opens the system chooser for a plain-text send intent, with argus[0] as the only recipient
	 * and argus[1] as the body.
	 */
	public void Mail(Object[] argus) {
		if(argus.length==2){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { (String) argus[0] });
			intent.putExtra(android.content.Intent.EXTRA_TEXT, (String) argus[1]);
			// AppConfig.landscape is set to true before most activity launches in this class, and
			// init sets it back to false.
			AppConfig.landscape = true;
			rendererContext.getContext().startActivity(
					Intent.createChooser(
							intent,
							rendererContext.getContext().getResources()
									.getString(R.string.sendEmail)));
		}
	}

	/**
	 * Builds an SMS view intent. With two arguments, argus[0] is the address and argus[1] the
	 * body; with one, the address is empty and argus[0] is the body.
	 */
	public void Message(Object[] argus) {
		if(argus.length==2||argus.length==1){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			Uri uri = Uri.parse("tel:10086");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if (argus.length == 2) {
				intent.putExtra("address", (String) argus[0]);
				intent.putExtra("sms_body", (String) argus[1]);
			} else {
				intent.putExtra("address", "");
				intent.putExtra("sms_body", (String) argus[0]);
			}
			intent.setType("vnd.android-dir/mms-sms");
			AppConfig.landscape = true;
			rendererContext.getContext().startActivity(intent);
		}
	}

	/**
	 * Subtracts argus[1] from argus[0]. The default NumberFormat keeps at most three fraction
	 * digits and grouping is off, so 5 - 1.25 gives 3.75 and 0.3 - 0.1 gives 0.2. Unparseable
	 * input gives "0".
	 */
	public String Minus(Object[] argus) {
		if(argus.length==2){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String op1 = (String) argus[0];
			String op2 = (String) argus[1];
			String res = "0";
			try {
				Double p1 = Double.valueOf(op1);
				Double p2 = Double.valueOf(op2);
				Double calc = (p1 - p2);
				NumberFormat nf = NumberFormat.getInstance();
				nf.setGroupingUsed(false);
				res = nf.format(calc);
			} catch (Exception e) {
			}
			return res;
		}
		return "0";
	}

	/**
	 * Floating-point remainder, which takes the sign of the dividend, formatted and trimmed like
	 * Division. 7.5 % 2 gives 1.5, and 10 % 3.3 gives 0.1 after rounding. A zero divisor yields
	 * NaN text.
	 */
	public String Mod(Object[] argus) {
		if(argus.length==2){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String op1 = (String) argus[0];
			String op2 = (String) argus[1];
			String res = "0";
			try {
				Double p1 = Double.valueOf(op1);
				Double p2 = Double.valueOf(op2);
				Double calc = (p1 % p2);
				NumberFormat nf = NumberFormat.getInstance();
				nf.setGroupingUsed(false);
				nf.setMaximumFractionDigits(3);
				res = nf.format(calc);
				int pos = res.indexOf(".");
				if (pos != -1) {
					if (res != null && res.length() > (pos + 3))
						res = res.substring(0, res.length() - 1);
				}
			} catch (Exception e) {
			}
			return res;
		}
		return "0";
	}

	/**
	 * Product formatted and trimmed like Division: 2.5 * 1.25 = 3.125 prints as 3.125, and the
	 * trim then keeps two decimals, giving 3.12.
	 */
	public String Multiply(Object[] argus) {
		if(argus.length==2){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String op1 = (String) argus[0];
			String op2 = (String) argus[1];
			String res = "0";
			try {
				Double p1 = Double.valueOf(op1);
				Double p2 = Double.valueOf(op2);
				Double calc = (p1 * p2);
				NumberFormat nf = NumberFormat.getInstance();
				nf.setGroupingUsed(false);
				nf.setMaximumFractionDigits(3);
				res = nf.format(calc);
				int pos = res.indexOf(".");
				if (pos != -1) {
					if (res != null && res.length() > (pos + 3))
						res = res.substring(0, res.length() - 1);
				}
			} catch (Exception e) {
			}
			return res;
		}
		return "0";
	}

	/**
	 * Opens url through rendererContext.open from sourceElement. An empty or null url is ignored,
	 * and a malformed one throws URISyntaxException.
	 */
	public void Open(Object[] argus) throws URISyntaxException {
		if(argus.length==1){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String url = (String) argus[0];
			if (url == null || url.length() == 0)
				return;
			rendererContext.open(sourceElement, new URI(url));
		}
	}

	/**
	 * Adds two numeric strings. The default formatter keeps three fraction digits, so 0.1 + 0.2
	 * prints 0.3 and 2.2346 + 1 prints 3.235; unlike Division, there is no further trim to two
	 * digits.
	 */
	public String Plus(Object[] argus) {
		if(argus.length==2){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String op1 = (String) argus[0];
			String op2 = (String) argus[1];
			String res = "0";
			try {
				Double p1 = Double.valueOf(op1);
				Double p2 = Double.valueOf(op2);
				Double calc = (p1 + p2);
				NumberFormat nf = NumberFormat.getInstance();
				nf.setGroupingUsed(false);
				res = nf.format(calc);
			} catch (Exception e) {
			}
			return res;
		}
		return "0";
	}

	/**
	 * Raises argus[0] to the power argus[1] with Math.pow. pow(2, 10) gives 1024 and pow(2, 0.5)
	 * gives 1.414; empty or unparseable operands give "0".
	 */
	public String Pow(Object[] argus) {
		if(argus.length==2){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String op1 = (String) argus[0];
			String op2 = (String) argus[1];
			if (op1 == null || op1.length() == 0 || op2 == null
					|| op2.length() == 0)
				return "0";
			String res = "0";
			try {
				Double p1 = Double.valueOf(op1);
				Double p2 = Double.valueOf(op2);
				Double calc = (Math.pow(p1, p2));
				NumberFormat nf = NumberFormat.getInstance();
				nf.setGroupingUsed(false);
				res = nf.format(calc);
			} catch (Exception e) {
			}
			return res;
		}
		return "0";
	}

	/**
	 * Launches ReadSMSActivity to pick an entry. argus[0] is the id of the element that takes the
	 * address (kept in returnEle2). An optional argus[1] is the id of the element for the name
	 * (kept in returnEle1) and sets the includeName extra to true. Any id that does not resolve
	 * stops the call before launch, and the executor is registered with the application first.
	 */
	public void ReadAddressList(Object[] argus) {
		if(argus.length==1||argus.length==2){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String address = null;
			address = (String) argus[0];
			if (address == null)
				return;
			returnEle2 = sourceElement.owner.getElementById(address);
			if (returnEle2 == null)
				return;

			((HSBrowserApplication) BrowserController.browser.getApplication())
					.setScriptExecutor(this);
			Intent intent;
			intent = new Intent(rendererContext.getContext(), ReadSMSActivity.class);
			if (argus.length == 1) {
				AppConfig.landscape = true;
				intent.putExtra("includeName", false);
			} else {
				String nameId = null;
				nameId = (String) argus[1];
				if (nameId == null)
					return;
				returnEle1 = sourceElement.owner.getElementById(nameId);
				if (returnEle1 == null)
					return;
				AppConfig.landscape = true;
				intent.putExtra("includeName", true);
			}
			rendererContext.getContext().startActivity(intent);
		}
	}

	/**
	 * Multi-select variant: the address target goes to returnEle2, and ReadMultipleSMSActivity
	 * receives "," under the extra key spilt.
	 */
	public void ReadAddressLists(Object[] argus) {
		if(argus.length==1){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String address = null;
			address = (String) argus[0];
			if (address == null)
				return;
			returnEle2 = sourceElement.owner.getElementById(address);
			if (returnEle2 == null)
				return;
			((HSBrowserApplication) BrowserController.browser.getApplication())
					.setScriptExecutor(this);
			AppConfig.landscape = true;
			Intent intent = new Intent(rendererContext.getContext(),
					ReadMultipleSMSActivity.class);
			intent.putExtra("spilt", ",");
			rendererContext.getContext().startActivity(intent);
		}
	}

	/**
	 * Tests whether all of argus[1] matches the pattern argus[0]; a partial match is not enough,
	 * so \d{6} accepts 123456 but not 1234567. A null or invalid pattern gives "false".
	 */
	public String Regex(Object[] argus) {
		if(argus.length==2){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String p = (String) argus[0];
			String q = (String) argus[1];
			String res = "false";
			try {
				if (p == null)
					return res;
				Pattern pattern = Pattern.compile(p);
				Matcher m = pattern.matcher(q);
				if (m.matches())
					res = "true";
			} catch (PatternSyntaxException pe) {
			}
			return res;
		}
		return "false";
	}

	/**
	 * Reloads the page of sourceElement; arguments are ignored.
	 */
	public void Reload(Object[] argus) {
		rendererContext.reload(sourceElement);
	}

	/**
	 * Clears every control of the form with id argus[0], choosing how by node name. Widgets with a
	 * clear method are cleared through their views, switches are set to "0", hidden fields are
	 * kept, and anything else has its value attribute emptied. An id that does not name a form
	 * does nothing.
	 */
	public void Reset(Object[] argus) {
		if(argus.length==1){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String id = (String) argus[0];
			if (id == null || id.length() == 0)
				return;
			com.wellebex.mobile.dom.Element2 form = sourceElement.owner.getElementById(id);
			if (form == null || !form.nodeName.equals("form"))
				return;
			List inputElements = form.getElementsInForm();
			com.wellebex.mobile.dom.Element2 ele = null;
			for (int i = 0; i < inputElements.size(); i++) {
				ele = (com.wellebex.mobile.dom.Element2) inputElements.get(i);
				if (ele.getNodeName().equals("password")) {
					((Password) ele.getView()).clear();
					ele.updateView();
				} else if (ele.getNodeName().equals("xselect")) {
					((XSelect) ele.getView()).clear();
					ele.updateView();
				} else if (ele.getNodeName().equals("select")) {
					((Select) ele.getView()).clear();
				} else if (ele.getNodeName().equals("segment")) {
					((Segment) ele.getView()).clear();
				} else if (ele.getNodeName().equals("hidden")) {
					// do nothing
				} else if (ele.getNodeName().equals("switch")) {
					ele.setAttribute("value", "0");
					ele.updateView();
				} else if (ele.getNodeName().equals("slider")) {
					((Slider) ele.getView()).clear();
				} else if (ele.getTagName().equals("number")) {
					((Number) ele.getView()).clear();
					ele.setAttribute("value", "");
				} else if (ele.getTagName().equals("amount")) {
					((Amount) ele.getView()).clear();
					ele.setAttribute("value", "");
				} else if (ele.getTagName().equals("input")) {
					// A plain input is cleared through the view class that matches its type
					// attribute; the cast expects that class.
					String tp = ele.getAttribute("type");
					if (tp != null && "password".equals(ele.getAttribute("type"))) {
						((MyPasswordInput) ele.getView()).clear();
					} else {
						((Input) ele.getView()).clear();
					}
				} else {
					ele.setAttribute("value", "");
					ele.updateView();
				}
			}
			inputElements.clear();
		}
	}

	/**
	 * Posts RestartDialogTask to the main thread; arguments are ignored.
	 */
	public void Restart(Object[] argus) {
		handler.post(new RestartDialogTask(this));
	}

	/**
	 * Stores value argus[1] under key argus[0] through the net client, passing argus[2] as the
	 * third saveValue parameter; getHCEPaymentCards passes "true" there. A null key or value
	 * stores nothing.
	 */
	public void SaveValue(Object[] argus) {
		if(argus.length==3){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String key = (String) argus[0];
			String value = (String) argus[1];
			if (key != null && value != null)
				rendererContext.getNetClient().saveValue(key, value,
						(String) argus[2]);
		}
	}

	/**
	 * Records element argus[0] in returnEle1, then starts CaptureActivity. A missing or unresolved
	 * id stops the call before launch.
	 */
	public void ScanBarcode(Object[] argus) {
		if(argus.length==1){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String address = null;
			address = (String) argus[0];
			if (address == null || address.length() == 0)
				return;
			returnEle1 = sourceElement.owner.getElementById(address);
			if (returnEle1 == null)
				return;
			((HSBrowserApplication) BrowserController.browser.getApplication())
					.setScriptExecutor(this);
			AppConfig.landscape = true;
			Intent intent = new Intent(rendererContext.getContext(),
					CaptureActivity.class);
			rendererContext.getContext().startActivity(intent);
		}
	}

	/**
	 * Saves argus[0] in postUrl and starts CaptureActivity with extra caseWhat set to 4. Unlike
	 * ScanBarcode, no element is looked up.
	 */
	public void ScanBarcodeAndPost(Object[] argus) {
		if(argus.length==1){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String address = null;
			address = (String) argus[0];
			if (address == null || address.length() == 0)
				return;
			postUrl = address;
			((HSBrowserApplication) BrowserController.browser.getApplication())
					.setScriptExecutor(this);
			AppConfig.landscape = true;
			Intent intent = new Intent(rendererContext.getContext(),
					CaptureActivity.class);
			intent.putExtra("caseWhat", 4);
			rendererContext.getContext().startActivity(intent);
		}
	}

	/**
	 * Sets attribute argus[1] of element argus[0] to argus[2] and refreshes its view, with guards
	 * for passwords. A non-empty value is refused on a password element or on an input of type
	 * password, but an empty one is allowed, so a script can clear a password and cannot fill one.
	 * Setting src on an img reloads the image without the cache. disable="true" calls ondisable;
	 * any other disable value sets disabled to false.
	 */
	public void SetAttribute(Object[] argus) {
		if(argus.length==3){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String id = (String) argus[0];
			String attr = (String) argus[1];
			if (id == null || id.length() == 0 || attr == null
					|| attr.length() == 0)
				return;
			com.wellebex.mobile.dom.Element2 ele = sourceElement.owner.getElementById(id);
			if (ele == null)
				return;
			String value = (String) argus[2];
			if ((ele.getTagName() != null)
					&& ele.getTagName().equalsIgnoreCase("password")
					&& ("value".equals(attr)) && (value != null)
					&& (value.length() > 0))
				return;
			if ((!(ele.getTagName() != null) || !ele.getTagName()
					.equalsIgnoreCase("input"))
					|| (!"password".equals(ele.getAttribute("type")))
					|| (!"value".equals(attr)) || (value == null)
					|| (value.length() <= 0)) {

				ele.setAttribute(attr, value);
				if (("src".equals(attr)) && ("img".equals(ele.getTagName()))
						&& (value.length() > 0)) {
					try {
						((com.wellebex.mobile.dom.HtmlDocument) ele.owner)
								.getRendererContext()
								.loadNoCacheImage(new URI(value),
										(com.wellebex.mobile.dom.ImageElement) ele);
					} catch (Exception ex) {
					}
				} else if ("disable".equals(attr)) {
					if ("true".equals(value))
						ele.ondisable();
					else {
						ele.disabled = false;
					}
				}
				ele.updateView();
			}
		}
	}

	/**
	 * With no arguments, takes the next stylesheet from AppConfig.getNextCss, where the text
	 * "null" means none; with one argument, uses that path; any other count returns. The URI is
	 * built first, so a malformed path throws before the csspath preference or AppConfig.cssName
	 * change. The stylesheet is then applied to sourceElement's document.
	 */
	public void SetCss(Object[] argus) throws URISyntaxException {
		if ((argus != null) && (argus.length != 0) && (argus.length != 1))
			return;
		String css = null;
		if ((argus == null) || (argus.length == 0)) {
			css = AppConfig.getNextCss();
			if ("null".equals(css))
				return;
		} else if (argus.length == 1) {
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			css = (String) argus[0];
		}
		if ((css == null) || (css.length() == 0))
			return;
		URI url = new URI(css);
		AppConfig.cssName = css;
		SharedPreferences.Editor edt = AppConfig.preferences.edit();
		edt.putString("csspath", AppConfig.cssName);
		edt.commit();
		AppConfig.setCssNum();
		rendererContext.setCss(url,
				(com.wellebex.mobile.dom.HtmlDocument) sourceElement.owner);
	}

	/**
	 * Stores the hue in AppConfig and in the huecolor preference, passes the background and
	 * nine-patch background bitmaps of every element whose view is a UiComponent to
	 * BitmapColorUtils.changeHue, then reloads the page. A value of one character or less is
	 * ignored.
	 */
	public void SetHue(Object[] argus) {
		if(argus.length==1){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String hex = (String) argus[0];
			if (hex == null || hex.length() <= 1)
				return;
			AppConfig.hueColor = hex;
			SharedPreferences.Editor edt = AppConfig.preferences.edit();
			edt.putString("huecolor", hex);
			edt.commit();
			com.wellebex.mobile.dom.HtmlDocument doc = (com.wellebex.mobile.dom.HtmlDocument) sourceElement.owner;
			CopyOnWriteArrayList nodeAll = doc.getAllNodes();
			Iterator it = nodeAll.iterator();
			while (it.hasNext()) {
				com.wellebex.mobile.dom.Element2 inele = (com.wellebex.mobile.dom.Element2) it
						.next();
				if (inele.getNodeType() == 1) {
					if (inele.getView() instanceof UiComponent) {
						RenderState rs = inele.getRenderState();

						if (rs.getBackground() != null) {
							if (rs.getBackground().bitmap != null) {
								BitmapColorUtils.changeHue(rs.getBackground().bitmap,
										hex);
							}
						}

						if (rs.getBackground9() != null) {
							if (rs.getBackground9().bitmap != null) {
								BitmapColorUtils.changeHue(rs.getBackground9().bitmap,
										hex);
							}
						}

					}
				}
			}
			Reload(new Object[0]);
		}
	}

	/**
	 * Turns shake scripts on for "YES" in any case and off for anything else, keeping
	 * AppConfig.openFlag and the open preference in step. sharkExecute checks the flag, and
	 * getShake reads the preference.
	 */
	public void SetShake(Object[] argus) {
		if(argus.length==1){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			SharedPreferences.Editor edt = AppConfig.preferences.edit();
			AppConfig.openFlag = "YES".equalsIgnoreCase((String) argus[0]);
			edt.putBoolean("open", "YES".equalsIgnoreCase((String) argus[0]));
			edt.commit();
		}
	}

	/**
	 * Sets one inline CSS property, argus[1] to argus[2], on element argus[0], creating an inline
	 * style when the element has none. The id is not checked for being empty before the lookup.
	 */
	public void SetStyle(Object[] argus) {
		if(argus.length==3){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String id = (String) argus[0];
			com.wellebex.mobile.dom.Element2 ele = sourceElement.owner.getElementById(id);
			if (ele == null)
				return;
			CssStyle style = ele.getInlineCSSProperties();

			if (style == null) {
				style = new CssStyle();
				style.setPropertyValue((String) argus[1], (String) argus[2]);
				ele.setInlineCSSProperties(style);
			} else {
				style.setPropertyValue((String) argus[1], (String) argus[2]);
			}
			ele.updateView();
		}
	}

	/**
	 * Writes argus[1] into the value attribute of element argus[0] and refreshes its view. A null
	 * value is passed on to setAttribute unchanged.
	 */
	public void SetValue(Object[] argus) {
		if(argus.length==2){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String id = (String) argus[0];
			if (id == null || id.length() == 0)
				return;
			com.wellebex.mobile.dom.Element2 ele = sourceElement.owner.getElementById(id);
			if (ele == null)
				return;
			ele.setAttribute("value", (String) argus[1]);
			ele.updateView();
		}
	}

	/**
	 * Posts AlertDialogTask with the two evaluated arguments to the main thread.
	 */
	public void ShakeConfirm(Object[] argus) {
		if(argus.length==2){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String op1 = (String) argus[0];
			String op2 = (String) argus[1];
			handler.post(new AlertDialogTask(this, op1, op2));
		}
	}

	/**
	 * Starts the lottery of element argus[0] when its view is a LotteryController. The id is used
	 * as given, without evaluating a nested function, and startLottery is called directly rather
	 * than through handler.
	 */
	public void StartLottery(Object[] argus) {
		if(argus.length==1){
			String id = (String) argus[0];
			if (id == null || id.length() == 0)
				return;
			com.wellebex.mobile.dom.Element2 ele = sourceElement.owner.getElementById(id);
			if (ele == null)
				return;
			View view = ele.getView();
			if (view == null)
				return;
			if (view instanceof LotteryController) {
				LotteryController lotteryController = (LotteryController) view;
				lotteryController.startLottery();
			}
		}
	}

	/**
	 * Mirror of StartLottery that calls stopLottery.
	 */
	public void StopLottery(Object[] argus) {
		if(argus.length==1){
			String id = (String) argus[0];
			if (id == null || id.length() == 0)
				return;
			com.wellebex.mobile.dom.Element2 ele = sourceElement.owner.getElementById(id);
			if (ele == null)
				return;
			View view = ele.getView();
			if (view == null)
				return;
			if (view instanceof LotteryController) {
				LotteryController lotteryController = (LotteryController) view;
				lotteryController.stopLottery();
			}
		}
	}

	/**
	 * Submits the form with id argus[0]. It runs the form's onsubmit, then, when the form has an
	 * action, gathers name and value pairs from its elements, encodes secrets, checks required
	 * fields, and hands the map to rendererContext.submitForm. An empty required field posts an
	 * error next to that field and stops the whole submission, as does an empty gesture key. The
	 * method defaults to post.
	 */
	public void Submit(Object[] argus) throws URISyntaxException {
		if(argus.length==1){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String id = (String) argus[0];
			if (id == null || id.length() <= 0)
				return;
			com.wellebex.mobile.dom.Element2 form = sourceElement.owner.getElementById(id);
			String action = null;
			if ((form != null) && (form.nodeName.equals("form"))) {
				form.onsubmit();
				action = form.getAttribute("action");
				if ((action != null) && (action.length() > 0)) {
					List inputElements = form.getElementsInForm();
					HashMap params = new HashMap();
					StringBuffer strParam = new StringBuffer();
					String paramName = null;
					String paramValue = null;
					com.wellebex.mobile.dom.Element2 ele = null;
					View object = null;
					for (int i = 0; i < inputElements.size(); i++) {
						ele = (com.wellebex.mobile.dom.Element2) inputElements.get(i);
						paramName = ele.getAttribute("name");
						paramValue = ele.getAttribute("value");
						// For an input of type password, the typed text replaces the value
						// attribute. When AppConfig.loginPwdRsa names an Encryptor class, it is
						// loaded by name and built from the element's modulus and exponent, or
						// from the login key resources if either is missing. Any failure there is
						// swallowed, and the text goes on unencrypted. The result is then always
						// Triple-DES encoded with the device key, session key and service number.
						if ("input".equals(ele.getTagName())) {
							String tp = ele.getAttribute("type");
							if ("password".equals(tp)) {
								object = ele.getView();
								EditText inputObject = (EditText) object;
								paramValue = inputObject.getText().toString();
								if ((paramValue != null)
										&& (paramValue.trim().length() > 0)) {

									if ((AppConfig.loginPwdRsa != null)
											&& (AppConfig.loginPwdRsa.length() > 0)) {
										Class[] cArgs;
										Class processorClazz = null;
										try {
											processorClazz = getClass()
													.getClassLoader().loadClass(
															AppConfig.loginPwdRsa);

											cArgs = new Class[2];
											cArgs[0] = String.class;
											cArgs[1] = String.class;

											Constructor processorConst = processorClazz
													.getConstructor(cArgs);

											String modulus = ele
													.getAttribute("modulus");
											String exponent = ele
													.getAttribute("exponent");
											Encryptor encryptor = null;
											if ((modulus != null)
													&& (exponent != null)
													&& (modulus.length() > 0)
													&& (exponent.length() > 0)) {
												encryptor = (Encryptor) processorConst
														.newInstance(modulus,
																exponent);
												paramValue = encryptor
														.encrypt(paramValue);
											} else {
												encryptor = (Encryptor) processorConst
														.newInstance(
																rendererContext
																		.getContext()
																		.getResources()
																		.getString(
																				R.string.loginpwdmodulus),
																rendererContext
																		.getContext()
																		.getResources()
																		.getString(
																				R.string.loginpwdpublicExponent));
												paramValue = encryptor
														.encrypt(paramValue);
											}
										} catch (Exception e) {
										}
									}
									paramValue = CryptoUtil
											.encrypt3DesEncode(
													paramValue,
													sourceElement.owner
															.getRendererContext()
															.getNetClient()
															.getProcessor()
															.getDeviceKey(),
													RequestProcessor.sessionKey,
													RequestProcessor.serviceNumber);
								}
							}
						} else if ("password".equals(ele.getNodeName())) {
							// Password elements go through the same two steps, using
							// AppConfig.tradePwdRsa and the trade key resources.
							object = ele.getView();
							EditText inputObject = (EditText) object;
							paramValue = inputObject.getText().toString();
							if ((paramValue != null)
									&& (paramValue.trim().length() > 0)) {
								if ((AppConfig.tradePwdRsa != null)
										&& (AppConfig.tradePwdRsa.length() > 0)) {
									Class[] cArgs;
									Class processorClazz = null;
									try {
										processorClazz = getClass()
												.getClassLoader().loadClass(
														AppConfig.tradePwdRsa);

										cArgs = new Class[2];
										cArgs[0] = String.class;
										cArgs[1] = String.class;

										Constructor processorConst = processorClazz
												.getConstructor(cArgs);

										String modulus = ele
												.getAttribute("modulus");
										String exponent = ele
												.getAttribute("exponent");
										Encryptor encryptor = null;
										if ((modulus != null)
												&& (exponent != null)
												&& (modulus.length() > 0)
												&& (exponent.length() > 0)) {
											encryptor = (Encryptor) processorConst
													.newInstance(modulus,
															exponent);

											paramValue = encryptor
													.encrypt(paramValue);
										} else {
											encryptor = (Encryptor) processorConst
													.newInstance(
															rendererContext
																	.getContext()
																	.getResources()
																	.getString(
																			R.string.tradepwdmodulus),
															rendererContext
																	.getContext()
																	.getResources()
																	.getString(
																			R.string.tradepwdpublicExponent));

											paramValue = encryptor
													.encrypt(paramValue);
										}
									} catch (Exception e) {
									}
								}
								paramValue = CryptoUtil
										.encrypt3DesEncode(
												paramValue,
												sourceElement.owner
														.getRendererContext()
														.getNetClient()
														.getProcessor()
														.getDeviceKey(),
												RequestProcessor.sessionKey,
												RequestProcessor.serviceNumber);
							}
						} else if (ele.getNodeName().equals("xselect")) {
							object = ele.getView();
							// An XSelect submits its own character string instead of the value
							// attribute.
							paramValue = ((XSelect) object).getXSelectChars();
						} else if ((ele.getNodeName().equals("embed"))
								&& ((ele.getView() instanceof GestureLockView))) {
							// A gesture lock with no pattern aborts the submission without a
							// message. Otherwise the key is encoded the way a login password is.
							String key = ((GestureLockView) ele.getView()).getKey();
							if ((key == null) || (key.equals("")))
								return;
							if ((AppConfig.loginPwdRsa != null)
									&& (AppConfig.loginPwdRsa.length() > 0)) {
								Class[] cArgs;
								Class processorClazz = null;
								try {
									processorClazz = getClass().getClassLoader()
											.loadClass(AppConfig.loginPwdRsa);

									cArgs = new Class[2];
									cArgs[0] = String.class;
									cArgs[1] = String.class;

									Constructor processorConst = processorClazz
											.getConstructor(cArgs);

									String modulus = ele.getAttribute("modulus");
									String exponent = ele.getAttribute("exponent");
									Encryptor encryptor = null;
									if ((modulus != null) && (exponent != null)
											&& (modulus.length() > 0)
											&& (exponent.length() > 0)) {
										encryptor = (Encryptor) processorConst
												.newInstance(modulus, exponent);
										key = encryptor.encrypt(key);
									} else {
										encryptor = (Encryptor) processorConst
												.newInstance(
														rendererContext
																.getContext()
																.getResources()
																.getString(
																		R.string.loginpwdmodulus),
														rendererContext
																.getContext()
																.getResources()
																.getString(
																		R.string.loginpwdpublicExponent));
										key = encryptor.encrypt(key);
									}
								} catch (Exception e) {
								}
							}
							paramValue = CryptoUtil.encrypt3DesEncode(key,
									sourceElement.owner.getRendererContext()
											.getNetClient().getProcessor()
											.getDeviceKey(),
									RequestProcessor.sessionKey,
									RequestProcessor.serviceNumber);
						}
						// required is true only for the text "true" in any case, as
						// Boolean.valueOf parses it.
						boolean required = Boolean.valueOf(
								ele.getAttribute("required")).booleanValue();
						if ((required)
								&& ((paramValue == null) || (paramValue
										.length() <= 0))) {
							handler.post(new ShowRequiredErrorTask(this, ele));
							return;
						}
						if (paramValue == null)
							paramValue = "";
						// encrypt="true" adds one more Triple-DES pass, so a password element
						// carrying that attribute is encoded twice.
						if ((paramValue.length() > 0)
								&& (Boolean.valueOf(ele.getAttribute("encrypt"))
										.booleanValue())) {
							paramValue = CryptoUtil
									.encrypt3DesEncode(
											paramValue,
											sourceElement.owner
													.getRendererContext()
													.getNetClient()
													.getProcessor()
													.getDeviceKey(),
											RequestProcessor.sessionKey,
											RequestProcessor.serviceNumber);
						}
						// strParam keeps every pair in order for the checksum, while params keeps
						// one value per name. With a repeated name, the map holds the last value
						// but the checksum string holds them all.
						strParam.append("&" + paramName + "=" + paramValue);

						params.put(paramName, paramValue);
					}
					inputElements.clear();
					String method = form.getAttribute("method");
					if (method == null)
						method = "post";
					// With AppConfig.cssChecksum on, the pair string minus its leading & (a=1&b=2
					// from &a=1&b=2, already-encoded values included) is Triple-DES encoded and
					// its MD5 is sent as parameter S. With no pairs, the MD5 of an empty string is
					// sent.
					if (AppConfig.cssChecksum) {
						String p = null;
						String joined = strParam.toString();
						if (strParam.length() > 1) {
							p = strParam.substring(1);
						} else {
							p = joined;
						}
						if ((p != null) && (p.length() > 0)) {
							p = CryptoUtil
									.encrypt3DesEncode(
											p,
											sourceElement.owner
													.getRendererContext()
													.getNetClient()
													.getProcessor()
													.getDeviceKey(),
											RequestProcessor.sessionKey,
											RequestProcessor.serviceNumber);
						} else {
							p = "";
						}
						String S = Md5Util.getMD5Str(p);
						params.put("S", S);
					}
					rendererContext.submitForm(sourceElement, new URI(action),
							method, params);
				}
			}
		}
	}

	/**
	 * Posts CallPromptTask with the number to the main thread; empty input is ignored.
	 */
	public void Tel(Object[] argus) {
		if(argus.length==1){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String op1 = (String) argus[0];
			if (op1 == null || op1.length() == 0)
				return;
			handler.post(new CallPromptTask(this, op1));
		}
	}

	public void Url(Object[] argus) {
		if((argus.length==1)||(argus.length==2)){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			if (argus.length == 2) {
				try {
					String p = (String) argus[0];
					String procts[] = p.split(";");
					if (procts.length == 2) {
						ComponentName cn = new ComponentName(procts[0],
								procts[1]);
						Intent intent = new Intent();
						intent.setComponent(cn);
						intent.setAction(Intent.ACTION_VIEW);
						AppConfig.landscape = true;
						rendererContext.getContext().startActivity(intent);
					}
				} catch (Exception e) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse((String) argus[1]));
					rendererContext.getContext().startActivity(intent);
				}
			} else {
				String url = (String) argus[0];
				if (url == null || url.length()<=0)
					return;
				AppConfig.landscape = true;
				if (!url.startsWith("app://")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					rendererContext.getContext().startActivity(intent);
				} else if (url.length() > 6) {
					String clsname = url.substring(6);
					String target = rendererContext.getNetClient()
							.getAppProperity(clsname);
					// An unknown name, or a class that fails to load or start, is ignored.
					if (target != null) {
						try {
							Intent intent = new Intent(rendererContext.getContext(),
									Class.forName(target));
							rendererContext.getContext().startActivity(intent);
						} catch (Exception e) {
						}

					}
				}
			}
		}
	}

	/**
	 * Vibrates for 1000 ms; arguments are ignored.
	 */
	public void Vibration(Object[] argus) {
		Vibrator vibrator = (Vibrator) rendererContext.getContext()
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(1000L);
	}

	/**
	 * Shares its debounce with callRightMenu through preexe: a call within 1000 ms of the last
	 * accepted one, from either method, is dropped. A left call at 0 ms and a right call at 800 ms
	 * show only the left menu; a right call at 1001 ms would show.
	 */
	public void callLeftMenu(Object[] argus) {
		long now = System.currentTimeMillis();
		if (now - preexe <= 1000L)
			return;
		preexe = now;
		handler.post(new ShowLeftMenuTask(this));
	}

	/**
	 * Same debounce as callLeftMenu, but it posts ShowRightMenuTask.
	 */
	public void callRightMenu(Object[] argus) {
		long now = System.currentTimeMillis();
		if (now - preexe <= 1000L)
			return;
		preexe = now;
		handler.post(new ShowRightMenuTask(this));
	}

	/**
	 * 取消label 倒计时
	 */
	public void cancelCountDown(Object[] argus) {
		// The id is read with toString and is not evaluated as a nested function. A missing
		// element, or a view that is not a Label, does nothing.
		if (argus.length == 1) {
			String id = argus[0].toString();
			com.wellebex.mobile.dom.Element2 ele = getSourceElement().owner.getElementById(id);
			if (ele != null) {
				View view = ele.getView();
				if (view instanceof Label) {
					Label label = (Label) view;
					label.cancelCoolDown();
				}
			}
		}
	}

	/**
	 * True when PackageManager knows the package. GET_UNINSTALLED_PACKAGES also counts packages
	 * removed with their data kept. Null or empty names give false without a lookup.
	 */
	public boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Checks the element that last had focus in sourceele's document; execute runs nothing when
	 * this returns false. Amount, number, input, password and textarea views are asked to check
	 * themselves. An empty amount, a missing view, any other tag, or no focused element passes.
	 */
	public boolean checkCanPass(com.wellebex.mobile.dom.Element2 sourceele) {
		if (sourceele == null)
			return true;
		com.wellebex.mobile.dom.Element2 ele = sourceele.owner.getLastFocusElement();
		if (ele == null)
			return true;
		else if (ele != null
				&& ele.nodeType == 1) {
			String tagName = ele.getTagName();
			if (tagName.equals("amount")) {
				Amount amountView = null;
				String value = ele.getAttribute("value");
				if (value == null || value.length() <= 0)
					return true;
				amountView = (Amount) ele.getView();
				if (amountView != null && !amountView.check())
					return false;
			} else if (tagName.equals("number")) {
				Number numberView = (Number) ele.getView();
				if (numberView != null && !numberView.check())
					return false;
			} else if (tagName.equals("input")) {
				if (ele.getAttribute("type") != null && "password".equals(ele.getAttribute("type"))) {
					MyPasswordInput myPasswordInputView = (MyPasswordInput) ele.getView();
					if (myPasswordInputView != null && !myPasswordInputView.check())
						return false;
				} else {
					Input inputView = (Input) ele.getView();
					if (inputView != null && !inputView.check())
						return false;
				}
			} else if (tagName.equals("password")) {
				Password passwordView = (Password) ele.getView();
				if (passwordView != null && !passwordView.check())
					return false;
			} else if (tagName.equals("textarea")) {
				TextArea textAreaView = (TextArea) ele.getView();
				if (textAreaView != null && !textAreaView.check())
					return false;
			}
		}
		return true;
	}

	/**
	 * Same per-tag check as checkCanPass, applied to the given element instead of the last focused
	 * one.
	 */
	public boolean checkElment(com.wellebex.mobile.dom.Element2 ele) {
		if (ele == null)
			return true;
		else if (ele != null
				&& ele.nodeType == 1) {
			String tagName = ele.getTagName();
			if (tagName.equals("amount")) {
				Amount amountView = null;
				String value = ele.getAttribute("value");
				if (value == null || value.length() <= 0)
					return true;
				amountView = (Amount) ele.getView();
				if (amountView != null && !amountView.check())
					return false;
			} else if (tagName.equals("number")) {
				Number numberView = (Number) ele.getView();
				if (numberView != null && !numberView.check())
					return false;
			} else if (tagName.equals("input")) {
				if (ele.getAttribute("type") != null && "password".equals(ele.getAttribute("type"))) {
					MyPasswordInput myPasswordInputView = (MyPasswordInput) ele.getView();
					if (myPasswordInputView != null && !myPasswordInputView.check())
						return false;
				} else {
					Input inputView = (Input) ele.getView();
					if (inputView != null && !inputView.check())
						return false;
				}
			} else if (tagName.equals("password")) {
				Password passwordView = (Password) ele.getView();
				if (passwordView != null && !passwordView.check())
					return false;
			} else if (tagName.equals("textarea")) {
				TextArea textAreaView = (TextArea) ele.getView();
				if (textAreaView != null && !textAreaView.check())
					return false;
			}
		}
		return true;
	}

	/**
	 * Starts the scanner with both result element fields cleared, so no target left by an earlier
	 * ScanBarcode or address read remains; arguments are ignored.
	 */
	public void deHSQRCode(Object[] argus) {
		returnEle1 = null;
		returnEle2 = null;
		((HSBrowserApplication) BrowserController.browser.getApplication())
				.setScriptExecutor(this);
		AppConfig.landscape = true;
		Intent intent = new Intent(rendererContext.getContext(),
				CaptureActivity.class);
		rendererContext.getContext().startActivity(intent);
	}

	/**
	 * Starts Baidu Map navigation from location to destination. It uses the app route when
	 * isInstallByread finds the map app's data directory, and the web route otherwise. Either
	 * failure shows a short toast.
	 */
	public void doNavi(LatLng location, LatLng destination) {
		if (isInstallByread("com.baidu.BaiduMap")) {
			try {
				BaiduMapNavigation.openBaiduMapNavi(new NaviParaOption()
						.startPoint(location).endPoint(destination),
						HSBrowserApplication.getHSApplication());
			} catch (Exception e) {
				Toast.makeText(rendererContext.getContext(), "调起百度地图失败",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			try {
				BaiduMapNavigation.openWebBaiduMapNavi(new NaviParaOption()
						.startPoint(location).endPoint(destination),
						HSBrowserApplication.getHSApplication());
			} catch (Exception e) {
				Toast.makeText(rendererContext.getContext(), "调起百度地图失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Resolves the path against the page's base URI, so files/a.pdf on a page at /x/page.html
	 * becomes /x/files/a.pdf on the same host, and hands it to the application's downloader. Blank
	 * input shows the downloadmiss alert. A scheme other than http or https, or any failure, shows
	 * downloaderror.
	 */
	public void download(Object[] argus) {
		if(argus.length==1){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			final String P = (String) argus[0];
			HSBrowserApplication ht = (HSBrowserApplication) ((Activity) rendererContext
					.getContext()).getApplication();
			if (P == null || P.trim().replace(" ", "").length() == 0) {
				AlertUtils.showAlert(R.string.alertPromptTitle, rendererContext
						.getContext().getResources()
						.getString(R.string.downloadmiss), handler);
				return;
			}
			try {
				URI downUri = sourceElement.owner.baseUri.resolve(P);
				String scheme = downUri.getScheme();
				if (scheme == null
						|| (!scheme.equals("http") && !scheme.equals("https"))) {
					throw new IllegalArgumentException(
							"Can only download HTTP/HTTPS URIs: " + downUri);
				}
				ht.requestFiledown(downUri);
			} catch (Exception e) {
				AlertUtils.showAlert(R.string.alertPromptTitle, rendererContext
						.getContext().getResources()
						.getString(R.string.downloaderror), handler);
				return;
			}
		}
	}

	/**
	 * Entry point for element scripts. It hides the soft keyboard, then returns without running
	 * anything if the script is empty or the last focused field fails its check. Otherwise
	 * sourceElement becomes ele, the script is parsed, each parsed call is queued on
	 * scriptExecutorThread, and the shared queue is cleared for the next parse. It always returns
	 * null.
	 */
	public Object execute(com.wellebex.mobile.dom.Element2 ele, String script) {
		if (ele == null)
			return null;
		this.hideInput(ele);
		if (script == null || script.length() <= 0)
			return null;
		if(!checkCanPass(ele))
			return null;
		this.sourceElement = ele;
		boolean parsed = true;
		try {
			parser.parse(script);
		} catch (Exception e) {
			parsed = false;
		}
		if (parsed) {
			try {
				if (parserHandler.parsedFunctions != null) {
					ConcurrentLinkedQueue functions = parserHandler.parsedFunctions;
					for (Object o : functions) {
						scriptExecutorThread.putExecute((ScriptFunction)o);
					}
					functions.clear();
				}
				// Returns before the alert, so only a parse failure or a queueing exception
				// reaches it. In the second case script is null, and the message ends with the
				// text null.
				return null;
			} catch (Exception ex) {
				script = null;
			}
		}
		AlertUtils.showAlert(R.string.alertPromptTitle,
				ResourceText.getText(R.string.Executescripterror) + script,
				handler);
		return null;
	}

	/**
	 * Runs one parsed call. The name goes through eventsMap, the first declared method with that
	 * name is invoked with the arguments as its single Object[] parameter, and the method's return
	 * value, null for void methods, is the result. Unknown names return null silently. An
	 * exception inside a command arrives wrapped by reflection, shows the Executescripterror
	 * alert, and gives null.
	 */
	public Object executeFunction(ScriptFunction function) {
		Method method = null;
		String eventName = (String) eventsMap.get(function.name);
		if (eventName == null)
			return null;
		// Commands overwrite slots of this array as they evaluate nested calls.
		Object[] args = function.params.toArray();
		try {
			for (int i = 0; i < methods.length; i++) {
				if (eventName.equals(methods[i].getName())) {
					method = methods[i];
					break;
				}
			}
			if (method != null){
				// The argument array is wrapped in another array so invoke passes it as one
				// parameter instead of spreading it.
				return method.invoke(ScriptExecutor.this, new Object[] { args});
			}
				
		} catch (Exception e) {
			AlertUtils.showAlert(R.string.alertPromptTitle, ResourceText
					.getText(R.string.Executescripterror), handler);
		}
		return null;
	}

	/**
	 * Posts ExitPromptTask; arguments are ignored.
	 */
	public void exit(Object[] argus) {
		handler.post(new ExitPromptTask(this));
	}

	public void featureSearch(Object[] argus) {
		if(argus.length==1){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String catchResource = (String) argus[0];
			if (catchResource == null || sourceElement == null) {
				return;
			}
			String fileName = Md5Util.getMD5Str("Allfunction"
					+ catchResource.toString());
			Document catchDoc = BrowserController.pageManager.rootPanel
					.popCache(fileName);// 读取缓存页面
			Document doc = catchDoc;
			if (catchDoc == null) {
				rendererContext.showWait();
				URI uri;
				try {
					uri = URI.create(catchResource);
					InputStream is;
					{
						String path = null;
						if (uri.getAuthority() != null) {
							path = uri.getAuthority() + uri.getRawPath();
						} else {
							path = uri.getRawPath();
						}
						if (path.startsWith("/")) {
							path = path.substring(1);
						}
						is = new BufferedInputStream(rendererContext.getContext().getAssets().open(path));
						ByteArrayOutputStream b = new ByteArrayOutputStream();
						byte[] buff = new byte[1024];
						for (int count = 0; (count = is.read(buff, 0,
								buff.length)) != -1;) {
							b.write(buff, 0, count);
						}
						byte[] oc = b.toByteArray();
						is.close();
						b.close();
						HtmlDocument doc2 = new HtmlDocument(BrowserController.pageManager, true);
						DefaultParserHandler dh = new DefaultParserHandler(doc2);
						doc2.baseUri = uri;
						MarkupParser parser = new MarkupParser(new String(oc));
						parser.ignoreBlank = true;
						parser.setParserHandler(dh);
						parser.parse();
						doc = doc2;
					}
					try {
						BrowserController.pageManager.rootPanel.saveCache(fileName,
								doc);// 缓存页面
					} catch (Exception e) {
					}
				} catch (Exception e) {
				}
			}
			handler.post(new ShowBoxDialogTask(this, doc));
		}
	}

	/**
	 * Draws an encrypted QR code into image element argus[0]. argus[1] is encrypted with
	 * hsEncrypt, drawn with createQRCodeBitmap at the view's measured size, and set as the
	 * element's image. An optional color longer than one character is decoded by Color2; otherwise
	 * black is used. A failed encryption or a missing view posts a toast and stops.
	 */
	public void genHSQRCode(Object[] argus) {
		if((argus.length==2)||(argus.length==3)){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String id = (String) argus[0];
			if (id == null || id.length() == 0)
				return;
			com.wellebex.mobile.dom.Element2 ele = sourceElement.owner.getElementById(id);
			if (ele == null || !(ele instanceof com.wellebex.mobile.dom.ImageElement))
				return;
			String rawCode = hsEncrypt((String) argus[1]);
			View view = ele.getView();
			if (rawCode.length() == 0) {
				handler.post(new EncodeErrorToast(this));
				return;
			}
			if (view == null) {
				handler.post(new WidgetErrorToast(this));
				return;
			}
			int fgColor = Color2.BLACK_ALIAS.getRGB();
			if (argus.length == 3) {
				String foregroundColor = (String) argus[2];
				if (foregroundColor.length() > 1) {
					fgColor = Color2.decode(foregroundColor).getRGB();
				}
			}
			com.wellebex.mobile.dom.ImageElement elem ;
			// When the script comes from the hsml root element, drawing is posted as
			// GenerateQrCodeTask 800 ms later instead of running now. The inline path reads the
			// measured size at once, and that size is 0 until the view is laid out.
			if(sourceElement!=null&&"hsml".equals(sourceElement.nodeName)){
				handler.postDelayed(new GenerateQrCodeTask(this, ele, view, rawCode, fgColor), 800);
			}else{
				elem = (com.wellebex.mobile.dom.ImageElement) ele;
				Bitmap bitmap = createQRCodeBitmap(view.getMeasuredWidth(),
						view.getMeasuredHeight(), rawCode, fgColor);
				if (bitmap == null) {
					handler.post(new QrGenErrorToast(this));
					return;
				}
				// The previous bitmap is recycled before it is replaced, so nothing else may still
				// hold it.
				if ((elem.getImage() != null) && (!elem.getImage().isRecycled())) {
					elem.getImage().recycle();
				}
				elem.setImage(bitmap);
				elem.updateView();
			}
		}
	}

	/**
	 * AppConfig.backgroundTimeout expressed in minutes: 120000 ms gives "2", and 90000 ms gives
	 * "1.5".
	 */
	public String getBgTimer(Object[] argus) {
		double dBGTimer = AppConfig.backgroundTimeout / 60.0 / 1000.0;
		if (dBGTimer % 1 == 0) {
			return String.valueOf((int) dBGTimer);
		} else {
			return String.valueOf(dBGTimer);
		}
	}

	/**
	 * Id of the running client's default card, or "" when there is none or the query fails.
	 */
	public String getDefaultCardId(Object[] argus) {
		for (int i = 0; i < argus.length; i++) {
			if (argus[i] instanceof ScriptFunction) {
				argus[i] = this.executeFunction((ScriptFunction) argus[i]);
			}
		}
		String defaultCardId="";
		try{
			CPSPaymentCard defaultPaymentCard =  HceCardManager.getInstance().getRunningCpClient().getDefaultPaymentCard();
			defaultCardId =defaultPaymentCard!=null?defaultPaymentCard.getCardId():"";
		}catch(Exception e){
			
		}
		
		return defaultCardId;
	}

	/**
	 * Reads a string saved by saveFlag from scriptSharedPreferences; a missing key gives "".
	 */
	public String getFlag(Object[] argus) {
		if(argus.length==1){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String key = (String) argus[0];
			if (key == null)
				return "";
			SharedPreferences sharedPreferences= rendererContext.getContext().getSharedPreferences("scriptSharedPreferences"
					, Activity.MODE_PRIVATE);
			return sharedPreferences.getString(key, "");
		}
		return "";
	}

	/**
	 * PANs joined with commas, duplicates removed. A HashSet keeps no order, so the list can
	 * differ in order from the manager's. Failure gives "".
	 */
	public String getHCEPanList(Object[] argus) {
		String result = "";
		try {
			List<CPSPaymentCard> paymentCards = HceCardManager.getInstance()
					.getPaymentCards();
			Set<String> predefinedValues = new HashSet<String>();
			for (CPSPaymentCard cpsPaymentCard : paymentCards) {
				predefinedValues.add(cpsPaymentCard.getPan());
			}
			result = TextUtils.join(",", predefinedValues.toArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds PaymentCardInfo entries from the manager's cards, serializes the CardList with
	 * fastjson, and renders it with the compileCardTemplate script through ScriptApi. The output
	 * is saved under key argus[0] through SaveValue, and a second argument runs as a script
	 * afterwards. A template failure saves an empty string; other failures are logged and end the
	 * method.
	 */
	public void getHCEPaymentCards(Object[] argus) {
		try {
			if (argus.length > 0) {
				((HSBrowserApplication) BrowserController.browser
						.getApplication()).setScriptExecutor(this);
				List<CPSPaymentCard> paymentCardArrayList = HceCardManager
						.getInstance().getPaymentCards();

				ArrayList<PaymentCardInfo> cardInfos = new ArrayList<PaymentCardInfo>();
				for (CPSPaymentCard pc : paymentCardArrayList) {
					PaymentCardInfo infor = new PaymentCardInfo(
							pc.getCardId(), pc.isDefaultCard(), pc.getState(),
							pc.getPan(), pc.getPaymentReadinessState());
					infor.setImageId(pc.getImageId());
					cardInfos.add(infor);
				}
				CardList cardList = new CardList(cardInfos);
				String cardListString = JSON.toJSONString(cardList);
				LOGGER.info("jsonString" + cardListString);
				String formatVelocity = "";
				Object[] obj = new Object[1];
				obj[0] = cardListString;
				try {
					formatVelocity = ScriptApi.runScript(
							rendererContext.getContext(),
							"compileCardTemplate", obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				LOGGER.info("jsonString result +++" + formatVelocity);
				SaveValue(new Object[] { argus[0], formatVelocity, "true" });
				if (argus.length == 2){
					LOGGER.info((String) argus[1]);
					parseFunction(new String[] { (String) argus[1] });
				}
			}
		} catch (Exception e) {
			LOGGER.error(TAG, e);
		}
	}
	public String getIp(Object[] argus){
		String result = "0.0.0.0";
		boolean netWorkConnected = NetworkUtils.isNetworkConnected(rendererContext.getContext());
		if(netWorkConnected){
			 ip = null;
			 Thread ipThread = new Thread(new OuterIpTask(this));
			 ipThread.start();
			 // 等待取IP的线程写入结果
			 try {
				 ipThread.join();
			 } catch (InterruptedException e) {
				 Thread.currentThread().interrupt();
			 }
			 if(!TextUtils.isEmpty(ip)){
				 result = ip;
			 }
		}
		return result;
	}
	
	/**
	 * Returns the application's last latitude and longitude as "latitude,longitude", for example
	 * "1.5,2.5", or "" when either is empty. The value is also printed to standard output.
	 */
	public Object getLocation(Object[] argus) {

		HSBrowserApplication ht = (HSBrowserApplication) ((Activity) rendererContext
				.getContext()).getApplication();

		String lontitude = ht.getLontitude();
		String latitude = ht.getLatitude();
		String serverStrLocation = "";
		if ("".equals(lontitude) || "".equals(latitude)) {
			serverStrLocation = "";
		} else {
			System.out.println("post server strings location:"
					+ latitude.concat(",").concat(lontitude));
			serverStrLocation = latitude.concat(",").concat(lontitude);
		}
		return serverStrLocation;
	}

	public ScriptParser getParser() {
		return parser;
	}

	public ScriptParseListener getParserHandler() {
		return parserHandler;
	}

	/**
	 * Reads the open preference directly, defaulting to enabled, and answers "1" or "0".
	 */
	public String getShake(Object[] argus) {
		return AppConfig.preferences.getBoolean("open", true) ? "1" : "0";
	}

	public com.wellebex.mobile.dom.Element2 getSourceElement() {
		return sourceElement;
	}

	/*
	 * 得到handler
	 */
	public Handler getTranslateHander() {
		return handler;
	}
	
	/**
	 * Returns TelephonyManager.getDeviceId as text; a null id becomes the string "null" through
	 * concatenation.
	 */
	public String getUniqueId(Object[] argus) {
		TelephonyManager tm = (TelephonyManager) HSBrowserApplication.getHSApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		return "" + tm.getDeviceId();
	}

	/**
	 * Hides the soft keyboard using the window token of ele's view. It is skipped when there is no
	 * view or the view is not attached to a window.
	 */
	public void hideInput(com.wellebex.mobile.dom.Element2 ele) {
		if (ele == null)
			return;
		View view = ele.getView();
		if (view == null)
			return;
		if (view.getWindowToken() == null)
			return;
		InputMethodManager imm = (InputMethodManager) rendererContext.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Resets per-page state for a new document: sourceElement, both result elements, the menu
	 * debounce time and the landscape flag. It also keeps _doc for serviceEval.
	 */
	public void init(com.wellebex.mobile.dom.HtmlDocument _doc) {
		this.curDocument = _doc;
		AppConfig.landscape = false;
		preexe = 0;
		sourceElement = null;
		returnEle1 = null;
		returnEle2 = null;
	}

	/**
	 * With one argument, selects the card to use by numeric index, and only when cards exist. With
	 * zero arguments, unregisters the payment card activity. A non-numeric index throws before the
	 * try and reaches executeFunction's alert.
	 */
	public void initHCECardToUse(Object[] argus) {
		LOGGER.debug("initHCECardToUse executed");
		for (int i = 0; i < argus.length; i++) {
			if (argus[i] instanceof ScriptFunction) {
				argus[i] = this.executeFunction((ScriptFunction) argus[i]);
			}
		}
		if (argus.length == 1) {
			int careIndex = Integer.valueOf((String) argus[0]);
			try {
				boolean hasCards = false;
				List<CPSPaymentCard> paymentCards = HceCardManager
						.getInstance().getPaymentCards();
				if (paymentCards.size() > 0)
					hasCards = true;
				if (hasCards) {
					HceCardManager.getInstance().setPaymentCardToUse(careIndex);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (argus.length == 0) {
			HceCardManager.getInstance().unregisterPaymentCardActivity();
		}
	}

	/**
	 * Reads attribute argus[1] of the selected card in the HCECardSliding element argus[0]. It
	 * returns null for an empty id, a missing element, or a node of another name.
	 */
	public String listGetSelectionAttributeHce(Object[] argus) {
		String listGetSelectionParamAttribute = null;
		if (argus.length == 2) {
			for (int i = 0; i < argus.length; i++) {
				LOGGER.info("listGetSelectionParamid params:" + argus[i]);
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String comId = (String) argus[0];// 第一个参数 控件id
			String params = (String) argus[1];// 第二个参数 属性键
			if (comId == null || comId.length() == 0)
				return listGetSelectionParamAttribute;
			// 获取到控件
			com.wellebex.mobile.dom.Element2 ele = getSourceElement().owner.getElementById(comId);
			LOGGER.info("listGetSelectionAttribute comId:" + comId + "***element"
					+ ele + "****");
			if (ele == null)
				return listGetSelectionParamAttribute;
			LOGGER.info("listGetSelectionAttribute element.getNodeName():"
					+ ele.getNodeName());
			if ("HCECardSliding".equalsIgnoreCase(ele.getNodeName())) {
				HCECardSliding cs = (HCECardSliding) ele.getView();
				listGetSelectionParamAttribute = cs.listGetSelectionAttribute(params);
			}
			LOGGER.info("listGetSelectionAttribute-------" + listGetSelectionParamAttribute);
		}
		return listGetSelectionParamAttribute;
	}

	/**
	 * Selected index of an HCECardSliding element, as text. It is "-1" when the id is empty or
	 * unresolved, or the node is not an HCECardSliding.
	 */
	public String listGetSelectionHce(Object[] argus) {
		String listGetSelection = "-1";
		if (argus.length == 1) {
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String comId = (String) argus[0];// 第一个参数 控件id
			if (comId == null || comId.length() == 0)
				return listGetSelection;
			// 获取到控件
			com.wellebex.mobile.dom.Element2 ele = this.getSourceElement().owner
					.getElementById(comId);
			if (ele == null)
				return listGetSelection;
			if ("HCECardSliding".equalsIgnoreCase(ele.getNodeName())) {
				HCECardSliding cs = (HCECardSliding) ele.getView();
				listGetSelection = ""+cs.listGetSelection();
			}
			LOGGER.info("listGetSelection-------" + listGetSelection);
		}
		
		return listGetSelection;
	}

	/**
	 * Param id of the selected card in an HCECardSliding element, with null for the same failure
	 * cases as listGetSelectionAttributeHce.
	 */
	public String listGetSelectionParamidHce(Object[] argus){
		String listGetSelectionParamid = null;
		if (argus.length == 1) {
			for (int i = 0; i < argus.length; i++) {
				LOGGER.info("listGetSelectionParamid params:" + argus[i]);
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String comId = (String) argus[0];// 第一个参数 控件id
			if (comId == null || comId.length() == 0)
				return listGetSelectionParamid;
			// 获取到控件
			com.wellebex.mobile.dom.Element2 ele = getSourceElement().owner.getElementById(comId);
			LOGGER.info("listGetSelectionParamid comId:" + comId + "***element"
					+ ele + "****");
			if (ele == null)
				return listGetSelectionParamid;
			LOGGER.info("listGetSelectionParamid element.getNodeName():"
					+ ele.getNodeName());
			if ("HCECardSliding".equalsIgnoreCase(ele.getNodeName())) {
				HCECardSliding cs = (HCECardSliding) ele.getView();
				listGetSelectionParamid = cs.listGetSelectionParamid();
			}
			LOGGER.info("listGetSelectionParamid-------" + listGetSelectionParamid);
		}
		return listGetSelectionParamid;
	}

	/**
	 * 滑动列表 重新加载数据
	 */
	public void listReloadDataHce(Object[] argus) {
		// Needs at least three arguments, and only HCECardSliding nodes are reloaded. The reload
		// runs on the main thread through ListReloadTask, with the raw JSON text passed as given.
		if (argus.length >= 3) {
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String comId = (String) argus[0];// 第一个参数 控件id
			String scroll = (String) argus[1];// 第二个参数 是否自动滑动 :
												// 字符型true false
			String reloadJsonObject = (String) argus[2];// 第三个参数
														// 要重新加载的json裸数据
			if (comId == null || comId.length() == 0 || reloadJsonObject == null
					|| reloadJsonObject.length() == 0)
				return;
			// 获取到控件
			com.wellebex.mobile.dom.Element2 ele = getSourceElement().owner
					.getElementById(comId);
			if (ele == null)
				return;
			if ("HCECardSliding".equalsIgnoreCase(ele.getNodeName())) {
				@SuppressWarnings("unused")
				boolean scrollBoolean = Boolean.parseBoolean(scroll);
				HCECardSliding cs = (HCECardSliding) ele.getView();
				handler.post(new ListReloadTask(this, cs, reloadJsonObject));
			}

		}
	}

	/**
	 * Loads url into the page's af area only when the root hsml element has af set to "true";
	 * otherwise it does nothing. The url is resolved against the base URI and passed with mode 1
	 * when a non-blank target is given, and 0 otherwise.
	 */
	public void loadAF(Object[] argus) throws URISyntaxException {
		if((argus.length==2)||(argus.length==1)){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String url = (String) argus[0];
			String tg = "";
			if (url == null || url.length() == 0)
				return;
			if (argus.length == 2) {
				tg = (String) argus[1];
			}
			URI uri = new URI(url);
			com.wellebex.mobile.dom.Element2 ele = sourceElement.owner
					.getElementsByTagName2("hsml");
			boolean brace = Boolean.valueOf(ele.getAttribute("af"))
					.booleanValue();
			if (brace) {
				URI loadUri = sourceElement.owner.baseUri.resolve(uri);
				if (tg.trim().length() > 0) {
					rendererContext.LoadAf(sourceElement, loadUri, 1, tg);
				} else {
					rendererContext.LoadAf(sourceElement, loadUri, 0, tg);
				}
			}
		}
	}
	
	
	/**
	 * 百度地图导航
	 */
	public void mapNavi(Object[] argus) {
		// With one argument, argus[0] is the destination "lat,lng": the current location is
		// requested, and LocationResultListener continues the navigation. With two, the start
		// comes first. Points are split on commas into LatLng(latitude, longitude), e.g. "1.5,2.5"
		// gives 1.5 and 2.5; malformed text is caught and logged.
		if((argus.length == 2)||(argus.length == 1)){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			try{
				String startPoint = "";
				String endPoint = "";
				String[] startPoints = new String[]{"" ,""};
				String[] endPoints;
				if(argus.length ==1 ){
					endPoint = (String) argus[0];
					HSBrowserApplication.getHSApplication().requestLocation(new LocationResultListener(this, endPoint));
					return;
				}else if(argus.length == 2){
					startPoint = (String)argus[0];
					endPoint = (String) argus[1];
					startPoints = startPoint.split(",");
				}
				endPoints = endPoint.split(",");
				doNavi(new LatLng(Double.valueOf(startPoints[0]), Double.valueOf(startPoints[1])),
						new LatLng(Double.valueOf(endPoints[0]), Double.valueOf(endPoints[1])));
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
	}
	
	
	/**
	 * 移动页面
	 */
	public void moveView(Object[] argus) {
		// Posts a SlideInTask that moves the view of element id by the signed offset. Bad ids, a
		// null offset, or a missing element or view do nothing.
		if ((argus != null) && (argus.length == 2)) {
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String id = (String) argus[0];
			String offset = (String) argus[1];
			if ((id == null) || (id.trim().length() == 0))
				return;
			if (offset == null)
				return;
			// 对滑动距离进行判断
			String pattern = "[+-]?\\d{1,5}";
			// Accepts an optional sign and one to five digits, so -120 and +5 pass while 1.5 and
			// 123456 are rejected; this also keeps parseInt within int range.
			Pattern pat = Pattern.compile(pattern);
			Matcher m = pat.matcher(offset);

			if (m.matches()) {
				int off = Integer.parseInt(offset);
				com.wellebex.mobile.dom.Element2 ele = sourceElement.owner
						.getElementById(id);
				if (ele == null)
					return;
				View view = ele.getView();
				if (view == null)
					return;
				handler.post(new SlideInTask(this, off, view));
			}
		}
	}

	/**
	 * Parses each argument that contains "(" and runs its calls synchronously through
	 * executeFunction, unlike execute, which queues them. Arguments without "(" are skipped. The
	 * HCE methods use it to run script strings passed by the page.
	 */
	public void parseFunction(Object[] argus) throws IOException {
		for (int i = 0; i < argus.length; i++) {
			if (argus[i].toString().contains("(")) {
				parser.parse(argus[i].toString());
				ConcurrentLinkedQueue functions = parserHandler.parsedFunctions;
				for (Object o : functions) {
					ScriptFunction function = (ScriptFunction) o;
					executeFunction(function);
				}
			}
		}
	}

	/**
	 * Returns a random integer from argus[0] to argus[1], both included: for 3 and 5, nextInt(3)
	 * gives 0 to 2, and adding 3 gives 3 to 5. Bounds are truncated (2.7 becomes 2); negative or
	 * reversed bounds give "0". An optional comma list excludes values by exact text, so 1 to 5
	 * excluding "2,4" picks from 1, 3 and 5, while " 2" with a space excludes nothing. If every
	 * value is excluded the answer is "0".
	 */
	public String random(Object[] argus) {
		if((argus.length==2)||(argus.length==3)){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String op1 = (String) argus[0];
			String op2 = (String) argus[1];
			if (op1 == null || op1.length() == 0 || op2 == null
					|| op2.length() == 0)
				return "0";
			int rand1 = 0;
			int rand2 = 0;
			try {
				rand1 = (int) Double.parseDouble(op1);
				rand2 = (int) Double.parseDouble(op2);
				if (rand1 < 0 || rand2 < 0)
					return "0";
				if (rand1 > rand2)
					return "0";
				if (argus.length == 2 || argus[2] == null
						|| ((String) argus[2]).length() == 0) {
					if (rand1 == rand2)
						return String.valueOf(rand1);
					return String.valueOf((new Random())
							.nextInt((rand2 - rand1) + 1)
							+ rand1);
				} else {
					ArrayList randlist = new ArrayList();
					ArrayList noRand = new ArrayList();
					String[] ex = ((String) argus[2]).split(",");
					for (int i = 0, len = ex.length; i < len; i++) {
						noRand.add(ex[i]);
					}
					while (rand1 <= rand2) {
						if (!noRand.contains(String.valueOf(rand1))) {
							randlist.add(rand1);
						}
						rand1++;
					}
					if (randlist.size() == 0) {
						noRand.clear();
						return "0";
					}
					String res = String.valueOf(randlist
							.get((new Random()).nextInt(randlist.size())));
					randlist.clear();
					noRand.clear();
					return res;
				}
			} catch (Exception e) {
				return "0";
			}
		}
		return "0";
	}

	/**
	 * Starts speech recognition on the main thread; VoiceSetValueListener receives the evaluated
	 * arguments. No arguments does nothing.
	 */
	public void recognize(Object[] argus) {
		if (argus.length == 0) return;
		for (int i = 0; i < argus.length; i++) {
			if (argus[i] instanceof ScriptFunction) {
				argus[i] = this.executeFunction((ScriptFunction) argus[i]);
			}
		}
		VoiceSetValueListener listner = new VoiceSetValueListener(this, argus);
		handler.post(new RecognizeSpeechTask(this, listner));
	}

	/**
	 * Removes element argus[1] from element argus[0]: first from the document's flat list, then
	 * from the tree, then its view, through RemoveComponentTask on the main thread.
	 */
	public void removeChild(Object[] argus) {
		if(argus.length==2){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String id = (String) argus[0];
			if ((id == null) || (id.length() == 0))
				return;
			String elementChild = (String) argus[1];
			if ((elementChild == null) || (elementChild.length() == 0))
				return;
			com.wellebex.mobile.dom.Element2 ele = sourceElement.owner.getElementById(id);
			if (ele == null)
				return;
			com.wellebex.mobile.dom.Element2 eleChild = sourceElement.owner
					.getElementById(elementChild);
			if (eleChild == null)
				return;
			// The flat list holds the child followed by its descendants, so removing at the same
			// index deepCount times drops all of them; a child with three descendants needs four
			// removals.
			int index = sourceElement.owner.getNodeIndex(eleChild);
			int deepCount = eleChild.getAllChildSize();
			deepCount += 1;
			for (int i = 1; i <= deepCount; i++) {
				sourceElement.owner.removeChild(index);
			}
			ele.removeChild(eleChild);
			handler.post(new RemoveComponentTask(this, ele, eleChild));
		}
	}

	/**
	 * Empties element id but keeps it. Its descendants, which follow it in the flat list, are
	 * removed at index + 1, then the tree nodes, and then, on the main thread, the views.
	 */
	public void removeChildren(Object[] argus) {
		if (argus.length == 1) {
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String id = (String) argus[0];
			if ((id == null) || (id.length() == 0))
				return;
			com.wellebex.mobile.dom.Element2 ele = sourceElement.owner.getElementById(id);
			if (ele == null)
				return;
			int index = sourceElement.owner.getNodeIndex(ele);
			int allDeepCount = ele.getAllChildSize();
			for (int i = 1; i <= allDeepCount; i++) {
				sourceElement.owner.removeChild(index + 1);
			}
			ele.RemoveAllNode();
			handler.post(new ClearViewTask(this, ele));
		}
	}

	/**
	 * Three arguments replace every literal occurrence of argus[1] with argus[2]. Four splice: the
	 * text before index argus[1], then argus[3], then the text from index argus[2], so "abcdef",
	 * 1, 3, "XY" gives aXYdef. If an index fails to parse, the end index becomes 0. Out-of-range
	 * indexes throw.
	 */
	public String replaceStr(Object[] argus) {
		if (argus.length == 3 || argus.length == 4) {
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String input = (String) argus[0];
			if (argus.length == 3) {
				return input.replace((String) argus[1], (String) argus[2]);
			} else if (argus.length == 4) {
				int startIndex = 0;
				int endIndex = 0;
				try {
					startIndex = Integer.parseInt((String) argus[1]);
					endIndex = Integer.parseInt((String) argus[2]);
				} catch (Exception e) {
					endIndex = 0;
				}
				String subInput = (String) argus[3];
				String former = input.substring(0, startIndex);
				String role = input.substring(endIndex, input.length());
				return former + subInput + role;
			} else {
				return input;
			}
		}
		return "";
	}

	/**
	 * Stores argus[1] under key argus[0] in scriptSharedPreferences, where getFlag reads it. A
	 * null key stores nothing.
	 */
	public void saveFlag(Object[] argus) {
		if(argus.length==2){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String key = (String) argus[0];
			if (key != null){
				SharedPreferences sharedPreferences= rendererContext.getContext().getSharedPreferences("scriptSharedPreferences"
						, Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(key, (String) argus[1]);
                editor.commit();
			}
			
		}
	}

	/**
	 * Saves the bitmap of image element argus[0] to the system gallery through MediaStore. It
	 * posts toasts for missing external storage, a missing image, failure and success. Below
	 * KitKat, a media-mounted broadcast follows the insert.
	 */
	public void saveImage(Object[] argus) {
		if(argus.length==1){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String sState = android.os.Environment.getExternalStorageState();
			if (!sState.equals(android.os.Environment.MEDIA_MOUNTED)) {
				handler.post(new NoSdcardToast(this));
				return;
			}
			handler.post(new ImageSavingToast(this));
			String id = (String) argus[0];
			com.wellebex.mobile.dom.Element2 ele = sourceElement.owner.getElementById(id);
			if (ele == null || !(ele instanceof com.wellebex.mobile.dom.ImageElement)) {
				return;
			}
			com.wellebex.mobile.dom.ImageElement elem = (com.wellebex.mobile.dom.ImageElement) ele;
			if ((elem.getImage() == null) || (elem.getImage().isRecycled())) {
				handler.post(new ImageSaveFailedToast(this));
				return;
			}
			Bitmap bitmap = elem.getImage();
			if (bitmap != null) {
				Calendar ca = Calendar.getInstance();
				int year = ca.get(Calendar.YEAR);
				int month = ca.get(Calendar.MONTH) + 1;
				int day = ca.get(Calendar.DAY_OF_MONTH);
				int hour = ca.get(Calendar.HOUR_OF_DAY);
				int minute = ca.get(Calendar.MINUTE);
				int second = ca.get(Calendar.SECOND);
				// The name joins the date and time fields without zero padding, so month 1 day 12
				// and month 11 day 2 both put 112 into the name.
				String imageName = String.valueOf(year) + month + day + hour
						+ minute + second;
				String str = MediaStore.Images.Media.insertImage(
						rendererContext.getContext().getContentResolver(),
						bitmap, imageName, "");
				if (str == null) {
					handler.post(new ImageSaveErrorToast(this));
					return;
				}
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					rendererContext.getContext().sendBroadcast(
							new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
									.fromFile(Environment
											.getExternalStorageDirectory())));
				}
				handler.post(new ImageSaveSuccessToast(this));
			}
		}
	}

	/**
	 * Opens Google Maps for two or four arguments. With two, it searches for argus[0],argus[1];
	 * with four, it asks for directions from argus[0],argus[1] to argus[2],argus[3]. Without the
	 * maps app installed, a toast is posted and nothing else happens; empty coordinates do
	 * nothing.
	 */
	public void scanPath(Object[] argus) {
		if ((argus.length == 2) || (argus.length == 4)) {
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String fromlocation = (String) argus[0];
			String tolocation = (String) argus[1];
			boolean hasGoogleMaps = checkApkExist(this.rendererContext.getContext(),"com.google.android.apps.maps");
			if(!hasGoogleMaps){
				handler.post(new GpsUnsupportedToastOnceTask(this));
				return;
			}
			if (fromlocation != null && fromlocation.length() > 0
					&& tolocation != null && tolocation.length() > 0) {
				if (argus.length == 2) {
					try {
						AppConfig.landscape = true;
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="
										+ fromlocation + "," + tolocation));
						intent.addFlags(0);
						intent.setClassName("com.google.android.apps.maps",
								"com.google.android.maps.MapsActivity");
						rendererContext.getContext().startActivity(intent);
					} catch (Exception ex) {
						handler.post(new GpsUnsupportedToastRetryTask(this));
					}
				} else {
					String endlocationFrom = (String) argus[2];
					String endlocationTo = (String) argus[3];
					if (endlocationFrom != null
							&& endlocationFrom.length() > 0
							&& endlocationTo != null
							&& endlocationTo.length() > 0) {
						try {
							AppConfig.landscape = true;
							Intent intent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d&saddr="
											+ fromlocation
											+ ","
											+ tolocation
											+ "&daddr="
											+ endlocationFrom
											+ ","
											+ endlocationTo + "&hl=zh"));
							intent.addFlags(0);
							intent.setClassName(
									"com.google.android.apps.maps",
									"com.google.android.maps.MapsActivity");
							rendererContext.getContext().startActivity(intent);
						} catch (Exception ex) {
							handler.post(new GpsUnsupportedToastTask(this));
						}
					}
				}
			}

		}
	}
	
	/**
	 * Runs the service script named by argus[0]; only this one argument is evaluated.
	 */
	public void service(Object[] argus) {
		if (argus.length == 1) {
			if (argus[0] instanceof ScriptFunction) {
				argus[0] = this.executeFunction((ScriptFunction) argus[0]);
			}
			serviceEval((String) argus[0]);
		}
	}

	/**
	 * Looks the script up by id in the root panel's document, so service scripts live in the root
	 * page. With a sourceElement, the script runs against the source's own document root; with
	 * none, curDocument's root panel document is used for both lookup and execution. The body goes
	 * to execute, so it is queued and subject to checkCanPass.
	 */
	public void serviceEval(String serviceid) {
		com.wellebex.mobile.dom.Document doc = null;
		com.wellebex.mobile.dom.Document docu = null;
		if (sourceElement == null) {
			// use root panel
			doc = curDocument.getRendererContext().getRootPanel().getDocument();
			docu = curDocument.getRendererContext().getRootPanel().getDocument();
		} else {
			if (sourceElement.owner.getRendererContext()==null)
				return;
			doc = sourceElement.owner.getRendererContext().getRootPanel().getDocument();
			docu = sourceElement.owner;
		}
		com.wellebex.mobile.dom.AttributeSetElement eleEval = doc.getScriptById(serviceid);
		if (eleEval == null)
			return;
		String type = eleEval.getAttribute("type");
		if (type != null && type.length() > 0 && type.equals("text/function")) {
			com.wellebex.mobile.dom.Node2 text = null;
			if (eleEval.getChildNodes().size() > 0) {
				text = (com.wellebex.mobile.dom.Node2) eleEval.getChildNodes().get(0);
			}
			if (text != null && text.nodeValue != null) {
				if (docu != null) {
					this.execute(docu.getDocumentElement(), text.nodeValue);
				}
			}
		}
	}

	/**
	 * Sets the background timeout from minutes, so "1.5" becomes 90000 ms, and saves the original
	 * text as the BGTime preference. Empty or unparseable input changes nothing, and a nested
	 * function is not evaluated here.
	 */
	public void setBgTimer(Object[] argus) {
		if (argus.length == 1) {
			try {
				String bgTimer = (String) argus[0];
				if (bgTimer != null && bgTimer.length() > 0) {
					double BgTimer = Double.valueOf(bgTimer);
					AppConfig.backgroundTimeout = (long) (60000.0 * BgTimer);
					SharedPreferences.Editor edt = AppConfig.preferences.edit();
					edt.putString("BGTime", bgTimer);
					edt.commit();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Makes the card with PAN argus[0] (spaces removed) the default of the running client. On
	 * success it is also set as the card to use and argus[1] runs; otherwise argus[2] runs.
	 */
	public void setHCEDefaultCard(Object[] argus) {
		if (argus.length == 3) {
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			try {
				String pan = (String) argus[0];
				pan = pan.replace(" ", "");
				Boolean paymentStatus = Boolean.valueOf(HceCardManager.getInstance()
						.getRunningCpClient().setDefaultPaymentCard(pan));
				if (paymentStatus) {
					HceCardManager.getInstance().setPaymentCardToUse(pan);

					String[] array = new String[1];
					array[0] = ((String) argus[1]);
					parseFunction(array);
				} else {
					String[] array = new String[1];
					array[0] = ((String) argus[2]);
					parseFunction(array);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the parser. The new parser is not connected to parserHandler here.
	 */
	public void setParser(ScriptParser parser) {
		this.parser = parser;
	}

	public void setParserHandler(ScriptParseListener scriptParseListener) {
		this.parserHandler = scriptParseListener;
	}

	public void setSourceElement(com.wellebex.mobile.dom.Element2 sourceElement) {
		this.sourceElement = sourceElement;
	}

	/**
	 * Runs the element's onshake script only when the element's panel is the renderer's last
	 * panel, no wait indicator is visible, shake scripts are enabled and the script is not empty.
	 */
	public void sharkExecute(com.wellebex.mobile.dom.Element2 ele) {
		boolean current = (HSMLPanel) ele.owner.view2 == ele.owner
				.getRendererContext().lastPanel;
		if (!current)
			return;
		if (RendererContext.waitVisible)
			return;
		boolean available = AppConfig.openFlag;
		if (!available) {
			return;
		}
		String script = ele.getAttribute("onshake");
		if (script == null || script.length() <= 0)
			return;
		this.execute(ele, script);
	}

	/**
	 * Shows the element's tip attribute, or requiredErrorMsg, as an error anchored to its view;
	 * amount controls anchor to their inner input.
	 */
	public void showRequiredErrInfo(com.wellebex.mobile.dom.Element2 ele) {
		String tagName = ele.getTagName();
		String name = ele.getAttribute("tip");
		if (name == null || name.length() == 0)
			name = ResourceText.getText(R.string.requiredErrorMsg);
		if (tagName.equals("amount"))
			AlertUtils.showErrorInfo(ele, name,
					((Amount) ele.getView()).getInput());
		else
			AlertUtils.showErrorInfo(ele, name, ele.getView());
	}
	
	/**
	 * Joins all evaluated arguments in order; a null argument is appended as the text "null".
	 */
	public String strCat(Object[] argus) {
		if (argus.length > 0) {
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String result = null;
			StringBuffer strBuffer = new StringBuffer();
			int argulength = argus.length;
			for (int i = 0; i < argulength; i++) {

				strBuffer.append((String) argus[i]);
			}
			result = strBuffer.toString();
			if (result == null)
				result = "";
			return result;
		}
		return "";
	}

	/**
	 * Inserts a space before every fourth character after the first, so 123456789 becomes 1234
	 * 5678 9.
	 */
	public String strVary(Object[] argus) {
		if (argus.length == 1) {
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String result = null;
			String account = (String) argus[0];
			StringBuffer strBuffer = new StringBuffer();
			for (int i = 0; i < account.length(); i++) {
				if (i % 4 == 0 && i != 0) {
					strBuffer.append(" ");
				}
				strBuffer.append(account.charAt(i));
			}
			result = strBuffer.toString();
			if (result == null)
				result = "";
			return result;
		}
		return "";
	}

	/**
	 * Posts speech synthesis of the text to the main thread; empty text is ignored.
	 */
	public void synthesize(Object[] argus) {
		if(argus.length==1){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String op1 = (String) argus[0];
			if (op1 == null || op1.length() == 0)
				return;
			handler.post(new SynthesizeSpeechTask(this, op1));
		}
	}

	/**
	 * Accepts fewer than three arguments. None uses "self" as the target, one gives the target,
	 * and two give an open value and then the target. The listener is shown through
	 * ShowVoiceDialogTask on the main thread.
	 */
	public void voice(Object[] argus) {
		if(argus!=null && argus.length<3){
			for (int i = 0; i < argus.length; i++) {
				if (argus[i] instanceof ScriptFunction) {
					argus[i] = this.executeFunction((ScriptFunction) argus[i]);
				}
			}
			String open = null;
			String jsName = null;
			if (argus == null || argus.length == 0) {
				jsName = "self";
			} else if (argus.length == 1) {
				jsName = (String) argus[0];
			} else {
				open = (String) argus[0];
				jsName = (String) argus[1];
			}

			VoiceRecognizeListener listner = new VoiceRecognizeListener(this,
					open, jsName);
			handler.post(new ShowVoiceDialogTask(this, listner));
		}
	}

}
