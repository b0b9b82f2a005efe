/*
 * Base for the app's pages; it fixes the order of startup work. onCreate builds the view through
 * the subclass hook, sets Up from isParentReachable, then either shows a ready interstitial or
 * loads one. onPostCreate reads the toolbar colour from the theme and passes it to
 * onToolbarSwatchReady. For Up, it loads the parent class names by reflection, in array order. It
 * opens the first one found with CLEAR_TOP and then finishes this page.
 */
package com.ixlerel.dev733660.app919278;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Base class of every page. onCreate sets the page's content through the setContentView() hook,
 * the action bar's Up opens the first parent page that exists, and once the page is created it
 * gets the toolbar colour through onToolbarSwatchReady. A page that opens shows the loaded
 * interstitial, or loads one for a later page.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells a page whether Up can lead to one of its parent pages.
     */
    public static class ParentNavigationHelper {

        /**
         * True when one of the page's parent classes exists. Every navigation style shows Up.
         */
        public boolean isReachable(Activity activity, String style) {
            // The activity must be an AndromoActivity, or the cast throws ClassCastException; the
            // style argument is ignored.
            return ((AndromoActivity) activity).getParentClass() != null;
        }
    }

    /**
     * Sets the content view. onCreate calls it, so the page finds its views right after
     * super.onCreate.
     */
    protected abstract void setContentView();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * Class names of the parent pages, in the order Up tries them.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        // Up is shown only when isParentReachable says so; pressing it is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        InterstitialHelperBase interstitial = AdConfig.getInstance().getInterstitial();
        // When show returns false, no ad was ready, so one is loaded for a later page's onCreate;
        // when no interstitial is enabled, nothing happens.
        if (interstitial != null && !interstitial.show(this)) {
            interstitial.load(this);
        }
    }

    /**
     * Runs after the page's onCreate. The colour is the colorPrimary of the theme's
     * toolbar_theme style, white when there is none; a text colour of white asks the page to
     * derive its own from the theme.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        int color = Color.WHITE;
        TypedValue toolbarTheme = new TypedValue();
        // With resolveRefs true, resourceId names the toolbar style itself. If the theme lacks the
        // attribute, the colour stays white.
        if (getTheme().resolveAttribute(R.attr.toolbar_theme, toolbarTheme, true)) {
            TypedArray a = obtainStyledAttributes(toolbarTheme.resourceId, new int[]{R.attr.colorPrimary});
            color = a.getColor(0, Color.WHITE);
            a.recycle();
        }
        onToolbarSwatchReady(color, Color.WHITE);
    }

    protected void onToolbarSwatchReady(int color, int textColor) {
    }

    /**
     * Called when a banner may be loaded later than onCreate. Nothing here defers ads yet.
     */
    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    /**
     * Ends a page's onCreateOptionsMenu(Menu): the menu shows when it has a visible item, or
     * always when showWhenEmpty is set.
     */
    protected boolean onCreateOptionsMenu(MenuInflater inflater, Menu menu, boolean showWhenEmpty) {
        // Example: a menu whose items are all hidden returns false, and so is not shown, unless
        // showWhenEmpty is true.
        return showWhenEmpty || menu.hasVisibleItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> parent = getParentClass();
        // Only the home button with a loadable parent is handled here. Everything else goes to the
        // superclass, including Up when no parent class loads.
        if (item.getItemId() == android.R.id.home && parent != null) {
            // CLEAR_TOP brings an existing parent forward and removes the pages above it; finish
            // removes this page in any case.
            startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private Class<?> getParentClass() {
        // Example: with names {A, B} where A is absent, B is returned. The result is null when
        // none loads or the array is empty.
        for (String name : getParentClassNamesArray()) {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException e) {
                // try the next parent
            }
        }
        return null;
    }
}
