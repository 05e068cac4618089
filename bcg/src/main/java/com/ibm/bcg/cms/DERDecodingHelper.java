package com.ibm.bcg.cms;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public class DERDecodingHelper {
    final static public String copyright = "Licensed Materials - Property of Example Corp. All Rights Reserved.";
    
    private static final String CLASSNAME =
        DERDecodingHelper.class.getName();

    private static final BCGLogger logger =  
        LoggerFactory.getLoggerInstance(CLASSNAME);

    /**
     * 0x80 serves both as the long-form flag bit and as the whole indefinite-length octet.
     */
    private static final byte MASK_FIRST_BIT_SET_TO_ONE = (byte)0x80;
    public static final byte INDEFINITE_LENGTH_OCTET = (byte)0x80;
    private static final byte MASK_TO_EXTRACT_LAST_SEVEN_BITS = 0x7F;
    /**
     * -1 is the sentinel because a decoded definite length is not negative.
     */
    public static final long LENGTH_INDEFINITE = -1;

    /**
     * A class to hold the length and the number of bytes used for 
     * the encoding the length as well as the length encoding itself.
     *
     */
    public static class LengthResult {
        private long length = 0;
        private int numBytesUsedForEncodingLength = 0;
        private byte [] lengthEncoding;

        public LengthResult(long length, int numBytesUsedForEncodingLength,
                            byte[] lengthEncoding) { 
            this.length = length;
            this.numBytesUsedForEncodingLength = numBytesUsedForEncodingLength;
            this.lengthEncoding = lengthEncoding;
        }

        /**
         * @return the decoded length
         */
        public long getLength() {
            return length;
        }
        
        /**
         * @return the number of bytes used for encoding the length
         */
        public int getNumBytesUsedForEncodingLength() {
            return numBytesUsedForEncodingLength;
        }

        /**
         * @return the length encoding
         */
        public byte [] getLengthEncoding() {
            return lengthEncoding;
        }

        /**
         * @return String
         */
        @Override
        public String toString() {
            String string = new String("LengthResult:Length="+length+", number of bytes used to encode the length=" + 
                    numBytesUsedForEncodingLength + ", encoded bytes=" + "\n");

            return string;
        }
    }

    /**
     * Calculates the digest over the signed attributes
     * @param encSignedAttributes
     * @return digest
     */
    public static byte [] getDigestOfSignedAttributes(byte [] encSignedAttributes, String digestAlgorithm)
                                                throws NoSuchAlgorithmException, IOException, DEREncodingException {
    	String methodName = "getDigestOfSignedAttributes";
        logger.entry(CLASSNAME, methodName, null);
        
        SignedAttributes signedAttributes = new SignedAttributes(encSignedAttributes);
        byte [] digest = signedAttributes.calculateDigestFromParsedContent(digestAlgorithm);

        logger.exit(CLASSNAME, methodName, null);
        return digest;
    }

    
    /**
     * Returns the actual length. 
     * If the length octet is the indefinite length octet i.e. 0x80, -1 is returned.
     * Thus, if -1 is returned, it means that the length was supposed to be read until
     * the 2 end of contents octets are read.
     */
    public static long readLength(DataInputStream dis) throws IOException {
    	// Consumes the length octets from the stream, unlike getLengthAndReset, which restores the
    	// position.
    	String methodName = "readLength";
        logger.entry(CLASSNAME, methodName, null);
        
        long value = 0;
                
        //read length octets
        byte firstByte = dis.readByte();
                
        // Checked before the long-form test, because 0x80 also has its high bit set and would
        // otherwise decode as long form with zero length octets, giving 0.
        if(firstByte == INDEFINITE_LENGTH_OCTET) {
            logger.exit(CLASSNAME, methodName, null);
            return LENGTH_INDEFINITE;
        }
        //if the first bit is 1
        if((firstByte & MASK_FIRST_BIT_SET_TO_ONE) == MASK_FIRST_BIT_SET_TO_ONE) {
            // n is computed by retaining all bits, except the first bit
            //i.e. length octet is anded with 0x7F.
            int numLengthBytes = firstByte & MASK_TO_EXTRACT_LAST_SEVEN_BITS;
            byte [] lengthOctets = new byte[numLengthBytes];
            dis.readFully(lengthOctets);

            for(int i=0;i<lengthOctets.length;i++) {
                byte b = lengthOctets[i];

                //if not the first byte, shift left by 8 bits
                if(i!=0)
                    value <<= 8;

                // Adding 256 makes the signed byte unsigned, so 0xE8 (-24) becomes 232. OR-ing the
                // negative byte directly would sign-extend and set every high bit of value.
                if(b < 0) {
                    int temp = b+256;
                    value |= temp;
                }else
                    value |= b;
            }
        }
        else {
            // Short form: with the high bit clear, the octet is the length itself, 0 to 127.
            value = firstByte;
        }
        
        logger.exit(CLASSNAME, methodName, null);
        return value;
    }

    /**
     * Returns the actual length and number of bytes used for encoding the length 
     * If the length octet is the indefinite length octet i.e. 0x80, -1 is returned.
     * Thus, if -1 is returned, it means that the length was supposed to be read until
     * the 2 end of contents octets are read.
     */
    public static LengthResult readLengthAndGetNumBytesForLength(DataInputStream dis) 
                                                                    throws IOException {
    	// Same decoding as readLength, and it also reports the raw length octets and their count:
    	// 1 for the short and indefinite forms, 1+n for long form.
    	String methodName = "readLengthAndGetNumBytesForLength";
        logger.entry(CLASSNAME, methodName, null);
        
        long value = 0;
                
        //read length octets
        byte firstByte = dis.readByte();
        
        LengthResult lengthResult = null;
        
        if(firstByte == INDEFINITE_LENGTH_OCTET) {
            lengthResult =
                new LengthResult(LENGTH_INDEFINITE,1,new byte [] { firstByte });
            logger.exit(CLASSNAME, methodName,lengthResult.toString());
            return lengthResult;
        }
        //if the first bit is 1
        if((firstByte & MASK_FIRST_BIT_SET_TO_ONE) == MASK_FIRST_BIT_SET_TO_ONE) {
            // n is computed by retaining all bits, except the first bit
            //i.e. length octet is anded with 0x7F.
            int numLengthBytes = firstByte & MASK_TO_EXTRACT_LAST_SEVEN_BITS;
            byte [] lengthOctets = new byte[numLengthBytes];
            dis.readFully(lengthOctets);

            for(int i=0;i<lengthOctets.length;i++) {
                byte b = lengthOctets[i];

                //if not the first byte, shift left by 8 bits
                if(i!=0)
                    value <<= 8;

                if(b < 0) {
                    int temp = b+256;
                    value |= temp;
                }else
                    value |= b;
            }
            // Keeps the exact octets read, so the length field can be written out again unchanged.
            // Example: 82 03 E8 gives length 1000, count 3, encoding {82, 03, E8}.
            byte [] lengthEncoding = new byte[1+numLengthBytes];
            lengthEncoding[0] = firstByte;
            System.arraycopy(lengthOctets,0,lengthEncoding,1,lengthOctets.length);
            //this length also contains the first length octet combined with the following length octets
            lengthResult =
                new LengthResult(value,1+numLengthBytes,lengthEncoding);
        }
        else {
            value = firstByte;
            //this length is the single length octet
            lengthResult =
                new LengthResult(value,1,new byte [] { firstByte });
        }
                
        // Indefinite length returns earlier, so -1 never reaches this check, which runs only when
        // assertions are enabled.
        assert value >= 0 : "Length is negative or 0";
        logger.exit(CLASSNAME, methodName,lengthResult.toString());
        return lengthResult;
    }

    /**
     * Computes the number of bytes used for encoding the length and returns that number
     * If the length octet is the indefinite length octet i.e. 0x80, the -1 is returned.
     */
    public static int getNumberOfBytesForLength(DataInputStream dis) throws IOException {
    	// Only peeks: the stream is reset to where it was, so the length octets can still be read
    	// afterwards.
    	String methodName = "getNumberOfBytesForLength";
        logger.entry(CLASSNAME, methodName, null);
        
        // mark/reset is required to restore the position; a stream without it fails here instead
        // of losing a byte.
        if(!dis.markSupported()) {
        	String msg = "mark is not supported.";
            IOException exception = 
                new IOException(msg);
            logger.error(CLASSNAME, methodName, msg);
            throw exception;
        }
        dis.mark(1024);
        //read length octets
        byte firstByte = dis.readByte();

        if(firstByte == INDEFINITE_LENGTH_OCTET) {
            dis.reset();
            //length indefinite
            logger.exit(CLASSNAME, methodName, null);
            // Unlike readLengthAndGetNumBytesForLength, which reports 1 octet for the indefinite
            // form, this returns -1.
            return -1; 
        }
        //if the first bit is 1
        if((firstByte & MASK_FIRST_BIT_SET_TO_ONE) == MASK_FIRST_BIT_SET_TO_ONE) {
            // n is computed by retaining all bits, except the first bit
            //i.e. length octet is anded with 0x7F.
            int numLengthBytes = firstByte & MASK_TO_EXTRACT_LAST_SEVEN_BITS;
            dis.reset();
            logger.exit(CLASSNAME, methodName, null);
            return 1+numLengthBytes;
        }
        else {
            dis.reset();
            logger.exit(CLASSNAME, methodName, null);
            return 1;
        }
    }

    /**
     * Computes the length bytes using the readLength method and resets the input stream
     * to value prior to method call.
     * This will support the case there is a marker for the value position and 
     * decisions have to be taken based on what the length of the data is.
     * @param dis
     * @return the length
     * @throws IOException
     */
    public static long getLengthAndReset(DataInputStream dis) throws IOException {
    	String methodName = "getLengthAndReset";
        logger.entry(CLASSNAME, methodName, null);
        
        if(!dis.markSupported()) {
        	String msg = "mark is not supported.";
            IOException exception = 
                new IOException(msg);
            logger.error(CLASSNAME, methodName, msg);
            throw exception;
        }
        // readLength reads at most 1+127 octets, well within the 1024-byte mark limit, so reset()
        // stays valid.
        dis.mark(1024);
        long length = readLength(dis);
        dis.reset();
        logger.exit(CLASSNAME, methodName, null);
        return length;
    }

    /**
     * This methods check if the required number of end of
     * content octets are present in the inputstream or not.
     * If they are present, then it advances the inputstream
     * to the end of these octets.
     * @param dis
     * @param numIndefiniteLengthEncodings
     * @throws DERDecodingException
     */
    public static void validateEndOfContentsOctets(DataInputStream dis, 
                                                   int numIndefiniteLengthEncodings) 
                                                   throws DERDecodingException, IOException{
    	// Each end-of-contents marker is a 00 tag followed by a length that decodes to 0. A count
    	// of zero or less reads nothing.
    	String methodName = "validateEndOfContentsOctets";
        logger.entry(CLASSNAME, methodName, null);
        
        try {
            for(int i=0;i<numIndefiniteLengthEncodings;i++) {
                byte identifier = dis.readByte();
                if(identifier != 0x00) {
                	String msg = "End of contents octets expected.";
                    DERDecodingException e = 
                        new DERDecodingException(msg);
                    logger.error(CLASSNAME, methodName, e);
                    throw e;
                }
                long length = readLength(dis);
                // Also rejects 80, which readLength returns as -1.
                if(length != 0) {
                	String msg = "End of contents octets expected.";
                    DERDecodingException e = 
                        new DERDecodingException(msg);
                    logger.error(CLASSNAME, methodName, e);
                    throw e;
                }
            }
        }catch(EOFException eofException) {
            String msg = "End of contents octets expected.";
            DERDecodingException e = 
                new DERDecodingException(msg, eofException);
            logger.error(CLASSNAME, methodName, e);
            throw e;
        }
        logger.exit(CLASSNAME, methodName, null);
    }
}
