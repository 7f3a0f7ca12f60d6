/*
 * Checks that a comma-separated record of five integers fills the request, impression, click,
 * install and accidental-click counts in that order, and that a short or non-numeric record
 * throws.
 */
package com.pridalor.sdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class InstallCountSceneStatsTest {
    @Test
    public void setEventStatsFillsTheCountsInOrder() {
        InstallCountSceneStats stats = new InstallCountSceneStats();
        stats.setEventStats("10,8,3,1,0");
        assertEquals(10, stats.getRequestCount());
        assertEquals(8, stats.getImpressionCount());
        assertEquals(3, stats.getClickCount());
        assertEquals(1, stats.getInstallCount());
        assertEquals(0, stats.getAccidentalClickCount());
    }

    @Test
    public void shortOrNonNumericRecordsThrow() {
        InstallCountSceneStats stats = new InstallCountSceneStats();
        try {
            stats.setEventStats("10,8,3");
            fail("short record");
        } catch (ArrayIndexOutOfBoundsException expected) {
            // The stats object was fresh, so a click count of 3 shows that the first three values
            // were stored before the missing fourth value threw.
            assertEquals(3, stats.getClickCount());
        }
        try {
            stats.setEventStats("10,8,x,1,0");
            fail("non-numeric record");
        } catch (NumberFormatException expected) {
        }
    }
}
