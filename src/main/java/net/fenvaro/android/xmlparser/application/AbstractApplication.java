package net.fenvaro.android.xmlparser.application;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import net.fenvaro.promotionsdk.R;

/**
 * Base Application of the SDK: keeps the running instance and gives the rate-dialog parameters.
 */
public abstract class AbstractApplication extends Application {

    private static Application application;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        application = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * The package the rate dialog sends to the store, and the feedback e-mail.
     */
    public Pair<String, String> rateParams() {
        return new Pair<>(getPackageName(), getString(R.string.feedback_email));
    }
}
