// Stand-in for ImmersionBar (com.gyf.immersionbar) on the support library, written for this app: only the members the app calls.
package com.gyf.immersionbar.components;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/** Fragment that sets up the bars through initImmersionBar() whenever it is created or shown again. */
public abstract class SimpleImmersionFragment extends Fragment {
    public abstract void initImmersionBar();

    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isHidden() && getUserVisibleHint() && immersionBarEnabled()) initImmersionBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getActivity() != null && immersionBarEnabled()) initImmersionBar();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null && getView() != null && immersionBarEnabled()) initImmersionBar();
    }
}
