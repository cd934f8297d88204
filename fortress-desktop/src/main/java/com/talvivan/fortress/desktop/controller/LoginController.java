/*
 * Runs the login screen: it shows the saved user code, the server URL and the version, checks the
 * entered code, pings the server and then puts the authentication view on the session stage and
 * passes the trimmed code to AuthController. The static showLogin is the entry point other
 * controllers use to return here; it loads the scene and then calls checkForUpdate, which may
 * reveal the update button or open the update dialog. Errors appear inline in errorLabel, not in
 * dialogs.
 */
package com.talvivan.fortress.desktop.controller;

import com.talvivan.fortress.desktop.javafx.FormUtils;
import com.talvivan.fortress.desktop.sdk.exception.ApiException;
import com.talvivan.fortress.desktop.service.ConfigurationService;
import com.talvivan.fortress.desktop.service.FortressApiService;
import com.talvivan.fortress.desktop.service.SessionService;
import com.talvivan.fortress.desktop.service.UpdateService;
import com.talvivan.fortress.desktop.service.WebExtensionService;
import com.talvivan.fortress.desktop.utils.JavaFxUtils;

import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginController implements Initializable {

    public static final Logger LOGGER = LoggerFactory.getLogger(LoginController.class);

    @FXML
    private Button updateButton;

    @FXML
    private TextField userTextField;

    @FXML
    private Button enterButton;

    @FXML
    private Label urlLabel;

    @FXML
    private Label versionLabel;

    @FXML
    private Label errorLabel;

    private SessionService sessionService;

    private ResourceBundle bundle;

    @Override
    public void initialize(URL location, ResourceBundle resourceBundle) {
        sessionService = SessionService.getInstance();
        ConfigurationService configurationService = ConfigurationService.getInstance();

        // Messages come from the session locale, not from the resources passed to initialize.
        bundle = ResourceBundle.getBundle(MainController.MESSAGES_BUNDLE, sessionService.getLocale());

        userTextField.setText(sessionService.getUserCode());
        versionLabel.setText(configurationService.getFortressVersion());
        urlLabel.setText(FortressApiService.getInstance().getFortressApi().getFortressApiConfiguration().getUrl());

        // Enter in the user field acts like a click on the enter button, and the event is
        // consumed.
        userTextField.addEventHandler(KeyEvent.KEY_PRESSED, ev -> {
            if (ev.getCode() == KeyCode.ENTER) {
                enterButton.fire();
                ev.consume();
            }
        });
        // With managed bound to visible, a hidden error label takes no layout space.
        errorLabel.managedProperty().bind(errorLabel.visibleProperty());

        JavaFxUtils.refreshStage();
    }

    @FXML
    private void enterOnAction() {
        if (!validateForm()) {
            return;
        }

        try {
            // The ping and the loadKspUrl call run before any scene change, so a server failure
            // leaves the user on this screen with an error.
            FortressApiService.getInstance().getFortressApi().ping();
            WebExtensionService.getInstance().loadKspUrl();
        } catch (ApiException e) {
            LOGGER.error("Communication error", e);
            // Proxy failures are recognized only by the word "proxy" in the cause's message; a
            // null cause or message falls back to the server error. Example: a cause message of
            // "Unable to tunnel through proxy" shows the proxy error text.
            boolean proxyError = e.getCause() != null && e.getCause().getMessage() != null &&
                    e.getCause().getMessage().contains("proxy");
            if (proxyError) {
                FormUtils.showError(errorLabel, bundle.getString("login.label.proxy_error"));
            } else {
                FormUtils.showError(errorLabel, bundle.getString("login.label.server_error"));
            }
            return;
        }
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/auth.fxml"));
            loader.setResources(ResourceBundle.getBundle(MainController.MESSAGES_BUNDLE, sessionService.getLocale()));
            Parent root = loader.load();
            // The auth scene is placed on the shared session stage before auth is called, so it is
            // already showing when authentication starts.
            Stage stage = sessionService.getStage();
            stage.setScene(new Scene(root));
            AuthController controller = loader.getController();
            // The code is trimmed so spaces typed around it don't reach authentication;
            // validateForm has already rejected blank input.
            controller.auth(userTextField.getText().trim());
        } catch (IOException e) {
            LOGGER.error("Failed to load auth FXML", e);
            FormUtils.showError(errorLabel, bundle.getString("auth.app_error_message"));
        }
    }

    @FXML
    public void settingsOnAction() {
        SettingsController.showSettings();
    }

    private boolean validateForm() {
        // Clearing first means a valid retry leaves no old message behind.
        FormUtils.clearError(errorLabel, userTextField);
        // The first test covers null or empty text before trim is called; the second rejects
        // whitespace only, so "  " is not empty but trims to "" and fails.
        if (StringUtils.isEmpty(userTextField.getText()) || StringUtils.isEmpty(userTextField.getText().trim())) {
            FormUtils.showError(errorLabel, bundle.getString("login.label.validate_error"), userTextField);
            return false;
        }
        return true;
    }


    public void updateAction(ActionEvent actionEvent) {
        UpdateController.showUpdate();
    }


    /**
     * Called by showLogin after loading. The button is changed only when the running version is
     * obsolete, and a mandatory update opens the update dialog at once.
     */
    public void checkForUpdate() {
        UpdateService updateService = UpdateService.getInstance();
        if (updateService.isObsoleteVersion()) {
            updateButton.setVisible(true);
            updateButton.setTooltip(new Tooltip("Actualización disponible"));
            if (updateService.isMandatory()) {
                UpdateController.showUpdate();
            }
        }
    }

    public static void showLogin() {
        try {
            FXMLLoader loader = new FXMLLoader(LoginController.class.getResource("/fxml/login.fxml"));
            // The locale is built from the session language string here, while initialize uses
            // getLocale().
            loader.setResources(ResourceBundle.getBundle(MainController.MESSAGES_BUNDLE, new Locale(SessionService.getInstance().getLanguage())));
            SessionService.getInstance().getStage().setScene(new Scene(loader.load()));
            LoginController loginController = loader.getController();
            loginController.checkForUpdate();
        } catch (IOException e) {
            LOGGER.error("Failed to load login FXML", e);
        }
    }
}
