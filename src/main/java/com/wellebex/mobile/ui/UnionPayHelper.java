/*
 * Starts a UnionPay payment for a transaction number through UPPayAssistEx. When startPay returns
 * -1 or 2, it asks the user to install the payment plugin, and UnionPayInstallListener handles the
 * answer.
 */
package com.wellebex.mobile.ui;

import android.app.Activity;
import android.util.Log;

import com.wellebex.mobile.hsbrowser.DialogHelper;
import com.wellebex.mobile.tool.AppConfig;
import com.unionpay.UPPayAssistEx;

final  class UnionPayHelper {
	Activity activity;
	/**
	 * Passed as the last startPay argument; setMMode must run before invokePay to change it.
	 */
	private String mode = "00";

	public UnionPayHelper(Activity context) {
		activity = context;

	}

	public  void invokePay(String tn) {		
		int ret = UPPayAssistEx.startPay(activity, null, null, tn, mode);
	
		if (ret == -1 || ret == 2) {
			// 弹窗 没有安装控件，是否安装
			if (AppConfig.logEnabled) {
				Log.e("HanyinPay", " plugin not found or need upgrade!!!");
			}
			
			Activity _activity=activity;
			DialogHelper.showmsg(_activity,"提示", "完成购买需要安装银联支付控件，是否安装？", "确定",
			 "取消", new UnionPayInstallListener(this), true);			
		} else if (ret == 0) {		
			if (AppConfig.logEnabled) {
				Log.e("HanyinPay", "ok,start to invoke pay!");
			}
		}
	if (AppConfig.logEnabled) {
		Log.e("HanyinPay", "" + ret);
	}
}
	public void setMMode(String mode){
		this.mode=mode;
	}

}
