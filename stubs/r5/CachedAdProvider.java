// Stand-in for the ads SDK's provider that keeps its loaders by key.
package r5;

import android.util.SparseArray;

import u5.AdProvider;

public class CachedAdProvider implements AdProvider {
    public final SparseArray<Object> cache = new SparseArray<>();
}
