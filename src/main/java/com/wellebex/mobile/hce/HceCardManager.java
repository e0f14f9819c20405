package com.wellebex.mobile.hce;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.melnerio.android.hceclient.CPSApplicationInterface;
import com.melnerio.android.hceclient.CPSApplyCardInformation;
import com.melnerio.android.hceclient.CPSClient;
import com.melnerio.android.hceclient.CPSClientImpl;
import com.melnerio.android.hceclient.CPSError;
import com.melnerio.android.hceclient.CPSPaymentCard;
import com.melnerio.android.hceclient.CPSPaymentTransaction;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.logging.AndroidLogger;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import junit.framework.Assert;
import lombok.SneakyThrows;

public class HceCardManager implements CPSApplicationInterface, CPSClient.OnInitializeListener {

	
	// Constants.
	static final String logTag = HceCardManager.class.getSimpleName();

	// Private attributes.
	private static HceCardManager instance = null;
	private Context appContext;

	// HCE Client.
	private CPSClient cpClient;
	public CPSApplyCardInformation applyInformation;
	
	// Application control listener
	private ResultCallback controllerListener;
	
	// Current transaction.
	private CPSPaymentTransaction currentTransaction;
	private CPSPaymentCard selectedPaymentCard;

	
	// Static
	private static String successScript;
	private static String failureScript;
	AndroidLogger logger = new AndroidLogger(HceCardManager.class);

	
	//用户ID
	private String username = " ";
	
	private Context renderContext = null;

	private HceCardManager() {
		applyInformation = new CPSApplyCardInformation();
	}

	@SneakyThrows
	synchronized private void createCpClient() {
		logger.debug("createCpClientObject() begin");
		// We need a context at that point.
		appContext = getApplicationContext();
		if (appContext == null) {
			String errorMessage = "Context has not been saved yet.";
			throw new Exception(errorMessage);
		}

		// Create the client if needed.
		if (cpClient == null) {
			logger.debug("createCpClientObject() creating the CPClient.");
			cpClient = CPSClientImpl.factory(appContext, this);
		} else {
			logger.debug("createCpClientObject() already created.");
		}
		logger.debug("createCpClientObject() end");
	}

	/**
	 * Closes the client first, then asks the running HceClientService to stop.
	 */
	synchronized private void closeCpClient2() {
		// Close the CP client if needed.
		if (cpClient != null) {
			logger.debug("closeCpClient() closing the client.");
			cpClient.close();
			cpClient = null;
		}

		// Close the CpClientService if needed.
		if (HceClientService.getInstance() != null) {
			logger.debug("closeCpClient() closing the CpClientService.");
			HceClientService.getInstance().stopClient();
		}
	}

	/**
	 * Lazy singleton, locked on the class. The instance methods lock on the instance.
	 */
	public static synchronized HceCardManager getInstance() {
		if (instance == null) {
			instance = new HceCardManager();
		}
		return instance;
	}

	/**
	 * Only a STARTED transaction is aborted and cleared. A transaction in any other state is left
	 * in currentTransaction.
	 */
	public synchronized void abortPaymentTransaction() {
		if (currentTransaction == null || currentTransaction.getState() != CPSPaymentTransaction.TransactionState.STARTED) {
			logger.debug("abortPaymentTransaction() no transaction ongoing.");
		} else {
			currentTransaction.abortPaymentTransaction(CPSPaymentTransaction.AbortReason.APPLICATION_ABORT);
			currentTransaction = null;
			logger.debug("abortPaymentTransaction() transaction aborted.");
		}
	}

	/**
	 * The listener is set before the check, so a refusal for want of a client reaches its onFail
	 * before the exception is thrown.
	 */
	@SneakyThrows
	public void activateCard(String cardId, String activationCode, ResultCallback callback) {
		// Set the application controller listener.
		setHceApplicationControllerListener(callback);

		// We need CP Client.
		if (!isCpClientInitialized() ) {
			Log.e(logTag, "requestCloudCard() error: the CP client is not initialized. ");
			failNotInitialized();
			throw new Exception("CP Client is not initialized.");
		}

		// Start the request.
		getRunningCpClient().activateCard(cardId, activationCode);
	}

	@SneakyThrows
	public void applyCode(String password) {
		Log.d("TAG", "applyCode");
		// We need CP Client.
		if (!isCpClientInitialized()) {
			Log.e(logTag, "requestCloudCard() error: the CP client is not initialized. ");
			failNotInitialized();
			throw new Exception("CP Client is not initialized.");
		}

		// Start the request.
		getRunningCpClient().applyActivationCode(password);
		logger.debug("requestCloudCard() end.");
	}

	public void applyCode(String password, ResultCallback callback) {
		// Set the application controller listener.
		setHceApplicationControllerListener(callback);
		// Request the card.
		applyCode(password);

	}

	/**
	 * Sets only the scripts. Any controllerListener still set from an earlier call takes
	 * precedence when the result event arrives.
	 */
	public void applyCode(String password, String success, String fail) {
		successScript = success;
		failureScript = fail;

		// Request the card.
		applyCode(password);
	}

	/**
	 * Any ongoing transaction is aborted and the chosen card forgotten before the client and
	 * service are closed.
	 */
	public synchronized void closeCpClientWhenPossible() {
		if (cpClient == null || !cpClient.isInitialized()) {
			// Not initialized or already closed.
			Log.w(logTag, "closeCpClientWhenPossible() CP Client is not running.");
		} else {
			abortPaymentTransaction();
			selectedPaymentCard = null;

			// Close the CP Client and the CP Client Service if needed.
			closeCpClient2();
		}
	}

	/**
	 * Falls back to the application-wide context. The Assert throws AssertionFailedError if it is
	 * still null.
	 */
	synchronized public Context getApplicationContext() {
		if (appContext == null) {
			appContext = HSBrowserApplication.getHSApplication().getApplicationContext();
		}
		Assert.assertTrue("Application context is not set.", (appContext != null));

		return appContext;
	}

	synchronized public CPSPaymentTransaction getCurrentTransaction() {
		logger.debug("getCurrentTransaction()");
		return currentTransaction;

	}

	public ResultCallback getHceApplicationControllerListener() {
		return controllerListener;
	}

	/**
	 * An index outside the list makes List.get throw IndexOutOfBoundsException.
	 */
	public CPSPaymentCard getPaymentCardAtIndex(int index) {
		List pCardsList = getPaymentCards();

		CPSPaymentCard retCard = (CPSPaymentCard) pCardsList.get(index);

		return retCard;
	}

	/**
	 * Returns null when no card matches. Each card must have a non-null ID for equals to be
	 * called.
	 */
	public CPSPaymentCard getPaymentCardWithId(String cardId) {
		CPSPaymentCard retCard = null;

		for (Object item : getPaymentCards()) {
			CPSPaymentCard card = (CPSPaymentCard) item;
			if (card.getCardId().equals(cardId)) {
				retCard = card;
				break;
			}
		}
		return retCard;
	}

	/**
	 * Goes through getInstance(), which is this same singleton.
	 */
	public List getPaymentCards() {
		// Gets the Payment Cards.
		return getInstance().getRunningCpClient().getPaymentCards();
	}

	public Context getRendercontext() {
		return renderContext;
	}

	@SneakyThrows
	synchronized public CPSClient getRunningCpClient() {
		Log.v(logTag, "getRunningCpClient start");
		// Create the CpClient if needed.
		createCpClient();

		// Check if it has been initialized.
		if (!cpClient.isInitialized()) {
			// Should have been initialized. Close the Cp Client and throw exception.
			logger.debug("getRunningCpClient() it has not been initialized yet. Closing it.");
			// For a client that is not initialized, this call only logs a warning. The exception
			// below is what reports the state.
			closeCpClientWhenPossible();

			throw new Exception("CP Client has not been initialized.");
		}

		// Already has the CP Client Service been started.
		if (cpClient.getState() == CPSClient.ClientState.READY) {
			logger.debug("getRunningCpClient() already running.");
		} else {
			// Start the CP Client.
			CPSError error = cpClient.start();

			// Error?
			if (error == CPSError.ERROR_NONE) {
				// Was the CP Client started? If so, start to listen in the CP Client Service.
				Intent serviceIntent = new Intent(appContext, HceClientService.class);
				appContext.startService(serviceIntent);
			} else if (error == CPSError.ERROR_ALREADY_STARTED) {
				// Already started, nothing to do.
			} else {
				Log.e(logTag, "getRunningCpClient() could not start the CP Client. error: " + error);
				throw new Exception("Could not start the CP Client.");
			}
		}

		return cpClient;

	}

	/**
	 * Returns what setUsername stored, or an empty string if nothing was stored. Reads appContext
	 * directly, so the context must already be set.
	 */
	@Override
	public String getUserId() {
		// 获取名为mySharedPreferences的SharedPreferences
		SharedPreferences sharedPreferences = appContext.getApplicationContext().getSharedPreferences("mySharedPreferences", Context.MODE_PRIVATE);
		// 读取用户ID
		String name = sharedPreferences.getString("HCEUSERID", "");
		return name;
	}

	/**
	 * Fails if the client is already initialized. The outcome arrives later through
	 * onInitializeCompleted.
	 */
	synchronized public void initializeCpClient() throws IOException {
		// Need to create the CP Client?
		createCpClient();

		// Already been initialized?
		if (cpClient.isInitialized()) {
			// Already running. Will be closed by the client service.
			throw new IOException("CP client is already initialized. You can simply call start().");
		} else {
			// Initialize the CP Client.
			cpClient.initialize(" ", this);
		}
	}

	public synchronized void initializeCpClient(ResultCallback callback) throws IOException 
	{
		// The listener must be set before initializing so onInitializeCompleted can reach it.
		setHceApplicationControllerListener(callback);
		initializeCpClient();
	}

	synchronized public boolean isCpClientInitialized() {
		boolean ret = false;

		try {
			// Called for its side effects: it creates the client and, when initialized, starts it
			// and the client service. Its exceptions are swallowed so this method can answer with
			// a boolean.
			getRunningCpClient();
		} catch (Exception ex) {
			// Ignored.
		}
		try {
			if (cpClient != null && cpClient.isInitialized())
				ret = true;
		} catch (Exception ex) {
			logger.error("isCpClientInitialized() not initialized, exception: " + ex);
			ret = false;
		}

		return ret;
	}

	public boolean isPinRequired(CPSPaymentTransaction paymentTransaction) {
		logger.debug("isPinRequired() begin. HcePaymentCard ID: " + paymentTransaction.getPaymentCard().getCardId());

		// Are we over the limit for the PIN or signature?
		boolean pinNeeded = true;

		BigDecimal maxAmountWithoutPin = new BigDecimal(25); 
		logger.debug("isPinRequired() maxAmountWithoutPin: " + maxAmountWithoutPin);
		// Strictly below the limit skips the PIN. An amount of 24.99 gives false, and exactly 25
		// gives true.
		if (paymentTransaction.getPaymentAmount().compareTo(maxAmountWithoutPin) == -1) {
			// Under the limit, no PIN or signature is required.
			pinNeeded = false;
		}
		logger.debug("isPinRequired() end. result: " + pinNeeded);

		return pinNeeded;
	}

	@Override
	public void onClientEvent(ClientEvent clientEvent) {
		logger.debug("onClientEvent() begin. clientEvent: " + clientEvent);

		// HCE Client events.
		switch (clientEvent) {
		case REVOKED:		//客户端被吊销
			logger.debug(" onClientEvent REVOKED");
			break;
		case READY:
			logger.debug(" onClientEvent READY");
			break;
		case INITIALIZING:
			logger.debug(" onClientEvent INITIALIZING");
		default:
			// Remaining client events can be ignored by the application.
			break;
		}

		logger.debug("onClientEvent() end.");
	}

	// 客户端初始化结果
	@Override
	public void onInitializeCompleted(CPSError hceError, String initException) {
		logger.debug("onInitializeCompleted() begin. HceError: " + hceError + ", errorMessage: " + initException);

		// Unlike the card events, the listener is not cleared here. It stays set for the next
		// request's result.
		if (hceError == CPSError.ERROR_NONE) {
			// Initialized.
			if (controllerListener != null) {
				controllerListener.onSuccess();
			}
		} else {
			// Failed.
			if (controllerListener != null) {
				controllerListener.onFail(initException);
			}
			logger.debug("onInitialize 初始化失败");
		}

		logger.debug("onInitializeCompleted() end.");
	}

	@Override
	public void onOperationError(CPSError error, String errorMessage) {
		Log.e(logTag, "onOperationError() begin. error: " + error + ", errorMessage: " + errorMessage);

		Log.e(logTag, "onOperationError() end.");
	}

	/**
	 * The CP Client reports HCE operation events.
	 * The callback can be ignored.
	 * 
	 * @param operationEvent
	 *            The operation event.
	 */
	@Override
	public void onOperationEvent(OperationEvent operationEvent) {
		logger.debug("onOperationEvent() begin. event: " + operationEvent);

		// 操作事件
		switch (operationEvent) {
		case OPERATION_PENDING_NO_NETWORK:
			// No Internet connection.
			Log.w(logTag, "onOperationEvent() no network available.");
			break;
		default:
			// Can be ignored.
			break;
		}

		logger.debug("onOperationEvent() end.");
	}

	@Override
	public void onPaymentCardError(CPSError error, CPSPaymentCard paymentCard, String errorMessage) {
		Log.e(logTag, "onPaymentCardError() begin. HceError: " + error + (paymentCard == null ? "" : ", HcePaymentCard ID: " + paymentCard.getCardId()) + ", errorMesscage: "
				+ errorMessage);

		try {
			// The listener is one-shot: it is cleared after firing, so later events fall back to
			// the script path.
			if(controllerListener != null){
				controllerListener.onFail(errorMessage);
				controllerListener = null;
			}else {	
				((HSBrowserApplication) getApplicationContext()).getScriptExecutor().parseFunction(new Object[]{failureScript});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e(logTag, "onPaymentCardError() end.");
	}

	/**
	 * The CP Client reports payment card events.
	 * 
	 * @param paymentCardEvent
	 *            The event received for the payment card.
	 * @param paymentCard
	 *            The payment card which caused the event.
	 */
	@Override
	public void onPaymentCardEvent(PaymentCardEvent paymentCardEvent, CPSPaymentCard paymentCard) {
		logger.debug("onPaymentCardEvent() begin. paymentCardEvent: " + paymentCardEvent + ", HcePaymentCard ID: " + (paymentCard == null ? "" : paymentCard.getCardId()));

		// 处理支付卡事件
		// Handle the event.
		switch (paymentCardEvent) {
		// 申请激活码成功
		case CARD_ACTIVATION_CODE_APPLIED:
			logger.debug("CARD_ACTIVATION_CODE_APPLIED execute");
			// 当前回调选项不为空
			if (controllerListener != null) {
				controllerListener.onSuccess();
				controllerListener = null;
			}
			break;
		case CARD_DELETED:						//支付卡被删除
			// The first remaining card becomes the default if there is no default, the default has
			// no ID, or the deleted card was the default. If no cards remain, no default is set.
			try {
				
				// No usable default card left: use the first card as default.
				if (getRunningCpClient().getDefaultPaymentCard() == null
						|| getRunningCpClient().getDefaultPaymentCard().getCardId() == null
						|| getRunningCpClient().getDefaultPaymentCard().getCardId().equals(paymentCard.getCardId())) {
					if (getRunningCpClient().getPaymentCards().size() > 0) {
						getRunningCpClient().setDefaultPaymentCard((CPSPaymentCard) getRunningCpClient().getPaymentCards().get(0));
					}
				}
				if(controllerListener != null){
					controllerListener.onSuccess();
					controllerListener = null;
				}else {
					((HSBrowserApplication) getApplicationContext()).getScriptExecutor().parseFunction(new Object[]{successScript});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case CARD_ADDED:			//支付卡已添加
			// A new card has been added. Get the ID.
			String cardId = paymentCard.getCardId();
			logger.debug("卡申请成功" + "     卡号：" + cardId);


			try {
				if (controllerListener != null){
					controllerListener.onSuccess();
					controllerListener = null;
				} else {
					HSBrowserApplication.getHSApplication().getScriptExecutor().parseFunction(new Object[] { successScript });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Kept in its own try block so the card ID is still stored when the callback or script
			// above throws.
			try {
				// 并设置卡id
				((HSBrowserApplication) getApplicationContext()).getScriptExecutor().SetValue(new String[] { "cardid", cardId });
				((HSBrowserApplication) getApplicationContext()).getScriptExecutor().SaveValue(new String[] { "ykid", cardId, "false" });
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case CARD_ACTIVATED:	//支付卡已激活
			// The card is ready for usage.
			Log.i("HcePaymentCard", "CARD_ACTIVATED_云卡已激活");
			
			try {
				 //当前回调选项不为空
				 if (controllerListener != null){
					 controllerListener.onSuccess(); 
					 controllerListener = null; 
				 } else{
					 ((HSBrowserApplication)
					 getApplicationContext()).getScriptExecutor().parseFunction(new Object[]{successScript});
				 }
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			// Other cases ignored.
			break;
		}

		logger.debug("onPaymentCardEvent() end.");
	}

	//支付交易错误处理
	@Override
	public void onPaymentTransactionError(CPSError error, CPSPaymentTransaction paymentTransaction, String errorMessage) {
		logger.debug("onPaymentTransactionError() begin. HceError: " + error + ", errorMessage: " + errorMessage);
		// Clearing the transaction lets the next APDU start a new one.
		currentTransaction = null;
		logger.debug("onPaymentTransactionError() end.");
	}

	// 支付交易event处理
	@Override
	public void onPaymentTransactionEvent(PaymentTransactionEvent paymentTransactionEvent, CPSPaymentTransaction paymentTransaction) {
		logger.debug("onPaymentTransactionEvent() begin. paymentTransactionEvent: " + paymentTransactionEvent);

		switch (paymentTransactionEvent) {
		case TRANSACTION_COMPLETED_SUCCESS:
			// 交易成功
			// 触发震动1秒
			logger.debug("TRANSACTION_COMPLETED_SUCCESS executed");
			// Vibrates for 1000 ms, and only when a render context has been set.
			if (getRendercontext() != null) {
				final Vibrator vibrator = (Vibrator) getRendercontext().getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(1000);
			}
		default:
			break;
		}
	}

	// 处理由终端设备接收的命令apdu
	public byte[] processCommandApdu(byte[] apdu) {

		byte[] responseApdu = null;

		SharedPreferences prefs = getApplicationContext().getSharedPreferences("mySharedPreferences", Context.MODE_PRIVATE);
		boolean required = prefs.getBoolean("REQUIRE_DEVICE_UNLOCK", false);
		KeyguardManager keyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
		boolean inKeyguardRestrictedInputMode = keyguardManager.inKeyguardRestrictedInputMode();
		// APDUs are processed unless the stored REQUIRE_DEVICE_UNLOCK flag is true and the
		// keyguard is showing. The flag defaults to false, so with nothing stored, payment works
		// while locked.
		if (!(required && inKeyguardRestrictedInputMode)) {

			// Log the apdu.
			String apduAsHexString = HceUtils.binaryArrayToHexString(apdu, false);
			Log.d(logTag, "processCommandApdu() apduAsHexString: " + apduAsHexString);

			// Assume there is no response.
			String responseAsHexString = null;


			// Handle the case.
			try {
				// We need CP Client.
				if (!isCpClientInitialized()) {
					Log.e(logTag, "processCommandApdu() error: the CP client is not initialized. Cannot process APDUs yet.");
				} else {
					
					// When a 00 A4 command arrives and the held transaction is no longer STARTED,
					// the old transaction is dropped so the null check below starts a new one.
					// Without this, a finished transaction would keep receiving the APDUs.
					if (currentTransaction != null && apdu != null && apdu.length > 4 && apdu[0] == 0x00 && apdu[1] == (byte) 0xA4 && currentTransaction.getState()!= CPSPaymentTransaction.TransactionState.STARTED) {
							Log.e(logTag, "processCommandApdu currentTransaction 00A4(小额免密) has been executed");
							currentTransaction = null;
					}
					
					// A failed start is only logged. currentTransaction stays null, so the block
					// below is skipped and no response is returned.
					if (currentTransaction == null) {
						Log.d(logTag, "processCommandApdu() There is no current transaction. Starting a new one.");
						try {
							startPaymentTransaction();
						} catch (Exception e) {
							Log.e(logTag, "processCommandApdu() Could not start a transaction. Exception: " + e);
						}
					}

					
					if (currentTransaction != null) {
						logger.debug(" processCommandApdu()" + currentTransaction.getPaymentCard().getCardId());
						Log.d(logTag, "processCommandApdu() passing the APDU to the CP client.");
						responseApdu = currentTransaction.processCommandApdu(apdu); //终端APDU处理业务使用
						responseAsHexString = HceUtils.binaryArrayToHexString(responseApdu, false);
						Log.d(logTag, "responseAsHexString:" + responseAsHexString);
					}
				}
			} catch (Exception e) {
				
				Log.e(logTag, "processCommandApdu() exception: " + e);
			}

			Log.e(logTag, "processCommandApdu() end. response: " + responseAsHexString);
		} else {
			logger.debug("锁屏状态下不能支付");
		}

		// Null is returned when locked, when the client is not initialized, when no transaction
		// could be started, or when any step above threw.
		return responseApdu;
	}

	// ///////////////////////////////////////////////////////
	// Other public methods
	// //////////////////////////////////////////////////////

	// Push notification arrived
	@Override
	public void pushNotificationIdArrived() {
		logger.debug("pushNotificationIdArrived");


	}

	/**
	 * Requests a cloud card from the CP client.
	 */
	@SneakyThrows
	public void requestCloudCard(CPSApplyCardInformation applyInformation) {
		// We need CP Client.
		if (!isCpClientInitialized()) {
			// The failure script (or, when one is set, the listener's onFail) runs before the
			// exception, so callers hear of the failure too.
			if (controllerListener == null) {
				try {
					((HSBrowserApplication) getApplicationContext()).getScriptExecutor().parseFunction(new Object[]{failureScript});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Log.e(logTag, "requestCloudCard() error: the CP client is not initialized. ");
			failNotInitialized();
			throw new Exception("CP Client is not initialized.");
		}
		// Start the request.
		getRunningCpClient().applyCard(applyInformation);
		logger.debug("requestCloudCard() end.");
	}
	/** 申请云卡 */
	public void requestCloudCard(CPSApplyCardInformation applyInformation, ResultCallback callback) {
		// Set the application controller listener.
		setHceApplicationControllerListener(callback);
		// Request the card.
		requestCloudCard(applyInformation);
	}

	/**
	 * 申请云卡，结果通过success/fail脚本回调
	 */
	public void requestCloudCard(CPSApplyCardInformation applyInformation, String success, String fail) {
		successScript = success;
		failureScript = fail;
		// Request the card.
		requestCloudCard(applyInformation);
	}

	@SneakyThrows
	public void revokeCard(String cardid) {
		// We need CP Client.
		if (!isCpClientInitialized()) {
			Log.e(logTag, "requestCloudCard() error: the CP client is not initialized. ");
			failNotInitialized();
			throw new Exception("CP Client is not initialized.");
		}

		// Delete the payment card.
		getRunningCpClient().revokeCard(cardid);

		logger.debug("requestCloudCard() end.");
	}

	public void revokeCard(String cardId, ResultCallback callback) {
		// Set the application controller listener.
		setHceApplicationControllerListener(callback);

		// Request the card.
		revokeCard(cardId);
	}

	public void revokeCard(String cardId, String success, String fail) {
	    successScript = success;
	    failureScript = fail;

	    // Request the card.
	    revokeCard(cardId);
	}

	/**
	 * The first non-null context wins. Later calls are ignored, including after
	 * getApplicationContext has filled the field.
	 */
	synchronized public void setApplicationContext(Context ctx) {
		if (appContext == null) {
			appContext = ctx;
		}
	}

	/**
	 * A request refused for want of an initialized client ends in the listener's onFail, so the
	 * caller's wait indicator and failure script are not left waiting for an event.
	 */
	private void failNotInitialized() {
		if (controllerListener != null) {
			ResultCallback listener = controllerListener;
			controllerListener = null;
			listener.onFail("CP Client is not initialized.");
		}
	}

	public void setHceApplicationControllerListener(ResultCallback callback) {
		this.controllerListener = callback;
	}


	synchronized public void setPaymentCardToUse(int inx) {
		selectedPaymentCard = getPaymentCardAtIndex(inx);
	}

	/**
	 * May store null, in which case startPaymentTransaction uses the default card.
	 */
	synchronized public void setPaymentCardToUse(String cardId) {
		selectedPaymentCard = getPaymentCardWithId(cardId);
	}

	public void setRenderContext(Context ctx) {
		renderContext = ctx;
	}

	
	synchronized public void setUsername(String username) {
		// A different, non-empty username closes and drops the client, so the next
		// getRunningCpClient builds a new one. Null, empty or unchanged names keep it, but the
		// value is stored regardless.
		if (!TextUtils.isEmpty(username) && !username.equals(this.username) && cpClient != null) {
			cpClient.close();
			cpClient = null;
		}
		this.username = username;

		// 生成一个SharedPreferences对象
		SharedPreferences sharedata = getApplicationContext().getSharedPreferences("mySharedPreferences", Context.MODE_PRIVATE);
		// 生成一个SharedPreferences.Editor对象
		SharedPreferences.Editor editor = sharedata.edit();
		// 往SharedPreferences对象中存入数据，有string,int,boolean等等（key-value形式）
		editor.putString("HCEUSERID", username);
		// 提交
		editor.commit();
	}

	public void startPaymentCardActivityIfNotRunning(String cardId, boolean showBackButton) {
		logger.debug("startPaymentCardActivityIfNotRunning() begin.");
	}

	@SneakyThrows
	synchronized public void startPaymentTransaction() {
		logger.debug("startPaymentTransaction() begin.");

		
		if (!isCpClientInitialized()) {

			Log.e(logTag, "startPaymentTransaction() error: the CP client is not initialized. Cannot process start a transaction yet.");
			throw new Exception("CP Client is not initialized.");
		}


		// Only one transaction at a time. It is cleared by abort, by onPaymentTransactionError, or
		// by the 00 A4 path in processCommandApdu.
		if (currentTransaction != null) {

			logger.debug("startPaymentTransaction() transaction is already ongoing. ");
			throw new Exception("Transaction is already ongoing.");
		}


	
		logger.debug("startPaymentTransaction() starting a new transaction.");

		
		// With no card chosen through setPaymentCardToUse, the client's default card is used.
		if (selectedPaymentCard == null) {
			logger.debug("startPaymentTransaction() payment card is not selected. Using the default card.");
			selectedPaymentCard = getRunningCpClient().getDefaultPaymentCard();
		}

		if (selectedPaymentCard == null) {

			throw new Exception("没有默认卡或者没有选择进行支付的云卡");
		}

		if (selectedPaymentCard.getState() != CPSPaymentCard.CardState.READY) {

			throw new Exception("payment card is not ready.");
		}

		currentTransaction = selectedPaymentCard.startPaymentTransaction(CPSPaymentCard.PaymentMode.CONTACTLESS_PAYMENT);
		startPaymentCardActivityIfNotRunning(selectedPaymentCard.getCardId(), false);
		CPSPaymentCard card = selectedPaymentCard;
		// Three or fewer key tokens triggers a toast on the browser's UI thread. The transaction
		// still proceeds.
		if (card != null && card.getKeyTokensCount() <= 3) {
			// 提示令牌集不够
			BrowserController.browser.runOnUiThread(new NoNetworkToast(this));
		}
		// Checked only after the activity and token steps, which run even when no transaction was
		// returned.
		if (currentTransaction == null) {
			// Transaction was not started.
			throw new Exception("Could not start a transaction.");
		}
	}

	/**
	 * Clearing the card makes the next transaction fall back to the default card.
	 */
	synchronized public void unregisterPaymentCardActivity() {
		// Just for safety.
		selectedPaymentCard = null;
		abortPaymentTransaction();
	}


}
