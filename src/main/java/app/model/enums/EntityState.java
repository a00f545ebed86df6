/*
 * Four lifecycle states an entity can have, from not yet created through to deleted.
 */
package app.model.enums;

public enum EntityState {
    NotCreated, Created, Updated, Deleted
}
