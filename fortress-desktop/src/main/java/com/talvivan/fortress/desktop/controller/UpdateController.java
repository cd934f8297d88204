package com.talvivan.fortress.desktop.controller;

import com.talvivan.fortress.desktop.exception.FortressDesktopException;
import com.talvivan.fortress.desktop.service.SessionService;
import com.talvivan.fortress.desktop.service.UpdateService;
import com.talvivan.fortress.desktop.utils.JavaFxUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller to manage the software update.
 */
public class UpdateController implements Initializable {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpdateController.class);

    private UpdateService updateService;

    @FXML
    private Label installedVersionLabel;
    @FXML
    private Label newVersionLabel;
    @FXML
    public Button cancelButton;
    @FXML
    public Button updateButton;
    @FXML
    public Label updateLabel;

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        updateService = UpdateService.getInstance();
        installedVersionLabel.setText(updateService.getInstalledVersion());
        newVersionLabel.setText(updateService.getLastVersion());
        // For a mandatory update the cancel button is hidden, so the only way forward is updating.
        if (updateService.isMandatory()) {
            cancelButton.setVisible(false);
        }
        JavaFxUtils.refreshStage();
    }

    /**
     * Cancel button listener. Redirect to login screen.
     *
     * @param actionEvent ignored
     */
    @FXML
    public void cancelOnAction(ActionEvent actionEvent) {
        LoginController.showLogin();
    }

    /**
     * Update button listener. Start the update.
     *
     * @param actionEvent ignored
     */
    public void updateOnAction(ActionEvent actionEvent) {
        // The update runs off the FX thread so the window stays responsive. The control changes
        // made in this thread are passed through the FX application thread.
        new Thread(() -> {
            try {
                Platform.runLater(() -> {
                    updateButton.setVisible(false);
                    cancelButton.setVisible(false);
                    updateLabel.setVisible(true);
                });
                updateService.updateVersion();
            } catch (FortressDesktopException e) {
                Platform.runLater(() -> {
                    updateButton.setVisible(true);
                    // A mandatory update can't be skipped, even when it fails
                    cancelButton.setVisible(!updateService.isMandatory());
                    updateLabel.setVisible(false);
                });
                // This message is hard-coded rather than taken from the messages bundle.
                JavaFxUtils.showError("No se ha podido actualizar la version");
                LOGGER.error("Failed to update version", e);
            }
        }).start();
    }

    /**
     * Redirect to update scene anywhere.
     */
    public static void showUpdate() {
        try {
            FXMLLoader loader = new FXMLLoader(UpdateController.class.getResource("/fxml/update.fxml"));
            SessionService sessionService = SessionService.getInstance();
            loader.setResources(ResourceBundle.getBundle(MainController.MESSAGES_BUNDLE, sessionService.getLocale()));
            // Unlike showSettings, this does not call refreshStage after setting the scene;
            // initialize calls it during load instead.
            sessionService.getStage().setScene(new Scene(loader.load()));
        } catch (IOException e) {
            LOGGER.error("Failed to load update FXML", e);
        }
    }
}
