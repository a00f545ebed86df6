/*
 * Enumeration that currently holds one constant, FoodWithQuantity, and no other values.
 */
package app.model.enums;

public enum FoodQuantityMode {
    FoodWithQuantity

}
