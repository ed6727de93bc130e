// Stand-in for the RichText library (com.zzhoujay.richtext), written for this app.
// Text is rendered as HTML with android.text.Html. Images are not fetched: each <img> shows as a
// plain grey box as wide as the TextView, and a click on it reaches the image click listener.
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.OnImageClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class RichText {

    /** Makes the directory under the app's cache where rich text keeps its files. */
    public static void initCacheDir(Context context) {
        new File(context.getCacheDir(), "richText").mkdirs();
    }

    public static Builder from(String source) {
        return new Builder(source);
    }

    public static Builder fromHtml(String source) {
        return new Builder(source);
    }

    /** Nothing is loaded in the background, so nothing tied to tag is left to cancel. */
    public static void clear(Object tag) {
    }

    public static class Builder {
        private final String source;
        private OnImageClickListener imageClickListener;

        Builder(String source) {
            this.source = source == null ? "" : source;
        }

        public Builder imageClick(OnImageClickListener listener) {
            this.imageClickListener = listener;
            return this;
        }

        /** Images are placeholders as wide as the text, so there is nothing to scale. */
        public Builder scaleType(ImageHolder.ScaleType scaleType) {
            return this;
        }

        /** Images are placeholders as wide as the text, so there is no size to reset. */
        public Builder resetSize(boolean resetSize) {
            return this;
        }

        public void into(final TextView textView) {
            final int width = textView.getWidth() > 0 ? textView.getWidth()
                    : textView.getResources().getDisplayMetrics().widthPixels;
            Html.ImageGetter placeholder = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String src) {
                    Drawable drawable = new ColorDrawable(Color.LTGRAY);
                    drawable.setBounds(0, 0, width, width / 2);
                    return drawable;
                }
            };
            @SuppressWarnings("deprecation")
            Spanned html = Html.fromHtml(source, placeholder, null);
            final SpannableStringBuilder text = new SpannableStringBuilder(html);
            final ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
            Arrays.sort(images, new Comparator<ImageSpan>() {
                @Override
                public int compare(ImageSpan a, ImageSpan b) {
                    return text.getSpanStart(a) - text.getSpanStart(b);
                }
            });
            final List<String> urls = new ArrayList<>();
            for (ImageSpan image : images) {
                urls.add(image.getSource());
            }
            if (imageClickListener != null && images.length > 0) {
                final OnImageClickListener listener = imageClickListener;
                for (int i = 0; i < images.length; i++) {
                    final int position = i;
                    text.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            listener.imageClicked(urls, position);
                        }
                    }, text.getSpanStart(images[i]), text.getSpanEnd(images[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            textView.setText(text);
        }
    }
}
