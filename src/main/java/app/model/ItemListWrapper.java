/*
 * Plain, non-serializable holder for a list of items with id, name and type.
 */
package app.model;

import java.util.List;

public class ItemListWrapper {
	public List<Item> items;

	public static class Item {
		public Integer itemId;
		public String itemName;
		public String itemType;
	}
}
