/*
 * Gives fragments a shared immersive status bar setup with ImmersionBar's keyboard handling
 * switched on.
 */
package com.rendalix.car.common.base;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionFragment;

public class BaseImmersionFragment extends SimpleImmersionFragment {
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).keyboardEnable(true).init();
    }

}
