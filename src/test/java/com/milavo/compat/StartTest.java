package com.milavo.compat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The mod started from its entrypoints in the stand-in host, and a command end to end. */
class StartTest {

    @Test
    void jobsInfoAnswersFromShippedJobsJson() {
        String out = TestHost.say("/jobs info Player miner");
        // 100 XP for level 1 comes from xpFormulaBase in config/mmon-compat/jobs.json.
        assertTrue(out.contains("[to Player] [Jobs] Player — miner: Lv.0 (0/100 XP)"), out);
    }
}
