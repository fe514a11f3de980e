// Stand-in for the Dietist application, which is not in this repository.
package dravoza;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.application.Preloader.PreloaderNotification;
import javafx.stage.Stage;

public class Dietist extends Application {

    public void init() throws Exception {
        URL base = new URL(getParameters().getRaw().get(0));
        for (String name : new String[] {"Dietist.jar", "native.properties"}) {
            try (InputStream in = new URL(base, name).openStream();
                    FileOutputStream out = new FileOutputStream(name)) {
                byte[] block;
                while ((block = in.readNBytes(1024)).length > 0) {
                    out.write(block);
                    notifyPreloader(new PreloaderNotification() {});
                }
            }
        }
    }

    public void start(Stage stage) {
        Platform.exit();
    }
}
