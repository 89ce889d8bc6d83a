/*
 * Pins Version.suffix as the text after '-' and before any '+'. It is null when there is no
 * pre-release part, when the '-' only follows the '+', or when the part is empty.
 */
package com.oblazo.api.common.mod.v1.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class VersionTest {
    @Test
    void suffixIsThePreReleasePartBeforeAnyBuildMetadata() {
        assertEquals("beta.2", Version.parse("1.8.0-beta.2").suffix());
        assertEquals("beta.2", Version.parse("1.8.0-beta.2+mc1.21.1").suffix());
        assertNull(Version.parse("0.6.0").suffix());
        assertNull(Version.parse("0.6.0+mc1.21.1-snapshot").suffix());
        assertNull(Version.parse("0.6.0-").suffix());
    }
}
