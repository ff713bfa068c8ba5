// Stand-in for the Adhoc A/B-testing SDK (com.adhoc.adhocsdk), which Maven Central does not serve.
package com.adhoc.adhocsdk;

/**
 * The experiment flags given to this device. No experiment server can be reached, so no flag is
 * set and each read answers the caller's default.
 */
public class ExperimentFlags {

    ExperimentFlags() {
    }

    public int getIntegerFlag(String name, int defaultValue) {
        return defaultValue;
    }
}
