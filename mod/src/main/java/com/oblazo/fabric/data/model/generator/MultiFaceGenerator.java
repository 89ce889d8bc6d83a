/*
 * Builds a multipart block-state definition for a block with boolean face properties, using one
 * model location derived from the block. For each property in class_4910.field_28548 that the
 * block's default state has, that pair's function gives a part used both when the property is true
 * and when no face property is set.
 */
package com.oblazo.fabric.data.model.generator;

import com.mojang.datafixers.util.Pair;

import java.util.function.Function;

import net.minecraft.class_156;
import net.minecraft.class_2248;
import net.minecraft.class_2746;
import net.minecraft.class_2960;
import net.minecraft.class_4910;
import net.minecraft.class_4918;
import net.minecraft.class_4922;
import net.minecraft.class_4935;
import net.minecraft.class_4941;

public class MultiFaceGenerator {
    public static void generate(class_4910 generator, class_2248 block) {
        generator.method_25600(block);
        class_2960 resourceLocation = class_4941.method_25842(block);
        class_4922 multipartGenerator = class_4922.method_25758(block);
        // Matches when none of the block's face properties are set
        class_4918.class_4921 terminalCondition = class_156.method_654(class_4918.method_25744(), condition ->
                class_4910.field_28548.stream().map(Pair::getFirst).forEach(booleanProperty -> {
                    // Properties the default state lacks are skipped, so the condition names only
                    // the block's own face properties.
                    if (block.method_9564().method_28498(booleanProperty)) {
                        condition.method_25751(booleanProperty, false);
                    }
                })
        );
        // For example, a block with two face properties gets four parts. A state with neither
        // property set shows both face models, and a state with only the first set shows just the
        // first.
        for (Pair<class_2746, Function<class_2960, class_4935>> pair : class_4910.field_28548) {
            class_2746 booleanProperty = pair.getFirst();
            Function<class_2960, class_4935> function = pair.getSecond();
            if (block.method_9564().method_28498(booleanProperty)) {
                multipartGenerator.method_25760(class_4918.method_25744().method_25751(booleanProperty, true), function.apply(resourceLocation));
                multipartGenerator.method_25760(terminalCondition, function.apply(resourceLocation));
            }
        }
        generator.field_22830.accept(multipartGenerator);
    }
}
