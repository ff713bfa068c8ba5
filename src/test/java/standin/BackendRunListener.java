package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in backend before the first test of the run, so that the application each test
 * creates already finds the setting te.backend pointing at it.
 */
public class BackendRunListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        StandInBackend.start();
    }
}
