/*
 * Gives each tab a rootView field and a click handler that does nothing until a tab overrides
 * onClick.
 */
package com.fentalia.emilk.churnmilkmachine.ui.base;

import android.support.v4.app.Fragment;
import android.view.View;

/** The base of the main screen's tabs: the tab's view, and clicks handled by the tab. */
public class BaseFragment extends Fragment implements View.OnClickListener {
    protected View rootView;

    @Override
    public void onClick(View v) {
    }
}
