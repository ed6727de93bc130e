/*
 * A WebView that keeps its own list of visited URLs, filled only through addUrl calls. On Android
 * O and later, canGoBack and goBack use this list instead of the built-in history; on older
 * versions they defer to WebView. getTitle blanks titles that look like addresses. clearHistory
 * trims the list to its newest entry, and the first entry serves as the page to return to through
 * loadOrginalUrl.
 */
package com.rendalix.car;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.rendalix.car.Tools.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MCWebView extends WebView {
    /**
     * Visit list with the oldest entry first; adjacent duplicates are never stored.
     */
    public List<String> historyUrls;
    Context mContext;

    public MCWebView(Context context) {
        super(context);
        mContext = context;
        historyUrls = new ArrayList<String>();
        LogUtil.d("创建MCWebView");
    }

    /**
     * This constructor leaves historyUrls and mContext null. addUrl creates the list lazily, and
     * the other methods check for null.
     */
    public MCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtil.d("创建MCWebView===========");

    }

    public MCWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        historyUrls = new ArrayList<String>();
        LogUtil.d("创建MCWebView++++++++++++");
    }

    @RequiresApi(api = 21)
    public MCWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        throw new RuntimeException("Stub!");
    }

    public void addUrl(String url) {
        if (historyUrls == null) {
            historyUrls = new ArrayList<String>();
        }

        // Null is ignored, and so is a repeat of the last entry. For example, [a, b] plus b stays
        // [a, b], while plus a gives [a, b, a].
        if (url != null && !(historyUrls.size() > 0 && url.equals(historyUrls.get(historyUrls.size() - 1)))) {
            historyUrls.add(url);
        }
    }

    @Override
    public boolean canGoBack() {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Going back needs at least two entries: the current page and one before it.
            result = (historyUrls != null && historyUrls.size() > 1);
        } else {
            result = super.canGoBack();
        }
        return result;
    }

    @Override
    public void goBack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (historyUrls != null) {
                if (historyUrls.size() >= 2) {
                    // Loads the second-to-last entry, then drops the last. For example, [a, b, c]
                    // loads b and leaves [a, b].
                    String url = historyUrls.get(historyUrls.size() - 2);
                    loadUrl(url);
                    historyUrls.remove(historyUrls.size()-1);
                } else {
                    // With zero or one entry, the current URL is reloaded without its fragment, so
                    // "p#x" becomes "p".
                    String url = getUrl();
                    if (url.contains("#")) {
                        url = url.split("#")[0];
                    }
                    loadUrl(url);
                }
            }
        } else {
            super.goBack();
        }
    }

    @Override
    public String getTitle() {
        String title = super.getTitle();
        // A title containing "http", ".cn", ".com", ".org" or "#" is returned as "", so an address
        // shown as a title is hidden.
        if (title != null && (title.contains("http") || title.contains(".cn") || title.contains(".com") || title.contains(".org") || title.contains("#"))) {
            title = "";
        }
        return title;
    }

    @Override
    public void clearHistory() {
        // The built-in history is cleared too; canGoBack and goBack use it below Android O.
        super.clearHistory();
        // Keeps only the newest entry, so [a, b, c] becomes [c]. After this, getOrginalUrl returns
        // c.
        if(historyUrls != null && historyUrls.size() > 1) {
            String url = historyUrls.get(historyUrls.size() - 1);
            historyUrls.clear();
            historyUrls.add(url);
        }
    }
    /**
     * Returns the first recorded URL, or "" when nothing has been recorded.
     */
    public String getOrginalUrl(){
        String orginalUrl = "";
        if (historyUrls != null && historyUrls.size()>0){
            orginalUrl = historyUrls.get(0);
        }
        return orginalUrl;
    }
    public void loadOrginalUrl(){
        String orginalUrl = getOrginalUrl();
        // With no recorded URL, nothing is loaded.
        if(orginalUrl.length()>0) {
            loadUrl(orginalUrl);
        }
    }
}
