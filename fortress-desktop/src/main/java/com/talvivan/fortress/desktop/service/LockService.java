/*
 * Keeps one running program per user. init creates the Fortress home if needed, opens or creates a
 * lock file there and keeps the channel once it holds an exclusive lock on it. stop closes that
 * channel, which releases the lock. init needs SessionService to know the home path. stop does
 * nothing when init never took the lock.
 */
package com.talvivan.fortress.desktop.service;

import com.talvivan.fortress.desktop.exception.LockException;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps one instance of the program per user with a file lock in the user's Fortress home.
 */
public class LockService {

    private static final Logger LOGGER = LoggerFactory.getLogger(LockService.class);
    private static final String LOCK_FILE = "fortress.lock";

    private static LockService instance;

    private FileChannel channel;

    /**
     * @return the unique instance of this singleton class.
     */
    public static synchronized LockService getInstance() {
        if (instance == null) {
            instance = new LockService();
        }
        return instance;
    }

    /**
     * Take the lock.
     *
     * @throws LockException when another instance holds it
     */
    public void init() throws LockException {
        try {
            Path homePath = Paths.get(SessionService.getInstance().getHomePath());
            Files.createDirectories(homePath);
            FileChannel fileChannel = FileChannel.open(homePath.resolve(LOCK_FILE), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            try {
                // tryLock returns null when another process holds the lock. It throws
                // OverlappingFileLockException when this JVM already holds it, for example on a
                // second init. Both cases close the channel and end in the already-running
                // exception.
                if (fileChannel.tryLock() != null) {
                    channel = fileChannel;
                    return;
                }
            } catch (OverlappingFileLockException e) {
                LOGGER.debug("Lock held by this process", e);
            }
            // Closes the channel of a failed attempt so that no file handle stays open.
            fileChannel.close();
        } catch (IOException e) {
            // I/O failures, such as a home directory that can't be created, surface as a
            // LockException with its cause, separate from the already-running case.
            throw new LockException("Failed to lock the Fortress home", e);
        }
        throw new LockException("The program is already running");
    }

    /**
     * Release the lock.
     */
    public void stop() {
        try {
            // The channel is null when init failed or never ran.
            if (channel != null) {
                channel.close();
            }
        } catch (IOException e) {
            LOGGER.error("Failed to release lock", e);
        }
    }
}
