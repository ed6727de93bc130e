// Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview), written for this app: only the members the app calls.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

/**
 * A title bar (cancel, title, submit) over a row of wheels. As a dialog it sits in a Dialog;
 * otherwise it slides over the bottom of the activity's content under a dimmed backdrop.
 */
public abstract class BasePickerView {
    protected final PickerOptions options;
    protected final LinearLayout wheels;
    private final FrameLayout root;
    private final FrameLayout contentContainer;
    private Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        android.content.Context context = options.context;
        float dp = context.getResources().getDisplayMetrics().density;

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setBackgroundColor(options.bgColorTitle);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(options.textContentCancel, options.textSizeSubmitCancel, options.textColorCancel, dp);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = text(options.textContentTitle, options.textSizeTitle, options.textColorTitle, dp);
        TextView submit = text(options.textContentConfirm, options.textSizeSubmitCancel, options.textColorConfirm, dp);
        submit.setOnClickListener(v -> {
            onSubmit(v);
            dismiss();
        });
        titleBar.addView(cancel);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submit);
        panel.addView(titleBar);
        wheels = new LinearLayout(context);
        wheels.setBackgroundColor(options.bgColorWheel);
        panel.addView(wheels);

        contentContainer = new FrameLayout(context);
        contentContainer.addView(panel);
        root = new FrameLayout(context);
        if (options.isDialog) {
            root.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(options.cancelable);
            Window window = dialog.getWindow();
            if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            root.setBackgroundColor(0x60000000);
            root.setClickable(true);
            root.setOnClickListener(v -> {
                if (options.cancelable) dismiss();
            });
            contentContainer.setClickable(true);
            root.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    private TextView text(String s, int sp, int color, float dp) {
        TextView view = new TextView(options.context);
        view.setText(s);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * dp);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** Adds a wheel sharing the row equally with the others. */
    protected WheelView addWheel(String label) {
        WheelView wheel = new WheelView(options.context);
        wheel.setCyclic(options.cyclic);
        wheel.setTextSize(options.textSizeContent);
        wheel.setTextColorCenter(options.textColorCenter);
        wheel.setDividerColor(options.dividerColor);
        wheel.isCenterLabel(options.isCenterLabel);
        wheel.setLabel(label);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Reports the choice; submit is the tapped button. */
    protected abstract void onSubmit(View submit);

    /**
     * Outside dialog mode the picker is laid over the activity's content view, where the library
     * by default attaches it to the window's decor view; either way it appears at once, without
     * the library's slide-in animation.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        } else if (root.getParent() == null) {
            ViewGroup decor = ((Activity) options.context).findViewById(android.R.id.content);
            decor.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The picker goes at once; the library first plays its exit animation and only then removes
     * the view.
     */
    public void dismiss() {
        if (dialog != null) dialog.dismiss();
        else if (root.getParent() != null) ((ViewGroup) root.getParent()).removeView(root);
    }

    /** The Dialog in dialog mode, else null. */
    public Dialog getDialog() {
        return dialog;
    }

    /** The view holding the picker inside the dialog (its layout params are FrameLayout ones). */
    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }
}
