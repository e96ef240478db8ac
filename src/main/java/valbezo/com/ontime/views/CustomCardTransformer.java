package valbezo.com.ontime.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import valbezo.com.ontime.utils.Utilities;

/**
 * Page transformer for the card pager. Pages to the left keep the plain slide, while pages to the
 * right shift and fade.
 */
public class CustomCardTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;
    private Context mContext;

    public CustomCardTransformer(Context context) {
        mContext= context;
    }
    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(0);

        } else if (position <= 0) { // [-1,0]
            // Use the default slide transition when moving to the left page
            page.setAlpha(1);
            page.setTranslationX(0);

        } else if (position <= 1) { // (0,1]
            // Shift the page slightly to the right.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // For example, width 400 at position 0.5 gives scale 0.75 and margin 400 × 0.25 / 2 =
            // 50, so translation is 25 and alpha is 0.75.
            float vertMargin = pageWidth * (1 - scaleFactor) / 2;
            page.setTranslationX(vertMargin/2);

            // Fade the page out as it moves right.
            page.setAlpha(1 - (position / 2));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setTranslationX(Utilities.convertDip2Pixels(mContext, 8));
            page.setAlpha(0);
        }
    }
}
