/*
 * Round-trips back-end JMS messages through BCGBackEndIntegrationJMSDataBindingImpl. read() turns
 * a text message and its string properties into a top-level DataObject, and setDataObject() then
 * write() fill a fresh message that a new instance can read back. The tests cover an envelope with
 * a base64 payload and attachment, a bare XML document whose root names the business object type,
 * and an envelope loaded from a classpath resource. A DataObject with no payload must be rejected.
 * Each direction uses a new binding instance, so nothing carries over between read and write
 * except the DataObject passed along.
 */
package com.ibm.bcg.dataBinding;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import commonj.sdo.DataObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import javax.jms.JMSException;

import org.apache.activemq.command.ActiveMQTextMessage;
import org.junit.jupiter.api.Test;

/**
 * Job C12: a back-end JMS message (x-aux headers, transport envelope with payload and attachment)
 * becomes the top-level business object, and the business object becomes a JMS message again.
 */
class BCGBackEndIntegrationJMSDataBindingImplTest {

	/**
	 * Encoded as US-ASCII; the envelope carries these bytes base64-encoded, and the tests compare
	 * the decoded bytes exactly.
	 */
	private static final byte[] EDI = "ISA*00*          *00*~ST*850*0001~SE*2*0001~".getBytes(StandardCharsets.US_ASCII);
	private static final byte[] NOTE = "a note".getBytes(StandardCharsets.US_ASCII);

	/**
	 * Builds an envelope in Utility.XML_TRANSPORT_NAMESPACE_1_0 with one base64 payload and one
	 * attachment, plus sender, receiver and content-type properties.
	 */
	private static ActiveMQTextMessage envelopeMessage() throws JMSException {
		ActiveMQTextMessage msg = new ActiveMQTextMessage();
		msg.setText("<?xml version=\"1.0\" encoding=\"UTF-8\"?><transport-envelope xmlns=\""
				+ Utility.XML_TRANSPORT_NAMESPACE_1_0 + "\">"
				+ "<payload contentType=\"application/edi-x12\" encoding=\"base64\">"
				+ Base64.getEncoder().encodeToString(EDI) + "</payload>"
				+ "<attachment contentType=\"text/plain\" encoding=\"base64\" contentId=\"n1\">"
				+ Base64.getEncoder().encodeToString(NOTE) + "</attachment></transport-envelope>");
		// Property names use underscores, yet after read() the sender appears under
		// packagingHeaders as x-aux-sender-id, with hyphens.
		msg.setStringProperty("x_aux_sender_id", "123456789");
		msg.setStringProperty("x_aux_receiver_id", "987654321");
		msg.setStringProperty("content_type", "application/xml; charset=UTF-8");
		return msg;
	}

	@Test
	void readsEnvelopeIntoBusinessObjectAndWritesItBack() throws Exception {
		BCGBackEndIntegrationJMSDataBindingImpl in = new BCGBackEndIntegrationJMSDataBindingImpl();
		in.read(envelopeMessage());
		DataObject tlo = in.getDataObject();

		// This envelope maps to the fixed BCG_TLO_BackendPackaging type, unlike the XML cases
		// below, whose type follows the root element.
		assertEquals("BCG_TLO_BackendPackaging", tlo.getType().getName());
		assertEquals("application/edi-x12", tlo.getDataObject("payload").getString("contentType"));
		assertArrayEquals(EDI, tlo.getDataObject("payload").getBytes("dataBytes"));
		List attachments = tlo.getList("attachment");
		assertEquals(1, attachments.size());
		assertArrayEquals(NOTE, ((DataObject) attachments.get(0)).getBytes("dataBytes"));
		assertEquals("123456789", tlo.getDataObject("packagingHeaders").getString("x-aux-sender-id"));

		// Writing from the object just read, then reading the result again, checks that payload
		// and attachment bytes survive both directions.
		BCGBackEndIntegrationJMSDataBindingImpl out = new BCGBackEndIntegrationJMSDataBindingImpl();
		out.setDataObject(tlo);
		ActiveMQTextMessage written = new ActiveMQTextMessage();
		out.write(written);
		// The receiver id set on the input message comes back as a property of the written
		// message.
		assertEquals("987654321", written.getStringProperty("x_aux_receiver_id"));
		assertTrue(written.getText().contains("transport-envelope"));

		BCGBackEndIntegrationJMSDataBindingImpl again = new BCGBackEndIntegrationJMSDataBindingImpl();
		again.read(written);
		assertArrayEquals(EDI, again.getDataObject().getDataObject("payload").getBytes("dataBytes"));
		assertArrayEquals(NOTE, ((DataObject) again.getDataObject().getList("attachment").get(0)).getBytes("dataBytes"));
	}

	@Test
	void mapsXmlDocumentToBusinessObjectNamedAfterItsRoot() throws Exception {
		ActiveMQTextMessage msg = new ActiveMQTextMessage();
		msg.setText("<?xml version=\"1.0\" encoding=\"UTF-8\"?><o:Order xmlns:o=\"urn:test:order\"><id>42</id></o:Order>");
		msg.setStringProperty("x_aux_sender_id", "123456789");
		msg.setStringProperty("content_type", "application/xml");
		BCGBackEndIntegrationJMSDataBindingImpl in = new BCGBackEndIntegrationJMSDataBindingImpl();
		in.read(msg);
		DataObject tlo = in.getDataObject();
		// The type name is TLO_ plus the root's local name, so o:Order gives TLO_Order; the
		// element's content sits under payload then Order.
		assertEquals("TLO_Order", tlo.getType().getName());
		assertEquals("42", tlo.getDataObject("payload").getDataObject("Order").getString("id"));

		BCGBackEndIntegrationJMSDataBindingImpl out = new BCGBackEndIntegrationJMSDataBindingImpl();
		out.setDataObject(tlo);
		ActiveMQTextMessage written = new ActiveMQTextMessage();
		out.write(written);
		String envelope = written.getText();
		// Takes the text between the "\">" that closes the payload start tag and </payload>. The
		// MIME decoder accepts line breaks inside the base64.
		String payload = envelope.substring(envelope.indexOf("\">", envelope.indexOf("<payload")) + 2, envelope.indexOf("</payload>"));
		String order = new String(Base64.getMimeDecoder().decode(payload), StandardCharsets.UTF_8);
		assertTrue(order.contains("<id>42</id>"), order);

		// Reuses the same message without an XML declaration to check that read() does not need
		// one.
		msg.setText("<o:Order xmlns:o=\"urn:test:order\"><id>43</id></o:Order>");
		in = new BCGBackEndIntegrationJMSDataBindingImpl();
		in.read(msg);
		assertEquals("43", in.getDataObject().getDataObject("payload").getDataObject("Order").getString("id"), "without an XML declaration");
	}

	@Test
	void readsEnvelopeWithXmlPayloadAndAttachmentIntoTloOfItsRoot() throws Exception {
		ActiveMQTextMessage msg = new ActiveMQTextMessage();
		// Loads the envelope text from /order-envelope.xml on the test classpath.
		msg.setText(new String(getClass().getResourceAsStream("/order-envelope.xml").readAllBytes(), StandardCharsets.UTF_8));
		msg.setStringProperty("x_aux_sender_id", "123456789");
		msg.setStringProperty("content_type", "application/xml; charset=UTF-8");
		BCGBackEndIntegrationJMSDataBindingImpl in = new BCGBackEndIntegrationJMSDataBindingImpl();
		in.read(msg);
		DataObject tlo = in.getDataObject();
		// The payload inside this envelope gets the same TLO_Order type as the bare document, and
		// its attachment is kept alongside it.
		assertEquals("TLO_Order", tlo.getType().getName());
		assertEquals("42", tlo.getDataObject("payload").getDataObject("Order").getString("id"));
		DataObject attachment = (DataObject) tlo.getList("attachment").get(0);
		assertEquals("text/plain", attachment.getString("contentType"));
		assertArrayEquals(NOTE, attachment.getBytes("dataBytes"));

		BCGBackEndIntegrationJMSDataBindingImpl out = new BCGBackEndIntegrationJMSDataBindingImpl();
		out.setDataObject(tlo);
		ActiveMQTextMessage written = new ActiveMQTextMessage();
		out.write(written);
		BCGBackEndIntegrationJMSDataBindingImpl again = new BCGBackEndIntegrationJMSDataBindingImpl();
		again.read(written);
		assertEquals("42", again.getDataObject().getDataObject("payload").getDataObject("Order").getString("id"));
		assertArrayEquals(NOTE, ((DataObject) again.getDataObject().getList("attachment").get(0)).getBytes("dataBytes"));
	}

	@Test
	void rejectsBusinessObjectWithoutPayload() throws Exception {
		BCGBackEndIntegrationJMSDataBindingImpl in = new BCGBackEndIntegrationJMSDataBindingImpl();
		in.read(envelopeMessage());
		DataObject tlo = in.getDataObject();
		// With payload unset, setDataObject must throw DataBindingException; no write is
		// attempted.
		tlo.unset("payload");
		assertThrows(commonj.connector.runtime.DataBindingException.class,
				() -> new BCGBackEndIntegrationJMSDataBindingImpl().setDataObject(tlo));
	}
}
