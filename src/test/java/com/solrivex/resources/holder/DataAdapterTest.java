/*
 * Checks the DataAdapter base class through a minimal subclass that binds each string to a plain
 * TextView row. The test registers a click listener before attaching the adapter, sets three items
 * and lays the RecyclerView out at a fixed 300×600 so every row is created. It then reads a row's
 * text and clicks a row.
 */
package com.solrivex.resources.holder;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrivex.resources.holder.adapter.DataAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataAdapterTest {

    /**
     * Supplies only the two hooks the base class calls here: creating a row view and binding the
     * item at a position to it.
     */
    static final class Adapter extends DataAdapter<String> {
        @Override
        public void convert(BaseViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getItem(position));
        }

        @Override
        public BaseViewHolder createDefaultViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Rows are 40 px high, so three rows fit in 600 px and all of them are laid out.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
            return new BaseViewHolder(view);
        }
    }

    @Test
    public void rowsShowTheDataAndAClickReportsItsIndex() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        Adapter adapter = new Adapter();
        List<Integer> clicked = new ArrayList<>();
        // The listener receives the adapter, the clicked view and its position, and returns Unit
        // because it is a Kotlin function type.
        adapter.setOnItemClickListener((a, view, position) -> {
            clicked.add(position);
            return Unit.INSTANCE;
        });
        list.setAdapter(adapter);
        adapter.setData(Arrays.asList("de", "fr", "jp"));
        // EXACTLY specs fix the list's size, so layout knows how many rows fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 600);

        assertEquals(3, list.getChildCount());
        assertEquals("fr", ((TextView) list.getChildAt(1)).getText().toString());
        // Clicking the third row reports position 2, so the reported positions are zero-based.
        list.getChildAt(2).performClick();
        assertEquals(Arrays.asList(2), clicked);
    }
}
