/*
 * Fills the info panel with the configured version and the device id, and connects two buttons:
 * one asks SupportService to write a support report, the other opens the log viewer in its own
 * window. The message bundle is loaded once in initialize and used by the log window handler both
 * as the FXML resources and for its error text.
 */
package com.talvivan.fortress.desktop.controller;

import com.talvivan.fortress.desktop.exception.FortressDesktopException;
import com.talvivan.fortress.desktop.service.ConfigurationService;
import com.talvivan.fortress.desktop.service.SessionService;
import com.talvivan.fortress.desktop.service.SupportService;
import com.talvivan.fortress.desktop.service.SystemService;
import com.talvivan.fortress.desktop.utils.JavaFxUtils;

import java.io.IOException;
import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfoController implements Initializable {

	public static final Logger LOGGER = LoggerFactory.getLogger(InfoController.class);
	@FXML
	private Label fortressVersionLabel;
	@FXML
	private Label deviceIdLabel;
	@FXML
	private Button consoleLabel;
	@FXML
	private Button logLabel;

	private final SystemService systemService;
	private final ConfigurationService configurationService;
	private final SessionService sessionService = SessionService.getInstance();

	public InfoController() throws FortressDesktopException {
		this.systemService = SystemService.getInstance();
		this.configurationService = ConfigurationService.getInstance();
	}

	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {
		fortressVersionLabel.setText(configurationService.getFortressVersion());

		deviceIdLabel.setText(systemService.getDeviceId());
		ResourceBundle bundle = ResourceBundle.getBundle(MainController.MESSAGES_BUNDLE, sessionService.getLocale());

		// A failed report is only logged, so the user sees no message, unlike a failure to open
		// the log window.
		consoleLabel.setOnMouseClicked(e -> {
			try {
				SupportService.getInstance().generateSupportReport();
			} catch (FortressDesktopException ex) {
				LOGGER.error("Failed to save support report file.", ex);
			}
		});

		logLabel.setOnMouseClicked(event -> {
			try {
				// Every click builds a new Stage, so repeated clicks open separate 1250 by 450 log
				// windows titled from the configuration.
				FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/log.fxml"));
				loader.setResources(bundle);
				Scene scene = new Scene(loader.load(), 1250, 450);
				Stage stage = new Stage();
				stage.setTitle(configurationService.getFortressTitle());
				stage.getIcons()
						.add(new Image(Objects.requireNonNull(getClass().getResource("/image/icon.png")).toExternalForm()));
				stage.setScene(scene);
				stage.show();
			} catch (IOException e) {
				LOGGER.error("Failed to open log window.", e);
				JavaFxUtils.showError(bundle.getString("info.error_message"));
			}
		});
	}

}
