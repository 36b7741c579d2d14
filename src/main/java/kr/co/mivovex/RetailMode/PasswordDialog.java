/*
 * Shows a title-less dialog that asks for a password, with a checkbox that reveals the typed text.
 * Pressing OK compares the input with a fixed string. On a match the caller's OperationCallback
 * runs and the dialog is cancelled; otherwise a toast appears and the dialog stays open. Cancel
 * just closes it.
 */
package kr.co.mivovex.RetailMode;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.mivovex.RetailMode.Galaxy_A5_RMS.R;

public class PasswordDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	public interface OperationCallback {
		public void onOk();
	}

	EditText etPassword;
	CheckBox cbShowPw;
	TextView tvState;
	Button btnOk;
	Button btnCancel;
	OperationCallback mOperationCallback;

	public PasswordDialog(Context context, OperationCallback listener) {
		super(context);

		// The no-title feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.password_dialog);

		btnOk = (Button)findViewById(R.id.btn_dialog_ok);
		btnCancel = (Button)findViewById(R.id.btn_dialog_cancel);
		tvState = (TextView)findViewById(R.id.tv_dialog_state);
		etPassword = (EditText)findViewById(R.id.et_dialog_password);
		cbShowPw = (CheckBox)findViewById(R.id.cb_show_password);

		cbShowPw.setOnCheckedChangeListener(this);

		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		mOperationCallback = listener;
	}

	public Dialog getDialog() {
		return this;
	}

	@Override
	public void onClick(View view) {
		if (view == btnOk) {
			// Exact, case-sensitive comparison, so any surrounding spaces make it fail.
			if (etPassword.getText().toString().equals("M729Q16K8546")) {
				if(mOperationCallback != null) {
					// The callback runs before the dialog is cancelled, so any cancel listener
					// fires after onOk.
					mOperationCallback.onOk();
				}
				getDialog().cancel();
			} else {
				Toast.makeText(getContext(), "Wrong Number", Toast.LENGTH_SHORT).show();
			}
		} else if (view == btnCancel) {
			getDialog().cancel();
		}
	}

	/**
	 * Changing the input type resets the cursor, so each branch moves it back to the end of the
	 * text.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
			etPassword.setSelection(etPassword.getText().length());
		} else {
			etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			etPassword.setSelection(etPassword.getText().length());
		}
	}
}
