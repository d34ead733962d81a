/*
 * Extends WebView so that each scroll change is classed as bottom, top or middle, stored as a
 * state code and passed to an optional ScrollChangeListener. isAtTop reads that stored state, so
 * it reflects the latest scroll event rather than a fresh measurement.
 */
package com.ellalio.healthbus.common.widgets.MultipageScrollWebview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

public class ScrollWebView extends WebView {
    /**
     * 0 = top, 1 = bottom, 2 = middle; it starts at 0, so a view that has never scrolled counts as
     * at top.
     */
    private int scrollState=0;
    public ScrollWebView(Context context,AttributeSet attrs,int defStyle){super(context, attrs, defStyle);}
    public ScrollWebView(Context context,AttributeSet attrs){super(context, attrs);}
    public ScrollWebView(Context context){super(context);}
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // getContentHeight is in CSS pixels, so multiplying by the scale brings it to the same
        // view pixels as getHeight and getScrollY.
        float contentH = this.getContentHeight() * this.getScale();
        float currentH = this.getHeight() + this.getScrollY();
        Log.i("TAG1","webview.getScrollY()====>>"+this.getScrollY());
        // Bottom is tested first with a 1 px tolerance, so content whose scaled height matches the
        // view height reports bottom, not top, at scroll 0.
        if (Math.abs(contentH - currentH) < 1) {
            scrollState=1;
            if(scrollListener!=null)
                scrollListener.onScrollBottom(l,t,oldl,oldt);
        } else if(this.getScrollY()==0){
            scrollState=0;
            if (scrollListener != null)
                scrollListener.onScrollTop(l, t, oldl, oldt);
        } else{
            scrollState=2;
            if (scrollListener != null)
                scrollListener.onScrollMiddle(l, t, oldl, oldt);
        }
    }
    public boolean isAtTop(){
        return scrollState==0;
    }
    public ScrollChangeListener scrollListener;
    public void setOnScrollChangeListener(ScrollChangeListener listener){
        scrollListener=listener;
    }
    public interface ScrollChangeListener{
        void onScrollBottom(int l,int t,int oldl,int oldt);
        void onScrollTop(int l,int t,int oldl,int oldt);
        void onScrollMiddle(int l,int t,int oldl,int oldt);
    }
}
