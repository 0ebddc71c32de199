/*
 * Decodes a gallery picture off the main thread. onPreExecute shows a loading dialog on the
 * scanner fragment and takes the application context. doInBackground loads the image at a reduced
 * sample size and runs the fragment's bitmap decoder. onPostExecute dismisses the dialog, then
 * either passes the result and bitmap to the fragment or shows a scan-failed toast. owner must be
 * set before execute.
 */
package app.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.zxing.Result;
import com.qr.barcode.scannerlibrary.R;
import com.qr.barcode.scannerlibrary.ui.dialog.LoadingDialog;
import com.qr.barcode.scannerlibrary.ui.fragment.ScannerFragment;

import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Kind 2: decodes a picture picked from the gallery, then hands the code to the scanner or says
 * that no code was found.
 */
public final class ImageDecodeTask extends AsyncTask<Uri, Void, Object> {

    public final int kind;

    /**
     * Weak, so a pending task does not keep a closed fragment alive. Each step checks it for null.
     */
    public WeakReference<ScannerFragment> owner;

    private Context context;

    public ImageDecodeTask(int kind) {
        this.kind = kind;
    }

    @Override
    protected void onPreExecute() {
        ScannerFragment fragment = owner.get();
        if (fragment == null || fragment.hostActivity == null) {
            return;
        }
        context = fragment.hostActivity.getApplicationContext();
        fragment.loadingDialog = new LoadingDialog(fragment.hostActivity);
        fragment.loadingDialog.show();
    }

    @Override
    protected Object doInBackground(Uri... uris) {
        // Context stays null when the fragment was gone at start, which turns the task into a
        // failure.
        if (context == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uris[0]);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sampleSize = 1;
            // The sample size doubles while both sides would still exceed 1024 after the next
            // halving. A 4000 by 3000 picture stops at 2 and decodes at 2000 by 1500.
            while (options.outWidth / (sampleSize * 2) > 1024 && options.outHeight / (sampleSize * 2) > 1024) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = context.getContentResolver().openInputStream(uris[0]);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }
            Result result = ScannerFragment.decodeBitmap(bitmap);
            return result == null ? null : new Object[]{result, bitmap};
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object found) {
        ScannerFragment fragment = owner.get();
        // When the fragment is gone or detached, the loading dialog is left as it is.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
            fragment.loadingDialog = null;
        }
        // A decoded code with empty text is also treated as a failed scan.
        if (found == null || TextUtils.isEmpty(((Result) ((Object[]) found)[0]).getText())) {
            Toast.makeText(context, R.string.scan_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        fragment.handleResult((Result) ((Object[]) found)[0], (Bitmap) ((Object[]) found)[1]);
    }
}
