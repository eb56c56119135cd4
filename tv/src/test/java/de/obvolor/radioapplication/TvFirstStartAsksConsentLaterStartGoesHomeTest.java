/*
 * Runs the firstStartAsksConsentLaterStartGoesHome scenario from TvScenarios as this class's
 * single test.
 */
package de.obvolor.radioapplication;

import org.junit.Test;

public class TvFirstStartAsksConsentLaterStartGoesHomeTest extends TvScenarios {
    @Test
    public void scenario() {
        firstStartAsksConsentLaterStartGoesHome();
    }
}
