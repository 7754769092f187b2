/*
 * Flattens a list of sections into one adapter position space for a list view, where each section
 * contributes an optional header row followed by its items. Each section's row count is cached in
 * cachedCount and summed into totalCount; the header counts only when the section has items or
 * showIfEmpty is set. invalidate marks that cache stale, and every position lookup rebuilds it
 * first. Lookups walk the sections while adding up start offsets, turn a flat position into a
 * section index and an in-section offset, and delegate to the per-section methods, where offset -1
 * means the header. Change notifications can be held back and sent once later.
 */
package com.bridezo.pcapandroid.core.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.Arrays;
import java.util.List;

/**
 * List adapter that groups its items into sections, each with an optional header row.
 */
public abstract class SectionedAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Also the growth step: a full array grows by two slots at a time, so adding a third section
     * to a capacity 2 array reallocates it to 4.
     */
    private static final int INITIAL_CAPACITY = 2;

    /**
     * Subclasses report their item count through getCount; the adapter caches it only when the
     * cache is rebuilt, so a changed count shows in positions only after invalidate.
     */
    public static abstract class Section {
        public boolean hasHeader;
        public boolean showIfEmpty;
        /**
         * Row count from the last cache rebuild, header included; package private so that only the
         * adapter writes it.
         */
        int cachedCount;

        public Section(boolean hasHeader, boolean showIfEmpty) {
            super();
            this.hasHeader = hasHeader;
            this.showIfEmpty = showIfEmpty;
        }

        public abstract int getCount();
    }

    /**
     * Only the first numSections slots are live; the slots after them stay null.
     */
    private Section[] sections;
    private int numSections;
    private int totalCount;
    /**
     * Set by invalidate and cleared by the next lookup, which rebuilds the counts.
     */
    private boolean updateCacheNeeded;
    private boolean notificationsEnabled;
    /**
     * Records that a change notification was held back while notifications were disabled.
     */
    private boolean notificationNeeded;

    public SectionedAdapter() {
        this(INITIAL_CAPACITY);
    }

    public SectionedAdapter(int initialCapacity) {
        super();

        this.numSections = 0;
        this.totalCount = 0;
        this.updateCacheNeeded = false;
        this.notificationsEnabled = true;
        this.notificationNeeded = false;
        this.sections = new Section[initialCapacity];
    }

    /**
     * Add a section.
     *
     * @param section a section
     */
    public void addSection(Section section) {
        if (this.numSections >= this.sections.length) {
            int newLen = this.numSections + INITIAL_CAPACITY;
            Section[] newSections = new Section[newLen];
            System.arraycopy(this.sections, 0, newSections, 0, this.numSections);
            this.sections = newSections;
        }

        // Appending last leaves the flat positions of existing sections unchanged; the new
        // section's rows are counted on the next lookup.
        this.sections[this.numSections++] = section;
        this.invalidate();
        this.notifyDataSetChanged();
    }

    /**
     * Inserts at index and shifts later sections up one slot; index may equal numSections to
     * append, and any value outside 0..numSections throws.
     */
    public void addSection(Section section, int index) {
        if (index < 0 || index > this.numSections) {
            throw new ArrayIndexOutOfBoundsException(index);
        }

        if (this.numSections >= this.sections.length) {
            int newLen = this.numSections + INITIAL_CAPACITY;
            Section[] newSections = new Section[newLen];
            // When growing, copies the sections before index, then the rest one slot further up,
            // leaving index free in the new array.
            System.arraycopy(this.sections, 0, newSections, 0, index);

            if (index != this.numSections) {
                System.arraycopy(this.sections, index, newSections, index + 1, this.numSections - index);
            }

            this.sections = newSections;
        } else if (index != this.numSections) {
            // shift the following sections up to make room
            System.arraycopy(this.sections, index, this.sections, index + 1, this.numSections - index);
        }

        this.sections[index] = section;
        this.numSections++;
        this.invalidate();
        this.notifyDataSetChanged();
    }

    /**
     * Remove all sections.
     */
    public void clearSections() {
        // Nulls the live slots so the removed sections are no longer referenced; the array keeps
        // its capacity.
        for (int i = 0; i < this.numSections; i++) {
            this.sections[i] = null;
        }
        this.numSections = 0;

        this.invalidate();
        this.notifyDataSetChanged();
    }

    /**
     * @see android.widget.ListAdapter#getCount()
     */
    @Override
    public int getCount() {
        this.updateCacheIfNeeded();
        return this.totalCount;
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        this.updateCacheIfNeeded();
        // Example: a header section with 2 items takes rows 0 to 2 and a headerless 2-item section
        // takes rows 3 and 4; position 4 maps to section 1, offset 1, and position 0 is a header,
        // so it returns null.
        int sectionStart = 0;
        for (int i = 0; i < this.numSections; i++) {
            Section section = this.sections[i];
            int sectionEnd = sectionStart + section.cachedCount;

            if (position >= sectionStart && position < sectionEnd) {
                int sectionPos = position - sectionStart;

                if (section.hasHeader) {
                    sectionPos--;
                }

                if (sectionPos == -1) {
                    return null;
                }

                return this.getItem(i, sectionPos);
            }

            sectionStart = sectionEnd;
        }

        // Positions past totalCount, or negative ones, fall through to null, as getItemId falls
        // through to 0.
        return null;
    }

    /**
     * @see #getItem(int)
     */
    public abstract Object getItem(int section, int position);

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        this.updateCacheIfNeeded();
        int sectionStart = 0;
        for (int i = 0; i < this.numSections; i++) {
            Section section = this.sections[i];
            int sectionEnd = sectionStart + section.cachedCount;

            if (position >= sectionStart && position < sectionEnd) {
                int sectionPos = position - sectionStart;

                if (section.hasHeader) {
                    sectionPos--;
                }

                // Header rows report id 0.
                if (sectionPos == -1) {
                    return 0;
                }

                return this.getItemId(i, sectionPos);
            }

            sectionStart = sectionEnd;
        }

        return 0;
    }

    /**
     * @see #getItemId(int)
     */
    public abstract long getItemId(int section, int position);

    /**
     * @see android.widget.Adapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        this.updateCacheIfNeeded();
        int sectionStart = 0;
        for (int i = 0; i < this.numSections; i++) {
            Section section = this.sections[i];
            int sectionEnd = sectionStart + section.cachedCount;
            if (position >= sectionStart && position < sectionEnd) {
                int sectionPos = position - sectionStart;
                if (section.hasHeader) {
                    // Header rows report type -1; item rows take their type from
                    // getItemViewType(int, int).
                    if (sectionPos == 0) {
                        return -1;
                    }
                    sectionPos--;
                }

                return this.getItemViewType(i, sectionPos);
            }

            sectionStart = sectionEnd;
        }

        // this shouldn't happen
        throw new IndexOutOfBoundsException();
    }

    /**
     * @see #getItemViewType(int)
     */
    public int getItemViewType(int section, int position) {
        // By default every item shares one type; override this together with getItemViewTypeCount.
        return 1;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    /**
     * Sends the header row to getHeaderView and item rows to the per-section getView; a null view
     * from either throws, so a subclass with header sections must override getHeaderView, whose
     * default returns null.
     */
    public View getListItemView(int position, View convertView, ViewGroup parent) {
        this.updateCacheIfNeeded();
        int sectionStart = 0;
        for (int i = 0; i < this.numSections; i++) {
            Section section = this.sections[i];
            int sectionEnd = sectionStart + section.cachedCount;
            if (position >= sectionStart && position < sectionEnd) {
                int sectionPos = position - sectionStart;
                if (section.hasHeader) {
                    sectionPos--;
                }

                View view;
                if (sectionPos == -1) {
                    view = this.getHeaderView(i, convertView, parent);
                } else {
                    view = this.getView(i, sectionPos, convertView, parent);
                }

                if (view == null) {
                    throw new NullPointerException("View should not be null, " + "section: " + i + " position: "
                            + sectionPos);
                }

                return view;
            }

            sectionStart = sectionEnd;
        }

        // this shouldn't happen
        throw new IndexOutOfBoundsException();
    }

    /**
     * @see android.widget.BaseAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return this.getListItemView(position, convertView, parent);
    }

    /**
     * @see #getView(int, android.view.View, android.view.ViewGroup)
     */
    public abstract View getView(int section, int position, View convertView, ViewGroup parent);

    /**
     * Returns -1 for a header row and throws when the position lies outside every section.
     */
    public int getOffsetInSection(int position) {
        this.updateCacheIfNeeded();
        int sectionStart = 0;
        for (int i = 0; i < this.numSections; i++) {
            Section section = this.sections[i];
            int sectionEnd = sectionStart + section.cachedCount;

            if (position >= sectionStart && position < sectionEnd) {
                int sectionPos = position - sectionStart;

                if (section.hasHeader) {
                    sectionPos--;
                }

                return sectionPos;
            }

            sectionStart = sectionEnd;
        }

        // this shouldn't happen
        throw new IndexOutOfBoundsException();
    }

    /**
     * @see android.widget.ListAdapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        // add one so we have our own dedicated view type for headers
        return this.getItemViewTypeCount() + 1;
    }

    /**
     * Only marks the counts stale without notifying; the rebuild runs on the next lookup.
     */
    public void invalidate() {
        this.updateCacheNeeded = true;
    }

    /**
     * Header rows are not enabled unless a subclass overrides this.
     */
    public boolean isHeaderItemEnabled(int section) {
        return false;
    }

    /**
     * @see #isEnabled(int)
     */
    public boolean isItemEnabled(int section, int position) {
        return true;
    }

    /**
     * @see android.widget.BaseAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int position) {
        this.updateCacheIfNeeded();
        int sectionStart = 0;
        for (int i = 0; i < this.numSections; i++) {
            Section section = this.sections[i];
            int sectionEnd = sectionStart + section.cachedCount;

            if (position >= sectionStart && position < sectionEnd) {
                int sectionPos = position - sectionStart;
                if (section.hasHeader) {
                    sectionPos--;
                }

                if (sectionPos == -1) {
                    return this.isHeaderItemEnabled(i);
                }

                return this.isItemEnabled(i, sectionPos);
            }

            sectionStart = sectionEnd;
        }

        // this shouldn't happen
        return false;
    }

    /**
     * True only for a header row; item rows and positions outside every section give false.
     */
    public boolean isHeader(int position) {
        this.updateCacheIfNeeded();
        int sectionStart = 0;
        for (int i = 0; i < this.numSections; i++) {
            Section section = this.sections[i];
            int sectionEnd = sectionStart + section.cachedCount;

            if (position >= sectionStart && position < sectionEnd) {
                int sectionPos = position - sectionStart;

                if (section.hasHeader) {
                    sectionPos--;
                }

                if (sectionPos == -1) {
                    return true;
                }
            }

            sectionStart = sectionEnd;
        }

        return false;
    }

    /**
     * @see android.widget.SectionIndexer#getPositionForSection(int)
     */
    @Override
    public int getPositionForSection(int section) {
        // Adds up the cached counts of the earlier sections, so the result is the flat position of
        // this section's header or first item; section must be within 0..numSections.
        this.updateCacheIfNeeded();
        int pos = 0;
        for (int i = 0; i < section; i++) {
            pos += this.sections[i].cachedCount;
        }

        return pos;
    }

    /**
     * @see android.widget.SectionIndexer#getSectionForPosition(int)
     */
    @Override
    public int getSectionForPosition(int position) {
        this.updateCacheIfNeeded();
        int sectionStart = 0;
        for (int i = 0; i < this.numSections; i++) {
            Section section = this.sections[i];
            int sectionEnd = sectionStart + section.cachedCount;

            if (position >= sectionStart && position < sectionEnd) {
                return i;
            }

            sectionStart = sectionEnd;
        }

        // -1 when the position is outside every section, which includes every position while the
        // adapter has no rows.
        return -1;
    }

    /**
     * @see android.widget.SectionIndexer#getSections()
     */
    @Override
    public Section[] getSections() {
        // Returns a trimmed array holding the same section objects, so callers cannot change which
        // sections the adapter holds.
        return Arrays.copyOf(this.sections, this.numSections);
    }

    public int getSectionCount() {
        return this.numSections;
    }

    public Section getSection(int index) {
        if (index < 0 || index >= this.numSections) {
            return null;
        }

        return this.sections[index];
    }

    public View getHeaderView(int section, View convertView, ViewGroup parent) {
        return null;
    }

    public boolean hasHeader(int section) {
        if (section < 0 || section >= this.numSections) {
            return false;
        }

        return this.sections[section].hasHeader;
    }

    /**
     * Reads getCount directly rather than the cache, so it reflects the current count even before
     * invalidate; out-of-range sections count as empty.
     */
    public boolean isEmpty(int section) {
        if (section < 0 || section >= this.numSections) {
            return true;
        }

        return this.sections[section].getCount() == 0;
    }

    /**
     * Shifts the later sections down over index and nulls the freed last slot; index must be a
     * live section.
     */
    public void removeSection(int index) {
        System.arraycopy(this.sections, index + 1, this.sections, index, this.numSections - index - 1);
        this.sections[--this.numSections] = null;
        this.invalidate();
        this.notifyDataSetChanged();
    }

    /**
     * Only marks the cache stale and sends no change notification, so the caller must notify for
     * the list to redraw; setShowIfEmpty behaves the same way.
     */
    public void setHasHeader(int section, boolean hasHeader) {
        if (section < 0 || section >= this.numSections) {
            return;
        }

        this.sections[section].hasHeader = hasHeader;
        this.invalidate();
    }

    public void setShowIfEmpty(int section, boolean showIfEmpty) {
        if (section < 0 || section >= this.numSections) {
            return;
        }

        this.sections[section].showIfEmpty = showIfEmpty;
        this.invalidate();
    }

    /**
     * Recomputes the row count of every section (including its header) and the total count.
     */
    private void updateCacheIfNeeded() {
        if (this.updateCacheNeeded) {
            this.totalCount = 0;

            for (int i = 0; i < this.numSections; i++) {
                int count = this.sections[i].getCount();

                // Example: a header section with 3 items counts 4 rows; with 0 items it counts 0
                // rows and the header is hidden, unless showIfEmpty makes it 1.
                if ((this.sections[i].hasHeader) && (count != 0 || this.sections[i].showIfEmpty)) {
                    count++;
                }

                this.sections[i].cachedCount = count;
                this.totalCount += count;
            }

            this.updateCacheNeeded = false;
        }
    }

    /**
     * Enables or disables change notifications; a notification suppressed while disabled is sent
     * when they are enabled again.
     */
    public void setNotificationsEnabled(boolean enabled) {
        // Re-enabling sends one pending notification, however many changes were held back.
        this.notificationsEnabled = enabled;
        if (enabled && this.notificationNeeded) {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Does not invalidate the cache, so code that changes section contents must call
        // invalidate as well.
        if (this.notificationsEnabled) {
            this.notificationNeeded = false;
            super.notifyDataSetChanged();
        } else {
            this.notificationNeeded = true;
        }
    }

    /**
     * Adds up the measured heights of the section's rows, building each one through getView with
     * no recycled view and no parent.
     */
    public int measureSectionHeight(int sectionIndex) {
        Section section = this.getSection(sectionIndex);
        if (section == null) {
            return 0;
        }

        // The count here comes fresh from getCount while the start comes from the cache, so the
        // rows measured match the section only while the cache is current.
        int count = section.getCount();

        if ((section.hasHeader) && (count != 0 || section.showIfEmpty)) {
            count++;
        }

        int startIndex = this.getPositionForSection(sectionIndex);
        int maxIndex = startIndex + count;
        int viewHeight = 0;

        for (int index = startIndex; index < maxIndex; index++) {
            View view = this.getView(index, null, null);

            // Set auto-measure dimension specs
            int viewWidthSpecs = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int viewHeightSpecs = 0;
            android.view.ViewGroup.LayoutParams params = view.getLayoutParams();

            // A positive fixed height is measured exactly; any other view gets match-parent width,
            // wrap-content height params before it is measured unspecified.
            if (params != null && params.height > 0) {
                viewHeightSpecs = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
            } else {
                viewHeightSpecs = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            view.measure(viewWidthSpecs, viewHeightSpecs);
            viewHeight += view.getMeasuredHeight();
        }

        return viewHeight;
    }

    /**
     * Replaces all sections, sending a single change notification.
     */
    public void setSections(List<? extends Section> sections) {
        // With notifications off, the clear and each add only mark a change as pending;
        // re-enabling at the end sends a single notification.
        this.setNotificationsEnabled(false);
        this.clearSections();
        for (Section section : sections) {
            this.addSection(section);
        }
        this.invalidate();
        this.notifyDataSetChanged();
        this.setNotificationsEnabled(true);
    }
}
