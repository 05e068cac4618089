package com.ibm.bcg.util;

import com.ibm.security.x509.CertAndKeyGen;
import com.ibm.security.x509.X500Name;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;

/**
 * Class SSC is responsible for self signed certificate generation.
 */
public class SSC {
	
	public static final String COPYRIGHT = "Licensed Material - Property of ExampleCo , " + 
	"5724-E75,5724-E87,5724-L68,5724-L69. " + 
      " (C) Copyright ExampleCo 2001,2004 - All Rights Reserved. " + 
      "The source code for this program is not published or otherwise" + 
    "divested of its trade secrets, irrespective of what has been" + 
    "deposited with the U.S. Copyright Office. " + 
    "";

    // Shared reader for all prompts, so lines buffered by one read stay available to the next
    private static final BufferedReader STDIN = new BufferedReader(new InputStreamReader(System.in));

    /**
     * Constructor
     */
    public SSC()
    {
    }

    /**
     * Generate a Self-Signed Certificate. The generated key and cert will be stored in two
     * files. One for the private key (PKCS8), one for the self-signed certificate.
     */
    @SuppressWarnings("unchecked")
	private void generateSSCP8() throws Exception
    {
        // Prompting and key generation run outside the try below, so input that cannot be used,
        // such as a non-numeric duration, reaches main as an exception rather than printing the
        // failure message.
        HashMap fields = promptForCertFields();
        KeyAndCert kac = generateKeyAndCert(fields);

        String keypass = getInput("Private key password: ");

        System.out.println("Writing \"newkey.p8\" and \"newcert.der\"");

        // Only the two file writes are guarded. On a failure the message and stack trace are
        // printed, and "Generation complete" is skipped.
        try
        {
            // A null password, which is what a prompt returns once input has ended, makes
            // toCharArray throw here, and that is reported as a generation failure.
            WBICCertificateUtilities.writePKCS8PrivateKey("newkey.p8", kac.key, keypass.toCharArray());
            WBICCertificateUtilities.writeX509Certificate("newcert.der", kac.cert);
        }
        catch (Exception e)
        {
            System.out.println("Key/cert generation failed");
            e.printStackTrace();
            return;
        }

        System.out.println("Generation complete");
    }

    /**
     * Generate a Self-Signed Certificate. The generated key and cert will be stored in two
     * files AND a pkcs12 keystore file. One for the private key (PKCS8), one for the
     * self-signed certificate, one for the p12 keystore.
     */
    @SuppressWarnings("unchecked")
	private void generateSSCP8P12() throws Exception
    {
        // Nothing in this method catches failures. Any exception from parsing the duration,
        // generating or writing reaches main and ends the run with a stack trace.
        HashMap fields = promptForCertFields();
        String keypass = getInput("Private key password: ");
        String keystorepass = getInput("Keystore password: ");
        String alias = getInput("Alias for the key Entry ");

        System.out.println("Generating \"newkeystore.p12\", \"newkey.p8\", \"newcert.der\"");

        // The keystore is written first, then the PKCS8 key and the DER certificate from the same
        // key pair. A failure after the keystore write leaves the keystore on disk without the
        // other two files.
        generateKeyStoreAndFiles("newkeystore.p12", keystorepass, "newkey.p8", keypass, "newcert.der",
                                 (String) fields.get("cn"), (String) fields.get("org"),
                                 (String) fields.get("unit"), (String) fields.get("loc"),
                                 (String) fields.get("state"), (String) fields.get("country"),
                                 (String) fields.get("email"), Integer.parseInt((String) fields.get("duration")),
                                 alias);
        System.out.println("Generation complete");
    }

    /**
     * Main method. Program Entry Point
     */
    public static void main(String[] args) throws Exception
    {
        SSC ssc = new SSC();

        // Check for "generate self-signed certificate"
        if (args != null && args.length > 0)
        {
            // The mode is matched ignoring case. Any other first argument, or none at all, returns
            // without doing anything.
            if (args[0].equalsIgnoreCase("sscp8"))
            {
                ssc.generateSSCP8();
                // exit(0) is reached only when generation did not throw. An exception thrown out
                // of main ends the run with a non-zero status.
                System.exit(0);
            }
            else if (args[0].equalsIgnoreCase("sscp8p12"))
            {
                ssc.generateSSCP8P12();
                System.exit(0);
            }
        }
    }

    /**
     * This method will prompt the user for the details for the new self signed
     * certificate. It will return a hashmap with the values.
     */
    @SuppressWarnings("unchecked")
	private HashMap promptForCertFields() throws Exception
    {
        // Answers are stored untrimmed. An empty answer becomes an empty value in the subject
        // name. Once input has ended, readLine gives null, which the name string renders as the
        // text null.
        String cn = getInput("Server/Host name: ");
        String org = getInput("Organization: ");
        String unit = getInput("Organizational Unit: ");
        String loc = getInput("City: ");
        String state = getInput("State (e.g. CA): ");
        String country = getInput("Country (e.g. US): ");
        String email = getInput("Email address: ");
        // This must be a decimal integer. Every user of the map passes it to Integer.parseInt, so
        // anything else, or null, throws NumberFormatException.
        String duration = getInput("Cert valid for days (e.g. 365): ");

        // The keys are the fixed strings read back by generateKeyAndCert(HashMap) and
        // generateSSCP8P12. Renaming one here makes those lookups yield null.
        HashMap res = new HashMap();
        res.put("cn", cn);
        res.put("org", org);
        res.put("unit", unit);
        res.put("loc", loc);
        res.put("state", state);
        res.put("country", country);
        res.put("email", email);
        res.put("duration", duration);
        return res;
    }

    /**
     * Generate a new key and cert for the given Certificate properties
     * 
     * @param fields
     *            HashMap containing certificate properties
     * @return A new KeyAndCert object
     */
    private KeyAndCert generateKeyAndCert(HashMap fields) throws Exception
    {
        return generateKeyAndCert((String) fields.get("cn"), (String) fields.get("org"),
                                  (String) fields.get("unit"), (String) fields.get("loc"),
                                  (String) fields.get("state"), (String) fields.get("country"),
                                  (String) fields.get("email"), Integer.parseInt((String) fields.get("duration")));
    }

    /**
     * Generate a new key and cert for the given Certificate properties
     * 
     * @param common_name
     *            SSC Common Name
     * @param org
     *            SSC Organization
     * @param org_unit
     *            SSC Organizational Unit
     * @param locality
     *            SSC Locality
     * @param state
     *            SSC State or Province
     * @param country
     *            SSC Country
     * @param email
     *            SSC Email address
     * @param daysvalid
     *            SSC Validity in days
     * @return A new KeyAndCert object
     */
    private KeyAndCert generateKeyAndCert(String common_name, String org, String org_unit,
                                          String locality, String state, String country, String email,
                                          int daysvalid) throws Exception
    {
        // The subject is built in the order CN, C, S, L, O, OU, EMAIL, with a space before each
        // comma. For example, host1 and US give "CN=host1 ,C=US ,S=...".
        String x500Nameformat = "CN=" + common_name + " " + ",C=" + country + " " + ",S="
                                + state + " " + ",L=" + locality + " " + ",O=" + org + " "
                                + ",OU=" + org_unit + " " + ",EMAIL=" + email;
        PrivateKey privateKey = null;
        X509Certificate cert = null;

        X500Name name = new X500Name(x500Nameformat);

        // The RSA key pair is signed with SHA1withRSA using its own private key, so the
        // certificate's issuer and subject are the same name.
        CertAndKeyGen gen = new CertAndKeyGen("RSA", "SHA1withRSA");

        // Supply a secure random source for the key generation
        SecureRandom randomGenerator = SecureRandom.getInstance("IBMSecureRandom");
        gen.setRandom(randomGenerator);

        // Generate
        gen.generate(2048);
        // generate must run before getPrivateKey and getSelfCertificate, because both read the
        // 2048-bit key pair it creates.
        privateKey = gen.getPrivateKey();
        // Validity is passed in seconds as a long. For example, 365 days gives 365 * 86400 =
        // 31,536,000.
        cert = gen.getSelfCertificate(name, ((long) daysvalid * 24 * 60 * 60));

        return new KeyAndCert(privateKey, cert);
    }

    /**
     * Prompt for String Asset and Return an Entered String. This method prompts
     * for user input to >System.out and reads the line until Enter is pressed.
     * 
     * @return entered String
     * @exception Exception
     */
    private String getInput(String prompt) throws Exception
    {
        System.out.print(prompt);
        // One shared reader wraps System.in for all prompts. Each answer is one line without its line
        // terminator.
        return STDIN.readLine();
    }

    /**
     * Generate a new PKCS12 Keystore Containing the key and cert
     * 
     * @param path
     *            pathname to generated keystore
     * @param password
     *            password for keystore
     * @param common_name
     *            SSC CommonName
     * @param org
     *            SSC Organization
     * @param org_unit
     *            SSC Organizational Unit
     * @param locality
     *            SSC Locality
     * @param state
     *            SSC State or Province
     * @param country
     *            SSC Country
     * @param email
     *            SSC Email address
     * @param daysvalid
     *            SSC Validity in days
     * @param alias
     *            SSC Alias of the new certificate and key in the keystore
     * @return The generated key and cert
     */
    private KeyAndCert generateKeyStore(String path, String password, String common_name,
                                        String org, String org_unit, String locality, String state,
                                        String country, String email, int daysvalid,
                                        String alias) throws Exception
    {
        // The key pair is generated once. The same pair goes into the keystore and back to the
        // caller for the PKCS8 and DER files.
        KeyAndCert kc = generateKeyAndCert(common_name, org, org_unit, locality, state, country,
                                           email, daysvalid);
        createKeystore(path, password, kc.key, kc.cert, alias);
        return kc;
    }

    /**
     * Generate a new PKCS12 Keystore Containing the key and cert
     * 
     * @param kspath
     *            Absolute location of keystore
     * @param kspassword
     *            password used for the keystore
     * @param keypath
     *            The absolute location to store the pkcs8 private Key
     * @param keypass
     *            A password for the private key
     * @param certpath
     *            The absolute location to store the x509 Self-Signed Certificate
     * @param common_name
     *            SSC CommonName
     * @param org
     *            SSC Organization
     * @param org_unit
     *            SSC Organizational Unit
     * @param locality
     *            SSC Locality
     * @param state
     *            SSC State or Province
     * @param country
     *            SSC Country
     * @param email
     *            SSC Email address
     * @param daysvalid
     *            SSC Validity in days
     * @param alias
     *            SSC Alias of the new certificate and key in the keystore
     */
    private void generateKeyStoreAndFiles(String kspath, String kspassword,
                                          String keypath, String keypass,
                                          String certpath, String common_name, String org,
                                          String org_unit, String locality,
                                          String state, String country,
                                          String email, int daysvalid,
                                          String alias) throws Exception
    {
        KeyAndCert kac = generateKeyStore(kspath, kspassword, common_name, org, org_unit, locality,
                                          state, country, email, daysvalid, alias);
        WBICCertificateUtilities.writePKCS8PrivateKey(keypath, kac.key, keypass.toCharArray());
        WBICCertificateUtilities.writeX509Certificate(certpath, kac.cert);
    }

    /**
     * Write a PKCS12 Keystore to disk
     * 
     * @param path
     *            : name of file to be written.
     * @param password
     *            : password to secure the file.
     * @param privateKey
     *            : desired private key to be stored
     * @param certificate
     *            : X509 compliant certificate containing public key
     * @param alias
     *            : alias of the key entry
     */
    private void createKeystore(String path, // Absolute Path to Key Store
                                String password, // Password for key store file
                                PrivateKey privateKey, X509Certificate certificate, // Certificate
                                // containing
                                // public key
                                String alias) throws Exception
    {
        KeyStore keystore = KeyStore.getInstance("PKCS12");
        // load(null, null) initialises an empty in-memory keystore. Without it, setKeyEntry throws
        // KeyStoreException.
        keystore.load(null, null);

        // If any argument is null, no file is written and no error is raised.
        if (path == null || password == null || privateKey == null || certificate == null
            || alias == null)
            return;
        // One password protects both the key entry and the store file. The chain holds only the
        // self-signed certificate.
        keystore.setKeyEntry(alias, privateKey, password.toCharArray(),
                             new X509Certificate[]{certificate});
        FileOutputStream out = new FileOutputStream(path);
        keystore.store(out, password.toCharArray());
        out.close();
    }

    // Holder for a generated private key and its self-signed certificate
    private class KeyAndCert
    {
        PrivateKey key = null;
        X509Certificate cert = null;

        KeyAndCert(PrivateKey key, X509Certificate cert)
        {
            this.key = key;
            this.cert = cert;
        }
    }
}
