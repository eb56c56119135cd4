/*
 * Runs the homeSliderShowsElevenStations scenario from TvScenarios as this class's only test.
 */
package de.obvolor.radioapplication;

import org.junit.Test;

public class TvHomeSliderShowsElevenStationsTest extends TvScenarios {
    @Test
    public void scenario() {
        homeSliderShowsElevenStations();
    }
}
