// Stand-in for Android-AlertView (com.bigkoo.alertview), written for this app: only the members the app calls.
package com.bigkoo.alertview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A dialog with a title, a message, an optional extra view and buttons. Alert style puts the
 * buttons in a row (cancel first) in the middle of the screen; ActionSheet stacks them at the
 * bottom with cancel last. A tap reports the button's position and closes the dialog. An alert
 * with an extra view (an input) is laid over the activity's own content instead, as the library
 * does with every alert, so that the activity finds the input by its id.
 */
public class AlertView {
    public enum Style {
        ActionSheet, Alert
    }

    private final Dialog dialog;
    private final Context context;
    private final FrameLayout root;
    private boolean inContent;
    private final LinearLayout panel;
    private final LinearLayout extContainer;
    private OnDismissListener onDismissListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        boolean sheet = style == Style.ActionSheet;
        float dp = context.getResources().getDisplayMetrics().density;
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * dp);
        panel.setBackground(background);
        if (title != null) panel.addView(text(context, title, 18, Color.BLACK, true, dp));
        if (msg != null) panel.addView(text(context, msg, 15, Color.DKGRAY, false, dp));
        extContainer = new LinearLayout(context);
        extContainer.setOrientation(LinearLayout.VERTICAL);
        panel.addView(extContainer);

        List<String> items = new ArrayList<>();
        if (destructive != null) items.addAll(Arrays.asList(destructive));
        if (others != null) items.addAll(Arrays.asList(others));
        LinearLayout buttons = new LinearLayout(context);
        // Alert buttons always share one row here, however many there are; the library instead
        // lists them one above another once there are more than two.
        buttons.setOrientation(sheet ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        if (cancel != null && !sheet) buttons.addView(button(context, cancel, -1, Color.DKGRAY, onItemClickListener, dp), weighted(sheet));
        for (int i = 0; i < items.size(); i++) {
            int color = destructive != null && i < destructive.length ? Color.RED : Color.parseColor("#007AFF");
            buttons.addView(button(context, items.get(i), i, color, onItemClickListener, dp), weighted(sheet));
        }
        if (cancel != null && sheet) buttons.addView(button(context, cancel, -1, Color.DKGRAY, onItemClickListener, dp), weighted(sheet));
        panel.addView(buttons);

        root = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(panel, lp);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * (sheet ? 1f : 0.8f)), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(sheet ? Gravity.BOTTOM : Gravity.CENTER);
        }
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) onDismissListener.onDismiss(this);
        });
    }

    private static LinearLayout.LayoutParams weighted(boolean sheet) {
        return sheet ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }

    private static TextView text(Context context, String s, int sp, int color, boolean bold, float dp) {
        TextView view = new TextView(context);
        view.setText(s);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        if (bold) view.setTypeface(null, Typeface.BOLD);
        int pad = (int) (12 * dp);
        view.setPadding(pad, pad, pad, pad / 2);
        return view;
    }

    private TextView button(Context context, String s, int position, int color, OnItemClickListener listener, float dp) {
        TextView view = text(context, s, 16, color, false, dp);
        view.setPadding(0, (int) (14 * dp), 0, (int) (14 * dp));
        view.setClickable(true);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(this, position);
            dismiss();
        });
        return view;
    }

    public AlertView addExtView(View extView) {
        extContainer.addView(extView);
        return this;
    }

    /** Lifts the panel by this many pixels, e.g. above the soft keyboard. */
    public void setMarginBottom(int marginBottom) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) panel.getLayoutParams();
        lp.bottomMargin = marginBottom;
        panel.setLayoutParams(lp);
    }

    /**
     * Only the Dialog gets this flag: an alert shown over the activity's content has a clickable
     * backdrop that never closes it, while the library closes a cancelable alert on a tap outside.
     */
    public AlertView setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
        return this;
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    /**
     * The alert appears at once, without the entry animation the library plays.
     */
    public void show() {
        if (extContainer.getChildCount() > 0 && context instanceof Activity) {
            if (root.getParent() != null) ((ViewGroup) root.getParent()).removeView(root);
            root.setBackgroundColor(0x66000000);
            root.setClickable(true);
            ((FrameLayout.LayoutParams) panel.getLayoutParams()).gravity = Gravity.CENTER;
            ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(root,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            inContent = true;
        } else {
            dialog.show();
        }
    }

    /**
     * Closing is immediate, and in content mode the dismiss listener runs straight away; the
     * library plays an exit animation first.
     */
    public void dismiss() {
        if (inContent) {
            inContent = false;
            ((ViewGroup) root.getParent()).removeView(root);
            if (onDismissListener != null) onDismissListener.onDismiss(this);
        } else {
            dialog.dismiss();
        }
    }
}
