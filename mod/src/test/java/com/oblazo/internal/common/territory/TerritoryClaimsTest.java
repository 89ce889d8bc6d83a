/*
 * Drives the claim commands through a dispatcher shared by all tests, then checks the results in
 * four places: the BLibTerritoryManager singleton, the Fabric use and attack callbacks, the static
 * BLib protection checks and the client tick that shows the claim line. start must run once before
 * any test, because the commands reach DISPATCHER only when the registration callback is invoked
 * after BLibFabric has been initialised. Each test places its players, blocks and entities in the
 * shared LEVEL. It reads command errors and feedback back from the source that run returns.
 */
package com.oblazo.internal.common.territory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.oblazo.api.common.territory.v1.BLibClaimVisibility;
import com.oblazo.fabric.internal.BLibFabric;
import com.oblazo.fabric.internal.client.BLibFabricClient;
import com.oblazo.mod.BLib;

import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4048;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7157;
import net.minecraft.class_7924;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Claims: /claim and /blib property as BLib.initialize() registers them, the protection hooks as BLibFabric registers
 * them, mob griefing and the claim HUD. Claims outlive a test, so each test works in chunks of its own (chunk x = 10, 20, ...).
 */
class TerritoryClaimsTest {
    /**
     * These are the two results the hooks are compared with below: FAIL is what a refused
     * interaction returns, PASS what an allowed one returns.
     */
    private static final class_1269 PASS = class_1269.field_5811;
    private static final class_1269 FAIL = class_1269.field_5814;
    private static final BLibTerritoryManager CLAIMS = BLibTerritoryManager.INSTANCE;
    private static final CommandDispatcher<class_2168> DISPATCHER = new CommandDispatcher<>();
    /**
     * Every claim made here is stored and looked up on this one level. The nether test below shows
     * that a claim in chunk 45 does not carry over to a level of another dimension.
     */
    private static final class_3218 LEVEL = new class_3218(class_1937.field_25179);

    @BeforeAll
    static void start() {
        // This must come before the callback is invoked, because the listeners that add /claim and
        // /blib to DISPATCHER exist only once Fabric initialisation has run.
        new BLibFabric().onInitialize();
        // Invoking the invoker runs every registered listener with DISPATCHER; the empty anonymous
        // object only fills the callback's second parameter.
        CommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, new class_7157() {
        }, class_2170.class_5364.field_25419);
    }

    /** A server player standing in chunk (chunkX, 0). */
    private static class_3222 player(String name, int chunkX) {
        class_3222 player = new class_3222(LEVEL, name);
        // This puts the player in the middle of the chunk. For chunkX 10 the block x is 168, and
        // 168 / 16 = 10.5, so chunk 10; with z 8 in chunk z 0, the player stands in chunk (10, 0).
        player.method_5814(chunkX * 16 + 8, 64, 8);
        return player;
    }

    /** Runs the command as the player and checks its result; returns the source with its feedback and errors. */
    private static class_2168 run(String command, class_3222 player, int permission, int result) throws CommandSyntaxException {
        class_2168 source = new class_2168(player, LEVEL, permission);
        // execute throws CommandSyntaxException when a word is unknown or its requirement fails,
        // so a returned 0 means the command itself ran and refused.
        assertEquals(result, DISPATCHER.execute(command, source));
        return source;
    }

    @Test
    void claimHoldsThePlayersChunkAndClaimRemoveFreesIt() throws CommandSyntaxException {
        class_3222 alice = player("Alice", 10);
        class_1923 chunk = new class_1923(10, 0);
        // Permission 0 is enough for /claim, and the claim records the runner's UUID and name.
        run("claim", alice, 0, 1);
        BLibTerritoryManager.Claim claim = CLAIMS.getClaim(LEVEL, chunk);
        assertEquals(alice.method_5667(), claim.ownerId());
        assertEquals("Alice", claim.ownerName());
        // A claim turns mob griefing off only in its own chunk; chunk 11, next door and unclaimed,
        // still allows it.
        assertFalse(CLAIMS.allowMobGriefingAt(LEVEL, chunk));
        assertTrue(CLAIMS.allowMobGriefingAt(LEVEL, new class_1923(11, 0)));

        run("claim remove", alice, 0, 1);
        assertNull(CLAIMS.getClaim(LEVEL, chunk));
        assertTrue(CLAIMS.allowMobGriefingAt(LEVEL, chunk));
    }

    @Test
    void claimingAnothersChunkOrRemovingAClaimOneDoesNotHoldFails() throws CommandSyntaxException {
        // Alice claims first from chunk 20, and Bob then stands in the same chunk, so both of his
        // commands meet her claim.
        run("claim", player("Alice", 20), 0, 1);
        class_3222 bob = player("Bob", 20);
        // A refusal comes back as result 0 with exactly one error line, not as an exception.
        assertEquals(List.of("This chunk is already claimed by Alice."), run("claim", bob, 0, 0).errors);
        assertEquals(List.of("You hold no claim on this chunk."), run("claim remove", bob, 0, 0).errors);
        // Neither failed command changed the owner.
        assertEquals("Alice", CLAIMS.getClaim(LEVEL, new class_1923(20, 0)).ownerName());
    }

    @Test
    void propertyRemoveFreesAClaimWhoeverHoldsIt() throws CommandSyntaxException {
        run("claim", player("Alice", 30), 0, 1);
        class_3222 op = player("Op", 30);
        // Permission 2 reaches the /blib node, where the op removes a claim he does not hold and
        // the feedback names its owner.
        assertEquals(List.of("Removed Alice's claim on this chunk."), run("blib property remove", op, 2, 1).feedback);
        assertNull(CLAIMS.getClaim(LEVEL, new class_1923(30, 0)));
        // A second removal on the now free chunk fails with result 0.
        assertEquals(List.of("This chunk is not claimed."), run("blib property remove", op, 2, 0).errors);
    }

    @Test
    void fabricHooksRefuseStrangersInsideAClaimAndPlayerAttacksInAnyClaim() throws CommandSyntaxException {
        class_3222 alice = player("Alice", 40);
        class_3222 bob = player("Bob", 40);
        run("claim", alice, 0, 1);
        // Block x 643 lies in chunk 40 (643 / 16 = 40.19), which is Alice's claim; x 659 lies in
        // chunk 41, which nobody holds.
        class_2338 inside = new class_2338(40 * 16 + 3, 64, 3);
        class_2338 outside = new class_2338(41 * 16 + 3, 64, 3);
        class_1542 itemInside = new class_1542(LEVEL, inside.method_10263(), 64, 3, class_1799.field_8037);
        class_1542 itemOutside = new class_1542(LEVEL, outside.method_10263(), 64, 3, class_1799.field_8037);
        // This is a living mob built from a bare entity type with a 0.6 by 1.8 box, placed in the
        // claimed chunk like itemInside.
        class_1309 mob = new class_1309(new class_1299<>(class_4048.method_18385(0.6F, 1.8F)), LEVEL);
        mob.method_5814(inside.method_10263(), 64, 3);

        // Inside Alice's chunk, Bob is refused the block use, the use of the item entity and the
        // attack on it, but he may still attack the living mob.
        assertEquals(List.of(FAIL, FAIL, FAIL, PASS), uses(bob, inside, itemInside, mob));
        // The owner passes all four in her own chunk.
        assertEquals(List.of(PASS, PASS, PASS, PASS), uses(alice, inside, itemInside, mob));
        // Outside the claim, Bob passes all four; the mob attack, still at x 643, was already
        // allowed inside.
        assertEquals(List.of(PASS, PASS, PASS, PASS), uses(bob, outside, itemOutside, mob));
        // A player attack is refused inside a claim even for its owner: here Alice attacks Bob
        // while both stand in her chunk 40.
        assertEquals(FAIL, AttackEntityCallback.EVENT.invoker().interact(alice, LEVEL, class_1268.field_5808, bob, null));
        // Bob stands in claimed chunk 40 and Carl in free chunk 41, yet the attack passes, so the
        // attacker's own chunk alone does not refuse it.
        assertEquals(PASS, AttackEntityCallback.EVENT.invoker().interact(bob, LEVEL, class_1268.field_5808, player("Carl", 41), null));
    }

    /** Use-block at pos, use-entity and attack on the non-living entity, attack on the living mob, through Fabric's events. */
    private static List<class_1269> uses(class_3222 player, class_2338 pos, class_1542 item, class_1309 mob) {
        // The order of this list matches the expected lists: block use, entity use, attack on the
        // item entity, attack on the mob.
        return List.of(
                UseBlockCallback.EVENT.invoker().interact(player, LEVEL, class_1268.field_5808, new class_3965(class_243.field_1353, class_2350.field_11036, pos, false)),
                UseEntityCallback.EVENT.invoker().interact(player, LEVEL, class_1268.field_5808, item, null),
                AttackEntityCallback.EVENT.invoker().interact(player, LEVEL, class_1268.field_5808, item, null),
                AttackEntityCallback.EVENT.invoker().interact(player, LEVEL, class_1268.field_5808, mob, null));
    }

    @Test
    void claimsBelongToOneDimensionAndTheClientAllowsWithoutServerData() {
        class_3222 alice = player("Alice", 45);
        // This claims on the manager directly, skipping the command and its checks.
        CLAIMS.claim(LEVEL, new class_1923(45, 0), alice);
        class_2338 inside = new class_2338(45 * 16, 64, 0);
        // This is a second level under the the_nether key. Chunk 45 (block x 720) is claimed on
        // LEVEL only, so PvP is allowed here.
        class_3218 nether = new class_3218(class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("the_nether")));
        assertTrue(BLib.checkPvpProtection(nether, inside));
        // On a client level the check allows Bob inside Alice's chunk, since the client holds no
        // claim data.
        assertTrue(BLib.checkBlockInteractProtection(new class_638(class_1937.field_25179), player("Bob", 45), inside));
    }

    @Test
    void hudNamesTheOwnerWhenWalkingInAndWildernessWhenWalkingOutButHidesAHiddenFaction() {
        // This registers the client tick listener that clientTick fires.
        new BLibFabricClient().onInitializeClient();
        class_638 clientLevel = new class_638(class_1937.field_25179);
        class_746 walker = new class_746(clientLevel, "Walker");
        class_310.method_1551().field_1724 = walker;
        // The first tick runs with a player but no level, and it must get through without failing.
        class_310.method_1551().field_1687 = null;
        clientTick();

        class_310.method_1551().field_1687 = clientLevel;
        // Carol holds chunk 50 and Dave holds chunk 52; the faction of Dave's claim is the one the
        // visibility rule hides.
        CLAIMS.claim(LEVEL, new class_1923(50, 0), player("Carol", 50));
        class_2960 hidden = CLAIMS.claim(LEVEL, new class_1923(52, 0), player("Dave", 52)).factionId();
        BLibClaimVisibility.register((level, faction) -> !faction.equals(hidden));
        // The walker starts in free chunk 51 and one tick lets the handler note where he stands;
        // clearing afterwards keeps that first line out of the check.
        walker.method_5814(51 * 16 + 8, 64, 8);
        clientTick();
        walker.shownMessages.clear();

        // The walk goes 50, 50, 51, 52. Entering 50 shows Carol, and staying in 50 shows nothing
        // new. Stepping into 51 shows Wilderness, and the hidden claim in 52 shows nothing.
        for (int chunkX : new int[] {50, 50, 51, 52}) {
            walker.method_5814(chunkX * 16 + 8, 64, 8);
            clientTick();
        }
        assertEquals(List.of("bar: Carol", "bar: Wilderness"), shown(walker));

        // Changed visibility rules show the line again where the player stands.
        walker.method_5814(50 * 16 + 8, 64, 8);
        // Back in chunk 50, this tick shows Carol, and the clear drops that line so only the line
        // after invalidate is counted.
        clientTick();
        walker.shownMessages.clear();
        BLibClaimVisibility.invalidate();
        clientTick();
        assertEquals(List.of("bar: Carol"), shown(walker));
    }

    private static void clientTick() {
        // This fires every end-of-tick listener with the client singleton, which holds the walker
        // and the level set in the test.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(class_310.method_1551());
    }

    private static List<String> shown(class_746 player) {
        // Overlay lines get the bar prefix and chat lines the chat prefix, so the expected lists
        // also check that the claim line goes to the bar.
        return player.shownMessages.stream().map(s -> (s.overlay() ? "bar: " : "chat: ") + s.text().getString()).toList();
    }
}
