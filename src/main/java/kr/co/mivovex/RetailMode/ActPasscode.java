/*
 * The app's launcher: a four-digit passcode keypad in front of the settings screen. On first use
 * (RetailModeApp.isFirstPasscode) it asks for a new passcode twice, stores it and opens the
 * settings. After that it compares the entry with the stored passcode and opens the settings on a
 * match; a wrong entry is reported and cleared. Started with the extra "change", it asks for a new
 * passcode twice, stores it and closes.
 */
package kr.co.mivovex.RetailMode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.mivovex.RetailMode.Galaxy_A5_RMS.R;

public class ActPasscode extends Activity implements View.OnClickListener {
	public static final String EXTRA_CHANGE = "change";

	static final int STATE_CHECK = 0;
	static final int STATE_NEW = 1;
	static final int STATE_AGAIN = 2;

	private static final int[] keyIds = { R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
			R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9 };

	RetailModeApp mApp;
	TextView tvInfoTitle;
	TextView tvInfoDetail;
	ImageView[] ivDots = new ImageView[4];
	int state = STATE_CHECK;
	String entry = "";
	String newPasscode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passcode);
		mApp = (RetailModeApp) getApplication();

		tvInfoTitle = (TextView) findViewById(R.id.tvInfoTitle);
		tvInfoDetail = (TextView) findViewById(R.id.tvInfoDetail);
		ivDots[0] = (ImageView) findViewById(R.id.ivDot0);
		ivDots[1] = (ImageView) findViewById(R.id.ivDot1);
		ivDots[2] = (ImageView) findViewById(R.id.ivDot2);
		ivDots[3] = (ImageView) findViewById(R.id.ivDot3);
		for (int i = 0; i < keyIds.length; i++) {
			findViewById(keyIds[i]).setOnClickListener(this);
		}
		findViewById(R.id.btnBack).setOnClickListener(this);

		if (mApp.isFirstPasscode() || getIntent().getBooleanExtra(EXTRA_CHANGE, false)) {
			setState(STATE_NEW, R.string.str_passcode_detail_first);
		} else {
			setState(STATE_CHECK, 0);
		}
	}

	private void setState(int newState, int detailId) {
		state = newState;
		if (state == STATE_NEW) tvInfoTitle.setText(R.string.str_passcode_title_new);
		else if (state == STATE_AGAIN) tvInfoTitle.setText(R.string.str_passcode_title_again);
		else tvInfoTitle.setText(R.string.str_passcode_title);
		if (detailId != 0) tvInfoDetail.setText(detailId);
		else tvInfoDetail.setText("");
		entry = "";
		redrawDots();
	}

	private void redrawDots() {
		for (int i = 0; i < ivDots.length; i++) {
			ivDots[i].setVisibility(i < entry.length() ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			if (entry.length() > 0) entry = entry.substring(0, entry.length() - 1);
			redrawDots();
			return;
		}
		for (int i = 0; i < keyIds.length; i++) {
			if (v.getId() == keyIds[i] && entry.length() < 4) entry += i;
		}
		redrawDots();
		if (entry.length() == 4) onEntered(entry);
	}

	private void onEntered(String code) {
		if (state == STATE_NEW) {
			newPasscode = code;
			setState(STATE_AGAIN, 0);
		} else if (state == STATE_AGAIN) {
			if (code.equals(newPasscode)) {
				mApp.setPasscode(code);
				mApp.setFirstPasscode(false);
				if (!getIntent().getBooleanExtra(EXTRA_CHANGE, false)) {
					startActivity(new Intent(this, ActSetting.class));
				}
				finish();
			} else {
				setState(STATE_NEW, R.string.str_passcode_detail_wrong_confirm);
			}
		} else if (code.equals(mApp.getPasscode())) {
			startActivity(new Intent(this, ActSetting.class));
			finish();
		} else {
			setState(STATE_CHECK, R.string.str_passcode_detail_wrong);
		}
	}
}
