/*
 * Starts the desktop client. On JavaFX start it sets the stage, locale, network system properties
 * and singleton services in a fixed order, then registers a tray icon. It shows the main window
 * unless the app was launched with the startup flag on a system with tray support. The tray menu
 * and a double click reopen the window through showMainScene on the FX thread. stop shuts down the
 * socket, port dispatcher and lock services, disables every enabled certificate and then ends the
 * JVM.
 */
package com.talvivan.fortress.desktop;

import com.talvivan.fortress.desktop.controller.MainController;
import com.talvivan.fortress.desktop.exception.FortressDesktopException;
import com.talvivan.fortress.desktop.exception.LockException;
import com.talvivan.fortress.desktop.javafx.FontAwesome5;
import com.talvivan.fortress.desktop.javafx.MousePressListener;
import com.talvivan.fortress.desktop.sdk.model.Certificate;
import com.talvivan.fortress.desktop.service.CollectService;
import com.talvivan.fortress.desktop.service.ConfigurationService;
import com.talvivan.fortress.desktop.service.FortressApiService;
import com.talvivan.fortress.desktop.service.LockService;
import com.talvivan.fortress.desktop.service.PortDispatcherService;
import com.talvivan.fortress.desktop.service.SessionService;
import com.talvivan.fortress.desktop.service.SocketService;
import com.talvivan.fortress.desktop.service.SystemService;
import com.talvivan.fortress.desktop.service.WebExtensionService;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;
import org.controlsfx.glyphfont.GlyphFontRegistry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FortressDesktopApplication extends Application {

    private final static Logger LOGGER = LoggerFactory.getLogger(FortressDesktopApplication.class);

    /**
     * When this is the first raw argument and a tray exists, the app starts with the window hidden
     * and is reachable only from the tray icon.
     */
    public static final String STARTUP_PARAMETER = "-startup";

    /**
     * Assigned in initContext; stop checks these for null because start may fail before they are
     * set.
     */
    private SessionService sessionService;
    private ConfigurationService configurationService;
    private SocketService socketService;
    private PortDispatcherService portDispatcherService;
    private LockService lockService;
    private SystemService systemService;

    /**
     * Published in initContext, so it stays null until start has begun.
     */
    public static Application instance;

    @Override
    public void start(Stage stage) {
        try {
            initContext(stage);
            createTrayIcon(stage);
            List<String> parameters = getParameters().getRaw();
            // The window opens if there are no arguments, if the first one isn't the startup flag,
            // or if there is no tray. Without a tray the user would have no way to open it.
            // Example: args ["-startup"] with a tray stays hidden, while the same args without a
            // tray show the window.
            if (parameters.isEmpty() || !parameters.get(0).equals(STARTUP_PARAMETER) || !SystemService.getInstance().isTraySupported()) {
                showMainScene(stage);
            }
        } catch (LockException e) {
            LOGGER.debug("Failed to init lock service ", e);
            // Lock init runs inside initContext before createTrayIcon, so no tray icon exists yet
            // when this path exits.
            showAlert("Parece que la aplicación ya está iniciada. Por favor, compruebe la barra de tareas.", Alert.AlertType.WARNING);
            Platform.exit();
        } catch (Exception e) {
            LOGGER.error("Failed to start application ", e);
            // Any other failure ends the same way. This includes a missing icon resource
            // (requireNonNull throws) and the RuntimeException that showMainScene wraps around
            // view errors.
            showAlert("Se ha producido un error al iniciar la aplicación", Alert.AlertType.ERROR);
            Platform.exit();
        }
    }

    /**
     * Order matters here. The configuration comes first because its title is used for the stage
     * and the logs. The session service must be assigned before initHomePath, which writes to it,
     * and the home path must be set before removeOldLog reads it. The API service is initialised
     * before the language choice, which may ask it for the default language.
     */
    private void initContext(Stage stage) throws FortressDesktopException {
        configurationService = ConfigurationService.getInstance();
        //Set window icon
        stage.getIcons().add(new Image(Objects.requireNonNull(getClass().getResourceAsStream("/image/icon.png"))));
        stage.setTitle(configurationService.getFortressTitle());

        instance = this;
        // Message bundles fall back to the program's own language, not to the machine's
        Locale.setDefault(new Locale("es"));

        //Show app properties for supports
        LOGGER.info("-----------------------------------------------------");
        LOGGER.info("Starting {} {}", configurationService.getFortressTitle(), configurationService.getFortressVersion());
        LOGGER.info("-----------------------------------------------------");

        //Network, proxy and TLS protocol settings
        System.setProperty("com.sun.webkit.useHTTP2Loader", "false");
        // Empty lists clear the JDK's default of disabling Basic authentication for proxy
        // tunneling and proxying, so Basic proxy credentials are allowed.
        System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");
        System.setProperty("jdk.http.auth.proxying.disabledSchemes", "");
        // Limits HTTPS connections made through the JDK's URL stack to TLS 1.2 and 1.3.
        System.setProperty("https.protocols", "TLSv1.2,TLSv1.3");
        System.setProperty("java.net.useSystemProxies", "true");

        sessionService = SessionService.getInstance();
        lockService = LockService.getInstance();
        systemService = SystemService.getInstance();
        // Called only so the singleton is created at this point; the returned instance is
        // discarded.
        CollectService.getInstance();

        initHomePath();
        removeOldLog();

        // The lock is taken before the session is restored and before any socket or port listener
        // starts, so a LockException aborts before those run.
        lockService.init();
        sessionService.restore();
        systemService.installPkcs11();

        FortressApiService fortressApiService = FortressApiService.getInstance();
        fortressApiService.init();

        // Three cases. A blank stored language with internationalization on takes the API's
        // default. Internationalization off always forces "es", overriding any stored value. A
        // stored language with internationalization on is kept.
        if (StringUtils.isBlank(sessionService.getLanguage()) && configurationService.isInternationalization()) {
            sessionService.setLanguage(fortressApiService.getDefaultLanguage());
        } else if (!configurationService.isInternationalization()) {
            sessionService.setLanguage("es");
        }

        socketService = SocketService.getInstance();
        socketService.init();
        portDispatcherService = PortDispatcherService.getInstance();
        portDispatcherService.init();
        WebExtensionService.getInstance().loadKspUrl();
        // Registered before any view is shown by showMainScene.
        GlyphFontRegistry.register(new FontAwesome5());
        // The stage is kept in the session; AuthController reads it from there to restore and
        // raise the window.
        sessionService.setStage(stage);
    }

    public void initHomePath() {
        // Joins the user's home with the app's directory name, e.g. a home of "/home/u" gives
        // "/home/u/" followed by FORTRESS_HOME_DIRECTORY.
        Path homePath = Paths.get(System.getProperty("user.home"), SessionService.FORTRESS_HOME_DIRECTORY);
        sessionService.setHomePath(homePath.toString());
    }

    private void removeOldLog() {
        // Files.walk visits the log directory recursively, and each entry last modified before the
        // threshold goes to File.delete, whose false result is ignored. If the directory is
        // absent, walk throws an IOException that is logged, and startup continues.
        try (Stream<Path> paths = Files.walk(Paths.get(sessionService.getHomePath(), "log"))) {
            // Seven days is 604,800,000 ms, so the threshold is the current epoch millis minus
            // that.
            long threshold = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7);
            paths.map(Path::toFile)
                    .filter(file -> file.lastModified() < threshold)
                    .forEach(File::delete);
        } catch (IOException e) {
            LOGGER.info("Failed to remove old log", e);
        }
    }

    private void createTrayIcon(Stage stage) {
        if (systemService.isTraySupported()) {
            // Closing the window must not end the app while the tray icon can reopen it; stop sets
            // implicit exit back to true.
            Platform.setImplicitExit(false);

            // create a menu item to show the main window
            MenuItem showItem = new MenuItem("Abrir");
            // AWT listeners run on the AWT event thread, and runLater moves the stage work to the
            // FX thread that owns it.
            showItem.addActionListener(event -> Platform.runLater(() -> showMainScene(stage)));

            // create a menu item to exit application
            MenuItem exitItem = new MenuItem("Salir");
            // Runs the full shutdown, which ends in System.exit.
            exitItem.addActionListener(event -> stop());

            // construct the popup menu of the TrayIcon
            final PopupMenu popup = new PopupMenu();
            popup.add(showItem);
            popup.add(exitItem);

            try {
                TrayIcon trayIcon = new TrayIcon(
                        ImageIO.read(Objects.requireNonNull(this.getClass().getResource("/image/tray.png"))),
                        configurationService.getFortressTitle(),
                        popup);

                trayIcon.addMouseListener(
                        (MousePressListener) event -> {
                            // Only a double (or faster) click opens the window; single clicks are
                            // left to the tray's own popup handling.
                            if (event.getClickCount() >= 2) {
                                Platform.runLater(() -> showMainScene(stage));
                            }
                        }
                );

                // If the image can't be read or the tray rejects the icon, the error is logged and
                // the app runs without a tray icon.
                SystemTray.getSystemTray().add(trayIcon);
            } catch (IOException | AWTException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    public void showMainScene(Stage stage) {
        // The view is built only when the stage is hidden, so repeated tray clicks don't reload
        // it. De-iconifying always runs, so an open but minimised window is restored.
        if (!stage.isShowing()) {
            try {
                MainController.showMain();
                stage.setWidth(900d);
                stage.setHeight(600d);
                stage.setMinWidth(900d);
                stage.setMinHeight(600d);
                stage.show();
            } catch (Exception e) {
                // Wraps checked errors. Called from start, this reaches start's generic catch;
                // called from a tray callback, it surfaces on the FX thread.
                throw new RuntimeException(e);
            }
        }
        stage.setIconified(false);
    }

    /**
     * Overrides Application.stop, so JavaFX calls it on exit, and the tray's exit item calls it
     * too. Listeners and the lock are released first, then certificates are disabled, then the
     * platform and JVM exit.
     */
    public void stop() {
        Platform.setImplicitExit(true);
        if (socketService != null) {
            socketService.stop();
        }

        if (portDispatcherService != null) {
            portDispatcherService.stop();
        }

        if (lockService != null) {
            lockService.stop();
        }

        // If startup failed before the session service was set, there is nothing to disable. Each
        // certificate is disabled separately, so one failure is logged and the loop goes on.
        List<Certificate> enabledCertificates = sessionService == null ? List.of() : sessionService.getEnabledCertificates();

        for (Certificate certificate : enabledCertificates) {
            try {
                systemService.disableCertificate(certificate);
            } catch (FortressDesktopException e) {
                LOGGER.error("Failed to deactivate enabled certificates", e);
            }
        }

        Platform.exit();
        // Ends the JVM even if non-FX threads, such as AWT's tray threads, are still alive.
        System.exit(0);
    }

    /**
     * Blocks until dismissed; the null header leaves only the message body under the app title.
     */
    private void showAlert(String message, Alert.AlertType alertType) {
        Alert alert = new Alert(alertType);
        alert.setTitle(configurationService.getFortressTitle());
        alert.setHeaderText(null);
        alert.setContentText(message);
        alert.showAndWait();
    }
}
