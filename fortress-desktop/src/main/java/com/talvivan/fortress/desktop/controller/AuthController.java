/*
 * Runs browser-based user login and signature authorisation in one shared WebView. auth and
 * authSignature load an authorisation page, and a listener on the page-load state watches for
 * navigation to the configured redirect URI. An access-denied redirect or a load failure sends a
 * user back to login, or posts an error response for a signature. Otherwise an auth code is
 * exchanged for a user token and the main view is shown, or an OK response is posted for the
 * signature. The operation and signatureCode fields record which flow is pending.
 */
package com.talvivan.fortress.desktop.controller;

import com.talvivan.fortress.desktop.exception.FortressDesktopException;
import com.talvivan.fortress.desktop.sdk.FortressApi;
import com.talvivan.fortress.desktop.sdk.exception.ApiException;
import com.talvivan.fortress.desktop.sdk.exception.UserNotFoundException;
import com.talvivan.fortress.desktop.sdk.model.AccessToken;
import com.talvivan.fortress.desktop.service.FortressApiService;
import com.talvivan.fortress.desktop.service.SessionService;
import com.talvivan.fortress.desktop.service.SocketService;
import com.talvivan.fortress.desktop.utils.JavaFxUtils;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthController implements Initializable {

    /**
     * Everything after this marker in the redirect location is taken as the code, e.g.
     * "...?code=abc" gives "abc".
     */
    private static final String CODE_PARAMETER = "?code=";
    /**
     * Matched only as the suffix of the redirect location.
     */
    private static final String ERROR_PARAMETER = "?error=access_denied";
    public static final String AUTH_ERROR_MSG = "auth.auth_error_message";

    private enum Operation {AUTH, SIGNATURE}

    public static final Logger LOGGER = LoggerFactory.getLogger(AuthController.class);

    /**
     * Both are static, so each new controller reuses the same browser, and only the latest
     * controller's listener stays attached.
     */
    private static WebView webView;
    private static ChangeListener<Worker.State> changeListener;

    private FortressApiService fortressApiService;
    private SocketService socketService;
    private SessionService sessionService;
    private Operation operation;
    private String signatureCode;
    private ResourceBundle bundle;

    @FXML
    private VBox root;

    @Override
    public void initialize(URL location, ResourceBundle resourceBundle) {
        bundle = resourceBundle;
        fortressApiService = FortressApiService.getInstance();
        socketService = SocketService.getInstance();
        sessionService = SessionService.getInstance();

        if (webView == null) {
            webView = new WebView();
        }
        webView.setContextMenuEnabled(false);
        if(changeListener != null) {
            // Removing the previous controller's listener means redirects are handled once, by the
            // current instance only.
            webView.getEngine().getLoadWorker().stateProperty().removeListener(changeListener);
        }
        changeListener = (observable, oldState, newState) -> workerStateOnChange(observable, oldState, newState);
        webView.getEngine().getLoadWorker().stateProperty().addListener(changeListener);
        VBox.setVgrow(webView, Priority.ALWAYS);
        // A JavaFX node has one parent, so adding the shared WebView here moves it out of any
        // earlier root.
        root.getChildren().add(webView);
    }


    /**
     * Authorizes user to get access token
     *
     * @param userCode user code
     */
    public void auth(String userCode) {
        try {
            LOGGER.info("Init auth operation for user: {}", userCode);
            operation = Operation.AUTH;

            // Each login starts on the main URL. The secondary URL is used only when one is
            // configured and the status check on the main URL fails.
            fortressApiService.useMainUrl();
            // checkUserStatus returns false both for an unknown user and for other API errors, so
            // either switches to the secondary URL.
            if(StringUtils.isNotEmpty(sessionService.getSecondaryUrl()) && !checkUserStatus(userCode)){
                fortressApiService.useSecondaryUrl();
            }

            String url = fortressApiService.getFortressApi().getAuthorizationUri(userCode, "certificates");
            webView.getEngine().load(url);
            // Stored only after the authorisation URL was built without an ApiException.
            sessionService.setUserCode(userCode);
            sessionService.getStage().setIconified(false);

            JavaFxUtils.refreshStage();
        } catch (ApiException e) {
            LOGGER.error("Invalid Fortress API configuration", e);
            JavaFxUtils.showError(bundle.getString(AUTH_ERROR_MSG));
        }
    }

    private boolean checkUserStatus(String userCode) throws ApiException {

        FortressApi fortressApi = fortressApiService.getFortressApi();
        // An error fetching the client token is not caught here; it propagates to auth, which
        // shows the auth error message.
        AccessToken accessToken = fortressApi.getClientAccessToken();

        try {
            fortressApi.getUserStatus(accessToken.getAccessToken(), userCode);
            return true;
        } catch (UserNotFoundException e) {
            LOGGER.debug("User not found: {} using url: {}", userCode, fortressApiService.getFortressApi().getFortressApiConfiguration().getUrl(), e);
            return false;
        } catch (ApiException e) {
            LOGGER.error("Failed to check user: {} using url: {}", userCode, fortressApiService.getFortressApi().getFortressApiConfiguration().getUrl(), e);
            return false;
        }
    }


    /**
     * Authorizes user by signature code to create a signature
     *
     * @param signatureCode signature code
     */
    public void authSignature(String signatureCode) {
        try {
            LOGGER.info("Init auth operation for signature: {}", signatureCode);
            // Set before loading so the redirect handler and cancelSignatureRequest know a
            // signature is pending.
            this.signatureCode = signatureCode;
            operation = Operation.SIGNATURE;

            FortressApi fortressApi = fortressApiService.getFortressApi();
            String url = fortressApi.getDesktopAuthorizationUri(signatureCode);
            webView.getEngine().load(url);
            sessionService.getStage().setIconified(false);
            // Restored and raised so the signature page is visible when the request comes in.
            sessionService.getStage().toFront();

            JavaFxUtils.refreshStage();
        } catch (ApiException e) {
            LOGGER.error("Invalid Fortress API configuration", e);
            JavaFxUtils.showError(bundle.getString(AUTH_ERROR_MSG));
        }
    }

    /**
     * Handle WebView redirect and failing states
     *
     * @param observable ignored value
     * @param oldState   ignored value
     * @param newState   changed value
     */
    private void workerStateOnChange(ObservableValue<? extends Worker.State> observable, Worker.State oldState, Worker.State newState) {
        // SCHEDULED fires as a navigation starts, and the engine already reports the new location,
        // so the redirect is recognised before the redirect page loads.
        if (newState == Worker.State.SCHEDULED) {
            String webLocation = webView.getEngine().getLocation();
            if (webLocation.startsWith(FortressApiService.getInstance().getFortressApi().getFortressApiConfiguration().getRedirectUri())) {
                if (webLocation.endsWith(ERROR_PARAMETER)) {
                    LOGGER.info("Auth operation canceled by user");
                    handleErrorResponse();
                } else if (operation == Operation.AUTH) {
                    LOGGER.info("Handle user auth response");
                    handleAuthResponse(webLocation);
                } else {
                    LOGGER.info("Handle auth response for signature: {}", signatureCode);
                    handleSignatureResponse();
                }

                // Cleared after any redirect, so a later window close or cancel posts no second
                // response.
                signatureCode = null;
            }
        } else if (newState == Worker.State.FAILED &&
                !webView.getEngine().getLocation().startsWith("http://localhost:7080/fortress-desktop/sign/response")) {
            // Reached only when the failed location isn't the local sign-response address;
            // failures on that address are ignored.
            LOGGER.error("Failed status loading auth URL: {}", webView.getEngine().getLocation(), webView.getEngine().getLoadWorker().getException());
            JavaFxUtils.showError(bundle.getString(AUTH_ERROR_MSG));
            handleErrorResponse();
        }
    }

    private void handleErrorResponse() {
        // A user login returns to the login view. A signature is cancelled, which posts an error
        // only if its code is still pending.
        if (operation == Operation.AUTH) {
            LoginController.showLogin();
        } else {
            cancelSignatureRequest();
        }
    }

    private void handleAuthResponse(String webLocation) {
        // If the marker is absent, nothing happens and the WebView stays where it is.
        int codePos = webLocation.indexOf(CODE_PARAMETER);
        if (codePos != -1) {
            String authCode = webLocation.substring(codePos + CODE_PARAMETER.length());
            try {
                // The token is set before the main view is built, and the session is persisted
                // only after that view loads without error.
                fortressApiService.setAccessToken(fortressApiService.getFortressApi().getUserAccessToken(authCode));
                MainController.showMain();
                sessionService.persist();
            } catch (ApiException | FortressDesktopException e) {
                JavaFxUtils.showError(bundle.getString("auth.app_error_message"));
                LOGGER.error("Failed to load main view", e);
            }
        }
    }

    private void handleSignatureResponse() {
        // A false result means the response queue is full, and the response is dropped with only a
        // log entry.
        if (!socketService.offerRequestResponse(SocketService.OK_RESPONSE)) {
            LOGGER.error("Signature queue is full");
        }
    }

    /**
     * During a user login this sends nothing; only a pending signature gets an error response.
     */
    public void handleCloseAuthWindow() {
        LOGGER.info("Auth windows closed");
        cancelSignatureRequest();
    }

    /**
     * Cancel the pending signature request, if there is one in progress
     */
    public void cancelSignatureRequest() {
        // The code is cleared before offering, so repeated calls post at most one error response.
        if (signatureCode != null) {
            LOGGER.info("Cancel signature: {}", signatureCode);
            signatureCode = null;
            if (!socketService.offerRequestResponse(SocketService.ERROR_RESPONSE)) {
                LOGGER.error("Signature queue is full");
            }
        }
    }
}
