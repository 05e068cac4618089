/*
 * Stand-in for com.ibm.websphere.sca.jms.data.JMSDataBinding (WebSphere Process Server's JMS
 * binding contract, not served): the JMS import/export of the host calls read with each message
 * it receives and write with each message it sends.
 */
package com.ibm.websphere.sca.jms.data;

import commonj.connector.runtime.DataBinding;

import javax.jms.JMSException;
import javax.jms.Message;

public interface JMSDataBinding extends DataBinding {

	int getMessageType();

	void read(Message message) throws JMSException;

	void write(Message message) throws JMSException;
}
