/*
 * Checks that SpinnerWithUnchangedListener reports each setSelection call to its listener, repeats
 * included, but reports nothing from measuring and laying out the view.
 */
package com.evdaren.cashcam.widgets;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.evdaren.cashcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpinnerWithUnchangedListenerTest {
    @Test
    public void everySetSelectionReachesListenerButLayoutDoesNot() {
        // Built with null attributes, as from code rather than from a layout.
        SpinnerWithUnchangedListener spinner = new SpinnerWithUnchangedListener(RuntimeEnvironment.getApplication(), null);
        spinner.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), R.layout.spinner_item_text, new String[] {"OH", "TX"}));
        final List<Integer> positions = new ArrayList<Integer>();
        spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { positions.add(position); }
            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Measuring and laying out is where a plain Spinner would report its initial selection;
        // this one must stay silent here.
        spinner.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        spinner.layout(0, 0, 200, 50);
        assertTrue(positions.isEmpty());

        spinner.setSelection(0);
        spinner.setSelection(1);
        // Selecting 1 again is still reported, which a plain Spinner skips when the position has
        // not changed.
        spinner.setSelection(1);
        assertEquals(List.of(0, 1, 1), positions);
    }
}
