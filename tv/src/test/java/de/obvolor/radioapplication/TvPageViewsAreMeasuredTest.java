package de.obvolor.radioapplication;

import org.junit.Test;

public class TvPageViewsAreMeasuredTest extends TvJobs {
    @Test
    public void job() {
        pageViewsAreMeasured();
    }
}
