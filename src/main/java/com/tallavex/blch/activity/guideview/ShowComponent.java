/*
 * Builds a guide component whose view is a vertical LinearLayout holding a single image; clicking
 * that image dismisses the stored Guide and then tells the optional visibility listener. The
 * constructor's four side values are returned as they are by the Component getters, so callers
 * choose the anchor, fit and offsets through them. getGuide must store a Guide before the image is
 * clicked.
 */
package com.tallavex.blch.activity.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ShowComponent implements Component {
    private int mImage;
    private int top;
    private int bottom;
    private int left;
    private int right;
    private Guide guide;
    private boolean mBuilt;
    private GuideBuilder.OnVisibilityChangedListener mOnVisibilityChangedListener;


    /**
     * mImage is a drawable resource id for setImageResource; the four sides are not applied as
     * margins.
     */
    public ShowComponent(int mImage, int top, int bottom, int left, int right) {
        this.mImage = mImage;
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout ll = new LinearLayout(inflater.getContext());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //by default, it is HORIZONTAL
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(param);

        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setImageResource(mImage);

        ll.removeAllViews();
        ll.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss before notifying, so the listener runs after the guide is gone.
                guide.dismiss();
                if (mOnVisibilityChangedListener != null) {
                    mOnVisibilityChangedListener.onDismiss();
                }
            }
        });
        return ll;
    }

    /**
     * Acts as a setter: stores the Guide that the click handler dismisses.
     */
    public void getGuide(Guide guide) {
        this.guide = guide;
    }

    @Override
    public int getAnchor() {
        // The top argument serves as the anchor, e.g. passing 4 selects ANCHOR_BOTTOM.
        return top;
    }

    @Override
    public int getFitPosition() {
        return bottom;
    }

    @Override
    public int getXOffset() {
        return left;
    }

    @Override
    public int getYOffset() {
        return right;
    }

    public ShowComponent setOnVisibilityChangedListener(
            GuideBuilder.OnVisibilityChangedListener onVisibilityChangedListener) {
        // Once mBuilt is true, the listener can no longer change; otherwise returns this for
        // chaining.
        if (mBuilt) {
            throw new BuildException("Already created, rebuild a new one.");
        }
        mOnVisibilityChangedListener = onVisibilityChangedListener;
        return this;
    }
}
