/*
 * Adds a DOCTYPE declaration to an inbound RosettaNet service-content file that lacks one,
 * choosing the DTD from the PIP definition held by RNInfo. process looks up the PIP for the
 * document's process code and version, and detects a UTF-16 byte order mark with getEncodingInfo.
 * It then reads the file tag by tag with getNextTag until it meets either a DOCTYPE or a tag
 * containing "<PIP". When a root tag is found and no DOCTYPE exists, the matching action's content
 * DTD is inserted before that tag, and the whole text is written to a new file beside the original
 * that the document then points to. main builds a document from command-line arguments to run
 * process standalone.
 */
package com.ibm.bcg.validation.sponsor;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.rosettanet.pipInfo.RNAction;
import com.ibm.bcg.rosettanet.pipInfo.RNInfo;
import com.ibm.bcg.rosettanet.pipInfo.RNPIP;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.BinaryLib;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.sql.Connection;
import java.util.Iterator;

/**
 * Instances keep no per-document state, since every working value of process is a local variable,
 * so reset has nothing to clear and one instance can handle successive documents.
 */
public class SponsorDoctypeProcess implements BusinessProcess
{
                /** copyright */
                public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69." + "  (C) Copyright Example Vendor 2001,2006 - All Rights Reserved. " + "The source code for this program is not published or otherwise" + "divested of its trade secrets, irrespective of what has been" + "deposited with the U.S. Copyright Office. ";
                
                /**
                 * sourceClass is a fixed class name, so log entries are always attributed to
                 * SponsorDoctypeProcess, even for a subclass.
                 */
                String sourceClass = SponsorDoctypeProcess.class.getName();
                BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);
                
                public BusinessDocument process( BusinessDocument vcDoc, Connection transConn )
                {
                                String sourceMethod     = "process";
                                
                                // hasDoctype and haveRootTag each end the scan loop. insertPos
                                // counts the characters of every chunk read before the root tag
                                // and becomes the offset in temp where the DOCTYPE is inserted.
                                boolean hasDoctype = false;
                                int insertPos = 0;
                                String rootTagContent = null;
                                String dtdName = null;
                                
                                // temp holds every character consumed from the reader during the
                                // scan, including the root tag. It must be written out before the
                                // rest of the stream so that the output reproduces the whole file.
                                StringBuffer temp = new StringBuffer();
                                boolean haveRootTag = false;
                                
                                InputStream inputs = null;
                                String encoding = null;
                                try
                                {
                                                // Without a PIP definition there is no action list
                                                // to find a DTD in. The document is returned with a
                                                // single failure message whose argument pipes the
                                                // process code and version together.
                                                RNPIP rnPip = RNInfo.getPIP(vcDoc.getValue("FromProcessCode"), vcDoc.getValue("FromProcessVersion"));
                                                if (rnPip == null) {
                                                                Message[] errorMessages = new Message[1];
                                                                logger.error(sourceClass, sourceMethod, "rnPip returned was null for Document " + vcDoc.getVUID());
                                                                errorMessages[0] = new Message("210201","Failed",vcDoc.getValue("FromProcessCode")+"|"+vcDoc.getValue("FromProcessVersion"));
                                                                errorMessages[0].setDocumentValues(vcDoc);
                                                                errorMessages[0].setValue("ResourceId","110128");
                                                                vcDoc.setNewMessages(errorMessages);
                                                                return vcDoc;
                                                }
                                                
                                                // The file is opened twice: once inside
                                                // getEncodingInfo to look at its first two bytes,
                                                // and again here to read it from the start with the
                                                // detected encoding.
                                                encoding = getEncodingInfo(vcDoc.getLocation());
                                                logger.debug(sourceClass,sourceMethod,"encoding = " + encoding);
                                                
                                                inputs = new FileInputStream(vcDoc.getLocation());
                                                Reader reader;
                                                // When no byte order mark is found, the platform
                                                // default charset is used for both reading and
                                                // writing.
                                                if (encoding == null) {
                                                                reader = new InputStreamReader(inputs);
                                                }
                                                else {
                                                                reader = new InputStreamReader(inputs,encoding);
                                                }
                                                
                                                // Each getNextTag result is the text up to and
                                                // including the next '>'. It can therefore begin
                                                // with whitespace or character data that comes
                                                // before the '<'.
                                                while (!haveRootTag && !hasDoctype) {
                                                                String tag = getNextTag(reader);
                                                                if (tag == null)
                                                                                break;
                                                                
                                                                int startIndex;
                                                                
                                                                // The DOCTYPE test comes first, so a document that
                                                                // already has one stops the scan and is passed on
                                                                // unchanged with a success message.
                                                                if (tag.toUpperCase().indexOf("<!DOCTYPE") != -1) 
                                                                                hasDoctype = true;
                                                                else if ((startIndex = tag.toUpperCase().indexOf("<PIP")) != -1) {
                                                                                // Example: a chunk of
                                                                                // "\n<Pip3A4PurchaseOrderRequest>" gives startIndex
                                                                                // 1 and rootTagContent "Pip3A4PurchaseOrderRequest",
                                                                                // the text between '<' and the first '>'. The "<PIP"
                                                                                // match is case-insensitive because the tag was
                                                                                // upper-cased.
                                                                                int endIndex = tag.indexOf(">");
                                                                                rootTagContent = tag.substring(startIndex + 1, endIndex);
                                                                                haveRootTag = true;
                                                                }
                                                                
                                                                temp.append(tag);
                                                                
                                                                // The root tag is appended to temp but not counted,
                                                                // because haveRootTag is already true. insertPos
                                                                // therefore stops at the start of the chunk holding
                                                                // the root tag, before any whitespace in front of
                                                                // it.
                                                                if (!haveRootTag)
                                                                                insertPos += tag.length();
                                                }
                                                
                                                // Nothing is rewritten when the file ends without a
                                                // "<PIP" tag or already has a DOCTYPE. In both cases
                                                // the document keeps its location and still receives
                                                // the success message.
                                                if (rootTagContent != null && !hasDoctype){
                                                                Iterator i = rnPip.actionList.iterator();
                                                                while (i.hasNext()) {
                                                                                RNAction act = (RNAction)i.next();
                                                                                // The first action whose documentRootTag equals the
                                                                                // root name exactly, with case-sensitive comparison,
                                                                                // supplies the DTD; later matches are ignored.
                                                                                if (rootTagContent.equals(act.documentRootTag)){
                                                                                                dtdName = act.contentDTD;
                                                                                                break;
                                                                                }
                                                                }
                                                                // No matching action means no DTD can be named.
                                                                // Processing stops with a failure message carrying
                                                                // the root tag name, and no output file is written.
                                                                if (dtdName == null) {
                                                                                Message[] errorMessages = new Message[1];
                                                                                logger.error(sourceClass,sourceMethod,"No action for " + rootTagContent + " Document " + vcDoc.getVUID());
                                                                                errorMessages[0] = new Message("210203","Failed",rootTagContent);
                                                                                errorMessages[0].setValue("ResourceId","320006");
                                                                                errorMessages[0].setDocumentValues(vcDoc);
                                                                                vcDoc.setNewMessages(errorMessages);
                                                                                return vcDoc;
                                                                }
                                                                // Example: root "Pip3A4PurchaseOrderRequest" with
                                                                // DTD "3A4.dtd" gives <!DOCTYPE
                                                                // Pip3A4PurchaseOrderRequest SYSTEM "3A4.dtd">
                                                                // followed by the platform line separator.
                                                                String dtdStr = "<!DOCTYPE " + rootTagContent + " SYSTEM \"" + dtdName + "\">" + NEWLINE;
                                                                // When the root tag is not at the very start of the
                                                                // text, for example after a 21-character XML
                                                                // declaration giving insertPos 21, a leading line
                                                                // separator places the DOCTYPE on its own line.
                                                                if (insertPos != 0)
                                                                                dtdStr = NEWLINE + dtdStr;
                                                                temp.insert(insertPos,dtdStr);
                                                                
                                                                // The output goes in the input file's directory and
                                                                // is named after the document's VUID with
                                                                // "_doctype.vcm" appended, so repeating the call for
                                                                // the same document writes to the same name.
                                                                File outFile = new File(vcDoc.getLocation().getParentFile(),vcDoc.getVUID() + "_doctype.vcm");
                                                                FileOutputStream outs = new FileOutputStream(outFile);
                                                                try {
                                                                OutputStreamWriter outw = null;
                                                                if (encoding == null) {
                                                                                outw = new OutputStreamWriter(outs);
                                                                } else {
                                                                                // Writing with the same encoding used for reading
                                                                                // keeps the output in the input's character
                                                                                // encoding.
                                                                                outw = new OutputStreamWriter(outs,encoding);
                                                                }
                                                                // The scanned head, now holding the inserted
                                                                // DOCTYPE, is written first. The loop then copies
                                                                // whatever the reader has not yet consumed, in
                                                                // blocks of up to 1024 characters.
                                                                outw.write(temp.toString());
                                                                char buf[] = new char[1024];
                                                                for (int i1 = 0; (i1 = reader.read(buf)) != -1;){
                                                                                outw.write(buf,0,i1);
                                                                }
                                                                // Closing the writer flushes its buffered
                                                                // characters. The finally closes the byte stream
                                                                // even if a write throws first.
                                                                outw.close();
                                                                } finally {
                                                                outs.close();
                                                                }
                                                                // The document is repointed at the new file only
                                                                // after it has been written completely. The original
                                                                // file is left where it was.
                                                                vcDoc.setLocation(outFile);
                                                }
                                                
                                                // The reader is closed only on the normal path; the
                                                // finally block below closes the underlying stream
                                                // in every case.
                                                reader.close();
                                }
                                catch( Exception e )
                                {
                                                // Any exception, such as an unsupported encoding
                                                // name or an I/O error, becomes one failure message
                                                // with the exception text and its stack trace
                                                // attached.
                                                Message[] errorMessages = new Message[1];
                                                
                                                logger.error( sourceClass, sourceMethod, "Exception in SponsorDoctypeProcess for doc: " + vcDoc.getVUID() );
                                                logger.error( sourceClass, sourceMethod, e );
                                                
                                                errorMessages[0] = new Message("210202","Failed",e.getMessage());
                                                errorMessages[0].setDocumentValues(vcDoc);
                                                errorMessages[0].setValue("StackTrace",VMSLog.getStackTrace(e));
                                                vcDoc.setNewMessages(errorMessages);
                                                return vcDoc;
                                }
                                finally
                                {
                                                if (inputs != null)
                                                                try { inputs.close(); } catch (IOException e) { }
                                }
                                
                                // Reached both when no DOCTYPE was needed and when one was added;
                                // both cases produce the same success message.
                                Message[] successMessages = new Message[1];
                                
                                logger.debug( sourceClass, sourceMethod, "Document passed through SponsorDoctypeProcess: " + vcDoc.getVUID() );
                                
                                successMessages[0] = new Message("210200","In Process",null);
                                successMessages[0].setDocumentValues(vcDoc);
                                vcDoc.setNewMessages(successMessages);
                                
                                return vcDoc;
                }
                
                public boolean reset()
                {
                                return true;
                }
                
                /**
                 * Reads one character at a time until it reaches a '>' or the end of the stream.
                 * It returns null only when not a single character could be read, so a trailing
                 * fragment without '>' is still returned.
                 */
                private String getNextTag(Reader reader) throws IOException{
                                StringBuffer buff = new StringBuffer();
                                boolean endOfTag = false;
                                
                                while (!endOfTag) {
                                                int nextInt = reader.read();
                                                if (nextInt == -1)
                                                                break;
                                                char nextChar = (char)nextInt;
                                                buff.append(nextChar);
                                                if (nextChar == '>')
                                                                endOfTag = true;
                                }
                                if (buff.length() > 0)
                                                return buff.toString();
                                else
                                                return null;
                }
                
                /**
                 * NEWLINE is the platform line separator, so the line endings around the inserted
                 * DOCTYPE depend on the platform running the process.
                 */
                protected static final String     NEWLINE = System.getProperty("line.separator");  //$NON-NLS-1$
                
                /** Byte order marks of UTF-16BE and UTF-16LE           */
                protected static final long UTF_16BE_CODE     = 0x00000000feffL;
                protected static final long UTF_16LE_CODE     = 0x00000000fffeL;
                
                /** Encoding names corresponding to the byte order marks */
                protected static final String UTF_16BE        = "UTF-16BE";
                protected static final String UTF_16LE        = "UTF-16LE";
                
                // this will return a string as defined above which indicates the
                // encoding of the document or NULL if there is none specified
                protected String getEncodingInfo( File file )
                {
                        // Returns one of the two UTF-16 names only when the file's first two bytes
                        // match a byte order mark. It returns null when fewer than two bytes are
                        // available, when the bytes are anything else, or when any exception
                        // occurs.
                        InputStream     inputs = null;
                        try {
                                inputs = new FileInputStream( file );
                                if (inputs.available() < 2)
                                {
                                                return null;
                                }
                                // The two bytes are read into the low half of a four-byte array
                                // whose high bytes are zero. BinaryLib.byteToLong turns that array
                                // into the value compared with the constants above.
                                byte[] data = new byte[4];
                                data[0] = 0;
                                data[1] = 0;
                                inputs.read(data,2,2);
                                inputs.close();
                                
                                long val = BinaryLib.byteToLong(data);
                                if (val == UTF_16BE_CODE)
                                {
                                                return UTF_16BE;
                                }
                                else if (val == UTF_16LE_CODE)
                                {
                                                return UTF_16LE;
                                }
                                else
                                {
                                return null;
                                }
                        } catch (Exception e) {
                                return null;
                        } finally {
                                if (inputs != null)
                                        try { inputs.close(); } catch (IOException e) { }
                        }
                }
                
                
                /**
                 * Main
                 *
                 * This main method can be used to test this java class in standalone mode.
                 *
                 * @param   String argv[]
                 *          An array of run-time arguments passed to this main.
                 *
                 * NOTE: The arguments are:
                 * 	-in		[the input file]
                 * 	-processCode	[the process code]
                 * 	-processVer	[the process version]
                 */
                public static void main( String argv[] )
                {
                        try
                        {
                                String infile        = null;
                                String processCode   = null;
                                String processVer    = null;
                                
                                RouterProperty.getInstance();
                                
                                // Each recognised flag, matched case-insensitively, takes the
                                // following argument as its value and skips past it. Unrecognised
                                // arguments are ignored.
                                for (int i = 0; i < argv.length; i++)
                                {
                                        if( argv[i].equalsIgnoreCase("-in") )
                                        {
                                                infile = argv[++i];
                                        }
                                        else if( argv[i].equalsIgnoreCase( "-processCode" ) )
                                        {
                                                processCode = argv[++i];
                                        }
                                        else if( argv[i].equalsIgnoreCase( "-processVer" ) )
                                        {
                                                processVer = argv[++i];
                                        }
                                }
                                
                                // All three values are required. If any is missing, the usage text
                                // is printed and the JVM exits with status 0.
                                if( (infile        == null) ||
                                    (processCode   == null) ||
                                    (processVer    == null) )
                                {
                                        System.out.println("Usage: java com.ibm.bcg.validation.HPSB.SponsorDoctypeProcess -in inputFile -processCode code -processVer version");
                                        
                                        System.exit(0);
                                }
                                // A fresh VUID message id names the document, and that id also
                                // names any output file written beside the input.
                                BusinessDocument vcDoc = new BusinessDocument( (new VUID()).getMessageID(),
                                                                               (new File(infile)) );
                                
                                vcDoc.setValue( "FromProcessCode", processCode );
                                vcDoc.setValue( "FromProcessVersion", processVer );
                                vcDoc.setValue( "InProcessDirectory", "./" );
                                
                                SponsorDoctypeProcess hpDocType = new SponsorDoctypeProcess();
                                // A null connection is passed because process never uses its
                                // connection argument.
                                hpDocType.process( vcDoc, null );
                                
                        }
                        catch( Exception e )
                        {
                                e.printStackTrace();
                        }
                }
    /**
                 * Runs this business process with the database connection
                 * held in the context.
                 *
                 * @param   Context context, BusinessDocumentInterface bDoc
                 *
                 * @return  BusinessDocumentInterface
                 *          The business document after being processed.
                 */
                public BusinessDocumentInterface process( Context context, BusinessDocumentInterface bDoc ) {
                                // process ignores the connection, so this overload only adapts the
                                // interface types. The cast requires the document to be a
                                // BusinessDocument.
                                Connection connection = (Connection)context.getContext("DBConnection");
                                return process((BusinessDocument) bDoc, connection);
                }
}
