// Stand-in for the app-update library (sskj.lee.appupdatelibrary), written for this app.
// A plain update dialog built in code: the release's title, its notes and an update button.
package sskj.lee.appupdatelibrary;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SimpleUpdateFragment extends BaseUpdateDialogFragment {

    private TextView titleView;
    private TextView contentView;
    private Button updateButton;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        titleView = new TextView(getActivity());
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        contentView = new TextView(getActivity());
        contentView.setPadding(0, padding, 0, padding);
        updateButton = new Button(getActivity());
        updateButton.setText("立即更新");
        root.addView(titleView);
        root.addView(contentView);
        root.addView(updateButton);
        return root;
    }

    @Override
    protected void initView(View view, BaseVersion versionData) {
        titleView.setText(versionData.getTitle());
        contentView.setText(versionData.getContent());
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownLoad();
            }
        });
    }

    @Override
    protected void onDownLoadUpdate(int progress) {
        updateButton.setText("正在下载 " + progress + "%");
    }

    @Override
    protected void onDownLoadStart() {
        updateButton.setEnabled(false);
        updateButton.setText("正在下载");
    }
}
