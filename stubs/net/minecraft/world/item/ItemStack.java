package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's ItemStack: an item, a count and data components, here a map from
 * component id (such as {@code minecraft:custom_name}) to value.
 */
public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(null, 0);

	private final Item item;
	private int count;
	private final Map<String, Object> components;

	public ItemStack(Item item, int count) {
		this(item, count, new HashMap<>());
	}

	private ItemStack(Item item, int count, Map<String, Object> components) {
		this.item = item;
		this.count = count;
		this.components = components;
	}

	public boolean isEmpty() {
		return item == null || count <= 0;
	}

	public Item getItem() {
		return item;
	}

	/** The custom name component if set, else the item's id. */
	public Component getHoverName() {
		// Without a custom name this gives the item's string form, where Minecraft gives the
		// item's translated name.
		var name = components.get("minecraft:custom_name");
		return Component.literal(name != null ? name.toString() : String.valueOf(item));
	}

	/** Whether the stack shows the enchantment glint: set by the glint override component. */
	public boolean hasFoil() {
		// Enchantments give no glint here, unlike Minecraft, where an enchanted stack glints
		// without the override.
		return Boolean.TRUE.equals(components.get("minecraft:enchantment_glint_override"));
	}

	public int getCount() {
		return isEmpty() ? 0 : count;
	}

	public void shrink(int amount) {
		count -= amount;
	}

	public int getMaxStackSize() {
		return isEmpty() ? 1 : item.getDefaultMaxStackSize();
	}

	public Object get(String component) {
		return components.get(component);
	}

	public void set(String component, Object value) {
		components.put(component, value);
	}

	public ItemStack copy() {
		return copyWithCount(count);
	}

	public ItemStack copyWithCount(int count) {
		return isEmpty() ? EMPTY : new ItemStack(item, count, new HashMap<>(components));
	}

	public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
		return a.item == b.item && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
	}

	public static boolean matches(ItemStack a, ItemStack b) {
		return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
	}

	@Override
	public String toString() {
		return isEmpty() ? "empty" : count + " " + item;
	}
}
