package mainscreen;

import com.fast.qrscanner.ui.main.MainActivity;

import navigation.ActivityHolder;

/**
 * The drawer main screen as the scanner's result host: the scanner opens this version's scan
 * result from it.
 */
public class ScannerCallback extends ActivityHolder {

    public ScannerCallback(MainActivity activity) {
        super(activity, 14);
    }
}
