// Stand-in for brigadier's Message (not served by Maven Central): a text that can be shown.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
