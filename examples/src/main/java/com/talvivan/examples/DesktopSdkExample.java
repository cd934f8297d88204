/*
 * Calls the desktop SDK in sequence against a server given as the argument. It fetches a client
 * token, then passes it to every later call: certificates, app config, KSP URLs and user status.
 * The update info URL is built from the configured base URL, and the last call is expected to fail
 * with a typed ApiException.
 */
package com.talvivan.examples;

import com.talvivan.fortress.desktop.sdk.FortressApi;
import com.talvivan.fortress.desktop.sdk.configuration.FortressApiConfiguration;
import com.talvivan.fortress.desktop.sdk.exception.ApiException;
import com.talvivan.fortress.desktop.sdk.model.Config;
import com.talvivan.fortress.desktop.sdk.model.UpdateInfo;

/**
 * README example of the desktop SDK against the API server (argument, default the stand-in): a
 * client token, a user's certificates, the app config, the KSP URLs, the update info and a typed
 * error.
 */
public class DesktopSdkExample {

    public static void main(String[] args) throws Exception {
        String url = args.length > 0 ? args[0] : "http://localhost:8090/";
        // Arguments are in the order URL, redirect URI, client id, client secret.
        FortressApi api = new FortressApi(new FortressApiConfiguration(url,
                "http://localhost:7080/fortress-desktop/sign/response", "fortress-desktop", "stand-in-secret"));
        api.ping();
        // The token comes from the client credentials alone and authorizes each later call.
        String token = api.getClientAccessToken().getAccessToken();
        System.out.println("Client token: " + token);
        api.getCertificates(token, "alice").forEach(c -> System.out.println("Certificate " + c.getCode() + (c.isDelegated() ? " (delegated)" : "")
                + ": subject " + c.getSubjectMap() + ", issuer " + c.getIssuerMap()));
        Config config = api.getConfig(token);
        System.out.println("App config: locales " + config.getLocales() + ", default " + config.getDefaultLocale()
                + ", delegations " + config.isDelegations());
        System.out.println("KSP URLs: " + api.getKspUrl(token));
        UpdateInfo updateInfo = api.checkUpdateInfo(api.getFortressApiConfiguration().getUrl() + "update/info");
        System.out.println("Update for linux: " + updateInfo.getLinux().getVersion() + " at " + updateInfo.getLinux().getUrl()
                + (updateInfo.getLinux().isMandatory() ? " (mandatory)" : ""));
        try {
            // An unknown user is expected to raise a subclass of ApiException; printing the simple
            // name shows which one.
            api.getUserStatus(token, "nobody");
        } catch (ApiException e) {
            System.out.println("Unknown user: " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }
}
