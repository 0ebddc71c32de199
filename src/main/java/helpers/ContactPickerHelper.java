package helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.zxing.Result;

import java.io.File;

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
        return QrCodeUtils.saveToGallery(context, bitmap, name + ".jpg");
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
