/*
 * Creates AS documents by numeric type code and runs their generation, and holds a command-line
 * driver that exercises one document. getInstance maps codes 1 to 8 to document classes, and
 * generate calls the document's own generate, logging any failure before rethrowing it. main
 * parses options, builds a document of the chosen type with getInstance, fills its header fields
 * directly, reads the input file into the document's data buffer, then writes that buffer to the
 * output file and its digest to the MIC file. main never calls generate, so the output file holds
 * the input bytes as read.
 */
package com.ibm.bcg.ediint;

import com.ibm.bcg.ediint.doc.ASDocBase;
import com.ibm.bcg.ediint.doc.ASDocEncrypted;
import com.ibm.bcg.ediint.doc.ASDocMdn;
import com.ibm.bcg.ediint.doc.ASDocMdnSigned;
import com.ibm.bcg.ediint.doc.ASDocPlain;
import com.ibm.bcg.ediint.doc.ASDocSigned;
import com.ibm.bcg.ediint.doc.ASDocSignedComp;
import com.ibm.bcg.ediint.doc.ASDocSignedCompEnc;
import com.ibm.bcg.ediint.doc.ASDocSignedEnc;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;

public class ASDocGenerator {
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69. "
            + " (C) Copyright IBM Corp. 2001,2007,2008 - All Rights Reserved. US Government Users Restricted Rights"
            + " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final String sourceClass = com.ibm.bcg.ediint.ASDocGenerator.class.getName();

    private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * getInstance -- creates an AS document of the given type (1-8).
     * 
     * @param vcDoc
     * @param asDocType
     * @exception BcgException
     * @return ASDocBase
     */
    public static ASDocBase getInstance(BusinessDocument vcDoc, int asDocType) throws Exception {
        ASDocBase m_asDoc = null;

        // Codes 1 to 6 wrap the business document, while 7 and 8 build MDN types that take none.
        // Any other code throws a BcgException whose argument string is the code, so 9 gives
        // "Invalid AS doc type: 9" with argument "9".
        switch (asDocType) {

        case 1:
            m_asDoc = new ASDocPlain(vcDoc);
            break;
        case 2:
            m_asDoc = new ASDocSigned(vcDoc);
            break;
        case 3:
            m_asDoc = new ASDocEncrypted(vcDoc);
            break;
        case 4:
            m_asDoc = new ASDocSignedEnc(vcDoc);
            break;
        case 5:
            m_asDoc = new ASDocSignedComp(vcDoc);
            break;
        case 6:
            m_asDoc = new ASDocSignedCompEnc(vcDoc);
            break;
        case 7:
            m_asDoc = new ASDocMdn();
            break;
        case 8:
            m_asDoc = new ASDocMdnSigned();
            break;
        default:
            throw new BcgException("Invalid AS doc type: " + asDocType,
                    new Integer(asDocType).toString(), null, "240028");
        }

        return m_asDoc;
    }

    /**
     * The same exception object is rethrown after its stack trace is logged, so callers can still
     * test its exact type.
     */
    public static void generate(ASDocBase asDoc) throws Exception {
        final String sourceMethod = "generate";

        try {
            asDoc.generate();
        } catch (Exception e) {
            DebugLogger.logError(m_logger, sourceClass, sourceMethod,
                    "Exception: " + DebugMgr.getStackTrace(e));
            throw e;
        }
    }

    /**
     * Test driver: reads an input file into an AS document and writes the output and MIC files.
     */
    public static void main(String args[]) throws Exception {
        final String sourceMethod = "main";
        try {
            String infile = null;
            String outfile = null;
            String micfile = null;
            String encoding = null;
            String docType = null;
            int asDocType = 1;
            boolean bCompressed = false;

            // Options match case-insensitively and unknown arguments are skipped. An option that
            // takes a value moves i on to read the next argument; if it is the last argument,
            // args[i] throws ArrayIndexOutOfBoundsException, which the outer catch logs.
            for (int i = 0; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-in")) {
                    i++;
                    infile = args[i];
                } else if (args[i].equalsIgnoreCase("-out")) {
                    i++;
                    outfile = args[i];
                } else if (args[i].equalsIgnoreCase("-mic")) {
                    i++;
                    micfile = args[i];
                } else if (args[i].equalsIgnoreCase("-docType")) {
                    i++;
                    docType = args[i];
                } else if (args[i].equalsIgnoreCase("-encoding")) {
                    i++;
                    encoding = args[i];
                } else if (args[i].equalsIgnoreCase("-compressed")) {
                    bCompressed = true;
                }
            }

            // Default doc type is plain
            try {
                // With no -docType, docType is null and parseInt throws; that is swallowed, so
                // asDocType stays 1 (plain). "-docType 4" gives 4, while "-docType x" also leaves
                // 1.
                asDocType = Integer.parseInt(docType);
            } catch (Exception e2) {
            }

            // All three files are required; if any is missing, the usage text is printed and the
            // JVM exits with status 0.
            if (infile == null || outfile == null || micfile == null) {
                System.out.println("Usage: java com.ibm.bcg.ediint.ASDocGenerator "
                        + "-in inputFile -out outfile -mic micfile -doctype docType "
                        + "-encoding encodingType");
                System.out.println("    Supported doc types: 1-4");
                System.out.println("    Supported encoding types: base64, quoted-printable, 7bit,");
                System.out
                        .println("                              8bit, binary, uuencode");
                System.out.println("    Default encoding type is base64.");

                System.exit(0);
            }

            // Types 7 and 8 are refused here even though getInstance accepts them, so only the six
            // content types reach the steps below. An out-of-range value logs and returns without
            // writing any file.
            if (asDocType < 1 || asDocType > 6) {
                m_logger.info(sourceClass, sourceMethod,
                        "ASDocGenerator.main - wrong doc type: should be 1-6...");
                return;
            }


            String fileName = "c:\\test1";
            File f1 = new File(fileName);

            // The business document is built from the fixed path, not from the -in file; the -in
            // file is read only into the data buffer below.
            BusinessDocument vcDoc = new BusinessDocument("Test001", f1);
            ASDocBase asDoc = ASDocGenerator.getInstance(vcDoc, asDocType);
            // These header fields are set on the public members after construction, so they
            // override whatever the chosen class set in its constructor.
            asDoc.m_asVersion = 2;
            asDoc.m_as2Version = "1.1";
            asDoc.m_contentType = "application/xml";
            // Test only
            asDoc.m_messageId = "847048750473";
            asDoc.m_date = new Date();
            // Test only
            asDoc.m_mimeVersion = "1.0";
            asDoc.m_dispositionNotificationTo = "testuser1@mail.example";
            asDoc.m_dispositionNotificationOptions = "signed-receipt-protocol=optional, "
                    + "pkcs7-signature; signed-receipt-micalg=optional, sha1";
            asDoc.m_receiptDeliveryOption = "http://host1.example:4080/exchange/123456789";
            asDoc.m_asFrom = "112223333";
            asDoc.m_asTo = "123456789";
            asDoc.m_isCompressed = bCompressed;

            // None of these encoding fields is set in main, so the printed values are the ones the
            // chosen class set at construction.
            System.out.println("m_contentTransferEncoding = " + asDoc.m_contentTransferEncoding);
            System.out.println("m_contentEncodingForSignature = "
                    + asDoc.m_contentEncodingForSignature);
            System.out.println("m_contentEncodingForEncryption = "
                    + asDoc.m_contentEncodingForEncryption);
            System.out.println("m_contentEncodingForCompression = "
                    + asDoc.m_contentEncodingForCompression);

            FileInputStream fileInput = new FileInputStream(infile);
            // Get data
            // This is a message stream 
            BufferedInputStream m_inputs = new BufferedInputStream(fileInput);
            m_inputs.mark(64);
            long size = m_inputs.available();
            
            // One read fills the data buffer from the file. The buffer's length, not the file's,
            // bounds how many bytes are taken, and the count returned by read is not kept.
            m_inputs.read(asDoc.m_data.getByteArray());
            m_inputs.close();

            byte rawMessage[] = asDoc.m_data.getByteArray();

            // output raw message
            File outtmpfile = new File(outfile);
            FileOutputStream fos = new FileOutputStream(outtmpfile);
            fos.write(rawMessage);
            fos.close();

            // The digest uses the document's own m_digestAlgorithm, which main does not set. The
            // MIC string is written with the platform's default charset.
            String mic = asDoc.generateDigest(asDoc.m_digestAlgorithm);
            // output MIC
            File mictmpfile = new File(micfile);
            FileOutputStream fosmic = new FileOutputStream(mictmpfile);
            fosmic.write(mic.getBytes());
            fosmic.close();
        } catch (Exception e) {
            m_logger.error(sourceClass, sourceMethod,
                    "Exception: " + DebugMgr.getStackTrace(e));
        }

    }

}
