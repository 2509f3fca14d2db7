package com.renvora.android.setup.deps;

import com.renvora.android.setup.SetupActivity;

/**
 * Must be implemented by SetupFragments. Loads Views and its content and starts the Fragment
 * with all needed dependencies
 * @see com.renvora.android.setup.SetupActivity
 */
public interface SetupFragmentInterface {
    public void loadViews();
    /**
     * Call before the view is created, since loadViews reads typefaces from sa.
     */
    public void start(SetupActivity sa);
}
