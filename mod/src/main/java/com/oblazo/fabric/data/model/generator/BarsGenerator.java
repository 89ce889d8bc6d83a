/*
 * Writes block-state data for a bars-style block by building six models from one texture mapping
 * and combining them into a multipart definition keyed on four boolean properties. Every state
 * gets the post-ends model, and the other parts choose post, cap or side models from which of the
 * four properties are true. Within each pair of properties, the second reuses its partner's model
 * with a rotation. The finished multipart goes to the generator's field_22830 consumer.
 */
package com.oblazo.fabric.data.model.generator;

import com.oblazo.fabric.data.model.BLibModelTemplates;
import com.oblazo.fabric.data.model.BLibTextureSlot;

import net.minecraft.class_2248;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_4910;
import net.minecraft.class_4918;
import net.minecraft.class_4922;
import net.minecraft.class_4935;
import net.minecraft.class_4936;
import net.minecraft.class_4944;
import net.minecraft.class_4945;

/**
 * Has no state; all the work happens in generate.
 */
public class BarsGenerator {
    /**
     * Needs a generator whose model output field_22831 and block-state output field_22830 are both
     * ready, because this method writes to each.
     */
    public static void generate(class_4910 generator, class_2248 block) {
        // All three texture slots below point to this one location derived from the block, so the
        // six models share a single texture.
        class_2960 baseResourceLocation = class_4944.method_25860(block);
        // The BLib BARS slot and the two class_4945 slots field_23032 and field_23012 all get the
        // same location, so each template resolves those slots to the base texture.
        class_4944 textureMapping = new class_4944()
                .method_25868(BLibTextureSlot.BARS, baseResourceLocation)
                .method_25868(class_4945.field_23032, baseResourceLocation)
                .method_25868(class_4945.field_23012, baseResourceLocation);
        // Each template call writes a model for the block through generator.field_22831 and
        // returns its location, which the multipart parts below refer to. The templates differ,
        // but all of them receive the same mapping.
        class_2960 postEndsResourceLocation = BLibModelTemplates.BARS_POST_ENDS.method_25846(block, textureMapping, generator.field_22831);
        class_2960 postResourceLocation = BLibModelTemplates.BARS_POST.method_25846(block, textureMapping, generator.field_22831);
        class_2960 capResourceLocation = BLibModelTemplates.BARS_CAP.method_25846(block, textureMapping, generator.field_22831);
        // The alt cap and side models serve field_12540 and field_12527, and the plain ones serve
        // field_12489 and field_12487. In each pair, the part for the second property adds
        // field_22886 set to field_22891 as a rotation.
        class_2960 capAltResourceLocation = BLibModelTemplates.BARS_CAP_ALT.method_25846(block, textureMapping, generator.field_22831);
        class_2960 sideResourceLocation = BLibModelTemplates.BARS_SIDE.method_25846(block, textureMapping, generator.field_22831);
        class_2960 sideAltResourceLocation = BLibModelTemplates.BARS_SIDE_ALT.method_25846(block, textureMapping, generator.field_22831);
        // Parts are not exclusive: a state collects every part whose condition holds. With all
        // four properties false, a state gets post ends and post. With only field_12489 true, it
        // gets post ends, cap and side. With field_12489 and field_12540 true, it gets post ends,
        // side and sideAlt but no cap, because each cap part needs the other three properties
        // false.
        generator.field_22830.accept(
                class_4922.method_25758(block)
                        .method_25763(
                                class_4935.method_25824()
                                        .method_25828(class_4936.field_22887, postEndsResourceLocation)
                        )
                        .method_25760(
                                class_4918.method_25744()
                                        .method_25751(class_2741.field_12489, false)
                                        .method_25751(class_2741.field_12487, false)
                                        .method_25751(class_2741.field_12540, false)
                                        .method_25751(class_2741.field_12527, false),
                                class_4935.method_25824()
                                        .method_25828(class_4936.field_22887, postResourceLocation)
                        )
                        .method_25760(
                                class_4918.method_25744()
                                        .method_25751(class_2741.field_12489, true)
                                        .method_25751(class_2741.field_12487, false)
                                        .method_25751(class_2741.field_12540, false)
                                        .method_25751(class_2741.field_12527, false),
                                class_4935.method_25824()
                                        .method_25828(class_4936.field_22887, capResourceLocation)
                        )
                        .method_25760(
                                class_4918.method_25744()
                                        .method_25751(class_2741.field_12489, false)
                                        .method_25751(class_2741.field_12487, true)
                                        .method_25751(class_2741.field_12540, false)
                                        .method_25751(class_2741.field_12527, false),
                                class_4935.method_25824()
                                        .method_25828(class_4936.field_22887, capResourceLocation)
                                        .method_25828(class_4936.field_22886, class_4936.class_4937.field_22891)
                        )
                        .method_25760(
                                class_4918.method_25744()
                                        .method_25751(class_2741.field_12489, false)
                                        .method_25751(class_2741.field_12487, false)
                                        .method_25751(class_2741.field_12540, true)
                                        .method_25751(class_2741.field_12527, false),
                                class_4935.method_25824()
                                        .method_25828(class_4936.field_22887, capAltResourceLocation)
                        )
                        .method_25760(
                                class_4918.method_25744()
                                        .method_25751(class_2741.field_12489, false)
                                        .method_25751(class_2741.field_12487, false)
                                        .method_25751(class_2741.field_12540, false)
                                        .method_25751(class_2741.field_12527, true),
                                class_4935.method_25824()
                                        .method_25828(class_4936.field_22887, capAltResourceLocation)
                                        .method_25828(class_4936.field_22886, class_4936.class_4937.field_22891)
                        )
                        .method_25760(
                                class_4918.method_25744().method_25751(class_2741.field_12489, true),
                                class_4935.method_25824()
                                        .method_25828(class_4936.field_22887, sideResourceLocation)
                        )
                        .method_25760(
                                class_4918.method_25744().method_25751(class_2741.field_12487, true),
                                class_4935.method_25824()
                                        .method_25828(class_4936.field_22887, sideResourceLocation)
                                        .method_25828(class_4936.field_22886, class_4936.class_4937.field_22891)
                        )
                        .method_25760(
                                class_4918.method_25744().method_25751(class_2741.field_12540, true),
                                class_4935.method_25824()
                                        .method_25828(class_4936.field_22887, sideAltResourceLocation)
                        )
                        .method_25760(
                                class_4918.method_25744().method_25751(class_2741.field_12527, true),
                                class_4935.method_25824()
                                        .method_25828(class_4936.field_22887, sideAltResourceLocation)
                                        .method_25828(class_4936.field_22886, class_4936.class_4937.field_22891)
                        )
        );
        // method_25600 is called with the block after the definition is queued. MultiFaceGenerator
        // makes the same call, but before it builds its parts.
        generator.method_25600(block);
    }
}
