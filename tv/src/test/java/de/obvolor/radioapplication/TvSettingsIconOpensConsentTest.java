package de.obvolor.radioapplication;

import org.junit.Test;

public class TvSettingsIconOpensConsentTest extends TvJobs {
    @Test
    public void job() {
        settingsIconOpensConsent();
    }
}
