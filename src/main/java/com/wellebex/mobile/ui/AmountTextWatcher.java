/*
 * Enforces input limits on an amount field as it is typed and keeps a converted amount text in
 * step. When maxlen is 1 or less, it compares the parsed value against max; otherwise it compares
 * the integer-part length against maxlen. A violation shows a toast and drops the last character.
 * Afterwards the field text is passed through RmbConverter into amountView.amount, or the default
 * text is shown when the field is empty.
 */
package com.wellebex.mobile.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.tool.ResourceText;
import com.wellebex.mobile.tool.RmbConverter;

final class AmountTextWatcher implements TextWatcher{
	final Amount amountView;

	AmountTextWatcher(Amount view) {
		amountView = view;
	}

	@Override
	public void afterTextChanged(Editable content) {

	}

	@Override
	public void beforeTextChanged(CharSequence content, int start,int before, int now) {

	}

	@Override
	public void onTextChanged(CharSequence content, int start, int before, int now) {
		// The do/while(false) lets each break skip the remaining checks but still reach the amount
		// update below.
		do{
			if(amountView.element==null) {
				break;
			}
			if(amountView.maxlen<=1){//仅仅限制大小
				if(amountView.max==-1) {
					break;//没有限制大小
				}
				try{
					double value = Double.parseDouble(content.toString());
					if(amountView.maxequ){//大于限制不能输入
						// Example: with max 1000 and maxequ set, "10001" parses above 1000 and is
						// cut to "1000"; unparseable text such as "." is ignored by the catch.
						if(value>amountView.max){
							Toast.makeText(amountView.context, amountView.context.getResources().getString(R.string.inputmaxequ)+amountView.maxStr, Toast.LENGTH_SHORT).show();
							amountView.number.setText(content.subSequence(0, content.length()-1));
							amountView.moveCursonToEnd();
						}
					}else{//大于等于限制不能输入
						if(value>=amountView.max){
							Toast.makeText(amountView.context, amountView.context.getResources().getString(R.string.inputmaxnoequ)+amountView.maxStr, Toast.LENGTH_SHORT).show();
							amountView.number.setText(content.subSequence(0, content.length()-1));
							amountView.moveCursonToEnd();
						}
					}
				}catch(Exception e){
				}
			}else{
				String valuestr = content.toString();
				int len = valuestr.indexOf(".");
				if(len==-1){//不包含小数点，跟最大长度比较
					if(content.toString().length()>amountView.maxlen){
						Toast.makeText(amountView.context, amountView.context.getResources().getString(R.string.inputmaxlen,amountView.maxlen), Toast.LENGTH_SHORT).show();
						amountView.number.setText(content.subSequence(0, content.length()-1));
						amountView.moveCursonToEnd();
					}
				}else{//包含小数点，整数部分长度跟最大长度比较

					// The dot's index equals the integer-part length, so with maxlen 5 "12345.6"
					// passes while "123456.7" is trimmed.
					if(content.toString().indexOf(".")>amountView.maxlen){
						Toast.makeText(amountView.context, amountView.context.getResources().getString(R.string.inputmaxlen,amountView.maxlen), Toast.LENGTH_SHORT).show();
						amountView.number.setText(content.subSequence(0, content.length()-1));
						amountView.moveCursonToEnd();
					}
				}
			}
		}while(false);

		// Reads the field again so that a trim made above is what gets converted.
		String text = amountView.number.getText().toString();
		if (text != null && text.length()>0) {
			try {
				amountView.amount.setText(RmbConverter.doChangeRMB(text));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			amountView.amount.setText(ResourceText.getText(R.string.amountDefaultValue));
		}
	}
}
