package com.talvivan.fortress.desktop.service;

import com.talvivan.fortress.desktop.sdk.model.UpdateInfo;

import java.io.File;
import java.io.IOException;

/**
 * macOS: as Linux, with the mac update opened by the system's installer.
 */
public class MacService extends LinuxService {

    protected MacService() {
    }

    @Override
    public UpdateInfo.VersionInfo getVersionInfo(UpdateInfo updateInfo) {
        return updateInfo.getMac();
    }

    @Override
    public void executeUpdate(File file) throws IOException {
        new ProcessBuilder("open", file.getAbsolutePath()).start();
    }
}
