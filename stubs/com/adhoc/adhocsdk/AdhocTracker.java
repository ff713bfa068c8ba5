// Stand-in for the Adhoc A/B-testing SDK (com.adhoc.adhocsdk), which Maven Central does not serve.
package com.adhoc.adhocsdk;

import android.content.Context;

/**
 * A/B-test flags and goal statistics. The experiment server can't be reached: flags answer as
 * ExperimentFlags says, and statistics are recorded nowhere.
 */
public class AdhocTracker {

    private static final ExperimentFlags flags = new ExperimentFlags();

    public static void track(String goal, Number value) {
    }

    public static void incrementStat(Context context, String goal, int value) {
    }

    public static int getFlag(String name, int defaultValue) {
        return flags.getIntegerFlag(name, defaultValue);
    }

    public static ExperimentFlags getExperimentFlags(Context context) {
        return flags;
    }
}
