/*
 * Plan subtype adding a locked flag, which has a setter but no getter.
 */
package app.model2;

import java.io.Serializable;

public class DetailedPlan extends Plan implements Serializable, Cloneable {

    private boolean locked;

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
