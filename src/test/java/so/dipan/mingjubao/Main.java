/*
 * Runs AppLauncher through JUnitCore, passes any arguments as one space-joined property, prints
 * failures and exits 0 only on success.
 */
package so.dipan.mingjubao;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command's entry point: runs AppLauncher under Robolectric's JUnit runner. */
public final class Main {
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("app.commands", String.join(" ", args));
        }
        // Pre-instrumented jars are turned off unless the command line already chose.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
