/*
 * Runs the pageViewsAreMeasured scenario from TvScenarios as this class's only test.
 */
package de.obvolor.radioapplication;

import org.junit.Test;

public class TvPageViewsAreMeasuredTest extends TvScenarios {
    @Test
    public void scenario() {
        pageViewsAreMeasured();
    }
}
