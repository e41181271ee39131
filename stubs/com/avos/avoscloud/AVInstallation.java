/* Stand-in for the AVOS cloud SDK: this install's id, kept for as long as the in-memory store. */
package com.avos.avoscloud;

import java.util.UUID;

/**
 * Each process gets a fresh random id here, unlike the AVOS cloud SDK, which keeps the
 * installation id on disk across launches.
 */
public class AVInstallation {
    private static final AVInstallation CURRENT = new AVInstallation();
    private final String installationId = UUID.randomUUID().toString();

    public static AVInstallation getCurrentInstallation() {
        return CURRENT;
    }

    public String getInstallationId() {
        return installationId;
    }
}
