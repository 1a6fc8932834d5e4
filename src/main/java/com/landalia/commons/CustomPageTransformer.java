package com.landalia.commons;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages fade and shrink a little as they turn away; the page at rest (position 0) is shown whole.
 */
public class CustomPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float away = Math.min(Math.abs(position), 1f);
        page.setAlpha(1f - away / 2);
        page.setScaleX(1f - away / 10);
        page.setScaleY(1f - away / 10);
    }
}
