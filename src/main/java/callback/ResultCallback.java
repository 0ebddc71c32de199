package callback;

import java.util.ArrayList;

/**
 * Receives the promotion gift list (the drawer version's gift.GiftListListener).
 */
public interface ResultCallback {
    void onResult(ArrayList gifts);
}
