/*
 * Tests a JavaFX preloader: the toolkit is started once, and a JUnit rule starts a fresh preloader
 * on a new Stage and runs each test body on the FX thread, while the JUnit thread waits for it to
 * finish. The tests check the window's state after start, the progress bar's advance per
 * notification, hiding on state changes, and exit handling. The exit helper creates the two
 * program files, catches the exit status with a security manager, then checks that both files are
 * gone.
 */
package dravoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.security.Permission;
import java.util.concurrent.CompletableFuture;

import javafx.application.Platform;
import javafx.application.Preloader.PreloaderNotification;
import javafx.application.Preloader.StateChangeNotification;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventTarget;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

public class DravoZaTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own preloader
     * and window.
     */
    DravoZa pre = new DravoZa();

    static {
        // Platform.startup may run only once per JVM, hence the static block; with implicit exit
        // off, hiding or closing a window does not end the FX runtime before later tests.
        Platform.startup(() -> Platform.setImplicitExit(false));
    }

    // Each test starts the preloader and runs on the FX thread, as the launcher does
    @Rule
    public TestRule onFx = (test, d) -> new Statement() {
        public void evaluate() throws Exception {
            CompletableFuture<Void> done = new CompletableFuture<Void>();
            Platform.runLater(() -> {
                try {
                    pre.start(new Stage());
                    test.evaluate();
                    done.complete(null);
                } catch (Throwable t) {
                    done.completeExceptionally(t);
                }
            });
            // Blocks until the test body ends; a failure comes back from get() wrapped in an
            // ExecutionException.
            done.get();
        }
    };

    @Test
    public void startShowsTheWindowWithItsIcon() {
        assertTrue(pre.stage.isShowing());
        assertFalse(pre.stage.isResizable());
        assertFalse(pre.stage.getIcons().get(0).isError());
    }

    @Test
    public void eachNotificationAdvancesTheBar() {
        pre.handleApplicationNotification(new PreloaderNotification() {});
        pre.handleApplicationNotification(new PreloaderNotification() {});
        // Each notification is expected to add 1/4400, so two give 2/4400, about 0.000455; the
        // 1e-12 tolerance allows only rounding error.
        assertEquals(2 / 4400.0, pre.bar.getProgress(), 1e-12);
    }

    @Test
    public void onlyBeforeStartHidesTheWindow() {
        pre.handleStateChangeNotification(new StateChangeNotification(StateChangeNotification.Type.BEFORE_INIT));
        assertTrue(pre.stage.isShowing());
        pre.handleStateChangeNotification(new StateChangeNotification(StateChangeNotification.Type.BEFORE_START));
        assertFalse(pre.stage.isShowing());
    }

    @Test
    public void abortAndCloseDeleteTheFilesAndExit() throws Exception {
        assertEquals(-1, exit(pre.abortButton, new ActionEvent()));
        assertEquals(-1, exit(pre.stage, new WindowEvent(pre.stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
    }

    // Fires the event with both program files there; gives the status it exits with
    int exit(EventTarget target, Event event) throws Exception {
        new File("Dietist.jar").createNewFile();
        new File("native.properties").createNewFile();
        // An array lets the anonymous class write the status; it stays 0 if nothing exits, which
        // fails the -1 check.
        int[] status = {0};
        // The empty checkPermission allows everything else, including removing this manager later;
        // checkExit records the code and throws, so the JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }

            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException();
            }
        });
        try {
            Event.fireEvent(target, event);
        } catch (SecurityException e) {
        } finally {
            // Done in finally so later tests and JUnit itself can exit normally.
            System.setSecurityManager(null);
        }
        assertFalse(new File("Dietist.jar").exists() || new File("native.properties").exists());
        return status[0];
    }
}
