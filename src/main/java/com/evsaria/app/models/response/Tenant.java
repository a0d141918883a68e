/*
 * Holds tenant-level settings behind plain getters and setters: names, branding image URLs,
 * support and share texts, payment gateways, an app version number and a list of cities. It is
 * Serializable rather than Parcelable, so it moves through Java serialization, not a Parcel.
 * toString prints every field.
 */
package com.evsaria.app.models.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

public class Tenant implements Serializable {
    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public void setOrganisationName(String organisationName) {
        this.organisationName = organisationName;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    public String getSupportMessage() {
        return supportMessage;
    }

    public void setSupportMessage(String supportMessage) {
        this.supportMessage = supportMessage;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    /**
     * Returns the stored set itself, not a copy, so changes a caller makes to it show up in this
     * tenant.
     */
    public Set<PaymentGateway> getPaymentGateways() {
        return paymentGateways;
    }

    public void setPaymentGateways(Set<PaymentGateway> paymentGateways) {
        this.paymentGateways = paymentGateways;
    }

    /**
     * consumerAppVersion is a plain int, so a tenant that never had it set reports 0.
     */
    public int getConsumerAppVersion() {
        return consumerAppVersion;
    }

    public void setConsumerAppVersion(int consumerAppVersion) {
        this.consumerAppVersion = consumerAppVersion;
    }

    public String getStandardImageURL() {
        return standardImageURL;
    }

    public void setStandardImageURL(String standardImageURL) {
        this.standardImageURL = standardImageURL;
    }

    public String getBookingImageURL() {
        return bookingImageURL;
    }

    public void setBookingImageURL(String bookingImageURL) {
        this.bookingImageURL = bookingImageURL;
    }

    /**
     * Returns the live list rather than a copy, so a caller that edits it changes this tenant.
     */
    public ArrayList<String> getCities() {
        return cities;
    }

    public void setCities(ArrayList<String> cities) {
        this.cities = cities;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes. A tenantName of A prints as tenantName='A',
        // and a null one prints as tenantName='null'. The set, the list and the version print
        // without quotes.
        return "Tenant{" +
                "tenantName='" + tenantName + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", organisationName='" + organisationName + '\'' +
                ", shareMessage='" + shareMessage + '\'' +
                ", supportMessage='" + supportMessage + '\'' +
                ", supportEmail='" + supportEmail + '\'' +
                ", paymentGateways=" + paymentGateways +
                ", consumerAppVersion=" + consumerAppVersion +
                ", standardImageURL='" + standardImageURL + '\'' +
                ", bookingImageURL='" + bookingImageURL + '\'' +
                ", cities=" + cities +
                '}';
    }

    /**
     * Each field is private, so code outside this class can reach it only through the getter and
     * setter pair above.
     */
    private String tenantName;
    private String logoUrl;
    private String organisationName;
    private String shareMessage;
    private String supportMessage;
    private String supportEmail;
    private Set<PaymentGateway> paymentGateways;
    private int consumerAppVersion;
    private String standardImageURL;
    private String bookingImageURL;
    private ArrayList<String> cities;
}
