package com.talvivan.fortress.desktop.javafx;

import javafx.scene.control.Control;
import javafx.scene.control.Label;

/**
 * Shows and clears the validation errors of a form.
 */
public class FormUtils {

    private static final String ERROR_STYLE = "-fx-border-color: red";

    private FormUtils() {
    }

    /**
     * Shows the message in the error label and marks the fields in error.
     */
    public static void showError(Label errorLabel, String message, Control... fields) {
        errorLabel.setText(message);
        errorLabel.setVisible(true);
        for (Control field : fields) {
            field.setStyle(ERROR_STYLE);
        }
    }

    /**
     * Hides the error label and unmarks the fields.
     */
    public static void clearError(Label errorLabel, Control... fields) {
        errorLabel.setText("");
        errorLabel.setVisible(false);
        for (Control field : fields) {
            field.setStyle(null);
        }
    }
}
