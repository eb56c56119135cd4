package de.obvolor.radioapplication;

import org.junit.Test;

public class TvThirdFailureBlocksTheAppTest extends TvJobs {
    @Test
    public void job() {
        thirdFailureBlocksTheApp();
    }
}
