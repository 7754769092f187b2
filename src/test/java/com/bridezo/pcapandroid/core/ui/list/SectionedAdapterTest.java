/*
 * Tests SectionedAdapter, which flattens ordered sections into one list. A section with a header
 * puts a header row before its items, and an empty section adds no rows unless showIfEmpty is set.
 * Items is a section backed by a string array. Adapter looks up items by section and in-section
 * position, and builds ids as section times 100 plus position. The tests trace flat positions
 * through headers, insert sections by index, and replace all sections with a single change
 * notification.
 */
package com.bridezo.pcapandroid.core.ui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SectionedAdapterTest {

    /**
     * The count is the array length; the header flag and showIfEmpty go to the base constructor.
     */
    static class Items extends SectionedAdapter.Section {
        final String[] items;

        Items(boolean hasHeader, boolean showIfEmpty, String... items) {
            super(hasHeader, showIfEmpty);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }
    }

    static class Adapter extends SectionedAdapter {
        @Override
        public Object getItem(int section, int position) {
            return ((Items) getSection(section)).items[position];
        }

        @Override
        public long getItemId(int section, int position) {
            // For example, section 2, position 1 gives 201; ids stay distinct only while a section
            // holds fewer than 100 items.
            return section * 100 + position;
        }

        @Override
        public View getView(int section, int position, View convertView, ViewGroup parent) {
            // These tests never build views, so none is returned.
            return null;
        }
    }

    @Test
    public void flatPositionsRunThroughHeadersAndItemsInSectionOrder() {
        Adapter adapter = new Adapter();
        adapter.addSection(new Items(true, false, "a", "b", "c"));
        // With no items and showIfEmpty false, this section adds no rows, not even its header, yet
        // it keeps section index 1.
        adapter.addSection(new Items(true, false));          // empty, header hidden
        adapter.addSection(new Items(false, false, "d", "e"));

        // 6 rows: section 0's header plus a, b and c, nothing from section 1, then d and e from
        // the headerless section 2.
        assertEquals(6, adapter.getCount());
        assertTrue(adapter.isHeader(0));
        assertNull(adapter.getItem(0));
        assertFalse(adapter.isEnabled(0));
        // A header row reports view type -1, is disabled and has no item.
        assertEquals(-1, adapter.getItemViewType(0));
        assertEquals("a", adapter.getItem(1));
        assertEquals("c", adapter.getItem(3));
        assertEquals("d", adapter.getItem(4));
        // Flat position 5 is e, at section 2, offset 1, so its id is 2*100+1 = 201.
        assertEquals(201, adapter.getItemId(5));
        assertEquals(1, adapter.getOffsetInSection(5));
        assertEquals(2, adapter.getSectionForPosition(4));
        // Section 2's first row is flat 4, the reverse of the lookup above; flat 6 is past the end
        // and gives -1.
        assertEquals(4, adapter.getPositionForSection(2));
        assertEquals(-1, adapter.getSectionForPosition(6));
    }

    @Test
    public void anEmptySectionShowsItsHeaderOnlyWhenAskedTo() {
        Adapter adapter = new Adapter();
        // This section is empty but showIfEmpty is set, so its header is its only row and x lands
        // at flat 1.
        adapter.addSection(new Items(true, true));
        adapter.addSection(new Items(false, false, "x"));
        assertEquals(2, adapter.getCount());
        assertTrue(adapter.isHeader(0));
        assertEquals("x", adapter.getItem(1));

        // Turning showIfEmpty off removes that header row at once, so x moves to flat 0.
        adapter.setShowIfEmpty(0, false);
        assertEquals(1, adapter.getCount());
        assertEquals("x", adapter.getItem(0));
    }

    @Test
    public void sectionsInsertedAtAnIndexShiftTheOnesAfter() {
        Adapter adapter = new Adapter();
        adapter.addSection(new Items(false, false, "a"));
        adapter.addSection(new Items(false, false, "c"));
        // Inserting at index 1 puts b between a and c; inserting z at 0 then shifts all three down
        // one place.
        adapter.addSection(new Items(false, false, "b"), 1);
        adapter.addSection(new Items(false, false, "z"), 0);
        assertEquals(4, adapter.getSectionCount());
        assertEquals(Arrays.asList("z", "a", "b", "c"),
                Arrays.asList(adapter.getItem(0), adapter.getItem(1), adapter.getItem(2), adapter.getItem(3)));
    }

    @Test
    public void setSectionsReplacesAllWithOneNotification() {
        Adapter adapter = new Adapter();
        adapter.addSection(new Items(false, false, "old"));
        // A one-element array, so the anonymous observer can increment the count.
        int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Replacing the sections notifies once, not once per section. The new rows are a, the
        // header of the second section, then b: 3 rows with b at flat 2.
        adapter.setSections(Arrays.asList(new Items(false, false, "a"), new Items(true, false, "b")));
        assertEquals(1, changes[0]);
        assertEquals(3, adapter.getCount());
        assertEquals("b", adapter.getItem(2));
    }
}
