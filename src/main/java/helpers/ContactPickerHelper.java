package helpers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.zxing.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import decoding.ParsedContent;
import util.QrCodeUtils;

/**
 * Helpers of the drawer version's create and history screens: the shown name of a content type,
 * saving a code picture into the gallery under a given name, and reading a code back from a file.
 * (Picking and reading a contact: util.QrCodeUtils.pickContact / readContact.)
 */
public final class ContactPickerHelper {

    private ContactPickerHelper() {
    }

    /** The shown name of a content type key; unknown keys, "Text" among them, read as text. */
    public static String getTypeName(Context context, String type) {
        int id;
        switch (type == null ? "" : type) {
            case "Wi-Fi": id = com.qr.barcode.scannerlibrary.R.string.wifi; break;
            case "Clipboard": id = com.qr.barcode.scannerlibrary.R.string.clipboard; break;
            case "Contacts": id = com.qr.barcode.scannerlibrary.R.string.contacts; break;
            case "SMS": id = com.qr.barcode.scannerlibrary.R.string.sms; break;
            case "Tel": id = com.qr.barcode.scannerlibrary.R.string.tel; break;
            case "URL": id = com.qr.barcode.scannerlibrary.R.string.url; break;
            case "Paypal": id = com.qr.barcode.scannerlibrary.R.string.paypal; break;
            case "Youtube": id = com.qr.barcode.scannerlibrary.R.string.youtube; break;
            case "Facebook": id = com.qr.barcode.scannerlibrary.R.string.facebook; break;
            case "MyCard": id = com.qr.barcode.scannerlibrary.R.string.my_card; break;
            case "Twitter": id = com.qr.barcode.scannerlibrary.R.string.twitter; break;
            case "WhatsApp": id = com.qr.barcode.scannerlibrary.R.string.whatsapp; break;
            case "Product": id = com.qr.barcode.scannerlibrary.R.string.product; break;
            case "Instagram": id = com.qr.barcode.scannerlibrary.R.string.instagram; break;
            case "E_mail": id = com.qr.barcode.scannerlibrary.R.string.e_mail; break;
            case "Website": id = com.qr.barcode.scannerlibrary.R.string.website; break;
            default: id = com.qr.barcode.scannerlibrary.R.string.text; break;
        }
        return context.getString(id);
    }

    /** Saves the bitmap as Pictures/QrCode/&lt;name&gt;.jpg; true on success. */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String name) {
        if (bitmap == null) {
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/QrCode");
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            }
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "QrCode");
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            File file = new File(dir, name + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    return false;
                }
            }
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Reads a code from the picture file decoded with the given sample size; null when none is found. */
    public static ParsedContent parseContent(String imagePath, int sampleSize) {
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        Result result = QrCodeUtils.decodeBitmap(bitmap);
        return result == null ? null : new ParsedContent(result.getText());
    }
}
