package com.ibm.bcg.ediint;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BCGByteArrayOutputStream;
import com.ibm.security.util.DerInputStream;
import com.ibm.security.util.DerOutputStream;
import com.ibm.security.util.DerValue;
import com.ibm.security.util.ObjectIdentifier;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * The class creates the CMS Compressed Data compliant ASN.1 object as per 
 * RFC3274 using the BC SDK functions.
 */
public class ASCompression {

    public static final String copyright = "Licensed Material - Property of Acme Software "
            + ", 5724-E75,5724-E87,5724-L68,5724-L69.  "
            + "(C) Copyright Acme Software 2001,2007 - All Rights Reserved. "
            + "The source code for this program is not published or otherwise"
            + "divested of its trade secrets, irrespective of what has been"
            + "deposited with the U.S. Copyright Office. ";

    // --- Logger definition
    private static final String sourceClass = ASCompression.class.getName();

    private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

    public static final int[] zlibOID = { 1, 2, 840, 113549, 1, 9, 16, 3, 8 };
    
    int[] encContentOID = {1,2,840,113549,1,9,16,1,9};

    public static final int[] pkcs7OID = { 1, 2, 840, 113549, 1, 7 };

    public static final int[] pkcs7DataOID = { 1, 2, 840, 113549, 1, 7, 1 };

    protected class CompressedInfo {
        public int compressedLength;

        public byte[] data;
    }

    /**
     * Accepts plaintext and returns the compressed asn.1 object
     * 
     * @param buf
     *            - byte array of plaintext data
     * @return byte[]
     * @throws Exception
     */
    public byte[] compressBytes(byte[] buf) throws Exception {

        CompressedInfo cInfo = compress(buf);

        return getASN1CompressObject(cInfo);
    }

    /**
     * Accepts compressed content and returns the decompressed content
     * 
     * @param buf
     *            - byte array of compressed ASN object data
     * @return byte[]
     * @throws Exception
     */
    public byte[] decompressBytes(byte[] buf) throws Exception {

        byte[] decoding = decodeASN1CompressObject(buf);

        byte[] decompressedBytes = decompress(decoding);

        decoding = null;
        buf = null;

        return decompressedBytes;
    }

    /**
     * Returns compressed data inside a CompressedInfo wrapper (Using java's
     * deflator)
     * 
     * @param buf
     *            - byte array of plaintext data
     * @return CompressedInfo
     * @throws Exception
     */
    private CompressedInfo compress(byte[] buf) throws Exception {

        String sourceMethod = "compress";

        m_logger.debug(sourceClass, sourceMethod, "compressing " + buf.length + " bytes");

        /* output buffer */
        ByteArrayOutputStream baos = null;
        DeflaterOutputStream dos = null;

        CompressedInfo cInfo = null;
        try {

            baos = new ByteArrayOutputStream(buf.length / 5);

            dos = new DeflaterOutputStream(baos);

            dos.write(buf, 0, buf.length);

            dos.finish();

            cInfo = new CompressedInfo();

            cInfo.data = baos.toByteArray();

            cInfo.compressedLength = cInfo.data.length;

        }
        catch (Exception ex) {
            m_logger.debug(sourceClass, sourceMethod, "Exception: " + ex.getMessage());
        }
        finally {
            try {
                dos.close();
                baos.close();
            }
            catch (Exception ex) {
                m_logger.debug(sourceClass, sourceMethod, "Unable to close files");
            }
        }
        return cInfo;
    }

    /**
     * Accepts compressed data and returns decompressed using the other
     * decompress method
     * 
     * @param data
     *            - compressed byte data
     * @return byte[]
     * @throws Exception
     */

    private byte[] decompress(byte[] data) throws Exception {

        CompressedInfo cInfo = new CompressedInfo();
        cInfo.data = data;
        cInfo.compressedLength = data.length;

        byte[] decompressedBytes = decompress(cInfo);

        cInfo = null;

        return decompressedBytes;

    }

    /**
     * Returns decompressed byte array from compressed bytes as wrapped in
     * CompressedInfo
     * 
     * @param cInfo
     * @return byte[] - decompressed data
     */
    private byte[] decompress(CompressedInfo cInfo) throws Exception {

        String sourceMethod = "decompress";

        if (cInfo.data == null)
            return null;
        
        InflaterInputStream ios = null;
        BCGByteArrayOutputStream baos = null;
        byte[] byteArray = null;
        
        try {
        	// create ios using bais of cInfo (has data and len)
        	ios = new InflaterInputStream(new ByteArrayInputStream(cInfo.data, 0, cInfo.compressedLength));
        	
        	// the decompressed bytes will be written to baos
        	baos = new BCGByteArrayOutputStream();
        	
        	// read from ios and write decompressed bytes to baos
        	byte[] buf = new byte[1024];
        	int len = -1;
        	while ((len = ios.read(buf, 0, buf.length)) > 0) {
        		baos.write(buf, 0, len);
        	baos.flush();
        	}
        	
        	byteArray = baos.getExactBuffer();
        	}
        catch (Exception ex) {
            m_logger.debug(sourceClass, sourceMethod, "Exception : " + ex.getMessage());
            throw ex;
        } 
        finally {
            try {
                baos.close();
                ios.close();
                ios = null;
                cInfo = null;
                }
            catch (Exception ex) {
                m_logger.debug(sourceClass, sourceMethod, "Unable to close files");
                }
        }
        return byteArray;
    }

    /**
     * The method uses the BC SDK classes from package
     * com.ibm.security.util to apply the encoding rules as defined in the
     * RFC3274 specifications for the CMS Compressed Data object. The ASN.1 /
     * ITU-TX.209 specifies the encoding of CMS Objects. The method performs
     * the various encoding stages sequentially to end up with the final
     * BER/DER encoded byte array.
     * 
     * @param cInfo -
     *            compressed data to be wrapped
     * @return byte []- the data as a CMS Compressed Data object
     */
    private byte[] getASN1CompressObject(CompressedInfo cInfo) throws Exception{

        byte[] encoding = null;
        byte[] messageBytes = cInfo.data;

        // Level 5 CompressedData
        DerValue octetStringContainer = new DerValue(DerValue.tag_OctetString, messageBytes);
        DerValue dvOctetString = new DerValue((byte)0xA0, octetStringContainer.toByteArray());

        // Level 4 CompressionAlgorithmIdentifier
        ObjectIdentifier zlibOid = new ObjectIdentifier(zlibOID);
        DerOutputStream dosZlibOID = new DerOutputStream();
        dosZlibOID.putOID(zlibOid);
        DerValue dvZlibContainer = new DerValue(dosZlibOID.toByteArray());

        DerOutputStream dos5 = new DerOutputStream();
        dos5.putInteger(new BigInteger("0"));
        dos5.putSequence(new DerValue[] { dvZlibContainer });
        ObjectIdentifier pkcs7DataOidCt = new ObjectIdentifier(pkcs7DataOID);
        DerOutputStream dos_dataOID = new DerOutputStream();
        dos_dataOID.putOID(pkcs7DataOidCt);
        DerValue dataOIDContainer = new DerValue(dos_dataOID.toByteArray());

        dos5.putSequence(new DerValue[] { dataOIDContainer, dvOctetString });
        DerValue dvSequence = new DerValue(DerValue.tag_Sequence, dos5.toByteArray());

        DerValue dv9 = new DerValue((byte)0xA0, dvSequence.toByteArray());

        ObjectIdentifier encContentOidCt = new ObjectIdentifier(encContentOID);
        DerOutputStream dosEncContentOID = new DerOutputStream();
        dosEncContentOID.putOID(encContentOidCt);

        DerValue dv10 = new DerValue(dosEncContentOID.toByteArray());
        DerOutputStream dos6 = new DerOutputStream();
        dos6.putSequence(new DerValue[] { dv10, dv9 });
        encoding = dos6.toByteArray();

        return encoding;
    }

    /**
     * The method uses BC classes from com.ibm.security.util to decode the
     * incoming byte data stream as per ASN.1 rules to extract the compressed
     * bytes
     * 
     * @param encoding
     * @return byte[] - the compressed content
     */
    private byte[] decodeASN1CompressObject(byte[] encoding) throws Exception {

        String sourceMethod = "decodeASN1CompressObject";

        DerInputStream dis = new DerInputStream(encoding);
        DerValue[] dva = dis.getSequence(1);
        DerInputStream dis1 = new DerInputStream(dva[0].toByteArray());
        m_logger.debug(sourceClass, sourceMethod, "CMS OID >> " + dis1.getOID());

        DerInputStream dis2 = new DerInputStream(dva[1].toByteArray());
        DerValue[] dva1 = dis2.getSet(2, true);
        DerInputStream dis3 = dva1[0].toDerInputStream();
        m_logger.debug(sourceClass, sourceMethod, "CMS Version >> " + dis3.getInteger());
        DerValue[] dva2 = dis3.getSequence(1);
        DerInputStream dis4 = new DerInputStream(dva2[0].toByteArray());
        m_logger.debug(sourceClass, sourceMethod, "ZLIB Content OID >> " + dis4.getOID());
        DerValue[] dva3 = dis3.getSequence(1);
        DerInputStream dis5 = new DerInputStream(dva3[0].toByteArray());
        m_logger.debug(sourceClass, sourceMethod, "Data OID >> " + dis5.getOID());
        DerInputStream dis6 = new DerInputStream(dva3[1].toByteArray());
        DerValue[] dva4 = dis6.getSet(1, true);
        DerInputStream dis7 = new DerInputStream(dva4[0].toByteArray());

        return dis7.getOctetString();
        
    }

    public static void main(String[] args) throws Exception {
        ASCompression newct = new ASCompression();
        byte[] buf = "XYZ".getBytes();
        System.out.println("buf length=" + buf.length);
        System.out.println("buf length=" + buf.length);
        byte[] newCompressed;
        try {
            newCompressed = newct.compressBytes(buf);
            byte[] decompressed = newct.decompressBytes(newCompressed);
            System.out.println("\nDecompressed:\n" + new String(decompressed));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
