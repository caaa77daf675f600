/*
 * Checks YYStringUtils' helpers against their edge cases: an empty list, a missing key, a null
 * object, empty input and an unknown algorithm name.
 */
package com.pellalix.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YYStringUtilsTest {

    @Test
    public void joinPutsTheSeparatorBetweenElements() {
        assertEquals("a, b, c", YYStringUtils.join(List.of("a", "b", "c"), ", "));
        // An empty list joins to "", with no separator.
        assertEquals("", YYStringUtils.join(List.of(), ","));
    }

    @Test
    public void getJsonValueFallsBackToTheDefault() throws Exception {
        JSONObject json = new JSONObject("{\"name\":\"x\",\"count\":3}");
        assertEquals("x", YYStringUtils.getJsonValue(json, "name", "none"));
        // The default's type decides the returned type, so a numeric value comes back as an
        // Integer.
        assertEquals(Integer.valueOf(3), YYStringUtils.getJsonValue(json, "count", 0));
        assertEquals("none", YYStringUtils.getJsonValue(json, "absent", "none"));
        // A null object falls back to the default instead of failing.
        assertEquals("none", YYStringUtils.getJsonValue(null, "name", "none"));
    }

    @Test
    public void calculateHashGivesLowerCaseHex() {
        // These are the expected MD5 and SHA-256 digests of "abc", written as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", YYStringUtils.calculateHash("abc", "MD5"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                YYStringUtils.calculateHash("abc", "SHA-256"));
        // Both empty input and an algorithm the platform does not know give "".
        assertEquals("", YYStringUtils.calculateHash("", "MD5"));
        assertEquals("", YYStringUtils.calculateHash("abc", "NO-SUCH"));
    }

    @Test
    public void isNullMeansNullOrEmpty() {
        assertTrue(YYStringUtils.isNull(null));
        assertTrue(YYStringUtils.isNull(""));
        // Whitespace counts as a value: only null and "" count as null.
        assertFalse(YYStringUtils.isNull(" "));
    }
}
