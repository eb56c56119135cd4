package de.obvolor.radioapplication;

import org.junit.Test;

public class TvFirstStartAsksConsentLaterStartGoesHomeTest extends TvJobs {
    @Test
    public void job() {
        firstStartAsksConsentLaterStartGoesHome();
    }
}
