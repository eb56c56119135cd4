package de.obvolor.radioapplication;

import org.junit.Test;

public class TvMissingPlayServicesShowsWarningTest extends TvJobs {
    @Test
    public void job() {
        missingPlayServicesShowsWarning();
    }
}
