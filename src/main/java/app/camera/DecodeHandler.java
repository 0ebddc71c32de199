/*
 * Runs a decode loop for the camera preview. Requested frames arrive on a private background
 * looper and are decoded there with ZXing, and the outcome is posted back to this main-thread
 * handler. A miss asks the controller for the next one-shot frame and a hit goes to the scanner
 * fragment, so one frame is requested at a time. quit ends the loop by clearing running and
 * stopping the background thread.
 */
package app.camera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.qr.barcode.scannerlibrary.ui.fragment.ScannerFragment;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Decodes the preview frames of the camera, one at a time, on its own thread. On the main thread
 * it asks for the next frame after a miss and hands a decoded code to the scanner.
 */
public final class DecodeHandler extends Handler {

    /**
     * FRAME messages go to the decode looper; FOUND and MISSED come back to the main looper.
     */
    private static final int FRAME = 1;
    private static final int FOUND = 2;
    private static final int MISSED = 3;

    public final ScannerFragment fragment;

    public final CameraController controller;

    private final HandlerThread decodeThread;

    private final Handler decodeQueue;

    private final MultiFormatReader reader = new MultiFormatReader();

    /**
     * Volatile because quit writes it on the main thread while the decode thread reads it.
     */
    private volatile boolean running = true;

    public DecodeHandler(ScannerFragment fragment, CameraController controller) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
        this.controller = controller;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(BarcodeFormat.class));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeQueue = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == FRAME && running) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        // Asks for the first frame to start the loop. Each later frame is requested from
        // handleMessage.
        controller.requestFrame(decodeQueue, FRAME);
    }

    private void decode(byte[] data, int width, int height) {
        // The crop is the whole frame, and only the luminance plane at the start of the NV21 data
        // is read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result = decode(source);
        if (result == null) {
            // The preview lies on its side: a barcode held across the screen runs along the frame's height.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            result = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false));
        }
        if (result == null) {
            obtainMessage(MISSED).sendToTarget();
            return;
        }
        // The thumbnail is taken from the unrotated source even when the rotated pass found the
        // code.
        int[] pixels = source.renderThumbnail();
        Bitmap bitmap = Bitmap.createBitmap(pixels, 0, source.getThumbnailWidth(), source.getThumbnailWidth(),
                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        obtainMessage(FOUND, new Object[]{result, bitmap}).sendToTarget();
    }

    /**
     * Returns null on any ReaderException. The reset in finally clears the reader's state between
     * attempts, because decodeWithState keeps it.
     */
    private Result decode(PlanarYUVLuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    @Override
    public void handleMessage(Message message) {
        // After quit, late results and misses are ignored, so no new frame is requested.
        if (!running) {
            return;
        }
        if (message.what == FOUND) {
            Object[] found = (Object[]) message.obj;
            // The decoder stops here; the scanner restarts the preview when it scans on.
            if (fragment.handleResult((Result) found[0], (Bitmap) found[1]) == 2) {
                controller.requestFrame(decodeQueue, FRAME);
            }
        } else if (message.what == MISSED) {
            controller.requestFrame(decodeQueue, FRAME);
        }
    }

    public void quit() {
        running = false;
        // Quitting the looper drops pending FRAME messages. The join waits at most 500 ms for a
        // decode in progress, and an interrupt is re-flagged on the calling thread.
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
