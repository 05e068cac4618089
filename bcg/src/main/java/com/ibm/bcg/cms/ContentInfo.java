/*
 * Builds and parses the DER/BER form of a CMS ContentInfo: a SEQUENCE holding a content-type OID
 * and a [0] EXPLICIT content. The encoding constructor checks its arguments and then calls encode,
 * which buffers only the header octets and chains the caller's content stream behind them. The
 * decoding constructors call decode, which reads and checks the header octets and writes the
 * content bytes to a temporary file in the directory named by the router property
 * bcg.bpe_temp_directory.main. Each instance is therefore either an encoder or a decoder, and the
 * getters return null or -1 for whichever side did not run.
 */
package com.ibm.bcg.cms;

import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

/**
 * ContentInfo ::= SEQUENCE {
           contentType ContentType,
           content
           [0] EXPLICIT ANY DEFINED BY contentType }
 *
 */
public class ContentInfo implements BERConstants {
    final static public String copyright = "Licensed Materials - Property of Example Corp. All Rights Reserved.";
    
    private static final String CLASSNAME =
        ContentInfo.class.getName();

    private static final BCGLogger logger =  
        LoggerFactory.getLoggerInstance(CLASSNAME);
    
    /**
     * Holds only the OID value octets, without tag or length: encode writes the 0x06 tag and
     * length before these bytes, and decode strips them.
     */
    private byte [] encodedContentTypeOID;
    /**
     * Set only by the encoding constructor; stays null on decoded instances.
     */
    private InputStream contentStream;
    private boolean definiteLength = false;
    private File contentFile;
    /**
     * Remains -1 unless the encoding constructor supplies a positive value.
     */
    private long dataLength = -1;
    /**
     * Set only by encode, so decoded instances report -1.
     */
    private long encodedDataLength = -1;
    /**
     * For encoded instances this is the SequenceInputStream built by encode; for decoded instances
     * it is the caller's input, which decode reads past the content.
     */
    private InputStream encodedDataInputStream;
    
    /**
     * A value of 0, left by the single-argument decoding constructor, disables the OID length
     * bound in decode.
     */
    private long contentInfoComponentLength;
    private int numIndefiniteLengthEncodings;

    /**
     * Constructor using encodedContentTypeOID, contentStream and dataLength. This 
     * constructor is used for encoding the data.
     * @param encodedContentType
     * @param contentStream
     * @param dataLength
     * @throws IOException
     * @throws DEREncodingException
     */
    public ContentInfo(byte [] encodedContentType, InputStream contentStream,
                        long dataLength) throws IOException, DEREncodingException {
    	String methodName = "ContentInfo";
    	logger.entry(CLASSNAME, methodName, null);
    	
        if (encodedContentType == null) {
        	String msg = "encodedContentType is null.";
            IllegalArgumentException exception =
                new IllegalArgumentException(msg);
            logger.error(CLASSNAME, methodName, msg);
            throw exception;
        }
        
        if (contentStream == null) {
        	String msg = "contentStream is null.";
            IllegalArgumentException exception =
                new IllegalArgumentException(msg);
            logger.error(CLASSNAME, methodName, msg);
            throw exception;
        }
        
        // Zero is rejected as well as negatives. The log message carries the bad value, but the
        // thrown exception's message does not.
        if (dataLength <= 0) {
        	String msg = "dataLength is zero or negative. dataLength=" + dataLength;
            IllegalArgumentException exception =
                new IllegalArgumentException("dataLength is zero or negative.");
            logger.error(CLASSNAME, methodName, msg);
            throw exception;
        }
        
        this.encodedContentTypeOID = encodedContentType;
        this.contentStream = contentStream;
        this.dataLength = dataLength;
        // encode reads all three fields assigned above, so it must run after them.
        encode();
        logger.exit(CLASSNAME, methodName, null);
    }
    
    /**
     * Constructor using encoded data InputStream. This constructor is used for
     * decoding the data.
     * @param encodedDataStream
     * @throws DERDecodingException
     * @throws IOException
     */
    public ContentInfo(InputStream encodedDataStream) throws DERDecodingException, IOException {
    	String methodName = "ContentInfo";
    	logger.entry(CLASSNAME, methodName, null);
    	
    	if(encodedDataStream == null) {
    		IllegalArgumentException exception =
    			new IllegalArgumentException("encodedDataStream is null.");
    		logger.error(CLASSNAME, methodName, exception.toString());
    		throw exception;
    	}
    		
        this.encodedDataInputStream = encodedDataStream;
        // The stream is read immediately. contentInfoComponentLength stays 0 here, so no outer
        // bound applies to the OID length.
        decode();
        logger.exit(CLASSNAME, methodName, null);
    }
    
    /**
     * Constructor using encoded data InputStream and the length of 
     * the ContentInfo component. This constructor is used for
     * decoding the data.
     * @param encodedDataStream
     * @param contentInfoComponentLength
     * @throws DERDecodingException
     * @throws IOException
     */
    public ContentInfo(InputStream encodedDataStream, long contentInfoComponentLength) 
        throws DERDecodingException, IOException {
        
        String methodName = "ContentInfo";
        logger.entry(CLASSNAME, methodName, null);
        
        if(encodedDataStream == null) {
            String msg = "encodedDataStream is zero.";
            IllegalArgumentException exception =
                new IllegalArgumentException(msg);
            logger.error(CLASSNAME, methodName, msg);
            throw exception;
        }
            
        // The bound must be positive because decode treats 0 as no bound.
        if (contentInfoComponentLength <= 0) {
            String msg = "contentInfoComponentLength is negative or zero. Value="+contentInfoComponentLength;
            IllegalArgumentException exception =
                new IllegalArgumentException(msg);
            logger.error(CLASSNAME, methodName, msg);
            throw exception;
        }
        
        this.encodedDataInputStream = encodedDataStream;
        this.contentInfoComponentLength = contentInfoComponentLength;
        decode();
        logger.exit(CLASSNAME, methodName, null);
    }

    /**
     * @return boolean
     */
    public boolean isDefiniteLength() {
    	String methodName = "isDefiniteLength";
    	logger.entry(CLASSNAME,methodName,null);
    	
    	logger.exit(CLASSNAME,methodName,null);
        return definiteLength;
    }

    /**
     * @return InputStream
     */
    public InputStream getContentStream() {
    	String methodName = "getContentStream";
        logger.entry(CLASSNAME, methodName, null);
        
        logger.exit(CLASSNAME, methodName, null);
        // Null on decoded instances; the decoded content is available only through getContentFile.
        return contentStream;
    }
    
    /**
     * @return File
     */
    public File getContentFile() {
    	String methodName = "getContentFile";
        logger.entry(CLASSNAME, methodName, null);
        
        logger.exit(CLASSNAME, methodName, null);
        // Null on encoded instances, because only decode creates the temporary file.
        return contentFile;
    }

    /**
     * @return byte []
     */
    public byte [] getEncodedContentTypeOID() {
    	String methodName = "getContentType";
        logger.entry(CLASSNAME, methodName, null);
        
        logger.exit(CLASSNAME, methodName, null);
    	return encodedContentTypeOID;
    }

    /**
     * An encoding of a type specified by contentType.
     * The ASN.1 type ContentType is defined as follows:
     * ContentType ::= OBJECT IDENTIFIER
     * 
     * @return InputStream
     */
    public InputStream getEncoded() {
    	String methodName = "getEncoded";
        logger.entry(CLASSNAME, methodName, null);
        
        logger.exit(CLASSNAME, methodName, null);
        // Reading this stream on an encoded instance consumes the caller's content stream, since
        // the stream only chains to it.
        return encodedDataInputStream;
    }
    
    /**
     * 
     * @throws IOException
     * @throws DEREncodingException
     */
    private void encode() throws IOException, DEREncodingException {
    	String methodName = "encode";
        logger.entry(CLASSNAME, methodName, null);
        
        logger.debug(CLASSNAME, methodName, "data length=" + dataLength);

        //Length of encoded content type OID
        int lengthEncContentType = encodedContentTypeOID.length;
        logger.debug(CLASSNAME, methodName, "lengthEncContentType=" + lengthEncContentType);
        // The helper's count covers every length octet, so it can be added directly to the tag and
        // value sizes below.
        int lengthOfLengthEncContentType = DEREncodingHelper.getNumberOfBytesForLength(lengthEncContentType);
        
        //number of bytes for the length of the content
        int lengthOfDataLength = DEREncodingHelper.getNumberOfBytesForLength(dataLength);
        
        //total length of content type component = 1 byte for identifier + lengthOfLenghEncContentType + lengthEncContentType
        int totalLengthForContentType = 1 + lengthOfLengthEncContentType + lengthEncContentType;
        
        //total length of data component = 1 byte for identifier + lengthOfLengthEncData + data length
        long totalLengthOfContentComponent = 1 + lengthOfDataLength + dataLength;
        logger.debug(CLASSNAME, methodName, "totalLengthOfContentComponent=" + totalLengthOfContentComponent);
        
        //totalContentLength = length of content type + length of data component
        long totalContentLength = totalLengthForContentType + totalLengthOfContentComponent;
        logger.debug(CLASSNAME, methodName, "totalContentLength=" + totalContentLength);
        // Worked example: if the helper reports 1 length octet for a 9-byte OID and 3 for 1000
        // data bytes, the content type takes 1+1+9=11 bytes, the content component 1+3+1000=1004,
        // and the total is 1015. With 3 length octets for that total, encodedDataLength is
        // 1+3+1015=1019.
        int lengthOfTotalContentLength = DEREncodingHelper.getNumberOfBytesForLength(totalContentLength);
        
        //compute encoded data length = 1 for identifier + lengthTotalContentLength + totalContentLength
        this.encodedDataLength = 1 + lengthOfTotalContentLength + totalContentLength;
        // This count matches what getEncoded yields only if contentStream delivers exactly
        // dataLength bytes.
        logger.debug(CLASSNAME, methodName, "encodedDataLength=" + encodedDataLength);
        
        // Only header octets are buffered here; the content itself is never copied into memory.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        
        //Identifier for SEQUENCE
        DEREncodingHelper.writeIdentifierAndLengthOctets(dos,totalContentLength, (byte) 0x30);
        
        //Identifier for content type(OID) and length
        DEREncodingHelper.writeIdentifierAndLengthOctets(dos,lengthEncContentType, (byte) 0x06);
        
        //encoded content type(OID)
        dos.write(encodedContentTypeOID);
        dos.flush();
        dos.close();
        
        // for the content component, write the identifier and the length to an output stream 
        // and use a Sequence InputStream to form the Input Stream with the length and 
        // data being read from the data file.
        DEREncodingHelper.writeIdentifierAndLengthOctets(dos,dataLength, (byte) 0xA0);
        // toByteArray takes a snapshot, so every header write, including the [0] tag and length
        // just above, must happen before this line.
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        
        // The content stream is not read here. Its bytes follow the buffered header only when the
        // returned stream is read.
        encodedDataInputStream = new SequenceInputStream(bais,contentStream);
        
        logger.exit(CLASSNAME, methodName, null);
    }

    /**
     * decode ASN.1 encoded data into ContentInfo
     * ContentInfo ::= SEQUENCE {
           contentType ContentType,
           content
           [0] EXPLICIT ANY DEFINED BY contentType }
     *  
     * @throws IOException
     * @throws DERDecodingException
     */
    private void decode() throws IOException, DERDecodingException {
    	String methodName = "decode";
        logger.entry(CLASSNAME, methodName, null);
        
        int numberOfIndefiniteLengthOctets = 0;
        long count = 0;
        
        // readByte throws EOFException on a truncated input rather than returning a marker value.
        DataInputStream dis = new DataInputStream(encodedDataInputStream);
        
        //ContentInfo is a SEQUENCE
        byte identifierContentInfo = dis.readByte();
        count+=1;

        // The outer tag must be 0x30 (constructed SEQUENCE); any other first byte aborts before
        // the OID is read.
        if(identifierContentInfo != 0x30)
            throw new DERDecodingException("Identifier is not that of SEQUENCE.");

        DERDecodingHelper.LengthResult lengthResult = DERDecodingHelper.readLengthAndGetNumBytesForLength(dis);
        long lengthContentInfo = lengthResult.getLength();
        count += (long) lengthResult.getNumBytesUsedForEncodingLength();
        logger.debug(CLASSNAME, methodName, "lengthContentInfo="+lengthContentInfo);
        logger.debug(CLASSNAME, methodName, "Number of bytes used for encoding length=" + 
                lengthResult.getNumBytesUsedForEncodingLength());
        
        // Each indefinite length opened here must be closed later by a pair of zero octets, so the
        // number of open ones is tallied.
        if(lengthContentInfo == DERDecodingHelper.LENGTH_INDEFINITE) {
            numberOfIndefiniteLengthOctets++;
        }
        
        //Identifier for encoded content type OID
        byte identifierContentType = dis.readByte();
        count+=1;

        if(identifierContentType != 0x06)
            throw new DERDecodingException("Identifier is not that of OID.");

        lengthResult = DERDecodingHelper.readLengthAndGetNumBytesForLength(dis);
        long lengthContentType = lengthResult.getLength();
        logger.debug(CLASSNAME, methodName, "lengthContentType="+lengthContentType);
        count += (long) lengthResult.getNumBytesUsedForEncodingLength();
        logger.debug(CLASSNAME, methodName, "Number of bytes used for encoding length=="
                         + lengthResult.getNumBytesUsedForEncodingLength());
        // The OID length must fit in an int. It also may not exceed the enclosing SEQUENCE length
        // when that length is definite, nor the caller-supplied component length when one was
        // given; otherwise decoding stops before any OID byte is read.
        if(lengthContentType < 0 || lengthContentType > Integer.MAX_VALUE
                || (lengthContentInfo != DERDecodingHelper.LENGTH_INDEFINITE && lengthContentType > lengthContentInfo)
                || (contentInfoComponentLength > 0 && lengthContentType > contentInfoComponentLength))
            throw new DERDecodingException("Invalid length for OID. Length=" + lengthContentType);
        
        // read may return fewer bytes than requested, so the loop asks for at most 1024 bytes at a
        // time and subtracts what actually arrived until exactly lengthContentType bytes are
        // collected.
        ByteArrayOutputStream oidBytes = new ByteArrayOutputStream();
        byte [] oidBuffer = new byte[1024];
        long remainingOidBytes = lengthContentType;
        while(remainingOidBytes > 0) {
            int numRead = dis.read(oidBuffer, 0, (int) Math.min(oidBuffer.length, remainingOidBytes));
            // Ending the stream partway through the OID is reported as an EOFException rather than
            // a short OID.
            if(numRead == -1)
                throw new EOFException("End of stream reached while reading OID.");
            oidBytes.write(oidBuffer, 0, numRead);
            remainingOidBytes -= numRead;
        }
        this.encodedContentTypeOID = oidBytes.toByteArray();
        count += encodedContentTypeOID.length;
        
        logger.debug(CLASSNAME, methodName, "encodedContentTypeOID.length="+encodedContentTypeOID.length);
        
        //Identifier for [0] EXPLICIT
        byte identifierExplicitTag = dis.readByte();
        count+=1;
        // The cast is needed because the literal 0xA0 is an int above the byte range; without it
        // the signed byte read from the stream would never compare equal.
        if(identifierExplicitTag != (byte) 0xA0)
            throw new DERDecodingException("Identifier is not that of [0] EXPLICIT.");
        
        lengthResult = DERDecodingHelper.readLengthAndGetNumBytesForLength(dis);
        long lengthContent = lengthResult.getLength();
        count += (long) lengthResult.getNumBytesUsedForEncodingLength();
        logger.debug(CLASSNAME, methodName, "lengthContent="+lengthContent);
        logger.debug(CLASSNAME, methodName, "Number of bytes used for encoding length of content="
                         + lengthResult.getNumBytesUsedForEncodingLength());
        
        // A second tally is taken when the [0] wrapper also uses indefinite length, so the count
        // here can be 0, 1 or 2.
        if(lengthContent == DERDecodingHelper.LENGTH_INDEFINITE) {
            numberOfIndefiniteLengthOctets++;
        }
        
        // The file is created before any content is read, and is deleted again if decoding fails
        // below.
        contentFile = File.createTempFile("contentInfo_", ".unk",
                new File(RouterProperty.getInstance().getProp("bcg.bpe_temp_directory.main")));
        // The flag becomes true only after either branch finishes without throwing, so the finally
        // below deletes the temporary file on any exception.
        boolean decoded = false;
        try {
        
        logger.debug(CLASSNAME, methodName, "writing data to file " + contentFile.getAbsolutePath());
        //write the actual content into a file
        if(lengthContent == DERDecodingHelper.LENGTH_INDEFINITE) {
            IndefiniteLengthEncodingInputStream ileis = null;
            try{
                // copyFile is called with false so dis stays open, because the end-of-contents
                // pairs are read from it afterwards.
                ileis = new IndefiniteLengthEncodingInputStream(dis);
                //write the data from the DataInputStream to a file
                copyFile(ileis,contentFile,false);

                // After the content copy, one fewer zero pair is required from the trailing scan
                // than the header tally counted.
                numberOfIndefiniteLengthOctets--;
                boolean moreEOCOctets = true;
                int numEOCOctets = 0;
                
                try {
                    // moreEOCOctets is never changed, so the loop ends only when readByte throws
                    // EOFException. It reads two bytes per pass and counts a pass only when both
                    // bytes are zero; other pairs are skipped.
                    while(moreEOCOctets) {
                        int byteRead = dis.readByte();
                        int nextByteRead = dis.readByte();
                        if(byteRead == 0x00 && nextByteRead == 0x00) {
                            numEOCOctets++;
                        }
                    }
                }catch(EOFException e) {
                    logger.debug(CLASSNAME, methodName, "EOF occurred.");
                }
                logger.debug(CLASSNAME, methodName, "number of end of contents octets =" + numEOCOctets);
                // If too few zero pairs are found, the exception still runs the finally blocks,
                // closing ileis and deleting the temporary file.
                if(numEOCOctets < numberOfIndefiniteLengthOctets) {
                    throw new DERDecodingException("Expected end of octets were not found.");
                }
                else {
                    //write the end of octets to the file
                    int numEOCOctetsToWrite = numEOCOctets - numberOfIndefiniteLengthOctets;
                    logger.debug(CLASSNAME, methodName, "number of end of contents octets to write =" + numEOCOctetsToWrite);
                    writeEOCOctets(numEOCOctetsToWrite,contentFile);
                }
            }finally{
                if(ileis != null)
                    ileis.close();
            }
        }else{
        //save the data to the temporary file
            try {
                // For a definite length, the rest of dis is handed to Util.copyFile; lengthContent
                // itself is not passed along.
                Util.copyFile(dis,contentFile);
            }finally{
                // Closing the DataInputStream also closes the caller's stream beneath it.
                if(dis != null)
                    dis.close();
            }
        }
        decoded = true;
        } finally {
            if(!decoded)
                contentFile.delete();
        }
        
        logger.exit(CLASSNAME, methodName, null);
    }

    /**
     * Copy data from the inputstream to the outputfile.
     * @param inputStream
     * @param outputFile
     * @param closeInputStream
     */
    private void copyFile(InputStream inputStream, File outputFile, boolean closeInputStream) {
        // Copy failures are rethrown as unchecked exceptions; a failure to close the file is only
        // printed.
        String methodName = "copyFile";
        logger.entry(CLASSNAME, methodName, null);
        
        if(inputStream == null) 
            throw new IllegalArgumentException("inputStream passed in is null.");
        
        if(outputFile == null)
            throw new IllegalArgumentException("outputFile passed in is null.");
        
        FileOutputStream fos = null;
        try {
            // The file is opened without append, so any earlier contents are replaced.
            // writeEOCOctets must therefore run after this copy, and it uses append mode.
            fos = new FileOutputStream(outputFile);
            
            int length = 10*1024;//10 Kb
            byte [] buffer = new byte [length];
            int numRead = 0;
            long count = 0;
            
            // The loop copies until the stream reports -1. The byte count is used only for the
            // debug log.
            while((numRead = inputStream.read(buffer,0,length)) != -1) {
                fos.write(buffer,0,numRead);
                count +=numRead;
            }
            fos.flush();
            logger.debug(CLASSNAME, methodName, "count of bytes written="+count);
            logger.debug(CLASSNAME, methodName, "Data saved to file "+outputFile.getAbsolutePath());
        }catch(Exception e) {
            throw new IllegalStateException("Could not copy data to file " + outputFile.getAbsolutePath(), e);
        }finally{
            if(fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            // The decoder passes false, so the stream stays open for the end-of-contents scan.
            if(closeInputStream)//close the input stream if it is true
                if(inputStream != null)
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
        }
        logger.exit(CLASSNAME, methodName, null);
    }

    /**
     * 
     * @return long
     */
    public long getEncodedDataLength() {
    	String methodName = "getEncodedDataLength";
        logger.entry(CLASSNAME, methodName, null);
        
        logger.exit(CLASSNAME, methodName, null);
    	return encodedDataLength;
    }

    /**
     * Appends the given number of end of contents octet pairs to the file.
     * @param numEOCOctetsToWrite
     * @param file
     */
    private void writeEOCOctets(int numEOCOctetsToWrite, File file) {
        DataOutputStream dos = null;
        try{
            // The true flag opens the file for appending, so the zero pairs land after the content
            // already copied. A count of 0 opens and closes the file without writing anything.
            dos = new DataOutputStream(new FileOutputStream(file,true));
        
            // Each iteration writes one end-of-contents pair, two zero bytes, so the file grows by
            // 2 × numEOCOctetsToWrite bytes.
            for(int count = 0; count < numEOCOctetsToWrite; count++) {
                dos.writeByte(0x00);
                dos.writeByte(0x00);
            }
            dos.flush();
        }catch(Exception e) {
            // Write failures surface as unchecked exceptions, which decode's outer finally turns
            // into deletion of the temporary file.
            throw new IllegalStateException("Could not write end of contents octets to file " + file.getAbsolutePath(), e);
        }finally{
            if(dos != null)
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
}
