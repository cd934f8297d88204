/*
 * Backs the settings view by filling the form from the SessionService singleton and writing the
 * user's changes back to it. initialize copies the stored URL, ports, proxy values and flags into
 * the controls, links Enter in the text fields to the save button, and loads the language list
 * from the server when internationalization is on. saveOnAction checks the ports and sends the URL
 * and proxy values through FortressApiService.updateSettings. It then applies and persists any
 * port, KSP or activate-all change before it returns to the login view. cancelOnAction restores
 * the session before it leaves, and showSettings loads this view into the session's stage using
 * the session locale.
 */
package com.talvivan.fortress.desktop.controller;

import com.talvivan.fortress.desktop.exception.FortressDesktopException;
import com.talvivan.fortress.desktop.javafx.FormUtils;
import com.talvivan.fortress.desktop.sdk.FortressApi;
import com.talvivan.fortress.desktop.sdk.exception.ApiException;
import com.talvivan.fortress.desktop.sdk.model.AccessToken;
import com.talvivan.fortress.desktop.service.CertificateService;
import com.talvivan.fortress.desktop.service.ConfigurationService;
import com.talvivan.fortress.desktop.service.FortressApiService;
import com.talvivan.fortress.desktop.service.SessionService;
import com.talvivan.fortress.desktop.service.SocketService;
import com.talvivan.fortress.desktop.utils.JavaFxUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.StringConverter;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Settings controller
 */
public class SettingsController implements Initializable {

    public static final Logger LOGGER = LoggerFactory.getLogger(SettingsController.class);

    /**
     * Constant with the message bundle.
     */
    public static final String MESSAGES_BUNDLE = "messages.messages";

    @FXML
    Label portLabel;

    @FXML
    TextField portTextField;

    @FXML
    TextField webSocketPortTextField;

    @FXML
    Label urlLabel;

    @FXML
    TextField urlTextField;

    @FXML
    Button cancelButton;

    @FXML
    Button saveButton;

    @FXML
    Label errorLabel;
    @FXML
    CheckBox useProxyCheckBox;
    @FXML
    TextField proxyHostTextField;
    @FXML
    TextField proxyPortTextField;
    @FXML
    TextField proxyUserTextField;
    @FXML
    TextField proxyPasswordPasswordField;
    @FXML
    VBox proxyVBox;

    @FXML
    CheckBox forceKspCheckBox;

    @FXML
    CheckBox allActivateCheckBox;

    @FXML
    private ComboBox<String> languageComboBox;

    private SessionService sessionService;

    private FortressApiService fortressApiService;

    private SocketService socketService;

    private ResourceBundle bundle;

    /**
     * Maps language codes to the display names shown by the combo converter; a code not listed
     * here is shown as the raw code.
     */
    private static final Map<String, String> LANGUAGES = Map.of(
            "es", "Español",
            "en", "English",
            "ca", "Català",
            "gl", "Galego",
            "pt", "Português",
            "va", "Valencià"
    );

    /**
     * Initialize the settings view with the user configuration.
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        sessionService = SessionService.getInstance();
        fortressApiService = FortressApiService.getInstance();
        socketService = SocketService.getInstance();
        ConfigurationService configurationService = ConfigurationService.getInstance();
        // Built from the session locale rather than the resourceBundle parameter; saveOnAction
        // reads its error texts from this bundle.
        bundle = ResourceBundle.getBundle(MESSAGES_BUNDLE, sessionService.getLocale());
        JavaFxUtils.refreshStage();
        urlTextField.setText(sessionService.getMainUrl());
        portTextField.setText(Integer.toString(sessionService.getUserPort()));
        webSocketPortTextField.setText(Integer.toString(sessionService.getWebSocketPort()));

        // The listener is added before setSelected so that a stored true value also shows
        // proxyVBox; a stored false causes no change event, so the box keeps the visibility it was
        // given in the FXML.
        useProxyCheckBox.selectedProperty().addListener((observable, oldValue, newValue) -> {
            proxyVBox.setVisible(newValue);
        });

        useProxyCheckBox.setSelected(sessionService.isUseProxy());
        forceKspCheckBox.setSelected(sessionService.isForceKsp());
        allActivateCheckBox.setSelected(sessionService.isAllActivate());
        proxyHostTextField.setText(sessionService.getProxyHost());
        // A stored proxy port of 0 means unset and shows as an empty field; saveOnAction turns an
        // empty field back into 0.
        proxyPortTextField.setText((sessionService.getProxyPort() != 0) ? Integer.toString(sessionService.getProxyPort()) : "");
        proxyUserTextField.setText(sessionService.getProxyUser());
        proxyPasswordPasswordField.setText(sessionService.getProxyPassword());

        // When internationalization is off the combo is hidden and never filled, so no server call
        // is made for the language list.
        if (configurationService.isInternationalization()) {
            updateLanguageCombo();
        } else {
            languageComboBox.setVisible(false);
        }

        if (!configurationService.isActivateAll()) {
            allActivateCheckBox.setVisible(false);
        }

        // Enter in any of these fields fires saveButton; webSocketPortTextField is not registered
        // here.
        addEnterEvent(saveButton,
                urlTextField,
                portTextField,
                proxyHostTextField,
                proxyPortTextField,
                proxyUserTextField,
                proxyPasswordPasswordField
        );

        // Binding managed to visible makes the error label take no layout space while it is
        // hidden.
        errorLabel.managedProperty().bind(errorLabel.visibleProperty());
    }

    /**
     * One handler is shared by every input; it consumes Enter after firing the button so the key
     * press goes no further.
     */
    private void addEnterEvent(Button button, TextInputControl... inputs) {
        EventHandler<KeyEvent> eventHandler = ev -> {
            if (ev.getCode() == KeyCode.ENTER) {
                button.fire();
                ev.consume();
            }
        };
        Arrays.stream(inputs).forEach(input -> input.addEventHandler(KeyEvent.KEY_PRESSED, eventHandler));
    }

    @FXML
    public void saveOnAction() {
        // Clears the error state of the previous attempt before the fields are checked again.
        FormUtils.clearError(errorLabel, urlTextField, portTextField, proxyPortTextField);
        String fortressUrl = urlTextField.getText().trim();
        // Adds a trailing slash, so "host/app" is sent as "host/app/"; an empty field becomes "/".
        if (!fortressUrl.endsWith("/")) {
            fortressUrl = fortressUrl + "/";
        }
        // isNumeric rejects empty text and signs, so a blank or negative port fails here. Long
        // digit strings still pass and make parseInt throw later, which shows the save error.
        if (!StringUtils.isNumeric(portTextField.getText())) {
            FormUtils.showError(errorLabel, bundle.getString("settings.label.error_port"), portTextField);
            return;
        }
        // The proxy port may be left blank, which is sent as 0; any other value must be all
        // digits.
        if (StringUtils.isNotBlank(proxyPortTextField.getText()) && !StringUtils.isNumeric(proxyPortTextField.getText())) {
            FormUtils.showError(errorLabel, bundle.getString("settings.label.error_proxy"), proxyPortTextField);
            return;
        }

        try {
            // Runs before any port or flag is applied, so an ApiException leaves those untouched,
            // keeps the view open and marks the URL field.
            fortressApiService.updateSettings(fortressUrl,
                    useProxyCheckBox.isSelected(),
                    proxyHostTextField.getText(),
                    (StringUtils.isNotEmpty(proxyPortTextField.getText())) ? Integer.parseInt(proxyPortTextField.getText()) : 0,
                    proxyUserTextField.getText(),
                    proxyPasswordPasswordField.getText());
        } catch (ApiException e) {
            FormUtils.showError(errorLabel, bundle.getString("settings.label.error_server"), urlTextField);
            LOGGER.error("Error saving user URL ({})", fortressUrl, e);
            return;
        }

        try {
            int userPort = Integer.parseInt(portTextField.getText());
            // The web socket port field has no numeric check, so non-numeric text throws
            // NumberFormatException here, which shows the save error.
            int webSocketPort = Integer.parseInt(webSocketPortTextField.getText());
            // The socket is reinitialized only when a port differs from the stored one; if init
            // throws, the setters and persist below are skipped and the stored ports stay as they
            // were.
            if (userPort != sessionService.getUserPort() || webSocketPort != sessionService.getWebSocketPort()) {
                socketService.init(userPort, webSocketPort);
                sessionService.setUserPort(userPort);
                sessionService.setWebSocketPort(webSocketPort);
                sessionService.persist();
            }

            // The new KSP flag is persisted first, and CertificateService then receives the value
            // read back from the session.
            if (sessionService.isForceKsp() != forceKspCheckBox.isSelected()) {
                sessionService.setForceKsp(forceKspCheckBox.isSelected());
                sessionService.persist();
                CertificateService.getInstance().setKspMode(sessionService.isForceKsp());
            }

            // Turning activate all off only persists the flag; no certificate call is made in that
            // case.
            if (sessionService.isAllActivate() != allActivateCheckBox.isSelected()) {
                sessionService.setAllActivate(allActivateCheckBox.isSelected());
                sessionService.persist();
                // Turning activate all on enables every certificate of the session at once.
                if (sessionService.isAllActivate()) {
                    CertificateService.getInstance().activateAllTotal(true);
                }
            }

        } catch (FortressDesktopException | NumberFormatException e) {
            LOGGER.error("Error saving user ports", e);
            FormUtils.showError(errorLabel, bundle.getString("settings.label.error_save_port"));
            return;
        }

        // Reached only after the server update and every port and flag step have succeeded.
        LoginController.showLogin();
    }

    @FXML
    public void cancelOnAction() {
        // Undoes unsaved session changes, including a language that the combo listener has already
        // written to the session.
        sessionService.restore();
        LoginController.showLogin();
    }

    /**
     * Change to the settings scene
     */
    public static void showSettings() {
        // An IOException is only logged, so the stage keeps its current scene.
        try {
            SessionService sessionService = SessionService.getInstance();
            FXMLLoader loader = new FXMLLoader(SettingsController.class.getResource("/fxml/settings.fxml"));
            // Gives the FXML the message bundle for the session locale so its resource keys
            // resolve in that language.
            loader.setResources(ResourceBundle.getBundle(MESSAGES_BUNDLE, sessionService.getLocale()));
            Parent root = loader.load();
            Stage stage = sessionService.getStage();
            stage.setScene(new Scene(root));
            JavaFxUtils.refreshStage();
        } catch (IOException e) {
            LOGGER.error("Failed to load settings FXML", e);
        }
    }

    /**
     * Reads a comma-separated locales string from the server config using a client access token;
     * if any API call fails, it falls back to "es" and "en".
     */
    private List<String> getLanguages() {
        List<String> languages;
        try {
            FortressApi fortressApi = fortressApiService.getFortressApi();
            AccessToken accessToken = fortressApi.getClientAccessToken();
            String locale = fortressApi.getConfig(accessToken.getAccessToken()).getLocales();
            languages = new ArrayList<>(Arrays.asList(locale.split(",")));
        } catch (ApiException e) {
            LOGGER.error("Failed to load languages", e);
            languages = new ArrayList<>(Arrays.asList("es", "en"));
        }
        return languages;
    }

    private void updateLanguageCombo() {
        ObservableList<String> items = FXCollections.observableArrayList(getLanguages());
        languageComboBox.setItems(items);
        // The converter only turns codes into display names; fromString returns null.
        languageComboBox.setConverter(new StringConverter<>() {
            @Override
            public String toString(String object) {
                return LANGUAGES.getOrDefault(object, object);
            }

            @Override
            public String fromString(String string) {
                return null;
            }
        });
        // The stored language is selected before the listener is attached, so this initial
        // selection does not call setLanguage. After that, each pick is written to the session at
        // once rather than when the form is saved.
        languageComboBox.getSelectionModel().select(sessionService.getLanguage());
        languageComboBox.getSelectionModel()
                .selectedItemProperty()
                .addListener((observable, oldValue, newValue) -> sessionService.setLanguage(newValue));
    }

}
