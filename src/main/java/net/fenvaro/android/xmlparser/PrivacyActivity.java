/*
 * Shows a web page in a WebView with a loading overlay. The overlay hides when a page finishes
 * loading and shows again when reload is tapped. The address is taken from the EXTRA_URL intent
 * extra, or from the privacy_policy_url string resource when that extra is absent.
 */
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import net.fenvaro.promotionsdk.R;

/**
 * The privacy policy page: a WebView on the address given in {@code privacy_url}.
 */
public class PrivacyActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "privacy_url";

    private WebView webView;
    private View loadingView;

    /** Opens the privacy page on the default address. */
    public static void open(Activity activity) {
        // No extra is set here, so onCreate falls back to the string resource address.
        activity.startActivity(new Intent(activity, PrivacyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_activity_privacy);
        findViewById(R.id.promotion_privacy_back).setOnClickListener(v -> finish());
        loadingView = findViewById(R.id.promotion_privacy_loading);
        webView = findViewById(R.id.promotion_privacy_web);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This fires after each load, including reloads, so the overlay hides again every
                // time.
                loadingView.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.promotion_privacy_reload).setOnClickListener(v -> {
            loadingView.setVisibility(View.VISIBLE);
            webView.reload();
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing extra gives null, which selects the resource address.
        webView.loadUrl(url != null ? url : getString(R.string.privacy_policy_url));
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
