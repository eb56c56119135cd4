package de.obvolor.radioapplication;

import org.junit.Test;

public class TvHomeSliderShowsElevenStationsTest extends TvJobs {
    @Test
    public void job() {
        homeSliderShowsElevenStations();
    }
}
