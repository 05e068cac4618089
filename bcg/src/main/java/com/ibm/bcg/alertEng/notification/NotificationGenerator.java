package com.ibm.bcg.alertEng.notification;

import com.ibm.bcg.alertEng.AlertGenerator;
import com.ibm.bcg.alertEng.AlertInfo;
import com.ibm.bcg.alertEng.ContactInfo;
import com.ibm.bcg.alertEng.EventAlertInfo;
import com.ibm.bcg.server.util.RouterProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Notifies the contacts of an alert by e-mail through the gateway's mail server (properties
 * bcg.delivery.smtpHost and bcg.delivery.smtpHostPort). The contacts are the alert's subscribed
 * contacts, or for an event alert without subscriptions the contacts of the event's partners and
 * of the alert's owner. An alert that could not be sent stays pending and is sent again by the
 * next timer run (getAlerts).
 */
public class NotificationGenerator extends AlertGenerator {

	private static final String sourceClass = NotificationGenerator.class.getName();

	private final List pending = new ArrayList();

	/** Sends the alert's notifications now; if that fails the alert stays pending. */
	public void doNotification(AlertInfo ai) throws Exception {
		try {
			send(ai);
		} catch (Exception e) {
			synchronized (pending) {
				pending.add(ai);
			}
			throw e;
		}
	}

	/** Sends the pending alerts again; returns how many went out. */
	public int getAlerts() throws Exception {
		List todo;
		synchronized (pending) {
			todo = new ArrayList(pending);
			pending.clear();
		}
		int sent = 0;
		for (Iterator it = todo.iterator(); it.hasNext();) {
			AlertInfo ai = (AlertInfo) it.next();
			try {
				send(ai);
				sent++;
			} catch (Exception e) {
				error(sourceClass, "getAlerts", "Notification for " + ai + " failed again: " + e);
				synchronized (pending) {
					pending.add(ai);
				}
			}
		}
		return sent;
	}

	private void send(AlertInfo ai) throws Exception {
		// the contacts subscribed to the alert (PR_ALERT_CONTACT, as the console stores them); an
		// event alert without any mails the contacts of its event's partners and of its owner
		Vector contacts = alertDB.getAlertContacts(ai.alertDef.alertDefId);
		if (contacts.isEmpty() && !ai.alertDef.subscribedContactsFlg && ai instanceof EventAlertInfo
				&& ((EventAlertInfo) ai).eventInfo != null) {
			contacts = alertDB.getAlertContacts((EventAlertInfo) ai);
		}
		List to = new ArrayList();
		Set seen = new HashSet();
		for (Iterator it = contacts.iterator(); it.hasNext();) {
			ContactInfo ci = (ContactInfo) it.next();
			if (ci.notificationFlg && ci.email != null && ci.email.trim().length() > 0
					&& seen.add(ci.email.trim())) {
				try {
					to.add(new InternetAddress(ci.email.trim()));
				} catch (AddressException e) {
					error(sourceClass, "send", "Malformed e-mail address " + ci.email.trim() + " skipped: " + e);
				}
			}
		}
		if (to.isEmpty()) {
			debug(sourceClass, "send", "No contact to notify for " + ai);
			return;
		}
		RouterProperty props = RouterProperty.getInstance();
		Properties mailProps = new Properties();
		mailProps.put("mail.smtp.host", props.getPropWithDefault("bcg.delivery.smtpHost", "localhost"));
		mailProps.put("mail.smtp.port", props.getPropWithDefault("bcg.delivery.smtpHostPort", "25"));
		Session session = Session.getInstance(mailProps);
		MimeMessage msg = new MimeMessage(session);
		msg.setFrom();
		msg.setRecipients(Message.RecipientType.TO, (InternetAddress[]) to.toArray(new InternetAddress[to.size()]));
		msg.setSubject("Alert: " + ai.alertDef.alertName);
		msg.setSentDate(new Date());
		String text = ai.alertDef.alertCustomBusText;
		msg.setText((text != null ? text + "\n\n" : "") + ai);
		Transport.send(msg);
		debug(sourceClass, "send", "Notified " + to + " of " + ai);
	}
}
