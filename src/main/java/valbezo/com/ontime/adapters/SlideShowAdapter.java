/*
 * Pages the strings of the slides array into a ViewPager. Each page is a TextView inflated from
 * slide_item and holding one string, and the page count is the array's length.
 */
package valbezo.com.ontime.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import valbezo.com.ontime.R;

/**
 * The five slides of the intro slideshow, each a text under the app's logo.
 */
public class SlideShowAdapter extends PagerAdapter {

    private final Context mContext;
    private final String[] slides;

    public SlideShowAdapter(Context context) {
        mContext = context;
        slides = context.getResources().getStringArray(R.array.slides);
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // The view is inflated with attachToRoot false so that it gets the container's layout
        // params but is not attached yet; it is added explicitly below. The cast requires
        // slide_item's root to be a TextView.
        TextView slide = (TextView) LayoutInflater.from(mContext).inflate(R.layout.slide_item, collection, false);
        slide.setText(slides[position]);
        collection.addView(slide);
        // The view itself is returned as the page key, so destroyItem can cast the key back to a
        // View, and isViewFromObject can compare by identity.
        return slide;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return slides.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
