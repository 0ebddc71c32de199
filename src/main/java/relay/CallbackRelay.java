package relay;

import consent.ConsentInformation;
import consentflow.ConsentFlowCallback;

/**
 * A failed consent request still ends the consent step: the flow goes on without it.
 */
public class CallbackRelay implements ConsentInformation.OnConsentInfoUpdateFailureListener {

    public final ConsentFlowCallback callback;

    public CallbackRelay(ConsentFlowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConsentInfoUpdateFailure(String error) {
        callback.onComplete();
    }
}
