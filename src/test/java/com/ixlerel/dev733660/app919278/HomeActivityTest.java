/*
 * Checks the home screen. The first child of the content view must be the entry list, with one
 * entry per item of the home_pages array, and each entry must start a page that Start.show then
 * builds. The second test detaches and reattaches the list under a wide-screen configuration and
 * checks that its grid layout keeps two columns.
 */
package com.ixlerel.dev733660.app919278;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Each entry opens its page, which carries the entry's title and leads Up back home. */
    @Test
    public void everyEntryOpensItsPageAndUpReturnsHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The list is taken as the first child of android.R.id.content, so this relies on
        // HomeActivity putting the list at the root of its content.
        ViewGroup list = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        int pages = home.getResources().getStringArray(R.array.home_pages).length;
        assertEquals(pages, list.getChildCount());
        for (int i = 0; i < pages; i++) {
            TextView entry = (TextView) list.getChildAt(i);
            entry.performClick();
            // Start.show binds a fresh AudioService before building the page, so pages that bind
            // to that service can start.
            Activity page = Start.show(shadowOf(home).getNextStartedActivity());
            assertEquals(entry.getText(), page.getTitle());
            // Clicking the home menu item should start HomeActivity. Only the target class name is
            // checked, not the intent's flags.
            shadowOf(page).clickMenuItem(android.R.id.home);
            Intent up = shadowOf(page).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), up.getComponent().getClassName());
        }
    }

    /** On a wide screen the grid takes two columns, and keeps them however often the list is attached again. */
    @Test
    @Config(qualifiers = "w800dp-h600dp")
    public void theGridKeepsItsColumnsWhenTheListIsAttachedAgain() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup content = home.findViewById(android.R.id.content);
        RecyclerView list = (RecyclerView) content.getChildAt(0);
        // Idling runs the posted layout work first, so every round starts from a list that has
        // settled.
        shadowOf(home.getMainLooper()).idle();
        for (int i = 0; i < 2; i++) {
            // Each round removes and re-adds the list and then idles. A span count that drifts
            // with repeated attaching fails on the first or the second round.
            content.removeView(list);
            content.addView(list);
            shadowOf(home.getMainLooper()).idle();
            assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        }
    }
}
