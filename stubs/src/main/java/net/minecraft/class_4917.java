// Stand-in for Minecraft's BlockStateGenerator (intermediary class_4917): supplies the JSON of one
// block's block-state file.
package net.minecraft;

import com.google.gson.JsonElement;

import java.util.function.Supplier;

public interface class_4917 extends Supplier<JsonElement> {
    /** getBlock: whose block-state file this is. */
    class_2248 method_25743();
}
