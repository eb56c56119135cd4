package de.obvolor.radioapplication;

import org.junit.Test;

public class TvFailedFetchOffersRetryTest extends TvJobs {
    @Test
    public void job() throws Exception {
        failedFetchOffersRetry();
    }
}
