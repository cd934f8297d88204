/*
 * Zips the log folder under the session home path into an archive with a fixed name, written to a
 * folder the user chooses in a JavaFX directory dialog. If the user cancels the dialog, nothing is
 * written.
 */
package com.talvivan.fortress.desktop.service;

import com.talvivan.fortress.desktop.exception.FortressDesktopException;
import com.talvivan.fortress.desktop.utils.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.zip.ZipOutputStream;

import javafx.stage.DirectoryChooser;

import javax.swing.filechooser.FileSystemView;

/**
 * Support log generation.
 */
public class SupportService {

    /**
     * A later report written to the same folder overwrites the earlier archive.
     */
    private static final String ZIP_NAME = "talvivan-fortress-desktop-logs.zip";
    private static SupportService instance;

    private SupportService() {
    }

    /**
     * @return the unique instance of this singleton class.
     */
    public static synchronized SupportService getInstance() {
        if (instance == null) {
            instance = new SupportService();
        }
        return instance;
    }

    /**
     * Generate log support zip file in a folder chosen by the user.
     */
    public void generateSupportReport() throws FortressDesktopException {
        String folder = getFolder();
        // Null means the dialog was cancelled.
        if (folder != null) {
            final File zipFile = Paths.get(folder, ZIP_NAME).toFile();
            // Requires the session home path to be set; the log folder sits directly under it.
            final File logPath = Paths.get(SessionService.getInstance().getHomePath(), "log").toFile();
            try (ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zipFile))) {
                // Entries are stored under the folder's own name, log.
                ZipUtils.zipFile(logPath, logPath.getName(), zipOut);
            } catch (IOException e) {
                throw new FortressDesktopException("Failed to generate support zip file", e);
            }
        }
    }

    /**
     * Select folder to save logs.
     */
    private String getFolder() {
        DirectoryChooser directoryChooser = new DirectoryChooser();
        // Starts in the home folder as reported by Swing's FileSystemView.
        directoryChooser.setInitialDirectory(new File(FileSystemView.getFileSystemView().getHomeDirectory().getAbsolutePath()));
        // Has no owner window; it blocks until closed and must run on the JavaFX application
        // thread.
        File selectedDirectory = directoryChooser.showDialog(null);
        return selectedDirectory != null ? selectedDirectory.getAbsolutePath() : null;
    }
}
