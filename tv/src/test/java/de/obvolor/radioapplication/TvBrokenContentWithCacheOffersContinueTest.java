package de.obvolor.radioapplication;

import org.junit.Test;

public class TvBrokenContentWithCacheOffersContinueTest extends TvJobs {
    @Test
    public void job() {
        brokenContentWithCacheOffersContinue();
    }
}
