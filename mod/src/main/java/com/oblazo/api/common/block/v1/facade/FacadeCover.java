/*
 * Holds the cover data of one block entity: a facade block state, an optional disguise state, and
 * the two stacks spent to place them, which are handed back when the cover comes off. The host
 * block's COVER property mirrors the stage as NONE, FRAME or DISGUISED, so shape and light checks
 * read only the block state, while the rest lives in the FacadeCover reached through a
 * FacadeCoverHolder block entity. The static interaction methods move a position through those
 * stages; where level.field_9236 is false, most rewrite COVER first, then edit the looked-up
 * cover, call markUpdated and play a sound. save keeps the stacks, writeClient leaves them out,
 * and load rebuilds every field from a tag.
 */
package com.oblazo.api.common.block.v1.facade;

import java.util.Objects;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2498;
import net.minecraft.class_2512;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2754;
import net.minecraft.class_3419;
import net.minecraft.class_3542;
import net.minecraft.class_3965;
import net.minecraft.class_5712;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.class_9062;

import org.jetbrains.annotations.Nullable;

/** The facade cover of a block, stored in its block entity. */
public final class FacadeCover {

  /**
   * NONE means no facade, FRAME a bare facade, DISGUISED a facade plus disguise; tryUseItem,
   * tryUndisguise and tryBreakCover are the paths between them.
   */
  public enum State implements class_3542 {
    NONE("none"),
    FRAME("frame"),
    DISGUISED("disguised");

    private final String name;

    State(String name) {
      this.name = name;
    }

    @Override
    public String method_15434() {
      return name;
    }
  }

  /**
   * Hosts opt in by declaring this property; state(...) reports NONE for any state without it, and
   * tryUseItem ignores such hosts.
   */
  public static final class_2754<State> COVER =
      class_2754.method_11850("cover", State.class);

  private static final String TAG = "FacadeCover";
  private static final String FACADE_KEY = "Facade";
  private static final String DISGUISE_KEY = "Disguise";
  private static final String FACADE_ITEM_KEY = "FacadeItem";
  private static final String DISGUISE_ITEM_KEY = "DisguiseItem";

  /**
   * Null means no cover; isPresent, rotate, save and writeClient all key off this field, and load
   * keeps it only when its block is a FacadeBlock.
   */
  private @Nullable class_2680 facade;
  private @Nullable class_2680 disguise;
  /**
   * Empty stands for nothing to give back, as after creative placement, so save and dropItems skip
   * it.
   */
  private class_1799 facadeItem = class_1799.field_8037;
  private class_1799 disguiseItem = class_1799.field_8037;

  @Nullable
  public class_2680 getFacade() {
    return facade;
  }

  @Nullable
  public class_2680 getDisguise() {
    return disguise;
  }

  public boolean isPresent() {
    return facade != null;
  }

  public void set(class_2680 facade, class_1799 facadeItem,
           @Nullable class_2680 disguise, class_1799 disguiseItem) {
    // A facade state carrying DISGUISED is stored with that flag false, since the disguise is kept
    // in its own field.
    this.facade = facade.method_28498(FacadeBlock.DISGUISED)
        ? facade.method_11657(FacadeBlock.DISGUISED, false)
        : facade;
    this.facadeItem = facadeItem.method_7972();
    this.disguise = disguise;
    this.disguiseItem = disguiseItem.method_7972();
  }

  /**
   * Only the facade turns; the disguise state is left as given.
   */
  public void rotate(class_2470 rotation) {
    if (facade != null) {
      facade = facade.method_26186(rotation);
    }
  }

  public void clear() {
    facade = null;
    disguise = null;
    facadeItem = class_1799.field_8037;
    disguiseItem = class_1799.field_8037;
  }

  /**
   * With no facade nothing is written, so loading that tag later finds no entry and leaves the
   * cover cleared; empty stacks are omitted and come back empty.
   */
  public void save(class_2487 tag, class_7225.class_7874 registries) {
    if (facade == null) {
      return;
    }
    class_2487 data = writeLook();
    if (!facadeItem.method_7960()) {
      data.method_10566(FACADE_ITEM_KEY, facadeItem.method_57358(registries));
    }
    if (!disguiseItem.method_7960()) {
      data.method_10566(DISGUISE_ITEM_KEY, disguiseItem.method_57358(registries));
    }
    tag.method_10566(TAG, data);
  }

  /** Writes the look only, without the stored items, for the client. */
  public void writeClient(class_2487 tag) {
    if (facade != null) {
      tag.method_10566(TAG, writeLook());
    }
  }

  public void load(class_2487 tag, class_7225.class_7874 registries, class_2586 owner) {
    // The old look is captured before clear so the check at the end can tell whether loading
    // changed it.
    class_2680 previousFacade = facade;
    class_2680 previousDisguise = disguise;
    clear();
    // A missing entry leaves the cleared values in place. A facade whose block is not a
    // FacadeBlock is discarded and the disguise is then not read; a disguise for which
    // method_26215 is true becomes null. Unreadable stacks fall back to empty through orElse.
    if (tag.method_10545(TAG)) {
      class_2487 data = tag.method_10562(TAG);
      var blockLookup = registries.method_46762(class_7924.field_41254);
      class_2680 loadedFacade = class_2512.method_10681(blockLookup, data.method_10562(FACADE_KEY));
      facade = loadedFacade.method_26204() instanceof FacadeBlock ? loadedFacade : null;
      if (facade != null && data.method_10545(DISGUISE_KEY)) {
        class_2680 loadedDisguise =
            class_2512.method_10681(blockLookup, data.method_10562(DISGUISE_KEY));
        disguise = loadedDisguise.method_26215() ? null : loadedDisguise;
      }
      facadeItem = data.method_10545(FACADE_ITEM_KEY)
          ? class_1799.method_57360(registries, data.method_10580(FACADE_ITEM_KEY))
              .orElse(class_1799.field_8037)
          : class_1799.field_8037;
      disguiseItem = data.method_10545(DISGUISE_ITEM_KEY)
          ? class_1799.method_57360(registries, data.method_10580(DISGUISE_ITEM_KEY))
              .orElse(class_1799.field_8037)
          : class_1799.field_8037;
    }
    class_1937 level = owner.method_10997();
    // Only when level.field_9236 is true and the facade or disguise actually differs is the
    // owner's position notified with flag 8; a load that keeps the look skips it.
    if (level != null && level.field_9236
        && (!Objects.equals(previousFacade, facade) || !Objects.equals(previousDisguise, disguise))) {
      level.method_8413(owner.method_11016(), owner.method_11010(), owner.method_11010(), 8);
    }
  }

  /**
   * Shared by save and writeClient, which check facade first because requireNonNull throws on
   * null.
   */
  private class_2487 writeLook() {
    class_2487 data = new class_2487();
    data.method_10566(FACADE_KEY, class_2512.method_10686(Objects.requireNonNull(facade)));
    if (disguise != null) {
      data.method_10566(DISGUISE_KEY, class_2512.method_10686(disguise));
    }
    return data;
  }

  // ----- lookups -----

  public static State state(class_2680 state) {
    // Any state lacking COVER, such as an unrelated block, reads as NONE instead of querying a
    // missing property.
    return state.method_28498(COVER) ? state.method_11654(COVER) : State.NONE;
  }

  @Nullable
  public static FacadeCover of(@Nullable class_1922 level, class_2338 pos) {
    // Null when the level is null or its block entity is not a FacadeCoverHolder, so every caller
    // must handle a missing cover.
    return level != null && level.method_8321(pos) instanceof FacadeCoverHolder holder
        ? holder.getFacadeCover() : null;
  }

  /**
   * The cover's collision shape: empty without a cover, the facade's geometry when it is known,
   * a full block otherwise.
   */
  public static class_265 coverShape(class_2680 state, @Nullable class_1922 level, class_2338 pos) {
    // COVER is checked first, so uncovered positions never look up the block entity.
    if (state(state) == State.NONE) {
      return class_259.method_1073();
    }
    FacadeCover look = of(level, pos);
    if (look == null || look.facade == null
        || !(look.facade.method_26204() instanceof FacadeBlock facadeBlock)) {
      return class_259.method_1077();
    }
    // The FacadeBlock's shape is combined with the facade's FACING and HALF, read from the same
    // state that rotate turns.
    return FacadeGeometry.collision(
        facadeBlock.geometryShape(look.facade),
        look.facade.method_11654(FacadeBlock.FACING),
        look.facade.method_11654(FacadeBlock.HALF));
  }

  /** Only a disguised cover blocks light. */
  public static boolean blocksLight(class_2680 state) {
    return state(state) == State.DISGUISED;
  }

  // ----- interaction -----

  public static class_9062 tryUseItem(class_1799 stack, class_2680 state, class_1937 level,
                                      class_2338 pos, class_1657 player, class_1268 hand,
                                      class_3965 hit) {
    // Only block items on hosts with COVER are handled; everything else, and every unmatched case
    // below, returns field_47731.
    if (!(stack.method_7909() instanceof class_1747 blockItem) || !state.method_28498(COVER)) {
      return class_9062.field_47731;
    }
    State cover = state.method_11654(COVER);
    boolean creative = player.method_31549().field_7477;

    // Placing a facade: a FacadeBlock item on an uncovered host. COVER becomes FRAME before the
    // holder is looked up; creative players store an empty stack so nothing is returned later,
    // others store one item and lose one from the hand.
    if (blockItem.method_7711() instanceof FacadeBlock facadeBlock && cover == State.NONE) {
      if (!level.field_9236) {
        class_2680 built = facadeBlock.placementState(
            level, player.method_5735(), hit.method_17780(), pos, hit.method_17784());
        level.method_8652(pos, state.method_11657(COVER, State.FRAME), 3);
        FacadeCover look = of(level, pos);
        if (look != null) {
          look.set(built, creative ? class_1799.field_8037 : stack.method_46651(1),
              null, class_1799.field_8037);
          markUpdated(level, pos);
          if (!creative) {
            stack.method_7934(1);
          }
        }
        playPlace(level, pos, built, player);
      }
      return class_9062.method_55644(level.field_9236);
    }

    // Adding a disguise to a bare frame, using the item's default state. If no cover is found the
    // host is left unchanged, yet the result still reports success.
    if (cover == State.FRAME && FacadeBlock.canDisguiseCoverAs(blockItem.method_7711().method_9564())) {
      if (!level.field_9236) {
        FacadeCover look = of(level, pos);
        if (look != null && look.facade != null) {
          class_2680 disguiser = blockItem.method_7711().method_9564();
          level.method_8652(pos, state.method_11657(COVER, State.DISGUISED), 3);
          look.disguise = disguiser;
          look.disguiseItem = creative ? class_1799.field_8037 : stack.method_46651(1);
          markUpdated(level, pos);
          if (!creative) {
            stack.method_7934(1);
          }
          playPlace(level, pos, disguiser, player);
        }
      }
      return class_9062.method_55644(level.field_9236);
    }

    // Swapping the disguise. The lookup runs on both sides so re-using the current disguise block
    // falls through to field_47731; != compares state references, so an identical default state
    // counts as the same.
    if (cover == State.DISGUISED && FacadeBlock.canDisguiseCoverAs(blockItem.method_7711().method_9564())) {
      FacadeCover look = of(level, pos);
      class_2680 disguiser = blockItem.method_7711().method_9564();
      if (look != null && look.facade != null && look.disguise != disguiser) {
        if (!level.field_9236) {
          // The old stack is copied before the field is overwritten and then offered to the player
          // unless empty.
          class_1799 previous = look.disguiseItem.method_7972();
          look.disguise = disguiser;
          look.disguiseItem = creative ? class_1799.field_8037 : stack.method_46651(1);
          markUpdated(level, pos);
          if (!creative) {
            stack.method_7934(1);
          }
          if (!previous.method_7960()) {
            player.method_31548().method_7398(previous);
          }
          playPlace(level, pos, disguiser, player);
        }
        return class_9062.method_55644(level.field_9236);
      }
    }

    return class_9062.field_47731;
  }

  public static class_1269 tryUndisguise(class_2680 state, class_1937 level, class_2338 pos,
                                         class_1657 player) {
    // Needs method_21823 true on the player and a DISGUISED host; otherwise field_5811 leaves the
    // interaction to others.
    if (!player.method_21823() || state(state) != State.DISGUISED) {
      return class_1269.field_5811;
    }
    // The host returns to FRAME even without a cover, and the break sound comes from the facade,
    // not the removed disguise.
    if (!level.field_9236) {
      FacadeCover look = of(level, pos);
      class_1799 removed = class_1799.field_8037;
      if (look != null) {
        removed = look.disguiseItem;
        look.disguise = null;
        look.disguiseItem = class_1799.field_8037;
      }
      level.method_8652(pos, state.method_11657(COVER, State.FRAME), 3);
      markUpdated(level, pos);
      if (!removed.method_7960()) {
        player.method_31548().method_7398(removed);
      }
      playBreak(level, pos, look != null ? look.facade : null, player);
    }
    return class_1269.method_29236(level.field_9236);
  }

  /**
   * Removes the whole cover and drops its items. Returns whether it consumed the interaction.
   */
  public static boolean tryBreakCover(class_1937 level, class_2338 pos, class_2680 state,
                                      @Nullable class_1657 player) {
    // Returns false whenever field_9236 is true, so only the other side reports the interaction
    // consumed.
    if (state(state) == State.NONE || level.field_9236) {
      return false;
    }
    FacadeCover look = of(level, pos);
    // The facade is captured before clear nulls it, so playBreak can still use its sound.
    class_2680 frame = look != null ? look.facade : null;
    if (look != null) {
      dropItems(level, pos, look);
      look.clear();
    }
    level.method_8652(pos, state.method_11657(COVER, State.NONE), 3);
    markUpdated(level, pos);
    playBreak(level, pos, frame, player);
    return true;
  }

  /** Drops the stored facade and disguise items when the block is replaced by another block. */
  public static void dropContents(class_1937 level, class_2338 pos, class_2680 state, class_2680 newState) {
    // When state and newState share a block, as with the COVER changes above, nothing drops; only
    // a different block drops and clears.
    if (state.method_27852(newState.method_26204())) {
      return;
    }
    FacadeCover look = of(level, pos);
    if (look != null) {
      dropItems(level, pos, look);
      look.clear();
    }
  }

  /**
   * Drops copies and leaves the fields intact; callers clear afterwards so nothing drops twice.
   */
  private static void dropItems(class_1937 level, class_2338 pos, FacadeCover look) {
    if (!look.facadeItem.method_7960()) {
      class_2248.method_9577(level, pos, look.facadeItem.method_7972());
    }
    if (!look.disguiseItem.method_7960()) {
      class_2248.method_9577(level, pos, look.disguiseItem.method_7972());
    }
  }

  /**
   * A position without a block entity is skipped; otherwise it is marked with method_5431 and its
   * current state notified with flag 2.
   */
  private static void markUpdated(class_1937 level, class_2338 pos) {
    class_2586 entity = level.method_8321(pos);
    if (entity != null) {
      entity.method_5431();
      level.method_8413(pos, entity.method_11010(), entity.method_11010(), 2);
    }
  }

  private static void playPlace(class_1937 level, class_2338 pos, class_2680 placed, @Nullable class_1657 player) {
    class_2498 sound = placed.method_26231();
    // Volume is (v + 1) / 2 and pitch p * 0.8 of the sound group, e.g. v = 1.0, p = 1.0 give 1.0
    // and 0.8.
    level.method_8396(null, pos, sound.method_10598(), class_3419.field_15245,
        (sound.method_10597() + 1.0F) / 2.0F, sound.method_10599() * 0.8F);
    level.method_33596(player, class_5712.field_28733, pos);
  }

  private static void playBreak(class_1937 level, class_2338 pos, @Nullable class_2680 removed,
                                @Nullable class_1657 player) {
    // Without a known facade no sound plays, but the game event below is still emitted.
    if (removed != null) {
      class_2498 sound = removed.method_26231();
      level.method_8396(null, pos, sound.method_10595(), class_3419.field_15245,
          (sound.method_10597() + 1.0F) / 2.0F, sound.method_10599() * 0.8F);
    }
    level.method_33596(player, class_5712.field_28733, pos);
  }
}
