/*
 * Carries the event delivery settings, including the JMS queue connection values, between the
 * publishing screen and SystemAdminMgmtService. Each String field maps to a property named as the
 * field with '.' for '_', read over every component; saving writes each non-null field and, when
 * any stored value changed, posts the publishing event so the event delivery reads them again. The
 * boolean status is derived on each read and never stored.
 */
package com.ibm.bcg.consoleEJB.systemAdmin;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * PublishingInfo: data of the console's systemAdmin area, as the screens and the back end hand it on.
 */
public class PublishingInfo implements Serializable {

    /**
     * Set by getPublishingInfo from event_delivery_on: 'YES' in any case gives true, 'no', another
     * text or null gives false. Its accessors have no '_' and use boolean, so save ignores it; to
     * switch delivery, set event_delivery_on.
     */
    private boolean eventDeliveryStatus;
    private String event_delivery_jms_jndiFactoryName;
    private String event_delivery_jms_messageCharSet;
    private String event_delivery_jms_messageType;
    /**
     * Stored like the other settings; save skips a null value, so leaving it null keeps the stored
     * password.
     */
    private String event_delivery_jms_password;
    /**
     * Maps to event.delivery.jms.providerURL: only the first letter after get/set is lowercased,
     * so the rest keeps its case.
     */
    private String event_delivery_jms_providerURL;
    private String event_delivery_jms_providerURLPackages;
    private String event_delivery_jms_queueFactoryName;
    private String event_delivery_jms_queueName;
    private String event_delivery_jms_userName;
    /**
     * The on/off text behind eventDeliveryStatus, e.g. 'Yes' reads as true.
     */
    private String event_delivery_on;
    private String event_delivery_password;
    private String event_delivery_userId;

    /**
     * Returns the value derived at read time; it does not follow later changes to
     * event_delivery_on on this bean.
     */
    public boolean getEventDeliveryStatus() {
        return eventDeliveryStatus;
    }

    public void setEventDeliveryStatus(boolean eventDeliveryStatus) {
        this.eventDeliveryStatus = eventDeliveryStatus;
    }

    public String getEvent_delivery_jms_jndiFactoryName() {
        return event_delivery_jms_jndiFactoryName;
    }

    public void setEvent_delivery_jms_jndiFactoryName(String event_delivery_jms_jndiFactoryName) {
        this.event_delivery_jms_jndiFactoryName = event_delivery_jms_jndiFactoryName;
    }

    public String getEvent_delivery_jms_messageCharSet() {
        return event_delivery_jms_messageCharSet;
    }

    public void setEvent_delivery_jms_messageCharSet(String event_delivery_jms_messageCharSet) {
        this.event_delivery_jms_messageCharSet = event_delivery_jms_messageCharSet;
    }

    public String getEvent_delivery_jms_messageType() {
        return event_delivery_jms_messageType;
    }

    public void setEvent_delivery_jms_messageType(String event_delivery_jms_messageType) {
        this.event_delivery_jms_messageType = event_delivery_jms_messageType;
    }

    public String getEvent_delivery_jms_password() {
        return event_delivery_jms_password;
    }

    public void setEvent_delivery_jms_password(String event_delivery_jms_password) {
        this.event_delivery_jms_password = event_delivery_jms_password;
    }

    public String getEvent_delivery_jms_providerURL() {
        return event_delivery_jms_providerURL;
    }

    public void setEvent_delivery_jms_providerURL(String event_delivery_jms_providerURL) {
        this.event_delivery_jms_providerURL = event_delivery_jms_providerURL;
    }

    public String getEvent_delivery_jms_providerURLPackages() {
        return event_delivery_jms_providerURLPackages;
    }

    public void setEvent_delivery_jms_providerURLPackages(String event_delivery_jms_providerURLPackages) {
        this.event_delivery_jms_providerURLPackages = event_delivery_jms_providerURLPackages;
    }

    public String getEvent_delivery_jms_queueFactoryName() {
        return event_delivery_jms_queueFactoryName;
    }

    public void setEvent_delivery_jms_queueFactoryName(String event_delivery_jms_queueFactoryName) {
        this.event_delivery_jms_queueFactoryName = event_delivery_jms_queueFactoryName;
    }

    public String getEvent_delivery_jms_queueName() {
        return event_delivery_jms_queueName;
    }

    public void setEvent_delivery_jms_queueName(String event_delivery_jms_queueName) {
        this.event_delivery_jms_queueName = event_delivery_jms_queueName;
    }

    public String getEvent_delivery_jms_userName() {
        return event_delivery_jms_userName;
    }

    public void setEvent_delivery_jms_userName(String event_delivery_jms_userName) {
        this.event_delivery_jms_userName = event_delivery_jms_userName;
    }

    public String getEvent_delivery_on() {
        return event_delivery_on;
    }

    /**
     * Since save stores only non-null fields, an empty string here is written while null leaves
     * the stored switch as it was.
     */
    public void setEvent_delivery_on(String event_delivery_on) {
        this.event_delivery_on = event_delivery_on;
    }

    public String getEvent_delivery_password() {
        return event_delivery_password;
    }

    public void setEvent_delivery_password(String event_delivery_password) {
        this.event_delivery_password = event_delivery_password;
    }

    public String getEvent_delivery_userId() {
        return event_delivery_userId;
    }

    public void setEvent_delivery_userId(String event_delivery_userId) {
        this.event_delivery_userId = event_delivery_userId;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
