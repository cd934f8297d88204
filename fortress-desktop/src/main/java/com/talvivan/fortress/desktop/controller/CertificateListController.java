/*
 * Shows the session's certificates in a list that a search box narrows, split into the user's own
 * and delegated ones, and offers bulk enable and disable. Every refresh goes through filterItems,
 * which rebuilds the items from sessionService.getCertificates() through
 * CertificateSearchPredicate, so the search text and the delegated flag together decide what is
 * shown. The owner must call setDelegated after the FXML is loaded, because initialize fills the
 * list only in the activate-all branch and setDelegated reads the bundle that initialize sets.
 * Reload requests are passed to registered listeners instead of being handled here, and a failed
 * bulk call shows an error and returns to the login screen.
 */
package com.talvivan.fortress.desktop.controller;

import com.talvivan.fortress.desktop.cell.CertificateListCell;
import com.talvivan.fortress.desktop.exception.FortressDesktopException;
import com.talvivan.fortress.desktop.javafx.NoSelectionModel;
import com.talvivan.fortress.desktop.sdk.model.Certificate;
import com.talvivan.fortress.desktop.service.CertificateService;
import com.talvivan.fortress.desktop.service.ConfigurationService;
import com.talvivan.fortress.desktop.service.SessionService;
import com.talvivan.fortress.desktop.utils.JavaFxUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.apache.commons.lang3.StringUtils;

public class CertificateListController implements Initializable {

	/**
	 * Bundle keys: the two titles are chosen by setDelegated, and the two errors belong to the
	 * enable and disable actions.
	 */
	public static final String CERTIFICATE_LIST_LABEL_TITLE_DELEGATED = "certificate-list.label.title_delegated";
	public static final String CERTIFICATE_LIST_LABEL_TITLE_CERTIFICATE = "certificate-list.label.title_certificate";
	public static final String CERTIFICATE_LIST_ERROR_ACTIVATE = "certificate-list.error.activate";
	public static final String CERTIFICATE_LIST_ERROR_DEACTIVATE = "certificate-list.error.deactivate";
	@FXML
	Label title;
	@FXML
	ListView<Certificate> listView;
	@FXML
	TextField searchTextField;
	@FXML
	Button searchButton;
	@FXML
	Button activateAllButton;
	@FXML
	Button deactivateAllButton;

	private final SessionService sessionService;

	private final CertificateService certificateService;

	private final ConfigurationService configurationService;

	/**
	 * reloadOnAction notifies these in the order they were added; duplicates are kept, so a
	 * listener added twice reloads twice.
	 */
	private final List<CertificateListListener> listeners = new ArrayList<>();
	/**
	 * Tells the predicate which kind of certificate to keep; it stays false until setDelegated
	 * runs, so an earlier filter shows only non-delegated certificates.
	 */
	private boolean delegated = false;
	private ResourceBundle bundle;

	public CertificateListController() {
		this.sessionService = SessionService.getInstance();
		this.certificateService = CertificateService.getInstance();
		this.configurationService = ConfigurationService.getInstance();
	}

	public void addCertificateListListener(CertificateListListener certificateListListener) {
		listeners.add(certificateListListener);
	}

	public void initialize(URL location, ResourceBundle resources) {
		listView.setCellFactory(list -> new CertificateListCell(sessionService));
		// The bundle is loaded with the session locale rather than taken from the resources
		// argument, so titles and errors follow sessionService.getLocale().
		bundle = ResourceBundle.getBundle(MainController.MESSAGES_BUNDLE, sessionService.getLocale());
		// Disable Selection
		listView.setSelectionModel(new NoSelectionModel<>());

		// Enter in the search box fires the search button, and the key event is consumed so no
		// other handler processes it.
		searchTextField.addEventHandler(KeyEvent.KEY_PRESSED, ev -> {
			if (ev.getCode() == KeyCode.ENTER) {
				searchButton.fire();
				ev.consume();
			}
		});
		// When both the configuration and the session ask for activate-all, every certificate is
		// activated at start and both per-kind buttons are hidden.
		if (configurationService.isActivateAll() && sessionService.isAllActivate()) {
			activateAllTotal();
			activateAllButton.setVisible(false);
			deactivateAllButton.setVisible(false);
		}
	}

	/**
	 * The title is set before the flag is stored, and the list is then rebuilt so the shown items
	 * switch to the chosen kind at once.
	 */
	public void setDelegated(boolean delegated) {
		if (delegated) {
			title.setText(bundle.getString(CERTIFICATE_LIST_LABEL_TITLE_DELEGATED));
		} else {
			title.setText(bundle.getString(CERTIFICATE_LIST_LABEL_TITLE_CERTIFICATE));
		}
		this.delegated = delegated;
		filterItems();
	}

	@FXML
	public void searchOnAction() {
		filterItems();
	}

	/**
	 * Each call replaces the items with a new observable list and reads the search text at that
	 * moment. Example: with search "acme" and delegated false, a non-delegated certificate issued
	 * by "ACME CA" is kept and a delegated one with the same issuer is dropped.
	 */
	public void filterItems() {
		ObservableList<Certificate> certificates = FXCollections.observableArrayList(
				sessionService.getCertificates().stream()
						.filter(new CertificateSearchPredicate(searchTextField.getText()))
						.collect(Collectors.toList()));
		listView.setItems(certificates);
	}

	public void activateAllTotal() {
		try {
			// The argument is always true here, whatever the delegated flag; the list is
			// refiltered only if the call succeeds.
			certificateService.activateAllTotal(true);
			filterItems();
		} catch (FortressDesktopException e) {
			JavaFxUtils.showError("Se ha producido un error al activar los certificados");
			LoginController.showLogin();
		}
	}

	@FXML
	public void enableAllOnAction() {
		try {
			// The current delegated flag is passed to the service, and the list is refiltered only
			// after the call returns without an exception.
			certificateService.enableAll(delegated, true);
			filterItems();
		} catch (FortressDesktopException e) {
			JavaFxUtils.showError(bundle.getString(CERTIFICATE_LIST_ERROR_ACTIVATE));
			LoginController.showLogin();
		}

	}

	@FXML
	public void disableAllOnAction() {
		try {
			certificateService.disableAll(delegated, true);
			filterItems();
		} catch (FortressDesktopException e) {
			JavaFxUtils.showError(bundle.getString(CERTIFICATE_LIST_ERROR_DEACTIVATE));
			LoginController.showLogin();
		}
	}

	@FXML
	public void reloadOnAction() {
		// The list is not reloaded here; the listener (MainController in this program) fetches the
		// certificates again and rebuilds the whole view.
		listeners.forEach(CertificateListListener::reloadCertificates);
	}

	/**
	 * An inner class, so test reads the outer delegated field each time it runs rather than a copy
	 * taken at construction.
	 */
	private class CertificateSearchPredicate implements Predicate<Certificate> {

		private final String search;

		private CertificateSearchPredicate(String search) {
			this.search = search;
		}

		@Override
		public boolean test(Certificate certificate) {
			// containsIgnoreCase gives false when either argument is null, so a null field never
			// matches, and an empty search matches every certificate of the current kind that has
			// at least one non-null field among the three.
			return (StringUtils.containsIgnoreCase(certificate.getIssuer(), search)
					|| StringUtils.containsIgnoreCase(certificate.getSubject(), search)
					|| StringUtils.containsIgnoreCase(certificate.getDescription(), search))
					&& certificate.isDelegated() == delegated;
		}
	}

	public interface CertificateListListener {
		void reloadCertificates();
	}

}
