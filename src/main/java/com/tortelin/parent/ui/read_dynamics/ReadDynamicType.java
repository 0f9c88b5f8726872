/*
 * Annotation holding the two page types a ReadDynamicFragment shows.
 */
package com.tortelin.parent.ui.read_dynamics;

public @interface ReadDynamicType {
    int MINE = 0;
    int CLASS = 1;
}
