// Stand-in for Minecraft's Commands (intermediary class_2170): literal nodes over the command source.
package net.minecraft;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public class class_2170 {
    /** literal */
    public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** Commands.CommandSelection: which kind of server the commands are built for */
    public enum class_5364 {
        /** ALL */
        field_25419
    }
}
