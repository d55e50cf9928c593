package com.evdaren.cashcam.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A Spinner that also reports a selection of the position already selected. Every
 * setSelection(int), which the drop-down calls for a choice, reaches the listener set with
 * setOnItemSelectedEvenIfUnchangedListener; laying out the first item does not.
 */
public class SpinnerWithUnchangedListener extends Spinner {
	private OnItemSelectedListener mListener;
	
	public SpinnerWithUnchangedListener(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnItemSelectedEvenIfUnchangedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}
	
	@Override
	public void setSelection(int position) {
		super.setSelection(position);
		if (mListener != null) {
			mListener.onItemSelected(this, getSelectedView(), position, getItemIdAtPosition(position));
		}
	}
}
