/*
 * Builds or reads a CMS CompressedData structure without holding the payload in memory. The
 * encoding constructor works out every definite length from the algorithm OID and the
 * EncapsulatedContentInfo's total length, buffers only the header octets, and chains the content's
 * stream after them. The decoding constructor parses with Bouncy Castle's streaming parsers,
 * copies the encapsulated compressed octets to a temporary file and closes its input. Each object
 * is used in one mode only: the stream and length getters serve encoded objects, the file getter
 * serves decoded ones.
 */
package com.ibm.bcg.cms;

import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetStringParser;
import org.bouncycastle.asn1.ASN1SequenceParser;
import org.bouncycastle.asn1.ASN1StreamParser;
import org.bouncycastle.asn1.BERTags;
import org.bouncycastle.asn1.cms.CompressedDataParser;
import org.bouncycastle.asn1.cms.ContentInfoParser;

/**
 * CMS compressed data (RFC 3274):
 * <pre>
 * CompressedData ::= SEQUENCE {
 *     version CMSVersion,
 *     compressionAlgorithm CompressionAlgorithmIdentifier,
 *     encapContentInfo EncapsulatedContentInfo }
 * </pre>
 * Encoding streams the DER encoding; decoding (BER or DER) saves the compressed octets of the
 * encapsulated content in a temporary file under bcg.bpe_temp_directory.main.
 */
public class CompressedData implements BERConstants {

    private InputStream encodedComponent;
    private long totalComponentLength;
    private File compressedBytesFile;

    public CompressedData(int version, byte[] compressionAlgorithmOID, EncapsulatedContentInfo encapContentInfo)
            throws IOException, DEREncodingException {
        // Example, assuming the helper returns the full size of the DER length field: an 11-byte
        // OID gives 1+1+11 = 13, the AlgorithmIdentifier 1+1+13 = 15, and 1000 content bytes give
        // 3+15+1000 = 1018, so the total is 1+3+1018 = 1022. The 3 counts the version INTEGER's
        // tag, length and one value byte.
        long oidLength = 1 + DEREncodingHelper.getNumberOfBytesForLength(compressionAlgorithmOID.length)
                + compressionAlgorithmOID.length;
        long algorithmIdLength = 1 + DEREncodingHelper.getNumberOfBytesForLength(oidLength) + oidLength;
        long sequenceContentLength = 3 + algorithmIdLength + encapContentInfo.getTotalComponentLength();
        totalComponentLength = 1 + DEREncodingHelper.getNumberOfBytesForLength(sequenceContentLength)
                + sequenceContentLength;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        DEREncodingHelper.writeIdentifierAndLengthOctets(dos, sequenceContentLength, SEQUENCE);
        DEREncodingHelper.writeIdentifierAndLengthOctets(dos, 1, INTEGER);
        // Only the low eight bits of version are written, which matches the length of 1 declared
        // on the line above.
        dos.writeByte(version);
        DEREncodingHelper.writeIdentifierAndLengthOctets(dos, oidLength, SEQUENCE);
        DEREncodingHelper.writeIdentifierAndLengthOctets(dos, compressionAlgorithmOID.length, OBJECT_IDENTIFIER);
        dos.write(compressionAlgorithmOID);
        dos.flush();
        // The header octets come first and the encapsulated content is read lazily after them, so
        // getTotalComponentLength is the number of bytes this stream should yield.
        encodedComponent = new SequenceInputStream(new ByteArrayInputStream(baos.toByteArray()),
                encapContentInfo.getEncodedComponentInputStream());
    }

    public CompressedData(InputStream encodedComponentStream) throws DERDecodingException, IOException {
        ASN1Encodable content;
        try {
            try {
                // If the first object is not a SEQUENCE the cast fails, and the catch below turns
                // that into DERDecodingException.
                ASN1SequenceParser sequence = (ASN1SequenceParser) new ASN1StreamParser(encodedComponentStream).readObject();
                CompressedDataParser parser = new CompressedDataParser(sequence);
                ContentInfoParser encapContentInfo = parser.getEncapContentInfo();
                content = encapContentInfo.getContent(BERTags.OCTET_STRING);
            } catch (ClassCastException e) {
                throw new DERDecodingException("Not the encoding of CompressedData.", e);
            }
            if (!(content instanceof ASN1OctetStringParser)) {
                throw new DERDecodingException("CompressedData has no encapsulated content.");
            }
            // The temp file is created only after the content is confirmed to be an OCTET STRING.
            compressedBytesFile = File.createTempFile("compressedBytes_", ".txt",
                    new File(RouterProperty.getInstance().getProp("bcg.bpe_temp_directory.main")));
            InputStream octets = ((ASN1OctetStringParser) content).getOctetStream();
            // If the copy throws, the partial file is deleted and the exception still propagates;
            // after a successful copy the caller owns the file, and this class never deletes it.
            boolean copied = false;
            try {
                Util.copyFile(octets, compressedBytesFile);
                copied = true;
            } finally {
                if (!copied) {
                    compressedBytesFile.delete();
                }
            }
        } finally {
            // The input is closed on every path, including failures that happen before the temp
            // file exists.
            encodedComponentStream.close();
        }
    }

    /**
     * Null for a decoded object, and getTotalComponentLength stays 0, because only the encoding
     * constructor sets these.
     */
    public InputStream getEncodedComponentInputStream() {
        return encodedComponent;
    }

    public long getTotalComponentLength() {
        return totalComponentLength;
    }

    public File getCompressedBytesFile() {
        return compressedBytesFile;
    }
}
