// Stand-in for the promotion SDK's download of gift icons and banners from the gift server:
// nothing is fetched (no network), so the callback is never called.
package gift;

import net.fenvaro.android.xmlparser.widget.dialog.BitmapCallback;

public class ImageLoader {
    public static void load(String url, String cacheFile, BitmapCallback callback) {
    }
}
