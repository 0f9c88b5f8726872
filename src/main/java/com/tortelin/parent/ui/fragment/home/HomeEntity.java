/*
 * A home list entry that carries only a type code, which adapters read to choose a row kind.
 */
package com.tortelin.parent.ui.fragment.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HomeEntity implements MultiItemEntity {

    private int itemType;
    /**
     * Returns this, so the type can be set in the same expression that creates the entry.
     */
    public HomeEntity setItemType(@HomeItemType int itemType) {
        this.itemType = itemType;
        return this;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
