/*
 * Edits the three selling-point texts, six price strings and three icon indices that the
 * application object holds. onCreate binds the views and wires the buttons, then loadValue copies
 * the application's values into the form, using string resources instead when every stored text is
 * empty. Icon picks stay in icon1–icon3 until Save writes every text and index back through the
 * RetailModeApp setters and closes the screen. Cancel closes without writing anything. Reset
 * refills only the text fields from resources and stores nothing until Save is pressed.
 */
package kr.co.mivovex.RetailMode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import kr.co.mivovex.RetailMode.Galaxy_A5_RMS.R;

public class ActTutorialEdit extends Activity {

	ImageView ivPrice;
	ImageView ivUspIcon01;
	EditText tvUsp01;
	ImageView ivUspIcon02;
	EditText tvUsp02;
	ImageView ivUspIcon03;
	EditText tvUsp03;
	
	EditText tvPrice11;
	EditText tvPrice12;
	EditText tvPrice21;
	EditText tvPrice22;
	EditText tvPrice31;
	EditText tvPrice32;
	
	Button btnSave;
	
	View viewExtensionGap1;
	Button btnCancel;
	View viewExtensionGap2;
	Button btnReset;
	
	ListAdapter iconSelectAdapter;

	/**
	 * Labels for the picker dialog; the label at position n pairs with the drawable at position n
	 * in iconIcons, so both arrays must keep the same length and order.
	 */
	final String[] iconItems = new String[] { 
		"icon 1",
		"icon 2",
		"icon 3",
		"icon 4",
		"icon 5",
		"icon 6",
		"icon 7",
		"icon 8"
	};
	
	/**
	 * Images shown beside each picker label, matched to iconItems by index.
	 */
	final Integer[] iconIcons = new Integer[] { 
		R.mipmap.usp_btn_a_01, 
		R.mipmap.usp_btn_a_02, 
		R.mipmap.usp_btn_a_03,
		R.mipmap.usp_btn_a_04,
		R.mipmap.usp_btn_a_05,
		R.mipmap.usp_btn_a_06,
		R.mipmap.usp_btn_a_07,
		R.mipmap.usp_btn_a_08
	};	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_edit);

		ivPrice = (ImageView) findViewById(R.id.ivPrice);
		ivUspIcon01 = (ImageView) findViewById(R.id.ivUspIcon01);
		tvUsp01 = (EditText) findViewById(R.id.tvUsp01);
		ivUspIcon02 = (ImageView) findViewById(R.id.ivUspIcon02);
		tvUsp02 = (EditText) findViewById(R.id.tvUsp02);
		ivUspIcon03 = (ImageView) findViewById(R.id.ivUspIcon03);
		tvUsp03 = (EditText) findViewById(R.id.tvUsp03);
		
		tvPrice11 = (EditText) findViewById(R.id.tvPrice11);
		tvPrice12 = (EditText) findViewById(R.id.tvPrice12);
		tvPrice21 = (EditText) findViewById(R.id.tvPrice21);
		tvPrice22 = (EditText) findViewById(R.id.tvPrice22);
		tvPrice31 = (EditText) findViewById(R.id.tvPrice31);
		tvPrice32 = (EditText) findViewById(R.id.tvPrice32);
		
		btnSave = (Button) findViewById(R.id.btnSave);
		viewExtensionGap1 = findViewById(R.id.viewExtensionGap1);
		
		btnCancel = (Button) findViewById(R.id.btnCancel);
		viewExtensionGap2 = findViewById(R.id.viewExtensionGap2);
		btnReset = (Button) findViewById(R.id.btnReset);

		// Save copies every field, changed or not, so the application always receives the full
		// form and not just the edited parts.
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RetailModeApp mApp = ((RetailModeApp) getApplication());
				mApp.setStringUsp1(tvUsp01.getText().toString());
				mApp.setStringUsp2(tvUsp02.getText().toString());
				mApp.setStringUsp3(tvUsp03.getText().toString());
				mApp.setStringPrice11(tvPrice11.getText().toString());
				mApp.setStringPrice12(tvPrice12.getText().toString());
				mApp.setStringPrice21(tvPrice21.getText().toString());
				mApp.setStringPrice22(tvPrice22.getText().toString());
				mApp.setStringPrice31(tvPrice31.getText().toString());
				mApp.setStringPrice32(tvPrice32.getText().toString());
				
				// These hold either the index loadValue read or a newer picker choice, so an icon
				// that was never picked is written back unchanged.
				mApp.setUspIconIndex1(icon1);
				mApp.setUspIconIndex2(icon2);
				mApp.setUspIconIndex3(icon3);
				finish();
			}
		});
		
		// One adapter serves all three pickers; each dialog differs only in which icon field
		// receives the chosen row.
		iconSelectAdapter = new ArrayAdapterWithIcon(getActivity(), iconItems, iconIcons);
		
		ivUspIcon01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity())
					.setTitle("Select Icon")
					.setAdapter(iconSelectAdapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							// Dialog rows are zero-based while the stored index is one-based:
							// tapping the first row, "icon 1", gives item 0 and sets icon1 to 1.
							icon1 = item+1;
							// Every slot is redrawn from its current field, so all three views
							// match icon1–icon3 after any pick.
							TutorialHelper.setUspIcon(ivUspIcon01, icon1, TutorialHelper.USP1_DEFAULT_INDEX, 0);
							TutorialHelper.setUspIcon(ivUspIcon02, icon2, TutorialHelper.USP2_DEFAULT_INDEX, 0);
							TutorialHelper.setUspIcon(ivUspIcon03, icon3, TutorialHelper.USP3_DEFAULT_INDEX, 0);
						}
					})
					.show();
			}
		});
		
		ivUspIcon02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity())
					.setTitle("Select Icon")
					.setAdapter(iconSelectAdapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							// Same one-based mapping as the first picker: the fourth row gives
							// item 3 and sets icon2 to 4.
							icon2 = item+1;
							TutorialHelper.setUspIcon(ivUspIcon01, icon1, TutorialHelper.USP1_DEFAULT_INDEX, 0);
							TutorialHelper.setUspIcon(ivUspIcon02, icon2, TutorialHelper.USP2_DEFAULT_INDEX, 0);
							TutorialHelper.setUspIcon(ivUspIcon03, icon3, TutorialHelper.USP3_DEFAULT_INDEX, 0);
						}
					})
					.show();
			}
		});
		
		ivUspIcon03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity())
					.setTitle("Select Icon")
					.setAdapter(iconSelectAdapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							// Same mapping again, here for the third slot.
							icon3 = item+1;
							TutorialHelper.setUspIcon(ivUspIcon01, icon1, TutorialHelper.USP1_DEFAULT_INDEX, 0);
							TutorialHelper.setUspIcon(ivUspIcon02, icon2, TutorialHelper.USP2_DEFAULT_INDEX, 0);
							TutorialHelper.setUspIcon(ivUspIcon03, icon3, TutorialHelper.USP3_DEFAULT_INDEX, 0);
						}
					})
					.show();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Reset touches only the text fields; the icon indices and the values held by the
		// application stay as they are until Save.
		btnReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvUsp01.setText(getString(R.string.str_usp_default1));
				tvUsp02.setText(getString(R.string.str_usp_default2));
				tvUsp03.setText(getString(R.string.str_usp_default3));
				tvPrice11.setText(getString(R.string.str_price_11));
				tvPrice12.setText(getString(R.string.str_price_12));
				tvPrice21.setText(getString(R.string.str_price_21));
				tvPrice22.setText(getString(R.string.str_price_22));
				tvPrice31.setText(getString(R.string.str_price_31));
				tvPrice32.setText(getString(R.string.str_price_32));
			}
		});
		
		// Runs last because it writes into the views bound above.
		loadValue();
	}
	
	/**
	 * Gives the anonymous listeners the activity as a Context, since inside them this refers to
	 * the listener object.
	 */
	private Context getActivity() {
		return ActTutorialEdit.this;
	}


	/**
	 * Fills the form from the application object, switches to resource defaults if nothing is
	 * stored, then restores the icon state.
	 */
	private void loadValue() {
		RetailModeApp mApp = ((RetailModeApp) getApplication());
		tvUsp01.setText(mApp.getStringUsp1());
		tvUsp02.setText(mApp.getStringUsp2());
		tvUsp03.setText(mApp.getStringUsp3());
		
		tvPrice11.setText(mApp.getStringPrice11());
		tvPrice12.setText(mApp.getStringPrice12());
		tvPrice21.setText(mApp.getStringPrice21());
		tvPrice22.setText(mApp.getStringPrice22());
		tvPrice31.setText(mApp.getStringPrice31());
		tvPrice32.setText(mApp.getStringPrice32());
		
		//데이타가 없을 경우 기본값을 사용한다
		boolean isLoadInit = true;
		// TextUtils.isEmpty counts null as empty, so defaults are used only when all nine stored
		// strings are null or empty; if even one has text, the others are left exactly as stored,
		// empty ones included.
		if(!TextUtils.isEmpty(mApp.getStringUsp1())){ isLoadInit = false; }
		if(!TextUtils.isEmpty(mApp.getStringUsp2())){ isLoadInit = false; }
		if(!TextUtils.isEmpty(mApp.getStringUsp3())){ isLoadInit = false; }
		
		if(!TextUtils.isEmpty(mApp.getStringPrice11())){ isLoadInit = false; }
		if(!TextUtils.isEmpty(mApp.getStringPrice12())){ isLoadInit = false; }
		if(!TextUtils.isEmpty(mApp.getStringPrice21())){ isLoadInit = false; }
		if(!TextUtils.isEmpty(mApp.getStringPrice22())){ isLoadInit = false; }
		if(!TextUtils.isEmpty(mApp.getStringPrice31())){ isLoadInit = false; }
		if(!TextUtils.isEmpty(mApp.getStringPrice32())){ isLoadInit = false; }
		
		if(isLoadInit){
			tvUsp01.setText(getString(R.string.str_usp_default1));
			tvUsp02.setText(getString(R.string.str_usp_default2));
			tvUsp03.setText(getString(R.string.str_usp_default3));
			tvPrice11.setText(getString(R.string.str_price_11));
			tvPrice12.setText(getString(R.string.str_price_12));
			tvPrice21.setText(getString(R.string.str_price_21));
			tvPrice22.setText(getString(R.string.str_price_22));
			tvPrice31.setText(getString(R.string.str_price_31));
			tvPrice32.setText(getString(R.string.str_price_32));
		}
		
		// Keeping the loaded indices in the fields lets Save write them back unchanged when no
		// picker is used.
		icon1 = mApp.getUspIconIndex1();
		icon2 = mApp.getUspIconIndex2();
		icon3 = mApp.getUspIconIndex3();
		
		TutorialHelper.setUspIcon(ivUspIcon01, mApp.getUspIconIndex1(), TutorialHelper.USP1_DEFAULT_INDEX, 0);
		TutorialHelper.setUspIcon(ivUspIcon02, mApp.getUspIconIndex2(), TutorialHelper.USP2_DEFAULT_INDEX, 0);
		TutorialHelper.setUspIcon(ivUspIcon03, mApp.getUspIconIndex3(), TutorialHelper.USP3_DEFAULT_INDEX, 0);
	}
	
	/**
	 * Current one-based icon index for each of the three slots, shared by loadValue, the picker
	 * callbacks and Save.
	 */
	int icon1, icon2, icon3;

	/**
	 * Adapter for the picker dialog that shows each label in the platform's select_dialog_item row
	 * with its image to the left.
	 */
	public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

		/**
		 * Parallel to the adapter's items; it needs at least as many entries as there are rows, or
		 * images.get(position) in getView throws.
		 */
		private List<Integer> images;

		public ArrayAdapterWithIcon(Context context, List<String> items, List<Integer> images) {
			super(context, android.R.layout.select_dialog_item, items);
			this.images = images;
		}

		public ArrayAdapterWithIcon(Context context, String[] items, Integer[] images) {
			super(context, android.R.layout.select_dialog_item, items);
			// Arrays.asList wraps the array as a fixed-size list view instead of copying it.
			this.images = Arrays.asList(images);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView builds or reuses the row and sets its text; only the left drawable and
			// its padding are added here.
			View view = super.getView(position, convertView, parent);
			TextView textView = (TextView) view.findViewById(android.R.id.text1);
			textView.setCompoundDrawablesWithIntrinsicBounds(images.get(position), 0, 0, 0);
			// Converts 12 dp to pixels for the current screen density and truncates to int, e.g.
			// 24 px at density 2.0.
			textView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics()));
			
			return view;
		}
	}	
}
