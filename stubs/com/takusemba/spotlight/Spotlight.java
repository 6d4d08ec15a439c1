package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for Spotlight: an overlay over the activity that marks each target's point with a
 * circle and shows its title and description; a tap moves to the next target, and after the last
 * one the overlay goes away.
 */
public class Spotlight {
    private final Activity activity;
    private int overlayColor;
    private long duration;
    private TimeInterpolator animation;
    private SimpleTarget[] targets = new SimpleTarget[0];
    private boolean closedOnTouchedOutside;
    private OnSpotlightStartedListener startedListener;
    private OnSpotlightEndedListener endedListener;
    private FrameLayout overlay;
    private int current;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    public Spotlight setOverlayColor(int color) {
        overlayColor = color;
        return this;
    }

    public Spotlight setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator animation) {
        this.animation = animation;
        return this;
    }

    public Spotlight setTargets(SimpleTarget... targets) {
        this.targets = targets;
        return this;
    }

    public Spotlight setClosedOnTouchedOutside(boolean closedOnTouchedOutside) {
        this.closedOnTouchedOutside = closedOnTouchedOutside;
        return this;
    }

    public Spotlight setOnSpotlightStartedListener(OnSpotlightStartedListener listener) {
        startedListener = listener;
        return this;
    }

    public Spotlight setOnSpotlightEndedListener(OnSpotlightEndedListener listener) {
        endedListener = listener;
        return this;
    }

    public void start() {
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(overlayColor);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closedOnTouchedOutside) {
                    next();
                }
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay);
        overlay.setAlpha(0);
        overlay.animate().alpha(1).setDuration(duration).setInterpolator(animation);
        if (startedListener != null) {
            startedListener.onStarted();
        }
        current = -1;
        next();
    }

    private void next() {
        if (current >= 0 && targets[current].listener != null) {
            targets[current].listener.onEnded(targets[current]);
        }
        overlay.removeAllViews();
        current++;
        if (current >= targets.length) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            if (endedListener != null) {
                endedListener.onEnded();
            }
            return;
        }
        SimpleTarget target = targets[current];
        View circle = new View(activity);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        // A solid white disc marks the target, where Spotlight instead cuts a see-through hole in
        // the overlay so the view beneath shows.
        shape.setColor(Color.WHITE);
        circle.setBackground(shape);
        int size = (int) (2 * target.radius);
        overlay.addView(circle, new FrameLayout.LayoutParams(size, size));
        circle.setX(target.x - target.radius);
        circle.setY(target.y - target.radius);
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setText(target.title + "\n" + target.description);
        overlay.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setY(target.y + target.radius);
        if (target.listener != null) {
            target.listener.onStarted(target);
        }
    }
}
