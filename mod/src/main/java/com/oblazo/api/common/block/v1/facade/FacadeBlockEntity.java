/*
 * Stores a facade's disguise state and the stack to hand back, saves both to the tag, and sends
 * only the disguise to clients. setDisguise and clearDisguise mark the entity changed and, on the
 * server, send a block update so clients get the new tag. On the client, loading a tag with a
 * different disguise asks for a re-render.
 */
package com.oblazo.api.common.block.v1.facade;

import java.util.Objects;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * Holds a facade's disguise state and the item to return when the disguise is removed.
 */
public class FacadeBlockEntity extends class_2586 {
	private static final String DISGUISE_KEY = "Disguise";
	private static final String RETURN_ITEM_KEY = "DisguiseItem";

	@Nullable
	private class_2680 disguise;
	private class_1799 returnItem = class_1799.field_8037;

	public FacadeBlockEntity(class_2591<?> type, class_2338 pos, class_2680 state) {
		super(type, pos, state);
	}

	@Nullable
	public class_2680 getDisguise() {
		return this.disguise;
	}

	public class_1799 getReturnItem() {
		return this.returnItem;
	}

	public void setDisguise(class_2680 disguise, class_1799 returnItem) {
		this.disguise = disguise;
		// Stored as a copy, so shrinking the caller's held stack afterwards does not change what
		// is handed back.
		this.returnItem = returnItem.method_7972();
		this.markUpdated();
	}

	/** Clears the disguise and hands back the stored return item. */
	public class_1799 clearDisguise() {
		// The stored stack itself is returned, not a copy; this entity is left holding the empty
		// stack.
		class_1799 stack = this.returnItem;
		this.disguise = null;
		this.returnItem = class_1799.field_8037;
		this.markUpdated();
		return stack;
	}

	private void markUpdated() {
		this.method_5431();
		// Only the server sends the update; the client picks up the change when it loads the
		// update tag.
		if (this.field_11863 != null && !this.field_11863.field_9236) {
			this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 2);
		}
	}

	@Override
	protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
		super.method_11007(tag, registries);
		if (this.disguise != null) {
			tag.method_10566(DISGUISE_KEY, class_2512.method_10686(this.disguise));
		}
		// An empty return item (as in creative mode) is not written, so loading gives the empty
		// stack again.
		if (!this.returnItem.method_7960()) {
			tag.method_10566(RETURN_ITEM_KEY, this.returnItem.method_57358(registries));
		}
	}

	@Override
	protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
		super.method_11014(tag, registries);
		class_2680 previous = this.disguise;
		if (tag.method_10545(DISGUISE_KEY)) {
			class_2680 read = class_2512.method_10681(registries.method_46762(class_7924.field_41254), tag.method_10562(DISGUISE_KEY));
			this.disguise = read.method_26215() ? null : read;
		} else {
			// A missing key means no disguise, which also covers update tags sent while there is
			// no disguise.
			this.disguise = null;
		}
		this.returnItem = tag.method_10545(RETURN_ITEM_KEY)
			? class_1799.method_57360(registries, tag.method_10580(RETURN_ITEM_KEY)).orElse(class_1799.field_8037)
			: class_1799.field_8037;
		// On the client, a changed disguise requests a re-render.
		if (this.field_11863 != null && this.field_11863.field_9236 && !Objects.equals(previous, this.disguise)) {
			this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 8);
		}
	}

	@Override
	public class_2487 method_16887(class_7225.class_7874 registries) {
		class_2487 tag = new class_2487();
		// The return item is left out, so a client that loads this tag always holds an empty
		// return item.
		if (this.disguise != null) {
			tag.method_10566(DISGUISE_KEY, class_2512.method_10686(this.disguise));
		}
		return tag;
	}

	@Nullable
	@Override
	public class_2596<class_2602> method_38235() {
		return class_2622.method_38585(this);
	}
}
