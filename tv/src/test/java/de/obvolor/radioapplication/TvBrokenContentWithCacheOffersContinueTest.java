/*
 * Runs the brokenContentWithCacheOffersContinue scenario from TvScenarios as this class's single
 * JUnit test.
 */
package de.obvolor.radioapplication;

import org.junit.Test;

public class TvBrokenContentWithCacheOffersContinueTest extends TvScenarios {
    @Test
    public void scenario() {
        brokenContentWithCacheOffersContinue();
    }
}
