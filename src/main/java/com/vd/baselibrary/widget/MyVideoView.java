package com.vd.baselibrary.widget;

import android.content.Context;
import android.view.View;
import android.widget.VideoView;

/**
 * A VideoView that hides its cover picture and pause mark while playing and shows the pause mark
 * when paused. stopped is kept by the screen that plays it.
 */
public class MyVideoView extends VideoView {
    public boolean stopped;
    private View pauseView;
    private View coverView;

    public MyVideoView(Context context) {
        super(context);
    }

    public void bindViews(View pauseView, View coverView) {
        this.pauseView = pauseView;
        this.coverView = coverView;
    }

    @Override
    public void start() {
        super.start();
        if (pauseView != null) pauseView.setVisibility(GONE);
        if (coverView != null) coverView.setVisibility(GONE);
    }

    @Override
    public void pause() {
        super.pause();
        if (pauseView != null) pauseView.setVisibility(VISIBLE);
    }
}
