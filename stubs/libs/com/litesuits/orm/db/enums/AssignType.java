/* Stand-in for the unserved LiteOrm library: who gives a primary key its value. */
package com.litesuits.orm.db.enums;

public enum AssignType {
    /**
     * The entity sets the key itself.
     */
    BY_MYSELF,
    /**
     * SQLite numbers new rows; insert writes the number back into the entity.
     */
    AUTO_INCREMENT
}
