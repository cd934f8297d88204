/*
 * Loads a UTF-8 properties resource from the class path once, in the constructor of the lazily
 * created singleton, and serves its entries through getters. The string getters return null for
 * any key the file lacks. The boolean getters use Boolean.parseBoolean, so a missing key or any
 * value other than true (in any case) reads as false. A read failure is only logged, and the
 * getters then behave as they do for missing keys.
 */
package com.talvivan.fortress.desktop.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Program settings, read from fortress-desktop.properties on the class path (filtered by Maven at
 * build time).
 */
public class ConfigurationService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationService.class);
    /**
     * The leading slash makes getResourceAsStream resolve from the class path root, not from this
     * class's package.
     */
    private static final String CONFIGURATION_FILE = "/fortress-desktop.properties";

    private static ConfigurationService instance;

    private final Properties properties = new Properties();

    /**
     * @return the unique instance of this singleton class.
     */
    public static synchronized ConfigurationService getInstance() {
        if (instance == null) {
            instance = new ConfigurationService();
        }
        return instance;
    }

    private ConfigurationService() {
        // Try-with-resources closes the stream whether or not loading succeeds.
        try (InputStream inputStream = ConfigurationService.class.getResourceAsStream(CONFIGURATION_FILE)) {
            // Reads through a UTF-8 reader, because load(InputStream) assumes ISO-8859-1 and would
            // garble non-Latin characters in values such as the title.
            properties.load(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOGGER.error("Failed to read settings file {}", CONFIGURATION_FILE, e);
        }
    }

    public String getFortressTitle() {
        return properties.getProperty("fortress.title");
    }

    public String getFortressVersion() {
        return properties.getProperty("fortress.version");
    }

    public String getUrl() {
        return properties.getProperty("fortress.url");
    }

    public String getSecondaryUrl() {
        return properties.getProperty("fortress.secondary.url");
    }

    public String getClientId() {
        return properties.getProperty("fortress.client.id");
    }

    public String getClientSecret() {
        return properties.getProperty("fortress.client.secret");
    }

    public String getRedirectUri() {
        return properties.getProperty("fortress.redirect.uri");
    }

    public String getUpdateUrl() {
        return properties.getProperty("fortress.update.url");
    }

    public String getFAQUrl() {
        return properties.getProperty("fortress.faq.url");
    }

    public String getCollectUrl() {
        return properties.getProperty("collect.url");
    }

    public boolean isInternationalization() {
        // Example: fortress.internationalization=TRUE gives true, while yes or 1 give false.
        return Boolean.parseBoolean(properties.getProperty("fortress.internationalization"));
    }

    public boolean isActivateAll() {
        return Boolean.parseBoolean(properties.getProperty("fortress.activate.all"));
    }

    public boolean isAutologin() {
        return Boolean.parseBoolean(properties.getProperty("fortress.autologin"));
    }
}
