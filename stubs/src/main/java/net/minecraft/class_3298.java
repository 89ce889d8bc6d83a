// Stand-in for Minecraft's Resource (intermediary class_3298): one pack's copy of a file.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;

public class class_3298 {

    /** Opens the file's bytes. */
    @FunctionalInterface
    public interface Opener {
        InputStream open() throws IOException;
    }

    private final String packId;
    private final Opener opener;

    public class_3298(String packId, Opener opener) {
        this.packId = packId;
        this.opener = opener;
    }

    /** open */
    public InputStream method_14482() throws IOException {
        return opener.open();
    }

    /** sourcePackId */
    public String method_14480() {
        return packId;
    }
}
