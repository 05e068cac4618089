/*
 * Builds the header octets of an EncapsulatedContentInfo in memory and chains them ahead of the
 * caller's content stream, so the whole encoding reads as one stream whose length is known before
 * any content is read. Each DER length field depends on the size of what it encloses, so the
 * lengths are computed innermost first and the headers are then written outermost first. The
 * content stream must yield exactly contentLength octets, or the encoded lengths and the total no
 * longer match the octets read.
 */
package com.ibm.bcg.cms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

/**
 * The DER encoding, streamed, of
 * <pre>
 * EncapsulatedContentInfo ::= SEQUENCE {
 *     eContentType ContentType,
 *     eContent [0] EXPLICIT OCTET STRING OPTIONAL }
 * </pre>
 * The content is read from its stream only when the encoding is read.
 */
public class EncapsulatedContentInfo implements BERConstants {

    private InputStream encodedComponent;
    private long totalComponentLength;

    public EncapsulatedContentInfo(byte[] encodedContentTypeOID, InputStream contentStream, long contentLength)
            throws IOException, DEREncodingException {
        if (encodedContentTypeOID == null || contentStream == null) {
            throw new IllegalArgumentException("content type or content is null.");
        }
        // Each element is 1 identifier octet plus its length octets plus its contents. For
        // example, 300 content octets take 3 length octets, giving 304; the [0] wrapper gives 308;
        // the 9-octet id-data OID gives 11; the SEQUENCE contents total 319 and the whole encoding
        // 323.
        long octetStringLength = 1 + DEREncodingHelper.getNumberOfBytesForLength(contentLength) + contentLength;
        long explicitLength = 1 + DEREncodingHelper.getNumberOfBytesForLength(octetStringLength) + octetStringLength;
        long oidLength = 1 + DEREncodingHelper.getNumberOfBytesForLength(encodedContentTypeOID.length)
                + encodedContentTypeOID.length;
        long sequenceContentLength = oidLength + explicitLength;
        totalComponentLength = 1 + DEREncodingHelper.getNumberOfBytesForLength(sequenceContentLength)
                + sequenceContentLength;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // Only headers go into the buffer; the content octets follow the OCTET STRING header
        // through the SequenceInputStream.
        DEREncodingHelper.writeIdentifierAndLengthOctets(dos, sequenceContentLength, SEQUENCE);
        DEREncodingHelper.writeIdentifierAndLengthOctets(dos, encodedContentTypeOID.length, OBJECT_IDENTIFIER);
        dos.write(encodedContentTypeOID);
        DEREncodingHelper.writeIdentifierAndLengthOctets(dos, octetStringLength, CONTEXT_0_CONSTRUCTED);
        DEREncodingHelper.writeIdentifierAndLengthOctets(dos, contentLength, OCTET_STRING);
        dos.flush();
        // The content stream is first read when a reader gets past the buffered headers.
        encodedComponent = new SequenceInputStream(new ByteArrayInputStream(baos.toByteArray()), contentStream);
    }

    public InputStream getEncodedComponentInputStream() {
        return encodedComponent;
    }

    public long getTotalComponentLength() {
        return totalComponentLength;
    }
}
