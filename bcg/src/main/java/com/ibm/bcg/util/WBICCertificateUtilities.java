package com.ibm.bcg.util;

import com.ibm.security.pkcs12.PKCS12PFX;
import com.ibm.security.pkcs8.EncryptedPrivateKeyInfo;
import com.ibm.security.pkcs8.PrivateKeyInfo;
import com.ibm.security.pkcsutil.PKCSException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Enumeration;

import org.apache.log4j.Category;

/**
 * Static helpers for PKCS8 private keys, X509 certificates, CRLs and PKCS12
 * data.
 */
public class WBICCertificateUtilities {
    private WBICCertificateUtilities() {
    }

    private static final int BLOCKSIZE = 128;

    public static final String COPYRIGHT = "Licensed Material - Property of ExampleSoft , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright ExampleSoft 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

    private static String m_fingerPrintAlgorithm = "MD5";

    private static Category m_logger = Category
            .getInstance(WBICCertificateUtilities.class.getName());

    private static void closeInputStream(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException exp) {
                exp.printStackTrace();
            }
        }
    }

    private static void closeOutputStream(OutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException exp) {
                exp.printStackTrace();
            }
        }
    }

    private static void error(String msg, Throwable t) {
        m_logger.error(msg);
        if (t != null)
            t.printStackTrace();
    }

    private static void error(String msg) {
        error(msg, null);
    }

    private static void debug(String msg) {
        if (m_logger.isDebugEnabled())
            m_logger.debug(msg);
    }

    /**
     * This method stores the PrivateKey in the file in a PKCS8 Format(
     * Encrypted using PBES2, PBKDF2 with HMAC-SHA256 and AES-256, with given pass phrase)
     * 
     * @param pkcs8PrivateKeyfileName
     *            fully qualified path name of the private key file
     * @param privateKey
     *            PrivateKey object to be stored in the file in PKCS8 format
     * @param passPhrase
     *            password to encrypt the private key
     * @return <code>true</code> if the privatekey was written successfully
     * @throws BcgException
     *             generic error
     */
    public static boolean writePKCS8PrivateKey(String pkcs8PrivateKeyfileName,
            PrivateKey privateKey, char[] passPhrase) throws BcgException {
        File outputFile = null;
        FileOutputStream outputStream = null;
        PrivateKeyInfo pKeyInfo = null;

        if ((pkcs8PrivateKeyfileName == null)
                || (pkcs8PrivateKeyfileName.trim().length() == 0)
                || (privateKey == null) || (passPhrase == null)
                || (passPhrase.length == 0)) {
            throw new BcgException(
                    "The Parameter Passed is wrong", null, null, null);
        }

        try {

            char password[] = passPhrase;
            outputFile = new File(pkcs8PrivateKeyfileName);
            outputStream = new FileOutputStream(outputFile);
            byte[] privateKeyBytes = privateKey.getEncoded();

            if ((privateKeyBytes == null) || (privateKeyBytes.length == 0)) {
                throw new BcgException("wrong Private key object ", null,
                        null, null);
            }

            pKeyInfo = new PrivateKeyInfo(privateKeyBytes);
            EncryptedPrivateKeyInfo encryptedPKeyInfo = new EncryptedPrivateKeyInfo(
                    password, pKeyInfo, "HmacSHA256", "AES_256");
            encryptedPKeyInfo.encode(outputStream);
            return true;
        } catch (PKCSException pkcse) {
            error("Error during encrytping the private key", pkcse);
            throw new BcgException(
                    " Error during encrytping the private key ", null, null,
                    null, pkcse);
        } catch (IOException ioe) {
            error("Error reading the file " + pkcs8PrivateKeyfileName, ioe);
            throw new BcgException(" Error reading the file ", null, null,
                    null, ioe);
        } finally {
            closeOutputStream(outputStream);
        }
    }

    /**
     * create PKCS8 Private Key from the given PrivateKey
     * 
     * 
     * @param privateKey
     *            PrivateKey object to be encoded in PKCS8 format
     * @param passPhrase
     *            password to encrypt the private key
     * @return <code>byte[]</code> if the privatekey was create successfully;
     *         <p>
     * <code>null</code> otherwise.
     * @throws BcgException
     *             generic error
     */
    public static byte[] createPKCS8PrivateKey(PrivateKey privateKey,
            char[] passPhrase) throws BcgException {

        if ((passPhrase == null) || (passPhrase.length == 0)
                || (privateKey == null)) {
            throw new BcgException(
                    "The Parameter Passed is wrong", null, null, null);
        }

        char password[] = passPhrase;
        EncryptedPrivateKeyInfo encryptKey = null;
        try {
            PrivateKeyInfo privateKeyInfo = new PrivateKeyInfo(privateKey
                    .getEncoded());
            encryptKey = new EncryptedPrivateKeyInfo(password, privateKeyInfo,
                    "HmacSHA256", "AES_256");
            return encryptKey.encode();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (byte[]) null;
    }

    /**
     * This method loads the PrivateKey from a file containing the Private Key
     * in PKCS8 Format. The key in the file should have been encrypted with
     * the given pass phrase
     * 
     * @param privateKeyFileName
     *            fully qualified path name of the privatekey file
     * @param passPhrase
     *            password to decrypt the private key
     * @throws BcgException
     *             generic error
     * @return <code>PrivateKey</code> object which is retrieved from the file
     */
    public static PrivateKey loadPKCS8PrivateKey(String privateKeyFileName,
            char[] passPhrase) throws BcgException {
        PrivateKey privateKey = null;

        if ((privateKeyFileName == null)
                || (privateKeyFileName.trim().length() == 0)
                || (passPhrase == null) || (passPhrase.length == 0)) {
            throw new BcgException("The parameter passed is wrong", null,
                    null, null);
        }
        try {
            byte[] encryptedKeyBytes = Util.readFile(privateKeyFileName);
            EncryptedPrivateKeyInfo encryptedPrivateKeyInfo = null;
            try {
                encryptedPrivateKeyInfo = new EncryptedPrivateKeyInfo(
                        encryptedKeyBytes);
            } catch (Exception e) {
                error("Error decoding encrypted private key");
                throw new BcgException(
                        " Error decoding encrypted private key ", null, null,
                        null, e);
            }

            char password[] = passPhrase;
            byte[] privateKeyBytes = encryptedPrivateKeyInfo.decrypt(password);
            PrivateKeyInfo pkey = new PrivateKeyInfo(privateKeyBytes);
            debug("Decrypted the key and key algo name is ...."
                    + pkey.getAlgorithm());
            String algName = pkey.getAlgorithm();
            KeyFactory keyFact = null;
            try {
                keyFact = KeyFactory.getInstance(algName);
            } catch (NoSuchAlgorithmException e) {
                error("No factory for " + algName + " keys");
                throw new BcgException(" No factory for " + algName
                        + " keys", null, null, null, e);
            }

            debug("Generating a key spec from the decrypted key bytes");
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
            debug("Creating a private key from the factory and key spec");
            try {
                privateKey = keyFact.generatePrivate(keySpec);
            } catch (InvalidKeySpecException e) {
                error("Invalid key specification for " + algName
                        + " private key");
                throw new BcgException(" Invalid key specification for "
                        + algName + " private key", null, null, null, e);
            }
            return privateKey;
        } catch (Exception anyException) {
            anyException.printStackTrace();
            throw new BcgException(" unable to load PKCS8PrivateKey", null,
                    null, null, anyException);
        }
    }

    /**
     * This method creates a file and stores the X509 Certificate to the file
     * 
     * @param x509CerificatefileName
     *            Fully qualified path name of the file to be stored in the disk
     * @param certificate
     *            X509Certificate to store in the disk
     * @throws BcgException
     *             generic error
     * @return if operation was successful
     */
    public static boolean writeX509Certificate(String x509CerificatefileName,
            java.security.cert.X509Certificate certificate)
            throws BcgException {

        if ((x509CerificatefileName == null)
                || (x509CerificatefileName.trim().length() == 0)
                || (certificate == null)) {
            throw new BcgException("The parameter passed is wrong", null,
                    null, null);
        }

        FileOutputStream outputStream = null;

        try {

            outputStream = new FileOutputStream(x509CerificatefileName);
            byte[] certificateData = new byte[certificate.getEncoded().length];
            certificateData = certificate.getEncoded();
            outputStream.write(certificateData, 0, certificateData.length);
            return true;

        } catch (Exception anyException) {
            throw new BcgException(" Error while write X509Certificate",
                    null, null, null, anyException);
        } finally {
            closeOutputStream(outputStream);
        }
    }

    /**
     * This method reads the X509Certificate from a file in disk
     * 
     * @param x509CertificateFile
     *            Fully qualified path name of the file.
     * @throws BcgException
     *             generic error
     * @return X509Certificate object retrieved
     */
    public static java.security.cert.X509Certificate loadX509Certificate(
            String x509CertificateFile) throws BcgException {

        X509Certificate cert = null;

        if ((x509CertificateFile == null)
                || (x509CertificateFile.trim().length() == 0)) {
            throw new BcgException("The parameter passed is wrong", null,
                    null, null);
        }

        FileInputStream inputStream = null;
        try {

            inputStream = new FileInputStream(x509CertificateFile);
            byte[] certificateData = new byte[inputStream.available()];
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            cert = (X509Certificate) cf.generateCertificate(inputStream);
            inputStream.read(certificateData);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BcgException(" Error while  load X509Certificate",
                    null, null, null, e);
        } finally {
            closeInputStream(inputStream);
        }

        return cert;
    }

    /**
     * load the X509CRL
     * 
     * @param x509CRLFile
     *            fully qualified path name of X509 Certification Revocation
     *            file
     * @throws BcgException
     *             generic error
     * @return <code>X509CRL</code> object created from the file
     */
    public static X509CRL loadX509CRL(String x509CRLFile)
            throws BcgException {

        File inputFile = null;
        FileInputStream fileInputStream = null;
        if ((x509CRLFile == null) || (x509CRLFile.trim().length() == 0)) {
            throw new BcgException("The parameter passed is wrong", null,
                    null, null);
        }

        try {
            inputFile = new File(x509CRLFile);
            fileInputStream = new FileInputStream(inputFile);
        } catch (FileNotFoundException fe) {
            error("CRL File does not exist", fe);
            throw new BcgException(" CRL File does not exist", null, null,
                    null, fe);
        }

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509CRL theCRL = (X509CRL) cf.generateCRL(fileInputStream);

            return theCRL;
        } catch (Exception e) {
            error("Failed to generate CRL", e);
            throw new BcgException(" Failed to generate CRL", null, null,
                    null, e);
        } finally {
            closeInputStream(fileInputStream);
        }
    }

    /**
     * This function loads an array of private keys from PKCS12 data, using
     * the passed in password for decrypting/integrity checking
     * 
     * @param pkcs12InputStream
     *            stream holding the PKCS12 data
     * @param passphrase
     *            password to use to validate / decrypt PKCS12
     * @return private key array loaded from the PKCS12 data
     * @exception Exception
     *                exception thrown while loading the data or any kind of
     *                errors
     */
    public static PrivateKey[] loadPrivateKeysFromPKCS12(
            InputStream pkcs12InputStream, char[] passphrase) throws Exception {
        ArrayList privateKeys = new ArrayList();
        Enumeration ksAliases = null;
        java.security.PrivateKey[] pkArray = null;
        String alias = null;
        KeyStore pkcs12Ks = KeyStore.getInstance("PKCS12");
        char[] password = passphrase;

        try {
            pkcs12Ks.load(pkcs12InputStream, password);
        } catch (IOException ioe) {
            error("Could not load Keystore. There was a problem with keystore data format OR the password supplied was incorrect");
            throw ioe;
        } catch (Exception e) {
            error("Error while loading the Keystore from the given Inputstream");
            e.printStackTrace();
            throw e;
        }

        try {
            ksAliases = pkcs12Ks.aliases();
        } catch (KeyStoreException ke) {
            error("Could not get aliases because KeyStore was not Initialised");
            ke.printStackTrace();
            return null;
        }

        while (ksAliases.hasMoreElements()) {
            try {
                alias = (String) ksAliases.nextElement();

                if (pkcs12Ks.isKeyEntry(alias)) {
                    Key pk = (PrivateKey) pkcs12Ks.getKey(alias, password);
                    if (pk instanceof PrivateKey) {
                        privateKeys.add(pk);
                        debug("Added a private key");
                    }
                }
            } catch (java.security.NoSuchAlgorithmException e) {
                error("The algorithm to recover the key could not be found");
                throw e;
            } catch (UnrecoverableKeyException ue) {
                error("The key could not be recovered because the password was wrong");
                throw ue;
            }
        }
        pkArray = new PrivateKey[privateKeys.size()];
        privateKeys.toArray(pkArray);
        debug("Loaded the Private keys..length is " + pkArray.length);
        return pkArray;
    }

    /**
     * This function loads an array of certificates from PKCS12 data, using
     * the passed in password for decrypting/integrity checking
     * <P>
     * Each certificate in the array is an X509Certificate
     * 
     * @param pkcs12fileInputStream
     *            stream holding the PKCS12 data; it is closed afterwards
     * @param passphrase
     *            password to use to validate / decrypt PKCS12
     * @return certificate array loaded from the PKCS12 data
     * @exception BcgException
     *                exception thrown while loading the data or any kind of
     *                errors
     */
    public static Certificate[] loadCertificatesFromPKCS12(
            InputStream pkcs12fileInputStream, char[] passphrase)
            throws BcgException {
        if ((pkcs12fileInputStream == null) || (passphrase == null)
                || (passphrase.length == 0)) {
            throw new BcgException(
                    "The Parameter Passed is wrong", null, null, null);
        }

        InputStream pfxFile = null;
        byte[] pfxBytes = null;
        PKCS12PFX pfx2 = null;
        Certificate[] certs = null;

        pfxFile = pkcs12fileInputStream;
        try {
            ByteArrayOutputStream pfxBuffer = new ByteArrayOutputStream();
            byte[] block = new byte[BLOCKSIZE];
            int count;
            while ((count = pfxFile.read(block)) != -1) {
                pfxBuffer.write(block, 0, count);
            }
            pfxBytes = pfxBuffer.toByteArray();

            pfx2 = new PKCS12PFX(pfxBytes);

            debug("Verifying the PFX MAC");
            char[] password = passphrase;

            if (pfx2.verifyMac(password)) {
                debug("The PFX data is verified");
            } else {
                error("The PFX data could not be verified");
                throw new BcgException(
                        " The PFX data could not be verified ", null, null,
                        null);
            }

            debug("Extracting all certificates");
            certs = pfx2.getCertificates(password, null, null);

            if ((certs == null) || (certs.length == 0)) {
                debug("Got no certificates");
            } else {
                debug("Got " + certs.length + " certificates");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BcgException(" Failed to load CertificatesFromPKCS12 ",
                    null, null, null, e);
        } finally {
            closeInputStream(pfxFile);
        }

        return certs;

    }

    /**
     * Decrypts PKCS8 encoded private key data with the given pass phrase.
     */
    public static PrivateKey loadPKCS8PrivateKey(byte[] keydata,
            char[] passphrase) throws BcgException, PKCSException {
        if ((keydata == null) || (keydata.length == 0) || (passphrase == null)
                || (passphrase.length == 0)) {
            throw new BcgException(
                    "The parameter passed is wrong", null, null, null);
        }
        try {

            EncryptedPrivateKeyInfo encryptedKeyInfo = null;
            try {
                encryptedKeyInfo = new EncryptedPrivateKeyInfo(keydata);
            } catch (java.io.IOException e) {
                error("Error decoding encrypted private key", e);
                throw new BcgException(
                        " Error decoding encrypted private key ", null, null,
                        null, e);
            }

            char[] password = passphrase;
            byte[] privateKeyBytes = encryptedKeyInfo.decrypt(password);

            PrivateKeyInfo pkey = new PrivateKeyInfo(privateKeyBytes);
            debug("Decrypted the key and key algo name is ...."
                    + pkey.getAlgorithm());

            return pkey;

        } catch (PKCSException pkcse) {
            error(
                    "Error descrypting the private key with the given password. Password could be wrong");
            throw pkcse;
        } catch (Exception anyException) {
            anyException.printStackTrace();
            throw new BcgException(" Error loadPKCS8PrivateKey ", null, null,
                    null, anyException);
        }

    }

    /**
     * This method verifies the self signed Certificate
     * 
     * @param cert
     *            X509Certificate to be validated for selfsigned signature
     * @throws BcgException
     *             if the self signature of the certificate is not valid
     */
    public static void validateSignatureOfSelfSignedCertificate(
            X509Certificate cert) throws BcgException {

        if (cert.getSubjectDN().equals(cert.getIssuerDN())) {
            debug("Its a self signed Certificate");

            try {
                cert.verify(cert.getPublicKey());
                debug("Its a perfect self Signed Certificate");
            } catch (Exception exp) {
                String arg = "Serial Number-"
                        + cert.getSerialNumber().toString(16).toUpperCase()
                        + " ,Issuer Name -" + cert.getIssuerDN().getName();
                String msg = exp.getMessage();

                if (msg == null || msg.length() == 0) {
                    msg = "Exception while validating signature of self-signed certificate. Cert:"
                            + arg;
                } else {
                     msg = msg + " Cert:" + arg;                    
                }

                throw new BcgException(msg, null, null, null, exp);
            }
        } else {
            debug("This is not an Self Signed Certificate");

        }

    }

}
