/*
 * Gives a ViewPager one page per entry in images. Each page is a new ImageView that fills the
 * container and crops its picture to fit. Both images and context must be set before the pager
 * asks for pages, and images must hold Integer drawable resource ids. Pages are added and removed
 * as the pager requests them.
 */
package guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * The guide's pages: one full-size picture each.
 */
public class GuidePageAdapter extends PagerAdapter {

    public ArrayList images;
    public Context context;

    @Override
    public int getCount() {
        // A null list counts as no pages instead of failing.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key object returned for each page is its ImageView, so the match is by identity.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each entry must be an Integer resource id; any other type fails the cast.
        imageView.setImageResource((Integer) images.get(position));
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view that instantiateItem returned, so removing it undoes that add.
        container.removeView((View) object);
    }
}
