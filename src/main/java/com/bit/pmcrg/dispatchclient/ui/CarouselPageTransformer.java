/*
 * Scales and fades ViewPager pages by their offset from the centre. The current page is drawn full
 * size and opaque, while its neighbours shrink toward 85% and fade toward half opacity, giving a
 * carousel look.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 页面切换效果
 */

public class CarouselPageTransformer implements ViewPager.PageTransformer {

    private static float minScale = 0.85f;    // 中间页卡大小
    private static float minAlpha = 0.5f;    // 中间页卡透明度

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        // Pages at or beyond one page away, on either side, get full alpha but keep whatever scale
        // and translation they last had.
        if (position <= -1.0F) {        // 位于最左边的页面
            page.setAlpha(1.0F);
        } else if (position < 1.0F) {    // 中间的那个Page最大，左/右两边的小。
            // Example: position 0.1 gives scale 0.9 and alpha 0.5 + (0.9 - 0.85) / 0.15 * 0.5 ≈
            // 0.667; any |position| of 0.15 or more clamps to scale 0.85 and alpha 0.5.
            float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            // Shifts the shrunken page back toward the centre: left pages move right and right
            // pages move left, taking up the margin the scaling leaves.
            if (position < 0) {
                page.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                page.setTranslationX(-horzMargin + vertMargin / 2);
            }
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            page.setAlpha(minAlpha + (scaleFactor - minScale) / (1 - minScale) * (1 - minAlpha));
        } else {
            page.setAlpha(1.0F);
        }
    }
}
