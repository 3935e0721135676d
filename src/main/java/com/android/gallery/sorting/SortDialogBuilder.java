/*
 * Shows a sort dialog for either albums or media. It pre-checks its radio buttons from a saved
 * bit-flag value, and on OK it encodes the selection back into that value, saves it and notifies
 * the opening activity. The flags use 2 for date and 4 for size, otherwise name, with 0x400
 * marking descending. The same inflated layout is read by the radio-checking helpers and by
 * onClick, while toSortField and toSortOrder turn the separate mode and order codes into enums.
 */
package com.android.gallery.sorting;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.album.sort.SortField;
import com.android.album.sort.SortOrder;
import com.android.gallery.GalleryPrefs;
import com.quick.gallery.phonephoto.R;

/**
 * The constructor builds and shows a separate dialog right away; this instance acts only as its OK
 * listener. Its state goes with it, so nothing holds the activity once the dialog is gone.
 */
public class SortDialogBuilder extends AlertDialog.Builder implements DialogInterface.OnClickListener {
	private GalleryPrefs settings;
	private boolean isAlbumSort;
	private int sortFlags;
	private OnSortChangedListener listener;

	private View layout;

	public SortDialogBuilder(Activity activity, boolean albumSort) {
		super(activity.getApplicationContext());

		isAlbumSort = albumSort;

		// The activity must implement OnSortChangedListener, otherwise this cast throws.
		listener = (OnSortChangedListener) activity;
		settings = GalleryPrefs.getInstance(getContext());
		layout = activity.getLayoutInflater().inflate(R.layout.change_sorting, null);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

		dialogBuilder.setTitle(activity.getResources().getString(R.string.sort_by));
		dialogBuilder.setView(layout);

		// Chooses the album or the media flags according to albumSort; these drive the initial
		// radio state.
		sortFlags = isAlbumSort ? settings.getDirectorySortOrder() : settings.getSortOrder();

		checkSortRadio();
		checkOrderRadio();

		dialogBuilder.setPositiveButton(R.string.ok, this);
		dialogBuilder.setNegativeButton(R.string.cancel, null);

		dialogBuilder.show();
	}

	private void checkSortRadio() {
		RadioGroup radioSorting = (RadioGroup) layout.findViewById(R.id.dialog_radio_sorting);
		RadioButton toCheck = (RadioButton) radioSorting.findViewById(R.id.dialog_radio_name);

		// Date is tested before size, so a value with both bits set checks date; with neither bit
		// set, name stays checked.
		if ((sortFlags & 2) != 0)
			toCheck = (RadioButton) radioSorting.findViewById(R.id.dialog_radio_date);
		else if ((sortFlags & 4) != 0)
			toCheck = (RadioButton) radioSorting.findViewById(R.id.dialog_radio_size);

		toCheck.setChecked(true);
	}

	private void checkOrderRadio() {
		RadioGroup radioOrder = (RadioGroup) layout.findViewById(R.id.dialog_radio_order);
		RadioButton toCheck = (RadioButton) radioOrder.findViewById(R.id.dialog_radio_ascending);

		if ((sortFlags & 0x400) != 0)
			toCheck = (RadioButton) radioOrder.findViewById(R.id.dialog_radio_descending);

		toCheck.setChecked(true);
	}


	/**
	 * Only the exact codes 1, 2 and 4 map to a field; any other value, including one with 0x400
	 * set, gives NAME.
	 */
	public static SortField toSortField(int sortMode) {
		SortField field = SortField.NAME;

		if (sortMode == 1)
			field = SortField.NAME;
		else if (sortMode == 2)
			field = SortField.DATE;
		else if (sortMode == 4)
			field = SortField.SIZE;

		return field;
	}

	/**
	 * 1024 gives DESCENDING; 1025 and any other value give ASCENDING.
	 */
	public static SortOrder toSortOrder(int orderMode) {

		SortOrder order = SortOrder.ASCENDING;

		if (orderMode == 1024)
			order = SortOrder.DESCENDING;
		else if (orderMode == 1025)
			order = SortOrder.ASCENDING;

		return order;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// 1 = name, 2 = date, 4 = size; 0x400 is added for descending order
		int sortMode = 1;

		RadioGroup radioSorting = (RadioGroup) layout.findViewById(R.id.dialog_radio_sorting);

		int selectedSortId = radioSorting.getCheckedRadioButtonId();

		// There is no case for name, so name, or no checked button, keeps the default of 1.
		switch (selectedSortId) {
			case R.id.dialog_radio_date:
				sortMode = 2;
				break;
			case R.id.dialog_radio_size:
				sortMode = 4;
				break;
		}

		// The static mode is stored before the order bit is added, so it holds only 1, 2 or 4.
		GalleryPrefs.DEFAULT_SORTING_MODE = sortMode;

		RadioGroup radioOrder = (RadioGroup) layout.findViewById(R.id.dialog_radio_order);

		int selectedOrderId = radioOrder.getCheckedRadioButtonId();

		if (selectedOrderId == R.id.dialog_radio_descending) {
			// Example: size with descending gives 4 | 0x400 = 0x404, while DEFAULT_SORTING_MODE
			// stays 4 and the order code is 1024.
			sortMode |= 0x400;
			GalleryPrefs.DEFAULT_SORTING_ORDER = 1024;
		} else
			GalleryPrefs.DEFAULT_SORTING_ORDER = 1025;

		// Writes the combined flags only to the store this dialog was opened for, and only when
		// they changed.
		if (isAlbumSort) {
			if (settings.getDirectorySortOrder() != sortMode)
				settings.setDirectorySortOrder(sortMode);
		} else {
			if (settings.getSortOrder() != sortMode)
				settings.setSortOrder(sortMode);
		}

		settings.setSortingMode(GalleryPrefs.DEFAULT_SORTING_MODE);
		settings.setSortingOrder(GalleryPrefs.DEFAULT_SORTING_ORDER);

		// Called after all the writes above, so the activity sees the new values when it re-sorts.
		listener.onSortChanged();
	}

	public interface OnSortChangedListener {
		void onSortChanged();
	}
}
