/*
 * When the view is initialized, loads the whole application log file from the session home path
 * into a text area in a monospace font.
 */
package com.talvivan.fortress.desktop.controller;

import com.talvivan.fortress.desktop.service.SessionService;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TextArea;
import javafx.scene.text.Font;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogController implements Initializable {

    public static final Logger LOGGER = LoggerFactory.getLogger(LogController.class);
    private static final String LOG_NAME = "fortress-desktop.log";
    @FXML
    private TextArea textAreaUI;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        try {
            // The path is <home>/log/fortress-desktop.log and the file is read in one piece; if it
            // is missing or unreadable the error is logged and the area stays empty.
            Path logPath = Paths.get(SessionService.getInstance().getHomePath(), "log", LOG_NAME);
            textAreaUI.setFont(Font.font("monospace"));
            textAreaUI.appendText(Files.readString(logPath));
        } catch (IOException e) {
            LOGGER.error("Failed to load logs.", e);
        }
    }
}
