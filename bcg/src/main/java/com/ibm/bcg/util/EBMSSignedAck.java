/*
 * Reads a signed XML message from a file and an ebXML acknowledgment from a byte array, then
 * copies every XML Signature Reference from each SignedInfo into the acknowledgment's first
 * Acknowledgment element. It then returns the modified acknowledgment serialized as bytes. Both
 * inputs go through near-identical parse helpers that are namespace-aware and turn off external
 * entities and external DTD loading. Those helpers log parse failures and return null instead of
 * throwing. Serialization is done with a plain identity Transformer.
 */
package com.ibm.bcg.util;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EBMSSignedAck {
    public static final String Copyright = "Sample Holdings Confidential OCO Source Materials 5724-L68, 5724-L69" + "(C) Copyright Sample Holdings 2007 - All Rights Reserved." + "The source code for this program is not published or otherwise"+
    "divested of its trade secrets, irrespective of what has been" + "deposited with the U.S. Copyright Office.";
        /**
         * Every log call passes this class name together with a local method name, so log lines
         * can be traced to their method.
         */
        private static final String sourceClass=EBMSSignedAck.class.getName();
        private static final BCGLogger logger=LoggerFactory.getLoggerInstance(sourceClass);

        /**
         * Returns null when the acknowledgment has no Acknowledgment element in the ebMS header
         * namespace. Otherwise it returns the whole acknowledgment document reserialized, which is
         * unchanged when the file holds no SignedInfo. Errors raised while serializing propagate
         * to the caller.
         */
        public byte[] deriveReferenceElement(File f,byte[] ack) throws Exception {
            String sourceMethod="deriveReferenceElement";
            logger.debug(sourceClass,sourceMethod, "File location is "+f);
            byte[] newAck=null;
            Node root=null;
            Node ackRoot=null;

            root=parse(f);
            logger.debug(sourceClass,sourceMethod, "parsed the first file");
            ackRoot=parse(ack);


            Document doc = root.getOwnerDocument();
            Document docAck =ackRoot.getOwnerDocument();

            // Only the first matching Acknowledgment is used, and any later ones are left
            // untouched.
            NodeList ackList = docAck.getElementsByTagNameNS("http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd", "Acknowledgment");
            Node ackNode = ackList.item(0);


            if (ackNode == null) {
                logger.debug(sourceClass,sourceMethod,"Ack Node is null");
                return newAck;
            }
            // getElementsByTagNameNS searches the whole document in document order, so a
            // SignedInfo anywhere in the file is picked up, whatever element it sits under.
            NodeList nl = doc.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#","SignedInfo");
            NodeList ref= doc.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#","Reference");
            logger.debug(sourceClass,sourceMethod,"Signature Element length is "+nl.getLength());
            logger.debug(sourceClass,sourceMethod,"Reference Element length is "+ref.getLength());

            // For each SignedInfo, copy every signature Reference into the Acknowledgment element
            for(int i=0; i < nl.getLength();i++) {
                logger.debug(sourceClass,sourceMethod,"found something inside the reference element");
                Node node1 = nl.item(i);
                if (node1 == null) {
                    logger.debug(sourceClass,sourceMethod,"No Signtaure Present");
                }
                else {
                    // Only the References under node1 are copied, so each Reference is
                    // appended once.
                    NodeList sigRefs = ((Element) node1).getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#","Reference");
                    for (int j=0;j<sigRefs.getLength();j++){
                        Node ref1=sigRefs.item(j);
                        Node removedChild=null;

                        logger.debug(sourceClass,sourceMethod,"Removed child is "+removedChild);
                        // The deep import copies the Reference with its whole subtree into docAck.
                        // DOM will not append a node owned by another Document and raises
                        // WRONG_DOCUMENT_ERR instead. Importing leaves the source DOM unchanged.
                        Node importedNode  = docAck.importNode(ref1, true);
                        logger.debug(sourceClass,sourceMethod,"Imported Node is"+importedNode);
                        // Each copy goes after the Acknowledgment's existing children, so the
                        // copies keep their source order at its end.
                        ackNode.appendChild(importedNode);
                        logger.debug(sourceClass,sourceMethod,"Reference Appended");

                    }

                }


            }
            logger.debug(sourceClass,sourceMethod,"Going to write the file");
            // ackRoot belongs to docAck, which was changed in place, so the serialized output
            // includes the appended References.
            newAck=dumpDOMDocument(ackRoot);
            logger.exit(sourceClass,sourceMethod,"Returning--");
            return newAck;


        }
        /**
         * Builds a fresh namespace-aware parser per call and returns the document element of the
         * file, or null after logging if anything fails.
         */
        private Node parse(File f) {
            String sourceMethod="parse";
            Node root=null;
            DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            // Entity references stay as EntityReference nodes in the tree rather than being
            // replaced by their text.
            dbf.setExpandEntityReferences(false);
            try {
                // If the parser implementation does not support one of these features, setFeature
                // throws ParserConfigurationException. The catch below handles it and root stays
                // null.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                DocumentBuilder builder=dbf.newDocumentBuilder();
                Document doc=builder.parse(f);
                root=doc.getDocumentElement();
            }catch (ParserConfigurationException e) {
                logger.error(sourceClass,sourceMethod,"Parser Configuration... Unable to parse the Soap document");
            }catch (FileNotFoundException e) {
                logger.error(sourceClass,sourceMethod,"FileNotFoundException... Unable to parse the Soap document",e.fillInStackTrace());
            }catch (SAXException e) {
                logger.error(sourceClass,sourceMethod,"SAXException... Unable to parse the Soap document",e.fillInStackTrace());
            }catch (IOException e) {
            logger.error(sourceClass,sourceMethod,"IOException... Unable to parse the Soap document",e.fillInStackTrace());
            }

            logger.exit(sourceClass,sourceMethod,"Exiting with root = " + root);
            // Null here means an error was already logged. Callers cannot tell which kind of
            // failure happened.
            return root;

        }
        /**
         * Same configuration and error handling as the file variant, but the document is read from
         * the in-memory bytes through a ByteArrayInputStream.
         */
        private Node parse(byte[] b) {
            String sourceMethod="parse";
            Node root=null;
            logger.entry(sourceClass,sourceMethod,"Entering: Path is ");
            DocumentBuilderFactory dbf= DocumentBuilderFactory.newInstance ();
            dbf.setNamespaceAware(true);
            dbf.setExpandEntityReferences(false);
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                DocumentBuilder builder=dbf.newDocumentBuilder();
                Document doc = builder.parse(new ByteArrayInputStream(b));
                root=doc.getDocumentElement();
            }catch (ParserConfigurationException e) {
                logger.error(sourceClass,sourceMethod,"Parser Configuration... Unable to parse the Soap document");
            }catch (FileNotFoundException e) {
                logger.error(sourceClass,sourceMethod,"FileNotFoundException... Unable to parse the Soap document",e.fillInStackTrace());
            }catch (SAXException e) {
                logger.error(sourceClass,sourceMethod,"SAXException... Unable to parse the Soap document",e.fillInStackTrace());
            }catch (IOException e) {
                logger.error(sourceClass,sourceMethod,"IOException... Unable to parse the Soap document",e.fillInStackTrace());
            }
            logger.exit(sourceClass,sourceMethod,"Exiting with root = " + root);
            return root;
        }
        /**
         * Runs an identity transform of the given node into a byte buffer, so output encoding and
         * XML declaration follow the Transformer's defaults. Transformer configuration and
         * transform errors are not caught here.
         */
        private byte[] dumpDOMDocument(Node root) throws Exception {
            boolean dumped=false;
            Transformer transformer=null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            transformer=TransformerFactory.newInstance().newTransformer();
            transformer.transform(new DOMSource(root), new StreamResult(baos));
            return baos.toByteArray();

        }
}
