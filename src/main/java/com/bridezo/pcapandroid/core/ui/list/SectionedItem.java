/*
 * Immutable pair holding a section value and an item value, so one list element carries the
 * section it belongs to.
 */
package com.bridezo.pcapandroid.core.ui.list;

public final class SectionedItem<S, I> {

    private final S section;
    private final I item;

    public SectionedItem(S section, I item) {
        this.section = section;
        this.item = item;
    }

    public final I getItem() {
        return this.item;
    }

    public final S getSection() {
        return this.section;
    }
}
