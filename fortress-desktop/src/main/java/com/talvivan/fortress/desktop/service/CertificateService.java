package com.talvivan.fortress.desktop.service;

import com.talvivan.fortress.desktop.exception.FortressDesktopException;
import com.talvivan.fortress.desktop.sdk.model.Certificate;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enables and disables the session's certificates on the system.
 */
public class CertificateService {

    private static final Logger LOGGER = LoggerFactory.getLogger(CertificateService.class);

    private static CertificateService instance;

    private final SessionService sessionService = SessionService.getInstance();
    private final SystemService systemService = SystemService.getInstance();

    /**
     * @return the unique instance of this singleton class.
     */
    public static synchronized CertificateService getInstance() {
        if (instance == null) {
            instance = new CertificateService();
        }
        return instance;
    }

    /**
     * Enable a certificate and add it to the session's enabled certificates.
     */
    public void enable(Certificate certificate, boolean persist) throws FortressDesktopException {
        systemService.enableCertificate(certificate);
        sessionService.getEnabledCertificateCodes().add(certificate.getCode());
        if (persist) {
            sessionService.persist();
        }
    }

    /**
     * Disable a certificate and remove it from the session's enabled certificates.
     */
    public void disable(Certificate certificate, boolean persist) throws FortressDesktopException {
        systemService.disableCertificate(certificate);
        sessionService.getEnabledCertificateCodes().remove(certificate.getCode());
        if (persist) {
            sessionService.persist();
        }
    }

    /**
     * Enable every own or delegated certificate that is not enabled yet.
     */
    public void enableAll(boolean delegated, boolean persist) throws FortressDesktopException {
        for (Certificate certificate : sessionService.getCertificates()) {
            if (certificate.isDelegated() == delegated && !sessionService.getEnabledCertificateCodes().contains(certificate.getCode())) {
                enable(certificate, false);
            }
        }
        if (persist) {
            sessionService.persist();
        }
    }

    /**
     * Disable every own or delegated enabled certificate.
     */
    public void disableAll(boolean delegated, boolean persist) throws FortressDesktopException {
        for (Certificate certificate : sessionService.getEnabledCertificates()) {
            if (certificate.isDelegated() == delegated) {
                disable(certificate, false);
            }
        }
        if (persist) {
            sessionService.persist();
        }
    }

    /**
     * Enable every certificate, own and delegated (activate all mode).
     */
    public void activateAllTotal(boolean persist) throws FortressDesktopException {
        enableAll(false, false);
        enableAll(true, persist);
    }

    /**
     * Take the reloaded certificates, drop the enabled codes that are gone and enable the others
     * again.
     */
    public void reactivateCertificates(List<Certificate> certificates) throws FortressDesktopException {
        sessionService.setCertificates(certificates);
        Set<String> codes = certificates.stream().map(Certificate::getCode).collect(Collectors.toSet());
        sessionService.getEnabledCertificateCodes().retainAll(codes);
        for (Certificate certificate : sessionService.getEnabledCertificates()) {
            systemService.enableCertificate(certificate);
        }
        sessionService.persist();
    }

    /**
     * Set the session's KSP mode.
     */
    public void setKspMode(boolean ksp) {
        LOGGER.info("KSP mode: {}", ksp);
        sessionService.setKsp(ksp);
    }
}
