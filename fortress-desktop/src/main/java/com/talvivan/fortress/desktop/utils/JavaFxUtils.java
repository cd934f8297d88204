/*
 * Shared JavaFX helpers. refreshStage changes the session stage's width by -1, then +1 on the next
 * call, so every two calls restore the width. showError queues a modal error alert on the FX
 * thread, so it can be called from any thread.
 */
package com.talvivan.fortress.desktop.utils;

import com.talvivan.fortress.desktop.service.ConfigurationService;
import com.talvivan.fortress.desktop.service.SessionService;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.stage.Stage;

/**
 * Class containing shared JavaFX-related utils.
 */
public class JavaFxUtils {
    
    private JavaFxUtils(){
    }
    
    /**
     * Flips sign on every refreshStage call; the method's synchronized lock guards it.
     */
    private static int fixFactor = -1;
    
    public static synchronized void refreshStage() {
        final Stage stage = SessionService.getInstance().getStage();
        stage.setWidth(stage.getWidth() + fixFactor);
        fixFactor = -fixFactor;
    }
    
    public static void showError(String message) {        
        Platform.runLater(() -> {
            final Alert alert = new Alert(Alert.AlertType.ERROR);
            alert.setTitle(ConfigurationService.getInstance().getFortressTitle());
            alert.setHeaderText(null);
            alert.setContentText(message);
            alert.showAndWait();
        });
    }
}
