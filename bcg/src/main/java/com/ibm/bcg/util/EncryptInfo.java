package com.ibm.bcg.util;

/**
 * Class to hold information about encrypt and signing configuration
 */
public class EncryptInfo
{
    // Variables ----------------------------------------------------------------------------
    public static final String COPYRIGHT =
        "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69." +
        "  (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. The source " +
        "code for this program is not published or otherwise" +
        "divested of its trade secrets, irrespective of what has been" +
        "deposited with the U.S. Copyright Office. ";
 
    /**
     * The array is stored and returned by reference, so changes made by a caller after setData or
     * getData are seen by every holder.
     */
    private byte[] data                     = null;
    /**
     * Stays -1 until setEncryptPublicCertId is called.
     */
    private int encryptPublicCertId         = -1;
    private String algoName                  = null;
    public EncryptInfo() {
     }
    
    /**
     * @return String
     */
    public String getAlgoName () {
        return algoName;
    }

    /**
     * @return byte[]
     */
    public byte[] getData () {
        return data;
    }

    /**
     * @return int
     */
    public int getEncryptPublicCertId () {
        return encryptPublicCertId;
    }

    /**
     * @param String
     */
    public void setAlgoName (String name) {
        algoName = name;
    }

    /**
     * @param byte[]
     */
    public void setData (byte[] data) {
        this.data = data;
    }

    /**
     * @param int
     */
    public void setEncryptPublicCertId (int certId) {
        encryptPublicCertId = certId;
    }

    /** The encrypted or decrypted content, when it is held as Data (a file for large content). */
    private Data dataInstance = null;

    /** The id of our certificate whose private key decrypted the content. */
    private int decryptPublicCertId = -1;

    public Data getDataInstance () {
        return dataInstance;
    }

    public void setDataInstance (Data data) {
        dataInstance = data;
    }

    public int getDecryptPublicCertId () {
        return decryptPublicCertId;
    }

    public void setDecryptPublicCertId (int certId) {
        decryptPublicCertId = certId;
    }
}
