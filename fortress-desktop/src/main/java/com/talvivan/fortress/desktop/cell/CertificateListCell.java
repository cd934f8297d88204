/*
 * Renders each certificate in a list by loading a fresh FXML row, localised with the session
 * locale, and passing the certificate to that row's controller. One width listener per cell keeps
 * the current row's width tied to the cell's width.
 */
package com.talvivan.fortress.desktop.cell;

import com.talvivan.fortress.desktop.controller.CertificateListCellController;
import com.talvivan.fortress.desktop.controller.MainController;
import com.talvivan.fortress.desktop.sdk.model.Certificate;
import com.talvivan.fortress.desktop.service.SessionService;

import java.io.IOException;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.ListCell;
import javafx.scene.layout.HBox;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertificateListCell extends ListCell<Certificate> {

    public static final Logger LOGGER = LoggerFactory.getLogger(CertificateListCell.class);

    private final SessionService sessionService;

    /**
     * The width listener of the current layout tree, removed when the next item replaces it.
     */
    private ChangeListener<Number> widthListener;

    public CertificateListCell(SessionService sessionService) {
        this.sessionService = sessionService;
    }

    @Override
    protected void updateItem(Certificate certificate, boolean empty) {
        // The super call must come first so the cell's item and empty state are updated before the
        // graphic is set.
        super.updateItem(certificate, empty);
        if (empty) {
            setGraphic(null);
        } else {
            // A new row is loaded on every non-empty update; the previous root is simply replaced.
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/certificate-list-cell.fxml"));
            loader.setResources(ResourceBundle.getBundle(MainController.MESSAGES_BUNDLE, sessionService.getLocale()));
            try {
                Parent root = loader.load();
                // Detaches the previous row's listener so the old root is no longer resized or
                // kept reachable from the cell.
                if (widthListener != null) {
                    widthProperty().removeListener(widthListener);
                }
                // Leaves 40 px of margin, e.g. a cell 500 wide gives the row a preferred width of
                // 460. This fires only on later width changes, and the root is cast to HBox.
                widthListener = (ObservableValue<? extends Number> observable, Number oldWidth, Number newWidth) ->
                        ((HBox) root).prefWidthProperty().setValue(newWidth.intValue() - 40);
                widthProperty().addListener(widthListener);
                setGraphic(root);
            } catch (IOException e) {
                LOGGER.error("Failed to load certificate list cell FXML", e);
            }

            // The controller is created by this load, so it fills the labels of the row just set
            // as the graphic.
            CertificateListCellController controller = loader.getController();
            controller.setCertificate(certificate);
        }
    }
}
