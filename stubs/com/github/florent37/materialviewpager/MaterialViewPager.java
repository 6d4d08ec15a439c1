package com.github.florent37.materialviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.github.florent37.materialviewpager.header.HeaderDesign;

/**
 * Stand-in for the material view pager: a header (image and colour of the current page's
 * HeaderDesign) holding the toolbar, then the tab strip, then the pager.
 */
public class MaterialViewPager extends LinearLayout {
    public interface Listener {
        HeaderDesign getHeaderDesign(int page);
    }

    private final FrameLayout header;
    private final ImageView headerImage;
    private final Toolbar toolbar;
    private final PagerSlidingTabStrip tabStrip;
    private final ViewPager viewPager;
    private Listener listener;

    /**
     * The header is a fixed 120dp frame that never collapses on scroll, unlike the library's, and
     * header colour and image change at once, without its fade.
     */
    public MaterialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new FrameLayout(context);
        headerImage = new ImageView(context);
        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        header.addView(headerImage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (120 * getResources().getDisplayMetrics().density)));
        toolbar = new Toolbar(context);
        header.addView(toolbar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(header);
        tabStrip = new PagerSlidingTabStrip(context);
        addView(tabStrip);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        viewPager.addOnPageChangeListener(this::showHeader);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public PagerSlidingTabStrip getPagerTitleStrip() {
        return tabStrip;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setMaterialViewPagerListener(Listener listener) {
        this.listener = listener;
        showHeader(viewPager.getCurrentItem());
    }

    private void showHeader(int page) {
        HeaderDesign design = listener == null ? null : listener.getHeaderDesign(page);
        if (design != null) {
            int color = getResources().getColor(design.colorRes);
            header.setBackgroundColor(color);
            tabStrip.setBackgroundColor(color);
            headerImage.setImageDrawable(design.drawable);
        }
    }
}
