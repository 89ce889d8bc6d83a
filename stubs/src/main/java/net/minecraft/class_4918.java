// Stand-in for Minecraft's Condition (intermediary class_4918): the "when" of a multipart case.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Supplier;

public interface class_4918 extends Supplier<JsonElement> {

    /** condition(): an empty terminal condition. */
    static class_4921 method_25744() {
        return new class_4921();
    }

    /** Stand-in for Condition.TerminalCondition (class_4921): property terms that must all hold. */
    final class class_4921 implements class_4918 {
        private final JsonObject terms = new JsonObject();

        /** term(property, value) */
        public <T extends Comparable<T>> class_4921 method_25751(class_2769<T> property, T value) {
            if (this.terms.has(property.method_11899())) {
                throw new IllegalStateException("Condition already names " + property.method_11899());
            }
            this.terms.addProperty(property.method_11899(), property.method_11901(value));
            return this;
        }

        @Override
        public JsonElement get() {
            return this.terms.deepCopy();
        }
    }
}
