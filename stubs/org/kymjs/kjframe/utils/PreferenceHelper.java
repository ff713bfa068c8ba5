// Stand-in for KJFrame (org.kymjs.kjframe), which Maven Central does not serve.
package org.kymjs.kjframe.utils;

/**
 * Values kept in a named SharedPreferences file: the same reads and writes as the framework's
 * own helper, which does the work.
 */
public class PreferenceHelper extends com.brarilin.framework.utlis.PreferenceHelper {
}
