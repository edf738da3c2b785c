/*
 * Passes calls through to the Controller given to the constructor and holds no state apart from
 * that reference. Almost every method forwards its arguments and return value unchanged. Three
 * adapt the call: dismissAlert becomes showAlert(false), getConfiguration turns the JSON object
 * into text, and openUrl goes to the controller's viewer activity instead of the controller.
 */
package com.drarezo.android.javascript;

import com.drarezo.android.viewer.Controller;

import org.json.JSONObject;

public class ApplicationInterface {
    /**
     * Set once by the constructor; every method reads it.
     */
    private Controller fieldController;

    /**
     * A null controller is stored as given, and then every method throws NullPointerException.
     */
    public ApplicationInterface(final Controller controller) {
        super();
        fieldController = controller;
    }

    /**
     * The boolean comes straight from the controller; this class adds no check on label, type,
     * priority or callback name.
     */
    public boolean addMenuItem(
            final String label,
            final int type,
            final short priority,
            final String callbackName) {
        return fieldController.addMenuItem(label, type, priority, callbackName);
    }

    /**
     * The buttons argument is a single string, passed on without splitting or checking.
     */
    public void alert(
            final String message,
            final int timeout,
            final String title,
            final String buttons) {
        fieldController.alert(message, timeout, title, buttons);
    }

    /**
     * All three arguments are passed on unchanged, including the loop count.
     */
    public void audioStart(
            final String documentUrl,
            final String url,
            final int loopCount) {
        fieldController.audioStart(documentUrl, url, loopCount);
    }

    public void audioStop(
            final String url) {
        fieldController.audioStop(url);
    }

    /**
     * Returns the controller's short result as it is.
     */
    public short clearCache() {
        return fieldController.clearCache();
    }

    public void clearMenu() {
        fieldController.clearMenu();
    }

    public void clickAlertButton(final String buttonName) {
        fieldController.clickAlertButton(buttonName);
    }

    public void clickMenuItem(final int itemId) {
        fieldController.clickMenuItem(itemId);
    }

    /**
     * No separate dismiss call exists on the controller; hiding the alert is done by showing it
     * with false.
     */
    public void dismissAlert() {
        fieldController.showAlert(false);
    }

    public void exit() {
        fieldController.exit();
    }

    public String getBrandDomain() {
        return fieldController.getBrandDomain();
    }

    public String getBrandKey() {
        return fieldController.getBrandKey();
    }

    public String getBuildVersion() {
        return fieldController.getBuildVersion();
    }

    public String getCarrierCode() {
        return fieldController.getCarrierCode();
    }

    /**
     * The JSON object is returned as text; when the controller has no configuration the result is
     * null, not "null" or "{}".
     */
    public String getConfiguration() {
        JSONObject configuration = fieldController.getConfiguration();

        return configuration == null
            ? null
            : configuration.toString();
    }

    public String getCreateDate() {
        return fieldController.getCreateDate();
    }

    public String getDomain() {
        return fieldController.getDomain();
    }

    public String getEnvironmentKey() {
        return fieldController.getEnvironmentKey();
    }

    public String getIMSI() {
        return fieldController.getIMSI();
    }

    public String getInstallationKey() {
        return fieldController.getInstallationKey();
    }

    public String getMSISDN() {
        return fieldController.getMSISDN();
    }

    public String getName() {
        return fieldController.getName();
    }

    public int getOrientation() {
        return fieldController.getOrientation();
    }

    public String getPlatform() {
        return fieldController.getPlatform();
    }

    public String getPlatformVersion() {
        return fieldController.getPlatformVersion();
    }

    public String getSourceId() {
        return fieldController.getSourceId();
    }

    public String getStreamVersion() {
        return fieldController.getStreamVersion();
    }

    public String getUserAgent() {
        return fieldController.getUserAgent();
    }

    public String getVendor() {
        return fieldController.getVendor();
    }

    public String getVersion() {
        return fieldController.getVersion();
    }

    /**
     * The only method that goes past the controller: it asks the controller for its viewer
     * activity and calls openUrl there, passing the listener name unchanged.
     */
    public void openUrl(
            final String url,
            final String listener) {
        fieldController.getViewerActivity().openUrl(url, listener);
    }

    public void preparePage() {
        fieldController.preparePage();
    }

    /**
     * The result keeps whatever type the controller returns, so its meaning depends on the
     * controller.
     */
    public Object purchase(final String identifier, final float quantity,
            final String postBackCommand, final String postBackArguments) {
        return fieldController.purchase(identifier, quantity,
                postBackCommand, postBackArguments);
    }

    /**
     * Takes the type and label in the opposite order to addMenuItem.
     */
    public String removeMenuItem(final int type, final String label) {
        return fieldController.removeMenuItem(type, label);
    }

    public void selectPhoneNumber() {
        fieldController.selectPhoneNumber();
    }

    /**
     * forceSplit and the listener name go to the controller unchanged; the splitting itself
     * happens there.
     */
    public void sendSMS(
            final String toAddress,
            final String body,
            final String listener,
            final boolean forceSplit) {
        fieldController.sendSMS(toAddress, body,
                listener, forceSplit);
    }

    /**
     * The visible flag is forwarded as given.
     */
    public void showMenu(boolean visible) {
        fieldController.showMenu(visible);
    }
}
