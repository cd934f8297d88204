/*
 * Drives the main window: the sidebar chooses between the own and delegated certificate lists or
 * the info panel, and the chosen view replaces the centre of contentPane. showMain builds the
 * scene, and loadCertificates then checks the token and login state, fetches the certificates,
 * hands them to CertificateService and shows the list, going back to the login screen on failure.
 * Every list view registers this controller as its reload listener, so its reload button runs
 * loadCertificates again. The own or delegated choice is held in SessionService and saved on each
 * sidebar switch.
 */
package com.talvivan.fortress.desktop.controller;

import com.talvivan.fortress.desktop.FortressDesktopApplication;
import com.talvivan.fortress.desktop.exception.FortressDesktopException;
import com.talvivan.fortress.desktop.sdk.FortressApi;
import com.talvivan.fortress.desktop.sdk.exception.ApiException;
import com.talvivan.fortress.desktop.sdk.exception.UserNotFoundException;
import com.talvivan.fortress.desktop.sdk.model.AccessToken;
import com.talvivan.fortress.desktop.sdk.model.Certificate;
import com.talvivan.fortress.desktop.service.CertificateService;
import com.talvivan.fortress.desktop.service.ConfigurationService;
import com.talvivan.fortress.desktop.service.FortressApiService;
import com.talvivan.fortress.desktop.service.SessionService;
import com.talvivan.fortress.desktop.utils.JavaFxUtils;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainController implements CertificateListController.CertificateListListener {

    public static final Logger LOGGER = LoggerFactory.getLogger(MainController.class);
    /**
     * Base name of the message bundle that every controller in this package loads with the session
     * locale.
     */
    public static final String MESSAGES_BUNDLE = "messages.messages";

    @FXML
    BorderPane contentPane;
    @FXML
    VBox sidebar;
    @FXML
    Button myCertificatesButton;
    @FXML
    Button delegatedCertificatesButton;
    @FXML
    Button signOutButton;
    @FXML
    Button helpButton;
    @FXML
    Button faqButton;

    private final FortressApiService fortressApiService = FortressApiService.getInstance();
    private final SessionService sessionService = SessionService.getInstance();
    private final CertificateService certificateService = CertificateService.getInstance();

    private final ConfigurationService configurationService = ConfigurationService.getInstance();

    /**
     * The sidebar button that now carries the highlight; null until a view is first marked.
     */
    private Button selectedOption;

    @Override
    public void reloadCertificates() {
        loadCertificates();
    }

    @FXML
    public void myCertificatesOnAction() {
        // The flag is set before the view is built so both the highlight and the list use it; a
        // failed persist is only logged, after the view has already switched.
        sessionService.setDelegated(false);
        showCertificateListView();
        try {
            sessionService.persist();
        } catch (FortressDesktopException e) {
            LOGGER.error("Failed to persist current session", e);
        }
    }

    @FXML
    public void delegatedCertificatesOnAction() {
        sessionService.setDelegated(true);
        showCertificateListView();
        try {
            sessionService.persist();
        } catch (FortressDesktopException e) {
            LOGGER.error("Failed to persist current session", e);
        }
    }

    @FXML
    public void faqOnAction() {
        // A null or blank URL does nothing; when the window is built by showMain, checkFAQ also
        // hides the button in that case.
        if (StringUtils.isNotBlank(configurationService.getFAQUrl())) {
            FortressDesktopApplication.instance.getHostServices().showDocument(configurationService.getFAQUrl());
        }
    }

    /**
     * The auth cache is removed before the session closes, because that call needs the user code
     * and a client token. Cookies are reset last by installing a new default CookieManager. A
     * failure to remove the auth cache is logged and sign out goes on; if a later step throws,
     * the steps after it are skipped.
     */
    @FXML
    public void signOutOnAction() {
        LOGGER.info("Sign out");
        try {
            removeAuthCache();
            sessionService.close();
            LoginController.showLogin();
            removeCookies();
        } catch (FortressDesktopException e) {
            LOGGER.error("Failed to sign out", e);
        }
    }

    @FXML
    public void helpOnAction() {
        // The info panel replaces the certificate list in the centre, and the highlight moves to
        // the help button.
        markSelectedOption(helpButton);
        showInfo();
    }

    public void loadCertificates() {
        String accessToken = fortressApiService.getAccessToken();
        try {
            // The expiry is compared with the current time in milliseconds, so a token that
            // expired even one millisecond ago leads to login. With autologin on, a session that
            // is not logged in still goes ahead while the token is valid.
            if (accessToken == null || fortressApiService.getAccessTokenExpiresOn() < System.currentTimeMillis()
                    || (!configurationService.isAutologin() && !sessionService.isLogged())) {
                // No valid token, or neither autologin nor an active login
                LoginController.showLogin();
                JavaFxUtils.refreshStage();
                return;
            }

            // Fetched with the service's current token and the session user code, then given to
            // reactivateCertificates before the list is built.
            List<Certificate> certificates = fortressApiService.getFortressApi()
                    .getCertificates(fortressApiService.getAccessToken(), sessionService.getUserCode());
            certificateService.reactivateCertificates(certificates);
            // Without delegations the delegated button leaves the sidebar and the session is
            // forced back to own certificates, so the list shown next is the own list. Removing a
            // node that is already gone changes nothing, so repeated reloads are harmless.
            if (!sessionService.isDelegations()) {
                sidebar.getChildren().remove(delegatedCertificatesButton);
                this.selectedOption = myCertificatesButton;
                sessionService.setDelegated(false);
            }

            showCertificateListView();
            JavaFxUtils.refreshStage();
        } catch (ApiException | FortressDesktopException e) {
            LOGGER.error("Failed to reload certificate list", e);
            LoginController.showLogin();
        }
    }

    /**
     * A user that is not found or not active is logged at debug level and any other API failure
     * (the server down, say) at error level; both are ignored, so sign out goes on.
     */
    private void removeAuthCache() {
        try {
            FortressApi fortressApi = fortressApiService.getFortressApi();
            AccessToken accessToken = fortressApi.getClientAccessToken();
            fortressApi.removeAuthCache(accessToken.getAccessToken(), sessionService.getUserCode());
        } catch (UserNotFoundException e) {
            LOGGER.debug("User not found or not active: {}", sessionService.getUserCode(), e);
        } catch (ApiException e) {
            LOGGER.error("Failed to remove auth cache", e);
        }
    }

    private void removeCookies() {
        // Installs a new process-wide default handler, so none of the cookies held by the previous
        // manager are used again.
        CookieHandler.setDefault(new CookieManager());
    }

    /**
     * The highlight is a style class; the old selection loses it first so only one button carries
     * it at a time.
     */
    public void markSelectedOption(Button button) {
        if (selectedOption != null) {
            selectedOption.getStyleClass().remove("sidebar-option-selected");
        }
        button.getStyleClass().add("sidebar-option-selected");
        selectedOption = button;
    }

    private void showCertificateListView() {
        markSelectedOption(sessionService.isDelegated() ? delegatedCertificatesButton : myCertificatesButton);

        try {
            // A fresh view and controller are built on every call, so search text does not survive
            // a switch.
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/certificate-list.fxml"));
            loader.setResources(ResourceBundle.getBundle(MESSAGES_BUNDLE, sessionService.getLocale()));
            Parent root = loader.load();
            CertificateListController controller = loader.getController();
            controller.addCertificateListListener(this);
            contentPane.setCenter(root);
            // setDelegated runs after loading because it reads the bundle that initialize sets; it
            // also fills the list for the first time.
            controller.setDelegated(sessionService.isDelegated());
        } catch (IOException e) {
            LOGGER.error("Failed to load certificate list FXML", e);
        }
    }

    private void showInfo() {
        try {
            // The info view is loaded fresh each time, and a failure is logged through
            // InfoController's logger.
            FXMLLoader loader = new FXMLLoader(InfoController.class.getResource("/fxml/info.fxml"));
            loader.setResources(ResourceBundle.getBundle(MESSAGES_BUNDLE, sessionService.getLocale()));
            Parent root = loader.load();
            contentPane.setCenter(root);
        } catch (IOException e) {
            InfoController.LOGGER.error("Failed to load info FXML", e);
        }
    }

    private void checkFAQ() {
        if (StringUtils.isBlank(configurationService.getFAQUrl())) {
            // Hiding and unmanaging together leave no gap in the sidebar when no FAQ URL is
            // configured.
            faqButton.setVisible(false);
            faqButton.setManaged(false);
        }
    }

    public static void showMain() {
        try {
            SessionService sessionService = SessionService.getInstance();

            FXMLLoader loader = new FXMLLoader(MainController.class.getResource("/fxml/main.fxml"));
            loader.setResources(ResourceBundle.getBundle(MESSAGES_BUNDLE, sessionService.getLocale()));

            // The scene is set before loadCertificates, which may replace it with the login scene
            // when the token check fails; checkFAQ still runs on the main controller in that case.
            sessionService.getStage().setScene(new Scene(loader.load()));
            MainController controller = loader.getController();
            controller.loadCertificates();
            controller.checkFAQ();
        } catch (IOException e) {
            LOGGER.error("Failed to load auth FXML", e);
        }
    }
}
