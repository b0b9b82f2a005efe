/*
 * Checks two of the app's list views on their own, inside a bare Activity. DetachingRecyclerView
 * must drop its adapter once it is removed from its parent. CustomCheckboxPreference must let its
 * title wrap when it binds a row. Both tests build only the views they need by hand instead of
 * inflating app layouts, so nothing else in the app affects the outcome.
 */
package com.ixlerel.dev733660.app919278;

import android.app.Activity;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ListViewsTest {

    @Test
    public void detachingRecyclerViewDropsItsAdapterOffTheWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // The adapter supplies three plain TextView rows and binds nothing. Its contents don't
        // matter; the test only asks whether the list still holds it after removal.
        DetachingRecyclerView list = new DetachingRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // root is the activity's content view, so adding the list attaches it to a window and
        // removing it detaches it. Detaching is the moment the adapter should be cleared.
        root.addView(list);
        assertNotNull(list.getAdapter());
        root.removeView(list);
        assertNull(list.getAdapter());
    }

    @Test
    public void checkboxPreferenceTitleWraps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout row = new FrameLayout(activity);
        TextView title = new TextView(activity);
        // The row mimics a preference layout, since binding finds the title through
        // android.R.id.title. setSingleLine(true) first limits it to one line, so the final check
        // proves that binding changed the limit.
        title.setId(android.R.id.title);
        title.setSingleLine(true);
        row.addView(title);
        CustomCheckboxPreference preference = new CustomCheckboxPreference(activity);
        preference.setTitle("A title long enough to need a second line on a narrow screen");
        preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(row));
        // Integer.MAX_VALUE as max lines means no limit, so the long title can take a second line.
        assertEquals(Integer.MAX_VALUE, title.getMaxLines());
    }
}
