/*
 * Drives GuidePageActivity, a four-page ViewPager with four indicator views, page text and a Next
 * button whose label becomes Start on the last page. A fresh activity is built before every test.
 * Pages change through setCurrentItem, Next clicks or onBackPressed, with the looper idled where
 * the page-change handling must run first. Each way out that the tests reach starts MainActivity
 * and finishes the guide.
 */
package com.fast.qrscanner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fast.qrscanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 1: the guide's pages, indicator, texts, Next/Start and Back. */
@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest {

    private GuidePageActivity guide;

    @Before
    public void open() {
        guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
    }

    /**
     * Reads the width set in the layout params, which is what the activity assigns, not a measured
     * width.
     */
    private int widthOf(View v) {
        return v.getLayoutParams().width;
    }

    private String text(int id) {
        return ((TextView) guide.findViewById(id)).getText().toString();
    }

    private void assertMainStartedAndFinished() {
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void swipingMovesTheIndicatorAndTheText() {
        // Indicator widths are in dp: 12 for the selected indicator and 6 for the others, each
        // multiplied by density and rounded, so a density of 2 gives 24 and 12 pixels.
        float d = guide.getResources().getDisplayMetrics().density;
        assertEquals(4, guide.viewPager.getAdapter().getCount());
        assertTrue(guide.indicatorOne.isSelected());
        assertEquals(Math.round(12 * d), widthOf(guide.indicatorOne));

        guide.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide.indicatorTwo.isSelected());
        assertFalse(guide.indicatorOne.isSelected());
        assertEquals(Math.round(6 * d), widthOf(guide.indicatorOne));
        assertEquals(Math.round(12 * d), widthOf(guide.indicatorTwo));
        assertEquals(guide.getString(R.string.guide_pager_two), text(R.id.guide_page_tv));
        // The ad container stays hidden on page two.
        assertEquals(View.GONE, guide.adContainer.getVisibility());

        guide.viewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide.indicatorFour.isSelected());
        assertEquals(guide.getString(R.string.guide_pager_four), text(R.id.guide_page_tv));
        assertEquals(guide.getString(R.string.guide_pager_start), text(R.id.guide_page_tv_next));
    }

    @Test
    public void nextStepsOnAndStartOpensTheMainScreen() {
        // Three Next clicks move through pages 1 to 3 without leaving the guide; only the fourth,
        // on the last page, opens the main screen.
        for (int page = 1; page <= 3; page++) {
            guide.nextText.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, guide.viewPager.getCurrentItem());
            assertNull(shadowOf(guide).getNextStartedActivity());
        }
        guide.nextText.performClick();
        assertMainStartedAndFinished();
    }

    @Test
    public void backStepsBackOnMiddlePages() {
        // On a middle page, back steps one page back rather than finishing, and it keeps doing so
        // down to page 0.
        guide.viewPager.setCurrentItem(2);
        guide.onBackPressed();
        assertEquals(1, guide.viewPager.getCurrentItem());
        guide.onBackPressed();
        assertEquals(0, guide.viewPager.getCurrentItem());
        assertFalse(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void backOnFirstPageOpensTheMainScreen() {
        guide.onBackPressed();
        assertMainStartedAndFinished();
    }

    @Test
    public void backOnLastPageOpensTheMainScreen() {
        // Back on the last page leaves the guide just as Start does.
        guide.viewPager.setCurrentItem(3);
        guide.onBackPressed();
        assertMainStartedAndFinished();
    }
}
