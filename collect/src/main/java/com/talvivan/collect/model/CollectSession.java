/*
 * Session data object with plain bean accessors. A new instance already holds the JVM's os.version
 * and an empty metadata list; the other fields start null until the sender fills them.
 */
package com.talvivan.collect.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A client process session: the system it runs on and its metadata. The osVersion field is always
 * written, since stored sessions are told apart from events by it.
 */
public class CollectSession {

    private String sessionId;
    private String applicationId;
    private ClientType clientType;
    /**
     * Read once when the object is built; the setter can overwrite it.
     */
    private String osVersion = System.getProperty("os.version");
    /**
     * All addresses travel as one string, not a list.
     */
    private String ipList;
    /**
     * The getter returns this live list, so items can be added to it directly; the setter replaces
     * it and accepts null.
     */
    private List<MetadataItem> metadataItems = new ArrayList<>();

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public ClientType getClientType() {
        return clientType;
    }

    public void setClientType(ClientType clientType) {
        this.clientType = clientType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getIpList() {
        return ipList;
    }

    public void setIpList(String ipList) {
        this.ipList = ipList;
    }

    public List<MetadataItem> getMetadataItems() {
        return metadataItems;
    }

    public void setMetadataItems(List<MetadataItem> metadataItems) {
        this.metadataItems = metadataItems;
    }
}
