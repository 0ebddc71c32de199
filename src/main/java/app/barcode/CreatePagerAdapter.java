package app.barcode;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a tabbed screen: the fragments in list order, the tab titles from the array. Legacy
 * behaviour: every page added to the pager is resumed with its host.
 */
public final class CreatePagerAdapter extends FragmentPagerAdapter {
    public final List fragments;
    public final String[] titles;

    public CreatePagerAdapter(FragmentManager fragmentManager, List fragments, String[] titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
