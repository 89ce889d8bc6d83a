/*
 * Runs /blib debug climbing through a dispatcher filled once in start, and reads its result,
 * feedback and errors from the command source. The order in start matters: BLib.initialize()
 * registers the command, the registration callback then hands it to DISPATCHER, and PLAYER is
 * added to LEVEL before any test runs. SurfaceClimbDebug holds one global flag, which the first
 * test switches on and back off.
 */
package com.oblazo.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.oblazo.api.common.pathfinding.v1.movement.SurfaceClimbDebug;

import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7157;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** /blib debug climbing, registered by BLib.initialize() and handed to the server dispatcher at command registration. */
class BLibCommandsTest {
    private static final CommandDispatcher<class_2168> DISPATCHER = new CommandDispatcher<>();
    private static final class_3218 LEVEL = new class_3218(class_1937.field_25179);
    private static final class_3222 PLAYER = new class_3222(LEVEL, "Op");

    @BeforeAll
    static void start() {
        BLib.initialize();
        CommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, new class_7157() {
        }, class_2170.class_5364.field_25419);
        LEVEL.method_8649(PLAYER);
    }

    @Test
    void climbingOnAndOffTogglesThePlayersWatch() throws CommandSyntaxException {
        class_2168 on = new class_2168(PLAYER, LEVEL, 2);
        assertEquals(1, DISPATCHER.execute("blib debug climbing on", on));
        // startsWith is used because the ON message carries more text after this prefix.
        assertTrue(on.feedback.get(0).startsWith("Climb logging ON"));
        assertTrue(SurfaceClimbDebug.isEnabled());

        class_2168 off = new class_2168(PLAYER, LEVEL, 2);
        assertEquals(1, DISPATCHER.execute("blib debug climbing off", off));
        assertEquals(List.of("Climb logging OFF."), off.feedback);
        assertFalse(SurfaceClimbDebug.isEnabled());
    }

    @Test
    void aSourceWithoutAPlayerGetsAnErrorAndResultZero() throws CommandSyntaxException {
        // Permission 4 passes the /blib requirement, so the refusal comes from the command body as
        // result 0 and an error, not as an exception.
        class_2168 console = new class_2168(null, LEVEL, 4);
        assertEquals(0, DISPATCHER.execute("blib debug climbing on", console));
        assertEquals(List.of("Climb logging follows a player - run this as a player."), console.errors);
        // The failed run did not turn the global flag on.
        assertFalse(SurfaceClimbDebug.isEnabled());
    }

    @Test
    void blibNeedsPermissionLevelTwo() {
        class_2168 plain = new class_2168(PLAYER, LEVEL, 0);
        // At level 0 the requirement fails during parsing, so execute throws before the command
        // runs, which leaves no feedback.
        assertThrows(CommandSyntaxException.class, () -> DISPATCHER.execute("blib debug climbing on", plain));
        assertTrue(plain.feedback.isEmpty());
    }
}
