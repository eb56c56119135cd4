/*
 * Runs the failedFetchOffersRetry scenario from TvScenarios as this class's one test.
 */
package de.obvolor.radioapplication;

import org.junit.Test;

public class TvFailedFetchOffersRetryTest extends TvScenarios {
    @Test
    public void scenario() throws Exception {
        failedFetchOffersRetry();
    }
}
