/*
 * Runs the missingPlayServicesShowsWarning scenario from TvScenarios as this class's single test.
 */
package de.obvolor.radioapplication;

import org.junit.Test;

public class TvMissingPlayServicesShowsWarningTest extends TvScenarios {
    @Test
    public void scenario() {
        missingPlayServicesShowsWarning();
    }
}
