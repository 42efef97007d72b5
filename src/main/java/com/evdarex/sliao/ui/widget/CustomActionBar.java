/*
 * Inflates a fixed title bar into this RelativeLayout and keeps references to its title, left
 * title and menu views. Each setStyle variant first shows the centred title and hides the left
 * one. The menu variants then show either the text menu or the icon menu and hide the other, so at
 * most one menu is visible after any of them. setLeftStyle swaps to the left title instead. The
 * back button walks the context chain to find the hosting activity and sends it a back press.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * Title bar with a back button that closes the screen, a title (centred, or left beside the back
 * button) and an optional text or icon menu on the right.
 */
public class CustomActionBar extends RelativeLayout {
    private final TextView mTitleTV;
    private final TextView mLeftTitleTV;
    private final TextView mMenuTV;
    private final ImageView mMenuIV;

    public CustomActionBar(Context context) {
        this(context, null);
    }

    public CustomActionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true places the layout's views under this bar, so the findViewById calls
        // below search them.
        LayoutInflater.from(context).inflate(R.layout.app_widget_custom_action_bar, this, true);
        mTitleTV = findViewById(R.id.tv_action_bar_title);
        mLeftTitleTV = findViewById(R.id.tv_action_bar_left_title);
        mMenuTV = findViewById(R.id.tv_action_bar_menu);
        mMenuIV = findViewById(R.id.iv_action_bar_menu);
        // The activity is resolved on each click because getContext may be a wrapper around it. If
        // no activity is found, the click is ignored.
        findViewById(R.id.iv_action_bar_back).setOnClickListener((ThrottleClickListener) v -> {
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.onBackPressed();
            }
        });
    }

    public void setStyle(String title) {
        mTitleTV.setText(title);
        mTitleTV.setVisibility(VISIBLE);
        mLeftTitleTV.setVisibility(GONE);
    }

    /**
     * Calls setStyle(title) first, so the centred title is shown and the left title hidden before
     * the icon menu is set.
     */
    public void setStyle(String title, @DrawableRes int menuIcon, View.OnClickListener listener) {
        setStyle(title);
        mMenuIV.setImageResource(menuIcon);
        mMenuIV.setVisibility(VISIBLE);
        mMenuIV.setOnClickListener(listener);
        mMenuTV.setVisibility(GONE);
    }

    public void setStyle(String title, String menu, View.OnClickListener listener) {
        setStyle(title);
        mMenuTV.setText(menu);
        mMenuTV.setVisibility(VISIBLE);
        mMenuTV.setOnClickListener(listener);
        mMenuIV.setVisibility(GONE);
    }

    /**
     * The menu views are not touched, so a menu set earlier stays as it was.
     */
    public void setLeftStyle(String title) {
        mLeftTitleTV.setText(title);
        mLeftTitleTV.setVisibility(VISIBLE);
        mTitleTV.setVisibility(GONE);
    }

    /**
     * Exposes the text menu view so callers can change its text or look after setStyle.
     */
    public TextView getHeaderMenuText() {
        return mMenuTV;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; reaching a context that is not a
     * wrapper ends the loop with null. Example: a ContextThemeWrapper around an Activity fails the
     * Activity check, unwraps once, and the second pass returns the Activity.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
