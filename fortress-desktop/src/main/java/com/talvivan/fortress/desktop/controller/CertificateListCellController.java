/*
 * Fills one certificate row. setCertificate copies the subject and issuer common names, the expiry
 * date, the organisation and the description into labels, hides empty optional ones, and sets the
 * toggle from the session's enabled codes. A click on the toggle enables or disables the
 * certificate through CertificateService; on failure the toggle is set back so it doesn't show a
 * change that didn't happen. setCertificate needs the FXML fields to be injected first.
 */
package com.talvivan.fortress.desktop.controller;

import com.talvivan.fortress.desktop.exception.FortressDesktopException;
import com.talvivan.fortress.desktop.sdk.model.Certificate;
import com.talvivan.fortress.desktop.service.CertificateService;
import com.talvivan.fortress.desktop.service.ConfigurationService;
import com.talvivan.fortress.desktop.service.SessionService;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;

import org.apache.commons.lang3.StringUtils;
import org.controlsfx.control.ToggleSwitch;
import org.controlsfx.glyphfont.Glyph;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertificateListCellController {

    public static final Logger LOGGER = LoggerFactory.getLogger(CertificateListCellController.class);

    /**
     * Formats in the machine's time zone, e.g. epoch millis 0 in a UTC zone gives "01/01/1970
     * 00:00:00".
     */
    private static final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")
            .withZone(ZoneId.systemDefault());

    private Certificate certificate;


    private final SessionService sessionService;
    private final ConfigurationService configurationService;
    private final CertificateService certificateService;

    @FXML
    private Label subjectLabel;
    @FXML
    private Label issuerLabel;
    @FXML
    private Label expiredLabel;
    @FXML
    private Label organizationLabel;
    @FXML
    private Label organizationCaptionLabel;
    @FXML
    private Label descriptionLabel;
    @FXML
    private Glyph icon;
    @FXML
    private ToggleSwitch activateToggle;

    /**
     * Manage switch behavior using mouse click
     * @param mouseEvent mouse event
     */
    @FXML
    public void activateOnMouseClicked(MouseEvent mouseEvent) {
        // Acts on the toggle's selection as it stands when the click handler runs: selected leads
        // to enabling, otherwise disabling.
        if (activateToggle.isSelected()) {
            activateCertificate();
        } else {
            deactivateCertificate();
        }
    }

    /**
     * FXMLLoader builds the controller through this no-argument constructor, so the services come
     * from their singletons.
     */
    public CertificateListCellController() {
        this.sessionService = SessionService.getInstance();
        this.configurationService = ConfigurationService.getInstance();
        this.certificateService = CertificateService.getInstance();
    }

    /**
     * Set certificate
     *
     * @param certificate certificate
     */
    public void setCertificate(Certificate certificate) {
        this.certificate = certificate;
        // A missing CN shows as an empty label rather than null.
        String subjectCN = certificate.getSubjectMap().getOrDefault("CN", "");
        String issuerCN = certificate.getIssuerMap().getOrDefault("CN", "");
        String expired = dateFormatter.format(Instant.ofEpochMilli(certificate.getDateExpired()));
        String organization = certificate.getSubjectMap().getOrDefault("O", "");
        String description = certificate.getDescription();

        subjectLabel.setText(subjectCN);
        issuerLabel.setText(issuerCN);
        expiredLabel.setText(expired);

        // Setting managed to false as well as hiding removes the label and its caption from
        // layout, leaving no blank gap.
        if (StringUtils.isNotEmpty(organization)) {
            organizationLabel.setText(organization);
        } else {
            organizationLabel.setVisible(false);
            organizationLabel.setManaged(false);
            organizationCaptionLabel.setVisible(false);
            organizationCaptionLabel.setManaged(false);
        }

        if (StringUtils.isNotEmpty(description)) {
            descriptionLabel.setText(description);
        } else {
            descriptionLabel.setVisible(false);
            descriptionLabel.setManaged(false);
        }

        // When activate-all is configured and active in the session, the toggle is hidden and its
        // selection left untouched. Otherwise it is selected only if this certificate's code is
        // among the enabled codes.
        if (configurationService.isActivateAll() && sessionService.isAllActivate()) {
            activateToggle.setVisible(false);
        } else {
            activateToggle.setSelected(sessionService.getEnabledCertificateCodes().contains(certificate.getCode()));
        }

        icon.setFontSize(40);
    }

    /**
     * Enable certificate
     */
    private void activateCertificate() {
        try {
            // On failure the toggle goes back to off.
            certificateService.enable(certificate, true);
        } catch (FortressDesktopException e) {
            LOGGER.error("Failed to activate certificate {}", certificate.getCode(), e);
            activateToggle.setSelected(false);
        }
    }

    /**
     * Disable certificate
     */
    private void deactivateCertificate() {
        try {
            // On failure the toggle goes back to on.
            certificateService.disable(certificate, true);
        } catch (FortressDesktopException e) {
            LOGGER.error("Failed to deactivate certificate {}", certificate.getCode(), e);
            activateToggle.setSelected(true);
        }
    }
}
