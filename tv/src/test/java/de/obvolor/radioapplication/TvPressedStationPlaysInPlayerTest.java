/*
 * Runs the pressedStationPlaysInPlayer scenario, which may throw, as this class's single test.
 */
package de.obvolor.radioapplication;

import org.junit.Test;

public class TvPressedStationPlaysInPlayerTest extends TvScenarios {
    @Test
    public void scenario() throws Exception {
        pressedStationPlaysInPlayer();
    }
}
