/*
 * Shows a fixed-size JavaFX preloader window with a progress bar while the application loads. The
 * bar moves only when the application sends its own notifications, and the window hides once the
 * application is about to start. Closing the window or pressing Abort deletes two files from the
 * working directory and ends the process with status -1.
 */
package dravoza;

import java.io.File;

import javafx.application.Preloader;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.scene.layout.BorderPane;
import javafx.scene.text.Font;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class DravoZa extends Preloader {

    Stage stage;
    Scene scene = null;

    public ProgressBar bar;
    public Label overLabel;
    public Label underLabel;
    public Button abortButton;

    int count = 0;

    private Scene createPreloaderScene() {

        bar = new ProgressBar();
        bar.setPrefWidth(350);
        bar.setPrefHeight(30);

        BorderPane root = new BorderPane();

        BorderPane content = new BorderPane();
        content.setStyle("-fx-background-color: silver; -fx-font-size: 16; -fx-padding: 10;");
        root.setCenter(content);
 
        overLabel = new Label("Downloading new program files");
        content.setCenter(bar);
        content.setTop(overLabel);
        content.setAlignment(overLabel, Pos.BOTTOM_CENTER);
        underLabel = new Label(" ");
        content.setBottom(underLabel);
        content.setAlignment(underLabel, Pos.CENTER);

        overLabel.setFont(new Font(16));

        // The bar starts empty, so the progress it shows is only the sum of the application's
        // notifications.
        bar.setProgress(0.0);
        
        abortButton = new Button("Abort");
        content.setBottom(abortButton);
        content.setAlignment(abortButton, Pos.CENTER);
        abortButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                // The two files are removed before the exit, because System.exit does not return.
                deleteFiles();
                System.exit(-1);
            }
        });

        return new Scene(root, 400, 150);
    }

   
    
    /**
     * The stage is kept in a field so that handleStateChangeNotification can hide this same window
     * later.
     */
    public void start(Stage stage) throws Exception {
        this.stage = stage;
        stage.setResizable(false);      
        
        stage.setScene(createPreloaderScene());
        stage.centerOnScreen();
        // A path with no scheme is looked up as a classpath resource.
        Image ico = new Image("dravoza/resources/andra.png");
        stage.getIcons().add(ico);
        // Closing the window acts like Abort.
        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent t) {
                    deleteFiles();
                    System.exit(-1);
                }
            });
        
        stage.setOnHiding(new EventHandler<WindowEvent>() {
            public void handle(WindowEvent event) {
            }
        });
 
        stage.show();
    }

    public void handleStateChangeNotification(StateChangeNotification scn) {
	// BEFORE_START arrives just before the application's own start method runs, so the preloader
	// window goes away as the application's window appears.
	if (scn.getType() == StateChangeNotification.Type.BEFORE_START) {
	    stage.hide();
	}
    }

    /**
     * The built-in loading progress is ignored.
     */
    public void handleProgressNotification(ProgressNotification pn) {
    }

    public void handleApplicationNotification(PreloaderNotification info) {
		// Each notification from the application advances the bar by a fixed step
		bar.setProgress(bar.getProgress()+0.00022727272727272727);
    }

    /**
     * The relative paths resolve against the working directory. A missing file makes delete return
     * false, and that result is ignored.
     */
    private void deleteFiles() {
        File file;

        file = new File("Dietist.jar");
        file.delete();
        file = new File("native.properties");
        file.delete();
    }
}
