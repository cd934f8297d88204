/*
 * Reports one desktop session to the collect server the first time getInstance is called. Later
 * calls return the same instance and send nothing. When the configured collect URL is blank, the
 * collect client is neither configured nor used.
 */
package com.talvivan.fortress.desktop.service;

import com.talvivan.collect.client.CollectClient;
import com.talvivan.collect.model.ClientType;
import com.talvivan.collect.model.CollectSession;

import org.apache.commons.lang3.StringUtils;

/**
 * Sends the desktop program's session to the collect server when the program starts.
 */
public class CollectService {

    private static CollectService instance;

    /**
     * @return the unique instance of this singleton class.
     */
    public static synchronized CollectService getInstance() {
        if (instance == null) {
            instance = new CollectService();
        }
        return instance;
    }

    private CollectService() {
        ConfigurationService configurationService = ConfigurationService.getInstance();
        // isNotBlank rejects null, empty and whitespace-only values, so a build without
        // collect.url skips collection entirely.
        if (StringUtils.isNotBlank(configurationService.getCollectUrl())) {
            CollectClient collectClient = CollectClient.getInstance();
            collectClient.setUrl(configurationService.getCollectUrl());
            // The program title from the settings file becomes the client's default application
            // id.
            collectClient.setDefaultApplicationId(configurationService.getFortressTitle());
            CollectSession session = new CollectSession();
            session.setClientType(ClientType.DESKTOP);
            collectClient.sendAsync(session);
        }
    }
}
