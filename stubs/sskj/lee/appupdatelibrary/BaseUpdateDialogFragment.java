// Stand-in for the app-update library (sskj.lee.appupdatelibrary), written for this app.
// Downloading the new package is a device/network job that this stand-in does not do:
// startDownLoad() only reports the start through onDownLoadStart().
package sskj.lee.appupdatelibrary;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseUpdateDialogFragment extends DialogFragment {

    /** Argument key of the BaseVersion the dialog offers. */
    public static final String INTENT_KEY = "update_version";

    protected abstract int getLayoutId();

    protected abstract void initView(View view, BaseVersion versionData);

    protected abstract void onDownLoadUpdate(int progress);

    protected abstract void onDownLoadStart();

    /** The dialog's content: the layout of getLayoutId() unless a subclass builds its own. */
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseVersion version = (BaseVersion) getArguments().getSerializable(INTENT_KEY);
        // A required update cannot be dismissed.
        setCancelable(!version.isMustUp());
        View view = createContentView(inflater, container);
        initView(view, version);
        return view;
    }

    protected void startDownLoad() {
        onDownLoadStart();
    }
}
