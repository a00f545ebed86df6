/*
 * Marker interface with no methods, implemented by DishData and DishQuantity.
 */
package app.model;

public interface SubData {

}
