/*
 * Converts between the EntityState and SyncState enums by matching constants of the same name, and
 * between FoodQuantityMode and an integer type id. Only the cases listed are handled. Any other
 * value throws UnsupportedOperationException, and a null argument makes the switch itself throw
 * NullPointerException.
 */
package app.dates;

import app.model.enums.EntityState;
import app.model.enums.FoodQuantityMode;
import app.model.sync.SyncState;

public class EnumMapper {
    /**
     * The four named states map one-to-one, and toDataStatus is the exact inverse.
     */
    public static SyncState toSyncStatus(EntityState source) {
        switch (source) {
            case Created:
                return SyncState.Created;
            case NotCreated:
                return SyncState.NotCreated;
            case Updated:
                return SyncState.Updated;
            case Deleted:
                return SyncState.Deleted;
            default:
                throw new UnsupportedOperationException("VStatus id not yet implemented");
        }
    }

    public static EntityState toDataStatus(SyncState source) {
        switch (source) {
            case Created:
                return EntityState.Created;
            case NotCreated:
                return EntityState.NotCreated;
            case Updated:
                return EntityState.Updated;
            case Deleted:
                return EntityState.Deleted;
            default:
                throw new UnsupportedOperationException("Status id not yet implemented");
        }
    }

    /**
     * Only id 3 is mapped; toTypeId turns FoodWithQuantity back into 3, so the two round-trip for
     * that single value.
     */
    public static FoodQuantityMode toDataType(int id) {
        switch (id) {
            case 3:
                return FoodQuantityMode.FoodWithQuantity;
            default:
                throw new UnsupportedOperationException("Type id not yet implemented");
        }
    }

    public static int toTypeId(FoodQuantityMode kind) {
        switch (kind) {
            case FoodWithQuantity:
                return 3;
            default:
                throw new UnsupportedOperationException("Type not yet implemented");
        }
    }
}
