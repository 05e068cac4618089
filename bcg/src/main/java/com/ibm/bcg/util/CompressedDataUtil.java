/*
 * Wraps document content in a PKCS#7/CMS compressed-data structure and unwraps it again.
 * compressAndEncode deflates the input into memory or a temp file, then nests the compressed bytes
 * in three layers: EncapsulatedContentInfo (data OID), CompressedData (version 0, zlib algorithm
 * identifier) and ContentInfo (compressed-data OID). decodeAndDecompress parses a ContentInfo,
 * reads the CompressedData from the file it yields, and inflates the compressed bytes into a new
 * temp file. Both methods share one lazily created instance and a class-wide logger. Both also
 * read the temp directory from the router property "bcg.bpe_temp_directory.main".
 */
package com.ibm.bcg.util;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.cms.CompressedData;
import com.ibm.bcg.cms.ContentInfo;
import com.ibm.bcg.cms.EncapsulatedContentInfo;
import com.ibm.bcg.cms.EncodedOIDValues;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * This class contains the methods responsible for PKCS#7 compression-related 
 * encoding and decoding operations
 */
public class CompressedDataUtil implements
		CompressedDataUtilInterface {
	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2008 - All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final String CLASSNAME = CompressedDataUtil.class.getName();

	private static BCGLogger m_logger = LoggerFactory
			.getLoggerInstance(CLASSNAME);

	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static CompressedDataUtilInterface instance = null;

	private CompressedDataUtil() {
	}

	/**
	 * The first call builds the instance; every later call returns that same object.
	 */
	public static CompressedDataUtilInterface getInstance() {
		if (instance == null) {
			instance = new CompressedDataUtil();
		}
		return instance;
	}

	public Data compressAndEncode(Data data,
			BusinessDocumentInterface doc) throws BcgException {
		final String methodName = "compressAndEncode";
		m_logger.entry(CLASSNAME, methodName, null);
		if (data == null) {
			throw new IllegalArgumentException("data is null.");
		}

		Data outputData = null;
		try {
			// These are declared before the inner try so that its finally block can close them.
			InputStream inputStream = null;
			OutputStream outputStream = null;
			long dataLength = 0;
			File compressedBytesFile = null;

			// A byte-array source is compressed entirely in memory, and dataLength is known up
			// front.
			if (data.getDataSourceType() == Data.DATASOURCE_BYTE_ARRAY) {
				inputStream = new ByteArrayInputStream(data.getByteArray());
				outputStream = new ByteArrayOutputStream();
				dataLength = data.getByteArray().length;
			} else if (data.getDataSourceType() == Data.DATASOURCE_FILE) {
				inputStream = new FileInputStream(data.getFile());
				// Opening the input file succeeded, but this inner try is not yet covered by the
				// closing finally below, so the input stream is closed here before the failure is
				// rethrown.
				try {
					String bpeTempDir = RouterProperty.getInstance().getProp("bcg.bpe_temp_directory.main");
					compressedBytesFile = File.createTempFile("compressedBytes_", ".txt", new File(bpeTempDir));
					outputStream = new FileOutputStream(compressedBytesFile);
				} catch (Exception e) {
					inputStream.close();
					throw e;
				}
				dataLength = data.getFile().length();

			} else if (data.getDataSourceType() == Data.DATASOURCE_INPUT_STREAM) {
				inputStream = data.getInputStream();
				compressedBytesFile = File.createTempFile("compressedBytes_", ".txt", new File(RouterProperty.getInstance().getProp("bcg.bpe_temp_directory.main")));
				outputStream = new FileOutputStream(compressedBytesFile);
			}
			
			// If the source type matches none of the three branches, outputStream is still null
			// here. The resulting NullPointerException is wrapped in a BcgException by the outer
			// catch.
			m_logger.debug(CLASSNAME, methodName, "outputstream="+outputStream.toString());
			
			DeflaterOutputStream dos = null;
			
			m_logger.debug(CLASSNAME, methodName, "compressing");
			try {
				// DeflaterOutputStream writes the zlib format by default, which matches the zlib
				// algorithm identifier used in CompressedData below.
				dos = new DeflaterOutputStream(outputStream);
				
				int BUFFER_SIZE = 4*1024;
				byte[] buffer = new byte[BUFFER_SIZE];
	            
	            int numRead = 0;
	            
	            long startTime = System.currentTimeMillis();
	            
	            //write to outputstream
	            while((numRead=inputStream.read(buffer, 0, BUFFER_SIZE)) != -1){
	                dos.write(buffer, 0, numRead);
	            }
	            // Closing finishes the deflate stream, writing its trailer, and closes the
	            // underlying output. This must happen before the compressed byte array or the file
	            // length is read below. The second close in finally is harmless.
	            dos.flush();
	            dos.close();
	            inputStream.close();
	            
	            long endTime = System.currentTimeMillis();
	            
	            // Holds the compressed bytes so they can be fed as a stream into the CMS wrappers.
	            Data intermediateData = new Data();
	            long compressedBytesLength = 0;
	            //compressed data is in outputstream
	            if (data.getDataSourceType() == Data.DATASOURCE_BYTE_ARRAY)
	            {
	            	byte[] compressedBytes = ((ByteArrayOutputStream)outputStream).toByteArray();
	            	intermediateData.setByteArray(compressedBytes);
	            	compressedBytesLength = compressedBytes.length;
	            }
	            
	            else
	            {
	            	intermediateData.setFile(compressedBytesFile);
	            	compressedBytesLength = compressedBytesFile.length();
	            	
	            }
	            
	            
	            m_logger.debug(CLASSNAME, methodName, "compressedBytesLength=" + compressedBytesLength);
	            
	            if (data.getDataSourceType() != Data.DATASOURCE_INPUT_STREAM)
	            {
	            	// For example, 10240 input bytes compressed to 2048 bytes logs "5.0 : 1".
	            	m_logger.debug(CLASSNAME, methodName, "Compression ratio =" + dataLength/((float)compressedBytesLength) + " : 1");
  
	            }

                long fileLengthInKiloBytes = dataLength / 1024;
                // Integer division: 1500 ms gives 1 second and the rate is logged, while 900 ms
                // gives 0 and it is skipped.
                long durationInSeconds = (endTime - startTime) / 1000;
                if (durationInSeconds != 0)
                {   	
                	m_logger.debug(CLASSNAME, methodName, "Compression rate (KiloBytes per second)=" + fileLengthInKiloBytes/((float)durationInSeconds));
	            }
                                        
                InputStream compressedBytesIS = Util.getInputStreamFromData(intermediateData);
                
				// The layers are built inside out, and each outer layer receives the inner layer's
				// encoded stream and total length.
				EncapsulatedContentInfo encapsulatedContentInfo = new EncapsulatedContentInfo (EncodedOIDValues.DATA_OID,
						compressedBytesIS, compressedBytesLength);
				

				CompressedData compressedData = new CompressedData
				(0, EncodedOIDValues.ZLIB_ALGORITHM_IDENTIFIER_OID, encapsulatedContentInfo);
				
				InputStream compressedDataComponentIS = compressedData.getEncodedComponentInputStream();
								
				ContentInfo contentInfo = new ContentInfo(
						EncodedOIDValues.COMPRESSEDDATA_OID, compressedDataComponentIS,
						compressedData.getTotalComponentLength());					

				InputStream contentInfoIS = contentInfo.getEncoded();
				
				outputData = new Data();

                // A byte-array input gets a byte-array result, fully drained from the encoded
                // stream here. Other inputs get the unread encoded stream, with the compressed
                // temp file recorded on the result.
                if (data.getDataSourceType() == Data.DATASOURCE_BYTE_ARRAY)
                {
                	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	                
		            buffer = new byte[BUFFER_SIZE];
		            
		            numRead = 0;
		            
		            //write to outputstream
		            while((numRead=contentInfoIS.read(buffer, 0, BUFFER_SIZE)) != -1){
		                baos.write(buffer, 0, numRead);
		            }
		            
		            outputData.setByteArray(baos.toByteArray());
                }
                else
                {	                
	                
	                outputData.setInputStream(contentInfoIS); 
					outputData.setTempFile(compressedBytesFile);
	                
                }

			} catch (Exception e) {
				m_logger.error(CLASSNAME, methodName, e.toString());
				if (compressedBytesFile != null) {
					compressedBytesFile.delete();
				}
			    if ( e instanceof BcgException) {
			    	throw (BcgException) e;
			    }
				throw new BcgException(null, null, null, null, e);			
			} finally {
				// Closing again here covers the paths where the loop above threw. Close errors are
				// printed and not propagated.
				try { 
				if (dos != null) 
					dos.close(); 
				} 
				catch(Exception ex1) { 
					ex1.printStackTrace();
				}
				try { 
				if (inputStream != null) 
					inputStream.close(); 
				}
				catch(Exception ex1) { 
					ex1.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			m_logger.error(CLASSNAME, methodName, e.toString());
		    if ( e instanceof BcgException) {
		    	throw (BcgException) e;
		    }
			throw new BcgException(null, null, null, null, e);
		}
		return outputData;
	}

	/**
	 * Returns a Data whose file holds the inflated content. A failure in any step surfaces as a
	 * BcgException.
	 */
	public Data decodeAndDecompress(Data data,
			BusinessDocumentInterface doc) throws BcgException,
			IllegalArgumentException {
		final String methodName = "decodeAndDecompress";
		m_logger.entry(CLASSNAME, methodName, null);
		if (data == null) {
			String msg = "data is null.";
			IllegalArgumentException e = new IllegalArgumentException(msg);
			m_logger.error(CLASSNAME, methodName, e);
			throw e;
		}
		InputStream inputStream = null;
		OutputStream outputStream = null;
		
		Data outputData = null;
		
		try {
			// The whole input is read as one ContentInfo whose length is taken from available(),
			// the byte count readable without blocking.
			InputStream inputDataIS = Util.getInputStreamFromData(data);
			long contentInfoLength = inputDataIS.available();
			ContentInfo contentInfo = new ContentInfo(inputDataIS,contentInfoLength);
		
			// ContentInfo exposes its inner content as a file. CompressedData is parsed from that
			// file and in turn exposes the raw compressed bytes as another file.
			File compressedDataFile = contentInfo.getContentFile();
			CompressedData compressedData = new CompressedData(new FileInputStream(compressedDataFile));
			File compressedBytesFile = compressedData.getCompressedBytesFile();

	
			m_logger.debug(CLASSNAME, methodName, "decompressing data in file " + compressedBytesFile.getAbsolutePath());
		
			InflaterInputStream iis = null;

			inputStream = new FileInputStream(compressedBytesFile);				
			
			iis = new InflaterInputStream(inputStream);
			// inputStream now refers to the inflater, so the finally block closes it and, through
			// it, the file stream.
			inputStream = iis;
			
            String bpeTempDir = RouterProperty.getInstance().getProp("bcg.bpe_temp_directory.main");
            File decompressedDataFile = File.createTempFile("decompressedData_", ".txt", new File(bpeTempDir));
            FileOutputStream fos = new FileOutputStream(decompressedDataFile);
            outputStream = fos;
		
            int BUFFER_SIZE = 4*1024;
            byte[] buffer = new byte[BUFFER_SIZE];
            
            int numRead = 0;
            
            long startTime = System.currentTimeMillis();
            
            while((numRead=iis.read(buffer, 0, BUFFER_SIZE)) != -1){
                fos.write(buffer, 0, numRead);
                
            }
            // Output is flushed and closed before decompressedDataFile.length() is read for the
            // ratio below.
            fos.flush();
            fos.close();
            iis.close();
            long endTime = System.currentTimeMillis();
                		    
		    m_logger.debug(CLASSNAME, methodName, "Decompression completed.");

		    
		    long compressedBytesLength = compressedBytesFile.length();
   		    m_logger.debug(CLASSNAME, methodName, "Decompression ratio =" + Float.toString(decompressedDataFile.length()/((float)compressedBytesLength)) + " : 1");
            

            long compressedByteLengthInKiloBytes  = compressedBytesLength / 1024;
            // Float division here, unlike in compression: 500 ms gives 0.5 s and the rate is still
            // logged. It is skipped only when start and end fall in the same millisecond. For
            // example, 20 KB in 0.5 s logs 40.0.
            float durationInSeconds = (endTime - startTime) / 1000f;
            if (durationInSeconds != 0)
            {   	
            	m_logger.debug(CLASSNAME, methodName, "Decompression rate (KiloBytes per second)=" + compressedByteLengthInKiloBytes/durationInSeconds);
            }
								
			// The result points at the decompressed file and records all three files created along
			// the way: compressed bytes, decompressed data and the CompressedData content file.
			outputData = new Data();
			outputData.setFile(decompressedDataFile);
		
			outputData.setTempFile(compressedBytesFile);
			outputData.addTempFile(decompressedDataFile);
			outputData.addTempFile(compressedDataFile);
	
		} catch (Exception e) {
			// A BcgException from the CMS classes passes through unchanged, and any other
			// exception is wrapped.
			m_logger.error(CLASSNAME, methodName, e);
		    if ( e instanceof BcgException) {
		    	throw (BcgException) e;
		    }
			throw new BcgException(null, null, null, null, e);
		} finally {
			// Both streams are closed on every path. Close failures are logged but do not replace
			// the result or the original exception.
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch(Exception  ex1) {
				m_logger.error(CLASSNAME, methodName, ex1);
			}
			
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch(Exception  ex1) {
				m_logger.error(CLASSNAME, methodName, ex1);
			}
		}
		m_logger.exit(CLASSNAME, methodName, null);
		return outputData;
	}

}
