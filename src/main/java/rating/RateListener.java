package rating;

/**
 * Marks the drawer main screen as the host of the rate dialog. The dialog calls nothing on it.
 */
public interface RateListener {
}
