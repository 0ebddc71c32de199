/*
 * Turns text into code images with the ZXing writer and back into text with its reader, then
 * stores, shares or prints those images, and reads a picked contact. Each generator chooses a
 * format, derives a height from CODE_SIZE or the given width, encodes a BitMatrix and paints it
 * through toBitmap. The shared hints map is copied before any per-call change, so a raised error
 * correction or a new margin never leaks into later calls. Contact reading takes two steps:
 * pickContact starts the picker under REQUEST_PICK_CONTACT, and the Uri the caller receives back
 * goes to readContact, which looks up phone and e-mail through firstValue.
 */
package util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import androidx.core.content.FileProvider;
import androidx.print.PrintHelper;
import com.fast.qrscanner.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

/** Drawing, decoding, saving, sharing and printing of code images, and the contact picker. */
public final class QrCodeUtils {

    /**
     * Request code the caller matches in onActivityResult to recognise the contact picker's
     * answer.
     */
    public static final int REQUEST_PICK_CONTACT = 114;
    /**
     * Requested width in pixels of generated codes; square formats also use it as the height,
     * PDF417 uses half (300) and the other formats a third (200).
     */
    public static final int CODE_SIZE = 600;

    /** Encode hints: UTF-8 text, a one-module quiet zone. */
    public static final EnumMap<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);

    static {
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A quiet zone of one module keeps the code large within the fixed size; createBarcode
        // replaces this margin per call.
        hints.put(EncodeHintType.MARGIN, 1);
    }

    private QrCodeUtils() {
    }

    /** The ZXing format for a stored type label; unknown labels give CODE_128. */
    public static BarcodeFormat getFormat(String type) {
        // A null label falls back to the same default as an unrecognised one.
        if (type == null) {
            return BarcodeFormat.CODE_128;
        }
        switch (type) {
            case "QR code":
                return BarcodeFormat.QR_CODE;
            case "EAN8 code":
                return BarcodeFormat.EAN_8;
            // Both spellings map to EAN-13, so either stored label redraws the same code.
            case "EAN13":
            case "EAN13 code":
                return BarcodeFormat.EAN_13;
            case "UPCCODE_A":
                return BarcodeFormat.UPC_A;
            case "UPCCODE_E":
                return BarcodeFormat.UPC_E;
            case "ITF14 code":
                return BarcodeFormat.ITF;
            case "CODABAR":
                return BarcodeFormat.CODABAR;
            case "CODE39":
                return BarcodeFormat.CODE_39;
            case "CODE93":
                return BarcodeFormat.CODE_93;
            case "DATAMATRIX code":
                return BarcodeFormat.DATA_MATRIX;
            case "PDF417 code":
                return BarcodeFormat.PDF_417;
            case "AZTEC code":
                return BarcodeFormat.AZTEC;
            default:
                return BarcodeFormat.CODE_128;
        }
    }

    private static boolean isSquare(BarcodeFormat format) {
        // These formats get a height equal to their width; every other format is drawn as a wide
        // strip.
        return format == BarcodeFormat.QR_CODE || format == BarcodeFormat.DATA_MATRIX || format == BarcodeFormat.AZTEC;
    }

    private static Bitmap toBitmap(BitMatrix matrix, int foregroundColor, int backgroundColor) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // One int per matrix cell in row-major order; a 600 x 600 matrix needs 360000 entries.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Start of row y in the flat array, matching the stride of width that setPixels is
            // given below.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? foregroundColor : backgroundColor;
            }
        }
        // createBitmap with a width, height and config returns a mutable bitmap, which
        // createQrCodeWithLogo needs in order to draw the logo onto it.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Black-on-white code of the stored type label; null when the content cannot be encoded. */
    public static Bitmap createCodeBitmap(String type, String content) {
        // A null type returns null here, whereas getFormat alone would default it to CODE_128.
        if (type == null || TextUtils.isEmpty(content)) {
            return null;
        }
        BarcodeFormat format = getFormat(type);
        // Height by shape: 600 for square formats, 300 for PDF417, 200 for linear codes such as
        // EAN-13.
        int height = isSquare(format) ? CODE_SIZE : format == BarcodeFormat.PDF_417 ? CODE_SIZE / 2 : CODE_SIZE / 3;
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(content, format, CODE_SIZE, height, hints);
            return toBitmap(matrix, Color.BLACK, Color.WHITE);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** QR code in the given colours with the logo centred on it (logo may be null); null on failure. */
    public static Bitmap createQrCodeWithLogo(String content, int foregroundColor, int backgroundColor, Bitmap logo) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // A copy, so raising error correction for this call leaves the shared hints unchanged.
        Map<EncodeHintType, Object> qrHints = new EnumMap<>(hints);
        if (logo != null) {
            // Level H lets a reader recover the data hidden under the centred logo.
            qrHints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        }
        Bitmap bitmap;
        try {
            bitmap = toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, CODE_SIZE, CODE_SIZE, qrHints),
                    foregroundColor, backgroundColor);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        // A zero-sized logo is skipped, which also avoids dividing by zero in the scale below.
        if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
            int side = bitmap.getWidth() / 5;
            // Fits the logo inside a square a fifth of the code wide while keeping its aspect: on
            // a 600 px code the box is 120; a 300 x 200 logo scales by 0.4 to 120 x 80 and lands
            // at left 240, top 260.
            float scale = Math.min(side / (float) logo.getWidth(), side / (float) logo.getHeight());
            int w = Math.round(logo.getWidth() * scale);
            int h = Math.round(logo.getHeight() * scale);
            int left = (bitmap.getWidth() - w) / 2;
            int top = (bitmap.getHeight() - h) / 2;
            // A null source rect draws the whole logo, scaled into the destination rect.
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + w, top + h), null);
        }
        return bitmap;
    }

    /** One code of the given format and width in the given colours. */
    public static Bitmap createBarcode(String content, BarcodeFormat format, int foregroundColor, int backgroundColor,
                                       int width, int margin) throws WriterException {
        // A copy of the shared hints with this call's margin, so other callers keep the margin of
        // 1.
        Map<EncodeHintType, Object> barcodeHints = new EnumMap<>(hints);
        barcodeHints.put(EncodeHintType.MARGIN, margin);
        // Same shape rule as createCodeBitmap, but from the given width: 900 gives a height of
        // 900, 450 or 300.
        int height = isSquare(format) ? width : format == BarcodeFormat.PDF_417 ? width / 2 : width / 3;
        // Nothing is caught here: WriterException reaches the caller, and an
        // IllegalArgumentException from rejected content propagates as well.
        return toBitmap(new MultiFormatWriter().encode(content, format, width, height, barcodeHints),
                foregroundColor, backgroundColor);
    }

    /** Any code in the bitmap, or null. */
    public static Result decodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // RGBLuminanceSource takes these ARGB pixels and works out their grey levels.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> decodeHints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time searching, which suits a single still image.
        decodeHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        decodeHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), decodeHints);
        } catch (Exception e) {
            return null;
        }
    }

    /** Text of the code in the image file, or null. */
    public static String decodeContent(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        // Tries full size first, then halves twice (1, 2, 4); the loop ends once the size would
        // reach 8. A file BitmapFactory cannot read yields null, which decodeBitmap passes
        // through, so the next size is tried.
        for (int sampleSize = 1; sampleSize <= 4; sampleSize *= 2) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Result result = decodeBitmap(BitmapFactory.decodeFile(path, options));
            if (result != null) {
                return result.getText();
            }
        }
        return null;
    }

    /** Writes the bitmap as PNG to app storage (folder "scan" or "create"); the path, or null. */
    public static String saveBitmap(Context context, Bitmap bitmap, Boolean scan) {
        if (bitmap == null) {
            return null;
        }
        // Null when shared storage is unavailable, in which case internal storage is used instead.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        // Anything but Boolean.TRUE, including null, selects the create folder.
        File dir = new File(root, Boolean.TRUE.equals(scan) ? "scan" : "create");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The name is the current time in milliseconds, e.g. 1234567890123.png.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Try-with-resources closes the stream before the path is returned.
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Copies the bitmap into the public gallery (Pictures/QrCode) as JPEG; true on success. */
    public static boolean saveToGallery(Context context, String type, Bitmap bitmap) {
        // Characters other than letters, digits, underscore and hyphen become underscores: "QR
        // code" gives QR_code_<millis>.jpg, and a null type gives code_<millis>.jpg.
        String name = (type == null ? "code" : type.replaceAll("[^\\w-]", "_")) + "_"
                + System.currentTimeMillis() + ".jpg";
        return saveToGallery(context, bitmap, name);
    }

    /** Writes the bitmap as Pictures/QrCode/&lt;fileName&gt; (JPEG); true on success. */
    public static boolean saveToGallery(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return false;
        }
        try {
            // From Android 10 the image goes through MediaStore with a relative path, which needs
            // no storage permission for the app's own inserts; this branch returns in every case
            // and never reaches the file path below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/QrCode");
                // Insert creates the gallery row first; null means the provider refused it.
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    // openOutputStream may return null, which counts as failure just like a failed
                    // compress.
                    return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            }
            // Older versions write the file directly into the public Pictures folder.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "QrCode");
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            File file = new File(dir, fileName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    return false;
                }
            }
            // A file written directly is not known to the gallery until the media scanner indexes
            // it.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Opens the system print dialog with the bitmap. */
    public static void print(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        PrintHelper printHelper = new PrintHelper(context);
        // FIT scales the whole image onto the page without cropping.
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        printHelper.printBitmap("QR code", bitmap);
    }

    /** Shares the image file through the app's FileProvider. */
    public static void shareImage(Context context, String path) {
        // A missing file is skipped without any message.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        // The authority must match a FileProvider the app declares, and the file must lie under a
        // path that provider exposes, otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, "com.fast.qrscanner.fileProvider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app temporary read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.choose_sharing_app));
        // Starting an activity from a context that is not an activity requires NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens the contact picker (request code 114). */
    public static void pickContact(Activity activity) {
        // The picked contact's Uri arrives as the data of the result intent and is what
        // readContact expects.
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                REQUEST_PICK_CONTACT);
    }

    /** {name, first phone, first e-mail} of the picked contact ("" for missing parts), or null. */
    public static String[] readContact(Activity activity, Uri contactUri) {
        if (contactUri == null) {
            return null;
        }
        ContentResolver resolver = activity.getContentResolver();
        String id;
        String name;
        // Only the id and display name are read here; the id then keys the phone and e-mail
        // lookups.
        try (Cursor cursor = resolver.query(contactUri,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
            // An empty or unavailable result means the contact cannot be read, so the whole call
            // gives null.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            id = cursor.getString(0);
            name = cursor.getString(1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // A missing phone or e-mail comes back from firstValue as "" rather than null, so only the
        // whole result can be null.
        String phone = firstValue(resolver, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
        String email = firstValue(resolver, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.CONTACT_ID, id);
        return new String[]{name == null ? "" : name, phone, email};
    }

    private static String firstValue(ContentResolver resolver, Uri uri, String column, String idColumn, String id) {
        // The id is passed as a selection argument rather than joined into the SQL, and only the
        // first matching row is used; with no sort order that row follows the provider's default
        // order.
        try (Cursor cursor = resolver.query(uri, new String[]{column}, idColumn + " = ?", new String[]{id}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String value = cursor.getString(0);
                return value == null ? "" : value;
            }
        } catch (Exception e) {
            // Failures are logged and fall through to the "" default, the same as when no row
            // matches.
            e.printStackTrace();
        }
        return "";
    }
}
