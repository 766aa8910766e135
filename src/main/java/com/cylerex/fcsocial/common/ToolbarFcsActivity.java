/*
 * Runs the subclass's initView first, then binds the toolbar with id appBar as the support action
 * bar and enables home and up navigation. initView must set a content view that contains appBar,
 * or initializeToolbar throws IllegalStateException.
 */
package com.cylerex.fcsocial.common;

import android.os.Bundle;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import com.cylerex.fcsocial.R;

/**
 * Base class for activities that have a {@link Toolbar} with id appBar,
 * shown with a back navigation button.
 */
public abstract class ToolbarFcsActivity extends FcsActivity {

    protected Toolbar toolbar;

    private boolean mToolbarInitialized;

    protected ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1. data initialization
        initView(savedInstanceState);

        // 2. initialize Toolbar
        initializeToolbar();
    }

    protected abstract void initView(Bundle savedInstance);

    protected void initializeToolbar() {
        toolbar = (Toolbar) findViewById(R.id.appBar);

        if (toolbar == null) {
            throw new IllegalStateException("Layout is required to include a Toolbar with id toolbar");
        }

        setSupportActionBar(toolbar);
        // Both hooks run after setSupportActionBar, so inside them getSupportActionBar returns the
        // toolbar's action bar rather than null.
        updateToolBarTitle();

        updateToolBarNavigationProperty();

        // Set only after every step above has completed without throwing.
        mToolbarInitialized = true;
    }

    /**
     * Empty by default; subclasses override it to set their own title.
     */
    protected void updateToolBarTitle() {

    }

    protected void updateToolBarNavigationProperty() {
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }
}
