package com.drarezo.android.javascript;

import com.drarezo.android.viewer.Controller;

import org.json.JSONObject;

public class ApplicationInterface {
    private Controller fieldController;

    public ApplicationInterface(final Controller controller) {
        super();
        fieldController = controller;
    }

    public boolean addMenuItem(
            final String label,
            final int iconId,
            final short order,
            final String callback) {
        return fieldController.addMenuItem(label, iconId, order, callback);
    }

    public void alert(
            final String commands,
            final int type,
            final String content,
            final String callbacks) {
        fieldController.alert(commands, type, content, callbacks);
    }

    public void audioStart(
            final String content,
            final String contentType,
            final int interval) {
        fieldController.audioStart(content, contentType, interval);
    }

    public void audioStop(
            final String content) {
        fieldController.audioStop(content);
    }

    public short clearCache() {
        return fieldController.clearCache();
    }

    public void clearMenu() {
        fieldController.clearMenu();
    }

    public void clickAlertButton(final String id) {
        fieldController.clickAlertButton(id);
    }

    public void clickMenuItem(final int position) {
        fieldController.clickMenuItem(position);
    }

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

    public void openUrl(
            final String commands,
            final String content) {
        fieldController.getViewerActivity().openUrl(commands, content);
    }

    public void preparePage() {
        fieldController.preparePage();
    }

    public Object purchase(final String identifier, final float quantity,
            final String postBackCommand, final String postBackArguments) {
        return fieldController.purchase(identifier, quantity,
                postBackCommand, postBackArguments);
    }

    public String removeMenuItem(final int iconId, final String label) {
        return fieldController.removeMenuItem(iconId, label);
    }

    public void selectPhoneNumber() {
        fieldController.selectPhoneNumber();
    }

    public void sendSMS(
            final String destinationAddress,
            final String payload,
            final String callback,
            final boolean concatenate) {
        fieldController.sendSMS(destinationAddress, payload,
                callback, concatenate);
    }

    public void showMenu(boolean visible) {
        fieldController.showMenu(visible);
    }
}
