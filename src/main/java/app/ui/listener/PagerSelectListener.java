/*
 * Reacts to page changes for three kinds of screens, with type selecting which target to cast.
 * Types 0 and any value above 1 handle two-tab history screens: page 0 reports whether the scan
 * list is empty, and any other page reports whether the create list is empty, each to that
 * fragment's ListStateController. Type 1 drives a four-page guide: it widens the dot for the
 * selected page and narrows one previously selected dot, then sets the guide text and the button
 * text and shows or hides the ad container. Scroll callbacks do nothing for any type.
 */
package app.ui.listener;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import callback.ListStateController;
import util.ActivityNavigator;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.activity.CollectActivity;
import com.fast.qrscanner.ui.activity.GuidePageActivity;
import com.fast.qrscanner.ui.fragment.HistoryCreateFragment;
import com.fast.qrscanner.ui.fragment.HistoryFragment;
import com.fast.qrscanner.ui.fragment.HistoryScanFragment;

public final class PagerSelectListener implements ViewPager.OnPageChangeListener {
    public final int type;
    public final Object target;

    /**
     * The target comes first and must match the type, because onPageSelected casts it without a
     * check.
     */
    public PagerSelectListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        // The switch has no cases, so scroll-state changes are ignored for every type.
        switch (this.type) {
        }
    }

    @Override
    public final void onPageSelected(int i) {
        switch (this.type) {
            case 0:
                CollectActivity collectActivity = (CollectActivity) this.target;
                // Any page other than 0 is treated as the create tab.
                if (i == 0) {
                    // The scan list passes true to onEmptyStateChanged when its records list is
                    // empty.
                    HistoryScanFragment historyScanFragment = collectActivity.scanFragment;
                    ((ListStateController) historyScanFragment.presenter).onEmptyStateChanged(historyScanFragment.records.isEmpty());
                    return;
                } else {
                    // The create list reports its historyItems the same way, through its listener
                    // field.
                    HistoryCreateFragment historyCreateFragment = collectActivity.createFragment;
                    ((ListStateController) historyCreateFragment.listener).onEmptyStateChanged(historyCreateFragment.historyItems.isEmpty());
                    return;
                }
            case 1:
                GuidePageActivity guidePageActivity = (GuidePageActivity) this.target;
                if (i == 0) {
                    // The selected dot is widened to 12 dp, and the one that loses selection goes
                    // back to 6 dp.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) guidePageActivity.indicatorOne.getLayoutParams();
                    layoutParams.width = ActivityNavigator.dpToPx(guidePageActivity, 12.0f);
                    guidePageActivity.indicatorOne.setLayoutParams(layoutParams);
                    guidePageActivity.indicatorOne.setSelected(true);
                    // From page 0, only indicatorTwo is checked for a previous selection.
                    if (guidePageActivity.indicatorTwo.isSelected()) {
                        LinearLayout.LayoutParams previousParams = (LinearLayout.LayoutParams) guidePageActivity.indicatorTwo.getLayoutParams();
                        previousParams.width = ActivityNavigator.dpToPx(guidePageActivity, 6.0f);
                        guidePageActivity.indicatorTwo.setLayoutParams(previousParams);
                        guidePageActivity.indicatorTwo.setSelected(false);
                    }
                    guidePageActivity.skipText.setText(R.string.guide_pager_one);
                    guidePageActivity.nextText.setText(R.string.next);
                    // The ad container is visible on the first and last guide pages and hidden on
                    // pages 1 and 2.
                    guidePageActivity.adContainer.setVisibility(View.VISIBLE);
                    return;
                }
                if (i == 1) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) guidePageActivity.indicatorTwo.getLayoutParams();
                    layoutParams.width = ActivityNavigator.dpToPx(guidePageActivity, 12.0f);
                    guidePageActivity.indicatorTwo.setLayoutParams(layoutParams);
                    guidePageActivity.indicatorTwo.setSelected(true);
                    // On page 1, indicatorOne is checked first, and indicatorThree only when
                    // indicatorOne was not selected, so at most one dot is narrowed.
                    if (guidePageActivity.indicatorOne.isSelected()) {
                        LinearLayout.LayoutParams previousParams = (LinearLayout.LayoutParams) guidePageActivity.indicatorOne.getLayoutParams();
                        previousParams.width = ActivityNavigator.dpToPx(guidePageActivity, 6.0f);
                        guidePageActivity.indicatorOne.setLayoutParams(previousParams);
                        guidePageActivity.indicatorOne.setSelected(false);
                    } else if (guidePageActivity.indicatorThree.isSelected()) {
                        LinearLayout.LayoutParams previousParams = (LinearLayout.LayoutParams) guidePageActivity.indicatorThree.getLayoutParams();
                        previousParams.width = ActivityNavigator.dpToPx(guidePageActivity, 6.0f);
                        guidePageActivity.indicatorThree.setLayoutParams(previousParams);
                        guidePageActivity.indicatorThree.setSelected(false);
                    }
                    guidePageActivity.skipText.setText(R.string.guide_pager_two);
                    guidePageActivity.nextText.setText(R.string.next);
                    guidePageActivity.adContainer.setVisibility(View.GONE);
                    return;
                }
                if (i == 2) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) guidePageActivity.indicatorThree.getLayoutParams();
                    layoutParams.width = ActivityNavigator.dpToPx(guidePageActivity, 12.0f);
                    guidePageActivity.indicatorThree.setLayoutParams(layoutParams);
                    guidePageActivity.indicatorThree.setSelected(true);
                    // On page 2, indicatorTwo and then indicatorFour are checked in the same
                    // either-or order.
                    if (guidePageActivity.indicatorTwo.isSelected()) {
                        LinearLayout.LayoutParams previousParams = (LinearLayout.LayoutParams) guidePageActivity.indicatorTwo.getLayoutParams();
                        previousParams.width = ActivityNavigator.dpToPx(guidePageActivity, 6.0f);
                        guidePageActivity.indicatorTwo.setLayoutParams(previousParams);
                        guidePageActivity.indicatorTwo.setSelected(false);
                    } else if (guidePageActivity.indicatorFour.isSelected()) {
                        LinearLayout.LayoutParams previousParams = (LinearLayout.LayoutParams) guidePageActivity.indicatorFour.getLayoutParams();
                        previousParams.width = ActivityNavigator.dpToPx(guidePageActivity, 6.0f);
                        guidePageActivity.indicatorFour.setLayoutParams(previousParams);
                        guidePageActivity.indicatorFour.setSelected(false);
                    }
                    guidePageActivity.skipText.setText(R.string.guide_pager_three);
                    guidePageActivity.nextText.setText(R.string.next);
                    guidePageActivity.adContainer.setVisibility(View.GONE);
                    return;
                }
                if (i == 3) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) guidePageActivity.indicatorFour.getLayoutParams();
                    layoutParams.width = ActivityNavigator.dpToPx(guidePageActivity, 12.0f);
                    guidePageActivity.indicatorFour.setLayoutParams(layoutParams);
                    guidePageActivity.indicatorFour.setSelected(true);
                    // On page 3, indicatorTwo is checked before indicatorThree, so if
                    // indicatorThree were selected while indicatorTwo was also selected,
                    // indicatorThree would stay wide.
                    if (guidePageActivity.indicatorTwo.isSelected()) {
                        LinearLayout.LayoutParams previousParams = (LinearLayout.LayoutParams) guidePageActivity.indicatorTwo.getLayoutParams();
                        previousParams.width = ActivityNavigator.dpToPx(guidePageActivity, 6.0f);
                        guidePageActivity.indicatorTwo.setLayoutParams(previousParams);
                        guidePageActivity.indicatorTwo.setSelected(false);
                    } else if (guidePageActivity.indicatorThree.isSelected()) {
                        LinearLayout.LayoutParams previousParams = (LinearLayout.LayoutParams) guidePageActivity.indicatorThree.getLayoutParams();
                        previousParams.width = ActivityNavigator.dpToPx(guidePageActivity, 6.0f);
                        guidePageActivity.indicatorThree.setLayoutParams(previousParams);
                        guidePageActivity.indicatorThree.setSelected(false);
                    }
                    guidePageActivity.skipText.setText(R.string.guide_pager_four);
                    // The last page changes the next button's text from next to the start string.
                    guidePageActivity.nextText.setText(R.string.guide_pager_start);
                    guidePageActivity.adContainer.setVisibility(View.VISIBLE);
                    return;
                }
                // Positions above 3 leave the guide unchanged.
                return;
            default:
                // Every type other than 0 and 1 lands here and casts the target to
                // HistoryFragment.
                HistoryFragment historyFragment = (HistoryFragment) this.target;
                if (i == 0) {
                    HistoryScanFragment listScanFragment = historyFragment.scanFragment;
                    ((ListStateController) listScanFragment.presenter).onEmptyStateChanged(listScanFragment.records.isEmpty());
                    return;
                } else {
                    HistoryCreateFragment listCreateFragment = historyFragment.createFragment;
                    ((ListStateController) listCreateFragment.listener).onEmptyStateChanged(listCreateFragment.historyItems.isEmpty());
                    return;
                }
        }
    }

    @Override
    public final void onPageScrolled(int i, float f, int positionOffsetPixels) {
        // This switch also has no cases, so scroll offsets are ignored.
        switch (this.type) {
        }
    }
}
