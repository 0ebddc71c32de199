/*
 * Serves the fragments held in EditQrCodeActivity.fragments to a ViewPager. It keeps each page's
 * fragment by position and saves the state of pages that scroll out of range. destroyItem,
 * instantiateItem and setPrimaryItem all queue work on one shared FragmentTransaction, which they
 * open lazily, and finishUpdate commits it once per pager update. saveState and restoreState carry
 * both the saved page states and the live fragments through a Bundle, so pages survive recreation.
 * With behavior 1, only the primary page is allowed to reach RESUMED.
 */
package app.ui.listener;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;

import com.fast.qrscanner.ui.activity.EditQrCodeActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class EditPagerAdapter extends PagerAdapter {
    /**
     * This flag guards against a nested finishUpdate committing the same transaction twice while a
     * commit is already running.
     */
    public boolean executingFinishUpdate;
    public final EditQrCodeActivity activity;
    /**
     * This transaction is shared by all page operations in one update cycle; it stays null between
     * cycles.
     */
    public FragmentTransaction currentTransaction = null;
    /**
     * Indexed by page position; a null entry means there is no saved state for that page.
     */
    public final ArrayList savedStates = new ArrayList<>();
    /**
     * Live fragments indexed by page position; a null entry means the page is currently destroyed.
     */
    public final ArrayList fragments = new ArrayList<>();
    public Fragment currentPrimaryItem = null;
    public final FragmentManager fragmentManager;
    /**
     * Mode 1 controls visibility through max lifecycle states, and mode 0 through user-visible
     * hints.
     */
    public final int behavior;

    @Override
    public final void destroyItem(ViewGroup viewPager, int i, Object obj) {
        Fragment fragment = (Fragment) obj;
        FragmentTransaction transaction = this.currentTransaction;
        FragmentManager manager = this.fragmentManager;
        if (transaction == null) {
            this.currentTransaction = manager.beginTransaction();
        }
        ArrayList arrayList;
        // The list is padded with nulls until index i exists. For example, with size 1 and i equal
        // to 3, nulls are added at 1, 2 and 3.
        while (true) {
            arrayList = this.savedStates;
            if (arrayList.size() > i) {
                break;
            } else {
                arrayList.add(null);
            }
        }
        // State can only be saved for a fragment that is still added; otherwise null is stored,
        // and the page is recreated without state.
        arrayList.set(i, fragment.isAdded() ? manager.saveFragmentInstanceState(fragment) : null);
        // set needs index i to exist already, and instantiateItem guarantees it by padding the
        // list before adding the page.
        this.fragments.set(i, null);
        this.currentTransaction.remove(fragment);
        // Clearing the primary keeps setPrimaryItem from changing the lifecycle of a fragment that
        // was just removed.
        if (fragment.equals(this.currentPrimaryItem)) {
            this.currentPrimaryItem = null;
        }
    }

    @Override
    public final void finishUpdate(ViewGroup viewPager) {
        FragmentTransaction transaction = this.currentTransaction;
        if (transaction != null) {
            // A nested call skips the commit, but it still clears the shared transaction below.
            if (!this.executingFinishUpdate) {
                try {
                    this.executingFinishUpdate = true;
                    // The commit runs synchronously, so the added fragments have views before the
                    // pager calls isViewFromObject.
                    transaction.commitNowAllowingStateLoss();
                } finally {
                    this.executingFinishUpdate = false;
                }
            }
            this.currentTransaction = null;
        }
    }

    @Override
    public final int getCount() {
        // The page count comes from the activity's list, so every position must have a fragment
        // there.
        return this.activity.fragments.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup viewPager, int i) {
        ArrayList arrayList = this.fragments;
        // A cached fragment is returned as is, and no transaction is opened for it.
        if (arrayList.size() > i) {
            Fragment fragment = (Fragment) arrayList.get(i);
            if (fragment != null) {
                return fragment;
            }
        }
        if (this.currentTransaction == null) {
            FragmentManager manager = this.fragmentManager;
            this.currentTransaction = manager.beginTransaction();
        }
        // The page reuses the activity's own fragment instance for this position rather than
        // creating a new one.
        Fragment newFragment = (Fragment) this.activity.fragments.get(i);
        ArrayList states = this.savedStates;
        if (states.size() > i) {
            Fragment.SavedState savedState = (Fragment.SavedState) states.get(i);
            if (savedState != null) {
                // Saved state has to be applied before the fragment is added, because
                // setInitialSavedState only works on a fragment that is not yet attached.
                newFragment.setInitialSavedState(savedState);
            }
        }
        while (arrayList.size() <= i) {
            arrayList.add(null);
        }
        // New pages start with their menu hidden; setPrimaryItem shows the menu for the current
        // page only.
        newFragment.setMenuVisibility(false);
        int mode = this.behavior;
        if (mode == 0) {
            newFragment.setUserVisibleHint(false);
        }
        arrayList.set(i, newFragment);
        // The fragment goes into the pager's own container, which is why startUpdate insists on a
        // view id.
        this.currentTransaction.add(viewPager.getId(), newFragment);
        // In mode 1, pages that are not the primary one are capped at STARTED until they become
        // primary.
        if (mode == 1) {
            this.currentTransaction.setMaxLifecycle(newFragment, Lifecycle.State.STARTED);
        }
        return newFragment;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return ((Fragment) obj).getView() == view;
    }

    @Override
    public final void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        if (parcelable != null) {
            Bundle bundle = (Bundle) parcelable;
            // The class loader must be set before Fragment.SavedState objects can be read from the
            // bundle.
            bundle.setClassLoader(classLoader);
            Parcelable[] parcelableArray = bundle.getParcelableArray("states");
            ArrayList arrayList = this.savedStates;
            // Both lists are cleared first, so restored positions replace, rather than merge with,
            // the ones in memory.
            arrayList.clear();
            ArrayList fragmentList = this.fragments;
            fragmentList.clear();
            if (parcelableArray != null) {
                for (int i = 0; i < parcelableArray.length; i++) {
                    arrayList.add((Fragment.SavedState) parcelableArray[i]);
                }
            }
            // Fragments were saved under keys of the form "f<position>".
            Iterator<String> it = bundle.keySet().iterator();
            while (it.hasNext()) {
                String next = it.next();
                if (next.startsWith("f")) {
                    // The position is parsed from the key, so "f3" restores the fragment at index
                    // 3.
                    int position = Integer.parseInt(next.substring(1));
                    FragmentManager manager = this.fragmentManager;
                    // Throws "Fragment no longer exists for key" when the saved fragment is gone.
                    Fragment fragment = manager.getFragment(bundle, next);
                    if (fragment != null) {
                        // The list is padded so that positions saved out of order can still be
                        // set.
                        while (fragmentList.size() <= position) {
                            fragmentList.add(null);
                        }
                        fragment.setMenuVisibility(false);
                        fragmentList.set(position, fragment);
                    }
                }
            }
        }
    }

    @Override
    public final Parcelable saveState() {
        Bundle bundle;
        ArrayList arrayList = this.savedStates;
        // The bundle is created only when there is something to store, and null is returned if no
        // page has state or a live fragment.
        if (arrayList.size() > 0) {
            bundle = new Bundle();
            Fragment.SavedState[] savedStateArr = new Fragment.SavedState[arrayList.size()];
            arrayList.toArray(savedStateArr);
            bundle.putParcelableArray("states", savedStateArr);
        } else {
            bundle = null;
        }
        int i = 0;
        while (true) {
            ArrayList fragmentList = this.fragments;
            if (i >= fragmentList.size()) {
                return bundle;
            }
            Fragment fragment = (Fragment) fragmentList.get(i);
            if (fragment != null && fragment.isAdded()) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // Each added fragment is stored under "f" plus its position, the key that
                // restoreState parses back.
                this.fragmentManager.putFragment(bundle, "f" + i, fragment);
            }
            i++;
        }
    }

    @Override
    public final void setPrimaryItem(ViewGroup viewPager, int position, Object obj) {
        Fragment fragment = (Fragment) obj;
        Fragment previousPrimary = this.currentPrimaryItem;
        // Selecting the page that is already primary does nothing.
        if (fragment != previousPrimary) {
            FragmentManager manager = this.fragmentManager;
            int mode = this.behavior;
            if (previousPrimary != null) {
                previousPrimary.setMenuVisibility(false);
                if (mode == 1) {
                    if (this.currentTransaction == null) {
                        this.currentTransaction = manager.beginTransaction();
                    }
                    // The page losing focus is lowered back to STARTED in the same pending
                    // transaction.
                    this.currentTransaction.setMaxLifecycle(this.currentPrimaryItem, Lifecycle.State.STARTED);
                } else {
                    this.currentPrimaryItem.setUserVisibleHint(false);
                }
            }
            fragment.setMenuVisibility(true);
            if (mode == 1) {
                if (this.currentTransaction == null) {
                    this.currentTransaction = manager.beginTransaction();
                }
                // Only the new primary page may reach RESUMED; the cap takes effect when
                // finishUpdate commits.
                this.currentTransaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            } else {
                fragment.setUserVisibleHint(true);
            }
            this.currentPrimaryItem = fragment;
        }
    }

    @Override
    public final void startUpdate(ViewGroup viewPager) {
        // Fragments are added by container id, so a pager without an id is rejected before any
        // transaction runs.
        if (viewPager.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    public EditPagerAdapter(EditQrCodeActivity activity, FragmentManager fragmentManager) {
        super();
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        // The behavior is set only here, so this adapter always uses max-lifecycle handling.
        this.behavior = 1;
    }
}
