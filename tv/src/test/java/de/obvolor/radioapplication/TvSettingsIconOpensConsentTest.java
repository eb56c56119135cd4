package de.obvolor.radioapplication;

import org.junit.Test;

/**
 * A class of its own, so no other scenario's Compose state carries over.
 */
public class TvSettingsIconOpensConsentTest extends TvScenarios {
    @Test
    public void scenario() {
        settingsIconOpensConsent();
    }
}
