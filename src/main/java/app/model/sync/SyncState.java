package app.model.sync;

/**
 * Represents the synchronization state of an entity.
 */
public enum SyncState {
    /** Entity has not been created. */
    NotCreated,
    /** Entity has been created. */
    Created,
    /** Entity has been updated. */
    Updated,
    /** Entity has been deleted. */
    Deleted
}
