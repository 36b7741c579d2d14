/*
 * The settings screen behind the passcode: one list row for each value that RetailModeApp keeps,
 * showing the value under its title. A tap on a switch row flips it, the other rows open a choice,
 * a time picker or another screen, and every change is stored through the RetailModeApp setters.
 * Turning the service on starts RetailModeService with the alarm-start action; turning it off first
 * asks for the service code in PasswordDialog, and only its callback stores the flag off and sends
 * the service the alarm-stop action.
 */
package kr.co.mivovex.RetailMode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.TreeSet;

import kr.co.mivovex.RetailMode.Galaxy_A5_RMS.R;

/**
 * List positions follow this array's order: onItemClick and SettingAdapter.getView both index it
 * by position, and the tests find a row through indexOf on it. A new row needs its title id here,
 * a case in onItemClick and, if it shows a value, a case in getValue.
 */
public class ActSetting extends Activity implements AdapterView.OnItemClickListener {
	static final Integer[] rows = { R.string.service_enable, R.string.sound_enable,
			R.string.spec_card_enable, R.string.spec_enable, R.string.screen_timeout,
			R.string.play_time_scheduling, R.string.start_time, R.string.end_time,
			R.string.working_day, R.string.select_locale, R.string.change_spec, R.string.change_passcode };

	RetailModeApp mApp;
	ListView list;
	SettingAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		mApp = (RetailModeApp) getApplication();
		list = (ListView) findViewById(R.id.list);
		mAdapter = new SettingAdapter();
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every row is rebuilt from the current RetailModeApp values whenever the screen comes
		// back to the front, so a value stored while another screen was on top is shown.
		mAdapter.notifyDataSetChanged();
	}

	private String onOff(boolean on) {
		return on ? "ON" : "OFF";
	}

	/** The value a row shows under its title. */
	String getValue(int titleId) {
		// Rows without a case here, the spec and passcode rows, fall through to the empty string
		// below and show only their title.
		switch (titleId) {
			case R.string.service_enable: return getString(R.string.service_enable_summary) + ": " + onOff(mApp.isRetailServiceEnabled());
			case R.string.sound_enable: return getString(R.string.sound_enable_summary) + ": " + onOff(mApp.getSoundEnable());
			case R.string.spec_card_enable: return getString(R.string.spec_card_enable_summary) + ": " + onOff(mApp.getSpecCardEnable());
			case R.string.spec_enable: return getString(R.string.spec_enable_summary) + ": " + onOff(mApp.getSpecEnable());
			case R.string.screen_timeout: return getString(R.string.screen_timeout_summary) + ": " + getTimeoutEntry();
			case R.string.play_time_scheduling: return getString(R.string.play_time_scheduling_summary) + ": " + onOff(mApp.isScheduleEnabled());
			// Locale.US keeps the digits ASCII whatever the device language; hour 7 and minute 5
			// give 07:05.
			case R.string.start_time: return String.format(Locale.US, "%02d:%02d", mApp.getScheduleStartTimeHour(), mApp.getScheduleStartTimeMinute());
			case R.string.end_time: return String.format(Locale.US, "%02d:%02d", mApp.getScheduleEndTimeHour(), mApp.getScheduleEndTimeMinute());
			case R.string.working_day: return getWorkingDays();
			case R.string.select_locale: return mApp.getLocaleRetailMode();
		}
		return "";
	}

	private String getTimeoutEntry() {
		String[] values = getResources().getStringArray(R.array.screen_timeout_values);
		// The stored timeout is matched as text against the values array, whose positions line up
		// with the entries array: a timeout of 60000 is found if that array holds the string
		// 60000, and the entry at the same index is shown.
		int index = Arrays.asList(values).indexOf(String.valueOf(mApp.getTimeout()));
		// A timeout not in the list, for example 45000, is shown raw as 45000 ms instead of
		// failing on index -1.
		if (index < 0) return mApp.getTimeout() + " ms";
		return getResources().getStringArray(R.array.screen_timeout_entries)[index];
	}

	/** Day names for positions 0 (Sunday) to 6 (Saturday), as getScheduleWorkingDay counts them. */
	private String[] getDayNames() {
		// getShortWeekdays returns eight names with an unused slot at 0 and Sunday at 1, as
		// Calendar counts days; copying from 1 up to 8 drops that slot and leaves seven names.
		return Arrays.copyOfRange(new DateFormatSymbols().getShortWeekdays(), 1, 8);
	}

	private String getWorkingDays() {
		String[] days = getDayNames();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			// The separator goes before every name but the first: Monday and Friday on give Mon,
			// Fri in an English locale, and no days on give an empty string.
			if (mApp.getScheduleWorkingDay(i)) sb.append(sb.length() > 0 ? ", " : "").append(days[i]);
		}
		return sb.toString();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (rows[position]) {
			case R.string.service_enable: toggleService(); break;
			case R.string.sound_enable: mApp.setSoundEnable(!mApp.getSoundEnable()); break;
			case R.string.spec_card_enable: mApp.setSpecCardEnable(!mApp.getSpecCardEnable()); break;
			case R.string.spec_enable: mApp.setSpecEnable(!mApp.getSpecEnable()); break;
			case R.string.screen_timeout: selectTimeout(); break;
			case R.string.play_time_scheduling: mApp.setScheduleEnabled(!mApp.isScheduleEnabled()); break;
			case R.string.start_time: selectTime(true); break;
			case R.string.end_time: selectTime(false); break;
			case R.string.working_day: selectWorkingDays(); break;
			case R.string.select_locale: selectLocale(); break;
			case R.string.change_spec: startActivity(new Intent(this, ActTutorialEdit.class)); break;
			case R.string.change_passcode:
				startActivity(new Intent(this, ActPasscode.class).putExtra(ActPasscode.EXTRA_CHANGE, true));
				break;
		}
		// Runs after every tap, including those that only open a dialog or another screen; the
		// dialog callbacks refresh again themselves because they run later, once a choice is made.
		mAdapter.notifyDataSetChanged();
	}

	private void sendServiceAction(String action) {
		Intent intent = new Intent(this, RetailModeService.class);
		intent.setAction(action);
		startService(intent);
	}

	private void toggleService() {
		if (!mApp.isRetailServiceEnabled()) {
			mApp.setRetailServiceEnabled(true);
			sendServiceAction(RetailModeService.ACTION_ALARM_START);
		} else {
			// Turning off waits for PasswordDialog: nothing changes unless onOk runs, and onOk
			// must refresh the list itself because the row was already redrawn as ON when the tap
			// finished.
			new PasswordDialog(this, new PasswordDialog.OperationCallback() {
				@Override
				public void onOk() {
					mApp.setRetailServiceEnabled(false);
					sendServiceAction(RetailModeService.ACTION_ALARM_STOP);
					mAdapter.notifyDataSetChanged();
				}
			}).show();
		}
	}

	private void selectTimeout() {
		final String[] values = getResources().getStringArray(R.array.screen_timeout_values);
		// indexOf gives -1 when the stored timeout is not listed, and a checked index of -1 opens
		// the choice with no item selected.
		int checked = Arrays.asList(values).indexOf(String.valueOf(mApp.getTimeout()));
		new AlertDialog.Builder(this)
			.setTitle(R.string.screen_timeout)
			.setSingleChoiceItems(R.array.screen_timeout_entries, checked, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is a position in the entries array and reads the value string at the
					// same position, which must parse as an int.
					mApp.setTimeout(Integer.parseInt(values[which]));
					mAdapter.notifyDataSetChanged();
					// A single-choice list does not close its dialog on a pick, so it is closed
					// here.
					dialog.dismiss();
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.show();
	}

	private void selectTime(final boolean isStart) {
		int hour = isStart ? mApp.getScheduleStartTimeHour() : mApp.getScheduleEndTimeHour();
		int minute = isStart ? mApp.getScheduleStartTimeMinute() : mApp.getScheduleEndTimeMinute();
		// The picker opens on the stored time of the chosen end, in 24-hour mode from the last
		// argument; only its set callback stores anything, so cancelling keeps the old time.
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if (isStart) {
					mApp.setScheduleStartTimeHour(hourOfDay);
					mApp.setScheduleStartTimeMinute(minute);
				} else {
					mApp.setScheduleEndTimeHour(hourOfDay);
					mApp.setScheduleEndTimeMinute(minute);
				}
				mAdapter.notifyDataSetChanged();
			}
		}, hour, minute, true).show();
	}

	private void selectWorkingDays() {
		// A working copy of the seven day flags, Sunday at 0: the multi-choice listener only edits
		// this array, and the stored days change only when OK is pressed, so Cancel drops every
		// tick.
		final boolean[] checked = new boolean[7];
		for (int i = 0; i < 7; i++) checked[i] = mApp.getScheduleWorkingDay(i);
		new AlertDialog.Builder(this)
			.setTitle(R.string.working_day)
			.setMultiChoiceItems(getDayNames(), checked, new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					checked[which] = isChecked;
				}
			})
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ArrayList<Boolean> arr = new ArrayList<Boolean>();
					// setScheduleWorkingDay takes a list, so the array is boxed into seven
					// Booleans in the same Sunday-first order.
					for (int i = 0; i < 7; i++) arr.add(checked[i]);
					mApp.setScheduleWorkingDay(arr);
					mAdapter.notifyDataSetChanged();
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.show();
	}

	/** Offers every available language_COUNTRY locale of five characters, the form setLocaleRetailMode takes. */
	private void selectLocale() {
		// The TreeSet sorts the names and drops duplicates; fr_FR has five characters and is kept,
		// while fr or any longer name is skipped.
		TreeSet<String> set = new TreeSet<String>();
		for (Locale locale : Locale.getAvailableLocales()) {
			if (locale.toString().length() == 5) set.add(locale.toString());
		}
		final String[] locales = set.toArray(new String[0]);
		new AlertDialog.Builder(this)
			.setTitle(R.string.select_locale)
			.setSingleChoiceItems(locales, Arrays.asList(locales).indexOf(mApp.getLocaleRetailMode()), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mApp.setLocaleRetailMode(locales[which]);
					mAdapter.notifyDataSetChanged();
					dialog.dismiss();
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.show();
	}

	/** Shows each row's title and current value in the platform's two-line list item. */
	class SettingAdapter extends ArrayAdapter<Integer> {
		SettingAdapter() {
			super(ActSetting.this, android.R.layout.simple_list_item_2, android.R.id.text1, rows);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The superclass fills text1 with the Integer item's toString, the raw resource
			// number, so both lines are set again below from the title id.
			View view = super.getView(position, convertView, parent);
			((TextView) view.findViewById(android.R.id.text1)).setText(rows[position]);
			((TextView) view.findViewById(android.R.id.text2)).setText(getValue(rows[position]));
			return view;
		}
	}
}
