// Stand-in for the promotion SDK's gift icon cache: returns the icon already saved under the
// cache folder, or null (the gift server that fills it is not reached).
package bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import gift.GiftItem;
import net.fenvaro.android.xmlparser.widget.dialog.BitmapCallback;

public class BitmapLoader {

    public BitmapLoader(int type) {
    }

    public Bitmap loadBitmap(String dir, GiftItem item, BitmapCallback callback) {
        if (dir == null || item == null || item.packageName == null) {
            return null;
        }
        File file = new File(dir, item.packageName);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
