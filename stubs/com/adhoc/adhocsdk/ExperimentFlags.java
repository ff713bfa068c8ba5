// Stand-in for the Adhoc A/B-testing SDK (com.adhoc.adhocsdk), which Maven Central does not serve.
package com.adhoc.adhocsdk;

/**
 * The experiment flags given to this device. No experiment server can be reached: a flag is the
 * integer that the system property adhoc.{@code <name>} gives (the group a device is put in),
 * else the caller's default.
 */
public class ExperimentFlags {

    ExperimentFlags() {
    }

    public int getIntegerFlag(String name, int defaultValue) {
        return Integer.getInteger("adhoc." + name, defaultValue);
    }
}
