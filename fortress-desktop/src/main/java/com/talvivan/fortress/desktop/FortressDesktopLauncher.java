/*
 * Entry point that passes command-line arguments to the JavaFX application's launch.
 */
package com.talvivan.fortress.desktop;

import javafx.application.Application;

public class FortressDesktopLauncher {
    public static void main(String[] args) {
        Application.launch(FortressDesktopApplication.class, args);
    }
}
