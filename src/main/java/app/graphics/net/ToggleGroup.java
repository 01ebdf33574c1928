/*
 * Holds toggleable items and, on select, unticks every item but the chosen one; select(null) keeps
 * the first checked item, so adding an item preserves an existing choice and does nothing when
 * none is checked.
 */
package app.graphics.net;

public class ToggleGroup {
	private SynchronizedList<Toggleable> items;

	public ToggleGroup() {
		items = new SynchronizedList<Toggleable>();
	}

	public void addItem(final Toggleable item) {
		items.add(item);
		item.setGroup(this);
		select(null);
	}

	public void select(Toggleable item) {
		if (item == null) {
			for (int i = 0; i < items.size(); ++i) {
				if (items.get(i).isChecked()) {
					item = items.get(i); break;
				}
			}
			if (item == null) {
				return;
			}
		}
		for (int i = 0; i < items.size(); ++i) {
			if (items.get(i) != item) {
				items.get(i).setChecked(false);
			}
		}
	}
}
