package de.obvolor.radioapplication;

import org.junit.Test;

public class TvPressedStationPlaysInPlayerTest extends TvJobs {
    @Test
    public void job() throws Exception {
        pressedStationPlaysInPlayer();
    }
}
