/*
 * Lists the three kinds of client: desktop, mobile and server.
 */
package com.talvivan.collect.model;

public enum ClientType {

    DESKTOP,
    MOBILE,
    SERVER;
}
