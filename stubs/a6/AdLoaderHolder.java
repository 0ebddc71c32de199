// Stand-in for the ads SDK's loader that holds an ad shown in a container.
package a6;

import android.view.ViewGroup;

public class AdLoaderHolder {
    public void release(ViewGroup container) {
    }
}
