package callback;

/**
 * Host of a history list (the History tab, favourites): told when the shown list is empty or not,
 * and when a row was deleted.
 */
public interface ListStateController {
    void onDeleteSuccess();

    void onEmptyStateChanged(boolean isEmpty);
}
