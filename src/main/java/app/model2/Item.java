/*
 * Marker for a food's payload; CompositeItem and SimpleItem implement it.
 */
package app.model2;

import java.io.Serializable;

public interface Item extends Serializable {

}
