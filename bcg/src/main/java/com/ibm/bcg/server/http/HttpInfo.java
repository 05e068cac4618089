package com.ibm.bcg.server.http;

import com.ibm.bcg.server.util.ProxyContext;
import com.ibm.bcg.server.util.RouterProperty;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import javax.mail.internet.MimeUtility;

import org.apache.log4j.Category;

import com.ibm.misc.BASE64Encoder;

/**
*
*  This class is used to store HTTP(S) post information
*
**/

public class HttpInfo
{
	public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Examplesoft Ltd. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	public static final int MAX_IN_MEM_RESPONSE_SIZE = 1048576; //1MB
    private static final byte CR = (byte) '\r';
    private static final byte LF = (byte) '\n';


	private String     urlString;    // URL string
	private File       file=null;     // file to send in the post (may be null)
	private String     contentType="text/plain";  //content type 
	private boolean    httpGetFlg=false; // true if using HTTP get, default is POST
	private URL        url=null;         //URL
	private boolean    sslURLFlg=false;   //true if url is ssl
	private String     httpVer="1.0";  //HTTP version -- 1.0 or 1.1
	private HashMap    headers = null;  //Additional http headers stored in hashmap
	private String     user = null;       //user -- for basic auth
	private String     password = null;   //password for basic auth
	private String     responseHeaders = null; //headers returned from response
	private String     responseMessage = null; //message returned in the response

	private int        socketTimeout = 120000;
	private int		   writeTimeout  = 120000;
	
	private static final String DEFAULT_ENCODING = "UTF-8";
	private ProxyContext proxyContext = null;
	private byte[]     rawAS2 = null;   // AS2 headers, CRLF-terminated, sent as given in place of headers
	private String     certificateSetName = null; // client certificate set of the sending partner
	private String     destinationType = null;
	private String     partnerID = null;
	    
    /**
     * RFC822 structured header names.
     */
    private static final String[] RFC822_STRUCTURED_HEADERS =
    {"content-type", "content-length", "content-transfer-endcode", "content-id"};


    /**
     * message logger
     */
    private static Category m_logger = null;


    static
    {
		m_logger = Category.getInstance(HttpInfo.class.getName());
		try{
			RouterProperty vp = RouterProperty.getInstance();		
			m_logger = Category.getInstance(HttpInfo.class.getName());	
			vp = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}


	/**
	*  Constructor -- create HttpInfo object
	*  @param urlString URL
	*  @param file file to send
	*/

	public HttpInfo(String urlString, File file)
	{
		this.urlString = urlString;


		this.file = file;
		try{
			if(urlString.toLowerCase().trim().startsWith("https")) {
				m_logger.debug("Its a https URL "+urlString);
				url = parseHttpsURL(urlString);
				if(url != null)
					sslURLFlg = true;
			}
			else {
				urlString = parseHttpURL(urlString);
				url = new URL(urlString);
			}			
		}
		catch(Exception e)
		{
			System.out.println("URL exceptoin: "+e.getMessage());
		}
		
	}
	public HttpInfo(String urlString, String fileStr)
	{
		this.urlString = urlString;


		this.file = new File(fileStr);
		try{
			if(urlString.toLowerCase().trim().startsWith("https")) {
				url = parseHttpsURL(urlString);
				if(url != null)
					sslURLFlg = true;
			}
			else {
				urlString = parseHttpURL(urlString);
				url = new URL(urlString);
			}			
		}
		catch(Exception e)
		{
			System.out.println("URL exceptoin: "+e.getMessage());
		}
		
	}	
	/**
	*  Process the Http(s) response
	*  @return ResultsInfo
	*  @exception Exception
	*/
	public ResultsInfo processResponse(InputStream in)
		throws Exception
	{
		ResultsInfo resInfo = new ResultsInfo();
		
		//stores the entire Response
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedOutputStream bos = null;
		
		//default buffer size
		int buf_size = 32768;
		byte[] buf = new byte[buf_size];
		int num=1;
		int contentLength = 0;
		int numReads = 0;


		// added for keep alive mode
		boolean keepAlive = false;
		int respCL = 0;
		int respBodyLength = 0;
		
		//used to know if the response is chunked
		boolean chunked = false;
		
		int nextChunkSize = 0;
		//default is no headers found
		boolean endOfHeadersFound = false;
		resInfo.headers = "";
		resInfo.bodyIndex = 0;

		//loop while recs read from stream
		try {
		while( (num = in.read(buf, 0, buf_size)) > 0)
		{
			m_logger.debug("num="+num);
			if(endOfHeadersFound)
			{
				//If the response size is > MAX_IN_MEM_RESPONSE_SIZE
				//write to temp file
				if(contentLength < MAX_IN_MEM_RESPONSE_SIZE)
					baos.write(buf, 0, num);
				else
				{
					if(bos == null)
					{
						//temp Response file
						resInfo.responseFile = File.createTempFile("response", "tmp");  
						bos = new BufferedOutputStream(new FileOutputStream(resInfo.responseFile));
						//set the response from oputstream
						resInfo.binaryResponse = baos.toByteArray();
						//write out the body
						bos.write(resInfo.binaryResponse, resInfo.bodyIndex, resInfo.binaryResponse.length-resInfo.bodyIndex);                                                                 
					}
					bos.write(buf, 0, num);
				}
				
				contentLength += num;
				
				if(chunked)
				{
					//current buffer does not contain the entire chunk
					if(num < nextChunkSize)
					{
						//set the new chunk size
						nextChunkSize = nextChunkSize - num;
						//set the size to read
						buf_size = Math.min(nextChunkSize, buf.length);
					}
					else
					{
						nextChunkSize = getNextChunkSize(in);
						if(nextChunkSize == 0) {
						    // get chunk trailer and break
							byte[] trailerBytes = getChunkTrailer(in);
							try
							{
								resInfo.headers += new String(trailerBytes, DEFAULT_ENCODING);
								m_logger.debug(" resInfo.headers + using "+DEFAULT_ENCODING);
							}
							catch(UnsupportedEncodingException exp )//using default encoding
							{
								resInfo.headers += new String(trailerBytes);
								m_logger.debug(" resInfo.headers + using default Encoding");
							}
							break;
						}
						buf_size = Math.min(nextChunkSize, buf.length);
					}
				}

			}
			
			numReads++;
			String hdrsLowerCase = "";
			int ixEndOfHeaders = 0;
			int ixBegOfHeaders = 0;

			int sizeOfbaos = baos.size() > 0 ? baos.size() : 0;
			byte[] baosArray = baos.toByteArray();
			boolean lastChunkCRLF = false;
			if (sizeOfbaos > 1) lastChunkCRLF = baosArray[sizeOfbaos-2] == CR &&
			                                    baosArray[sizeOfbaos-1] == LF;

			if( !endOfHeadersFound )
			{
				boolean crlfcrlfFound = true;
				while( !endOfHeadersFound && crlfcrlfFound )
				{
					// init for crlfcrlf
					crlfcrlfFound = false;
					m_logger.debug("ixBegOfHeaders=" + ixBegOfHeaders +
					               ", ixEndOfHeaders=" + ixEndOfHeaders);
					// check for CRLF/CRLF in current buf unless this is the
					// special case of a buf with just crlf because the response
					// body = trailer and this was the last chunk (with a size),
					// and the rest is just CRLF.
					if (!(num == 2 && buf[0] == CR && buf[1] == LF))
					{
   						for (int i=ixBegOfHeaders; i < num-3; i++)
   						{
   							// check for CRLFCRLF at start of buffer or normally anywhere else in buffer
    						if ((lastChunkCRLF && buf[0] == CR && buf[1] == LF) ||
   							    buf[i] == CR &&
   							    buf[i+1] == LF &&
   							    buf[i+2] == CR &&
   							    buf[i+3] == LF)
   							{
   								crlfcrlfFound = true;
    							if (lastChunkCRLF && buf[0] == CR && buf[1] == LF)
    							{
    								m_logger.debug("Found CRLF at start of chunk");
    								ixEndOfHeaders = i+2;  // move past first CRLF
    							}
    							else
    								ixEndOfHeaders = i+4;  // move past the CRLFCRLF
    							// check for next occurrences of CRLFCRLF and move past them if found
    							while (ixEndOfHeaders < num-3 &&
               						    buf[ixEndOfHeaders] == CR &&
   										buf[ixEndOfHeaders+1] == LF &&
   										buf[ixEndOfHeaders+2] == CR &&
   										buf[ixEndOfHeaders+3] == LF)
								{
									ixEndOfHeaders += 4;
								}
   			    				break;
    						}
   						}
   					}
   					else // buf has only CRLF in it (usually means its the end of a chunked body)
   					{
   						crlfcrlfFound = true;
   						ixEndOfHeaders = 2;
   					}
     				m_logger.debug("new ixEndOfHeaders=" + ixEndOfHeaders);
   					if ( !crlfcrlfFound )
   						break;
   					// CRLFCRLF was found so get hdrsLowerCase from the current buffer
					m_logger.debug("crlfcrlf Found");
					try
					{
						hdrsLowerCase = (resInfo.headers.toLowerCase()+
							            (new String(buf, ixBegOfHeaders, ixEndOfHeaders-ixBegOfHeaders, DEFAULT_ENCODING)).toLowerCase());
						m_logger.debug(" hdrsLowerCase using "+DEFAULT_ENCODING);					            
					}
					catch(UnsupportedEncodingException exp )//using default encoding
					{
						hdrsLowerCase = (resInfo.headers.toLowerCase()+
										(new String(buf, ixBegOfHeaders, ixEndOfHeaders-ixBegOfHeaders)).toLowerCase());
						m_logger.debug(" hdrsLowerCase using default Encoding");					            						
					}
					m_logger.debug("hdrsLowerCase="+hdrsLowerCase);
					if(hdrsLowerCase.indexOf("http") < 0) {
						m_logger.error("'HTTP' not found in headers before CRLFCRLF");
						//move to next start response position
						ixBegOfHeaders = ixEndOfHeaders;
						continue;
					}
					int pos = hdrsLowerCase.indexOf("100 continue");
					if( pos >= 0)
					{
						m_logger.debug("found '100 continue', skip to after CRLFCRLF");
						resInfo.headers = "";
						resInfo.bodyIndex = 0;
						baos = new ByteArrayOutputStream();
						//move to next start response position
						ixBegOfHeaders = ixEndOfHeaders;
						continue;
					}
					
					endOfHeadersFound = true;
					// Add the header part of the buffer to headers and now we have
					// all the headers for this response in resInfo.headers.
					resInfo.bodyIndex += ixEndOfHeaders-ixBegOfHeaders;
					
					try
					{
						resInfo.headers += (new String(buf, ixBegOfHeaders, 
                                                       ixEndOfHeaders-ixBegOfHeaders, DEFAULT_ENCODING));
						m_logger.debug(" resInfo.headers + using "+DEFAULT_ENCODING);
					}
					catch(UnsupportedEncodingException exp )//using default encoding
					{
						resInfo.headers += (new String(buf, ixBegOfHeaders, 
                                                       ixEndOfHeaders-ixBegOfHeaders));
						m_logger.debug(" resInfo.headers + using default Encoding");					            						
					}

					
					// check for keepalive
					hdrsLowerCase = resInfo.headers.toLowerCase();
					pos = hdrsLowerCase.indexOf("content-length:");
					if(pos >= 0) {
						// Content-Length: 2384  -> found
						int pos2 = hdrsLowerCase.indexOf((byte)'\r',pos+15);
						if(pos2 != -1) {
							String rcl = hdrsLowerCase.substring(pos+15,pos2).trim();
							m_logger.debug("raw response content length="+rcl);
							respCL = Integer.parseInt(rcl);
							keepAlive = true;
							m_logger.debug("keepalive active, content length="+respCL);
							respBodyLength += num-ixEndOfHeaders;
						}
					}
				}
				// Check if crlfcrlf was found in the buffer
				if( !endOfHeadersFound )
				{
					resInfo.bodyIndex += num-ixBegOfHeaders;

	    			try
					{
						resInfo.headers += (new String(buf, ixBegOfHeaders, 
                                                       num-ixBegOfHeaders, DEFAULT_ENCODING));
						m_logger.debug(" resInfo.headers + using "+DEFAULT_ENCODING);
					}
					catch(UnsupportedEncodingException exp )//using default encoding
					{
						resInfo.headers += (new String(buf, ixBegOfHeaders, 
                                                       num-ixBegOfHeaders));
						m_logger.debug(" resInfo.headers + using default Encoding");					            						
					}

	                baos.write(buf, ixBegOfHeaders, num-ixBegOfHeaders);
					m_logger.debug("headers read ="+resInfo.headers);
					continue;  // get next buf record
				}
				else // endOfHeadersFound is true but still need to process current buf
				{
					// keep alive mode
					if(keepAlive) {
						baos.write(buf, ixBegOfHeaders, num-ixBegOfHeaders);
	    				if(respBodyLength == respCL) {
	    					m_logger.debug("keepalive content length reached="+respCL);
							break;
						}
						continue; // get next buf record
					}
					// check for chunked transfer
					int pos3 = hdrsLowerCase.indexOf("transfer-encoding:");
					if(pos3 >= 0) {
						// Transfer-Encoding: chunked  -> found
						int pos4 = hdrsLowerCase.indexOf((byte)'\r',pos3+18);
						if(pos4 != -1) {
							String teValue = hdrsLowerCase.substring(pos3+18,pos4).trim();
							if (teValue.equals("chunked")) {
								m_logger.debug("Chunked transfer encoding");
								chunked = true;
								baos.write(buf, ixBegOfHeaders, ixEndOfHeaders-ixBegOfHeaders); // add headers
								nextChunkSize = getChunksInFirstBlock(buf, ixEndOfHeaders, num, in, baos, resInfo);
								if(nextChunkSize == 0) {
    							    // get chunk trailer and break
									byte[] trailerBytes = getChunkTrailer(in);
									try
									{
										resInfo.headers += new String(trailerBytes, DEFAULT_ENCODING);
										m_logger.debug(" resInfo.headers + using "+DEFAULT_ENCODING);
									}
									catch(UnsupportedEncodingException exp )//using default encoding
									{
										resInfo.headers += new String(trailerBytes);
										m_logger.debug(" resInfo.headers + using default Encoding");
									}
								}
								if(nextChunkSize <= 0)
									break;
								buf_size = Math.min(nextChunkSize, buf.length);
							}
						}
						continue; // get next buf record
					}
					// Only first buf has headers
					baos.write(buf, ixBegOfHeaders, num-ixBegOfHeaders);
				}
			}
			// keep alive mode
			else if(keepAlive) {
				respBodyLength += num;
    			if(respBodyLength == respCL) {
    				m_logger.debug("keepalive content length reached="+respCL);
					break;
				}
				continue; // get next buf record
			}

		}
		}
		catch(Exception e)
		{
			if(bos != null)
				try { bos.close(); } catch(IOException ce) {}
			if(resInfo.responseFile != null)
				resInfo.responseFile.delete();
			throw e;
		}
		//set the resInfo file
		if(bos != null){
			bos.flush();
			bos.close();	
					
				if(resInfo.responseFile != null)
					m_logger.debug("response file ="+resInfo.responseFile.getPath()+ ", size = "+resInfo.responseFile.length());
				
				try
				{
					resInfo.response = new String(resInfo.binaryResponse, DEFAULT_ENCODING);
					m_logger.debug(" resInfo.response using"+DEFAULT_ENCODING);
				}
				catch(UnsupportedEncodingException exp )//using default encoding
				{
					resInfo.response = new String(resInfo.binaryResponse);
					m_logger.debug(" resInfo.response using default Encoding");
				}			
		}
		else {
			m_logger.debug("resInfo="+resInfo);
			resInfo.binaryResponse = baos.toByteArray();
			
			try
			{
				resInfo.response = new String(resInfo.binaryResponse, DEFAULT_ENCODING);
				m_logger.debug(" resInfo.response using "+DEFAULT_ENCODING);
			}
			catch(UnsupportedEncodingException exp )//using default encoding
			{
				resInfo.response = new String(resInfo.binaryResponse);
				m_logger.debug(" resInfo.response using default Encoding");
			}
			// headers are in resInfo.headers set resInfo.binaryResponse to be the body only
			int respLen = resInfo.binaryResponse.length-resInfo.bodyIndex;
			m_logger.debug("respLen="+respLen);
			if(respLen > 0) {
				byte[] noHeaders = new byte[respLen];
				System.arraycopy(resInfo.binaryResponse, resInfo.bodyIndex, noHeaders, 0, respLen);
				resInfo.binaryResponse = noHeaders;
			}
			else
				resInfo.binaryResponse = new byte[0];
		}
		m_logger.debug("-----RESPONSE-----");
		m_logger.debug(resInfo.response);
		m_logger.debug("-----END RESPONSE-----");

		// Set the status
		resInfo.status = parsePostStatus(resInfo.headers);
		
		return resInfo;

	}

	/*
	 *  The http response that contains the complete chunks is processed in this method
	 *  Returns the size of the next (incomplete) chunk, or -1 once the last chunk
	 *  has been read.
	 *  @param buf The buffer read from the input stream
	 *  @param bodyIndex The index in buf where the body starts
	 *  @param nBytesReadIn The number of elements (bytes) in buf
	 *  @param in The input stream used for reading in the response
	 *  @return int The size of the next (incomplete) chunk; might be -1.
	 *  @exception Exception
	 */
	private int getChunksInFirstBlock(byte[] buf, int bodyIndex, int nBytesReadIn, InputStream in,
                                      ByteArrayOutputStream baos, ResultsInfo resInfo)
		throws Exception
	{
        m_logger.debug("buf= "+new String(buf));
	        
		int nextChunkSize = -1;
		int chunkStart = 0;
		int chunkEnd = 0;
		
		// Skip past HTTP headers
		int ix1 = bodyIndex;
		
		if (ix1 < nBytesReadIn)
		{
			for (int ix2=ix1; ix2 < nBytesReadIn - 1; ix2++)
			{
				if (buf[ix2] == CR &&
					buf[ix2+1] == LF)
				{
            		String chunkSizeStr = null;
					try
					{
            			chunkSizeStr = new String(buf, ix1, ix2-ix1, DEFAULT_ENCODING);
            			m_logger.debug(" chunkSizeStr using "+DEFAULT_ENCODING);
        			}
        			catch(UnsupportedEncodingException exp )//using default encoding
        		    {
        		    	chunkSizeStr = new String(buf, ix1, ix2-ix1);
        		    	m_logger.debug(" chunkSizeStr using default Encoding");
        		    }
        		    // check for chunk extension after size
            		int ixext = chunkSizeStr.indexOf(";");
            		if (ixext >= 0)
            			chunkSizeStr = chunkSizeStr.substring(0, ixext);

					m_logger.debug("chunkSizeStr="+chunkSizeStr);
					nextChunkSize = Integer.parseInt(chunkSizeStr.trim(), 16);

					m_logger.debug("nextChunkSize="+nextChunkSize);
					chunkStart = ix2 + 2;  // point to start of chunk data
					chunkEnd = chunkStart + nextChunkSize;  // point to start of next chunk size
					break;
				}
			}
		}
		while (nextChunkSize > 0 && chunkStart < nBytesReadIn)
		{
			int bufLeft = nBytesReadIn - chunkStart;
			if (bufLeft < nextChunkSize)
			{
				baos.write(buf, chunkStart, bufLeft);
				// get ready for chunk data read into next buffer
				nextChunkSize -= bufLeft;
				break;
			}
			//set the response from oputstream
   			baos.write(buf, chunkStart, nextChunkSize);
 
 			nextChunkSize = -1;
			ix1 = chunkEnd + 2;
			if (ix1 <= nBytesReadIn)
			{
				for (int ix2=ix1; ix2 < nBytesReadIn - 1; ix2++)
				{
					if (buf[ix2] == CR &&
						buf[ix2+1] == LF)
					{
            			String chunkSizeStr = null;
        				try
						{
	            			chunkSizeStr = new String(buf, ix1, ix2-ix1, DEFAULT_ENCODING);
    	        			m_logger.debug(" chunkSizeStr using "+DEFAULT_ENCODING);
        				}
        				catch(UnsupportedEncodingException exp )//using default encoding
        				{
        				    chunkSizeStr = new String(buf, ix1, ix2-ix1);
        				    m_logger.debug(" chunkSizeStr using default Encoding");
       		    		}   
            			// check for chunk extension after size
    		    		int ixext = chunkSizeStr.indexOf(";");
	        			if (ixext >= 0)
    	        			chunkSizeStr = chunkSizeStr.substring(0, ixext);
       				    nextChunkSize = Integer.parseInt(chunkSizeStr.trim(), 16);
						chunkStart = ix2 + 2;  // point to start of chunk data
						chunkEnd = chunkStart + nextChunkSize;  // point to start of next chunk size
						break;
					}
				}
			}
			// The entire chunk size is not in the buffer so read what's left and return -1
			else
			{
				int ip = 0;
				ip = ix1 - nBytesReadIn;
				int nchr;
				ix1 = nBytesReadIn;
				while (((nchr=in.read()) != -1) &&
					   --ip != 0)
				{
					continue;
				}
				break;
			}
		}
		if (nextChunkSize == 0)
		{
        	int buf_size = 32768;
       		byte[] buf2 = new byte[buf_size];
			int nBytesInBuf = nBytesReadIn - chunkStart;
			boolean lookForTrailer = true;
			if (nBytesInBuf > 0)
			{
				System.arraycopy(buf, chunkStart, buf2, 0, nBytesInBuf);
				if (nBytesInBuf >= 2 &&
				    buf[chunkStart] == CR &&
					buf[chunkStart+1] == LF)
				{
					lookForTrailer = false;
				}
			}
			byte[] trailerBytes = new byte[0];
			if (lookForTrailer)
			{
	    		// get chunk trailer
				trailerBytes = getChunkTrailer(in);
				System.arraycopy(trailerBytes, 0, buf2, nBytesInBuf, trailerBytes.length);
			}
			try
			{
				resInfo.headers += new String(buf2, 0, nBytesInBuf+trailerBytes.length, DEFAULT_ENCODING);
				m_logger.debug(" resInfo.headers + using "+DEFAULT_ENCODING);
			}
			catch(UnsupportedEncodingException exp )//using default encoding
			{
				resInfo.headers += new String(buf2, 0, nBytesInBuf+trailerBytes.length);
				m_logger.debug(" resInfo.headers + using default Encoding");
			}
    		return -1;
		}
		if (nextChunkSize == -1)  // no whole chunk size in buf
		{
			int prevchr = 0;
        	byte[] buf2 = new byte[100];
			int nBytesInBuf = nBytesReadIn - ix1;
			if (nBytesInBuf > 0)
			{
				System.arraycopy(buf, ix1, buf2, 0, nBytesInBuf);
				prevchr = buf2[nBytesInBuf-1];
			}
			int i=nBytesInBuf;
			int chr;
			//read size from socket until CRLF found
			while ((chr=in.read()) != LF &&
					prevchr != CR &&
					chr != -1 &&
					i < 100)
			{
				prevchr = chr;
				buf2[i++] = (byte)chr;   
			}
					
            String chunkSizeStr = null;
        	try
			{
		       	chunkSizeStr = new String(buf2, 0, i-1, DEFAULT_ENCODING);
		       	m_logger.debug(" chunkSizeStr using "+DEFAULT_ENCODING);
			}
			catch(UnsupportedEncodingException exp )//using default encoding
			{
			    chunkSizeStr = new String(buf2, 0, i-1);
			    m_logger.debug(" chunkSizeStr using default Encoding");
			}	
			// check for chunk extension after size
    		int ixext = chunkSizeStr.indexOf(";");
	        if (ixext >= 0)
    	        chunkSizeStr = chunkSizeStr.substring(0, ixext); 
		    m_logger.debug("chunkSizeStr="+chunkSizeStr);
			nextChunkSize = Integer.parseInt(chunkSizeStr.trim(), 16);
			m_logger.debug("nextChunkSize="+nextChunkSize);
		}
		return nextChunkSize;
	}
	
	/*
	 *  Returns the length, in bytes, of the next chunk
	 *  The chunk size is stored at the beginning of the chunk
	 *  @param InputStream in
	 *  @return int
	 *  @exception Exception
	 */
	private int getNextChunkSize(InputStream in) throws Exception
	{
		int chunkSize = -1;
		//read the CR character
		int chr = in.read();
		if (chr == -1)
			return -1;
		// read the LF character
		chr = in.read();
		if (chr == -1)
			return -1;
        int i=0;
        byte[]buf = new byte[100]; 
        while (((chr = in.read()) != CR) && chr != -1 && i < 100)
        {
			buf[i++] = (byte)chr;
        }
        //read the LF character
        in.read();
  		
        String chunkSizeStr = new String(buf, 0, i);
        // check for chunk extension after size
        int ixext = chunkSizeStr.indexOf(";");
        if (ixext >= 0)
        	chunkSizeStr = chunkSizeStr.substring(0, ixext);
        m_logger.debug("chunkSizeStr="+chunkSizeStr);
		chunkSize = Integer.parseInt(chunkSizeStr.trim(), 16);
        m_logger.debug("chunkSize="+chunkSize);
        
        return chunkSize;
	}
	/*
	 *  Retrieve the chunk trailer, if any, and return it. 
	 *  We'll assume it always fits in first read and that there will
	 *  be no other chunks after this one; i.e, last chunk in response.
	 *  @param InputStream in
	 *  @return byte[]
	 *  @exception IOException
	 */	 
	private byte[] getChunkTrailer(InputStream in) throws IOException
	{
		byte[] trailerBytes = new byte[0];
       	int buf_size = 32768;
		byte[] buf = new byte[buf_size];
		int num = in.read(buf);
		if (num > 0)
		{
			trailerBytes = new byte[num];
			System.arraycopy(buf, 0, trailerBytes, 0, num);
		}
		return trailerBytes;
	}

	/*
	 * buildHttpStr -- builds the string used for HTTP POST
	 * @return StringBuffer
	 */
	public StringBuffer buildHttpStr(int reqLength)
	{
		StringBuffer sb = new StringBuffer();

		m_logger.debug("buildHttpStr url = "+url);
		if(httpGetFlg)
			sb.append("GET ");
		else
			sb.append("POST ");
		if(url == null)
			return null;
		sb.append(url.getFile()+" HTTP/"+getHttpVer()+"\r\n");
		if((contentType != null) && (contentType.length() > 0))
			sb.append("Content-Type: "+contentType+"\r\n");
		if(reqLength != -1)
			sb.append("Content-Length: "+reqLength+"\r\n");
		//check version
		if(getHttpVer().compareTo("1.1") == 0)
		{
			sb.append("Connection: Keep-Alive\r\nKeep-Alive: timeout=5, max=10000\r\n");

			if(url.getPort() == -1)
				sb.append("Host: "+url.getHost()+"\r\n");
			else
				sb.append("Host: "+url.getHost()+":"+url.getPort()+"\r\n");
		}
		if(headers != null)
		{
			Iterator keysIt = headers.keySet().iterator();
			while(keysIt.hasNext())
			{
				String hdr = (String)keysIt.next();
				String value = (String)headers.get(hdr);
				if(hdr != null && value != null)
				{
					if (!isRFC882StructuredHeader(hdr, value))
                    {
                        try
                        {
                            value = MimeUtility.encodeText(value, "utf-8", "B");
                        }
                        catch (Exception e)
                        {
                            m_logger.warn("Exception:", e);
                        }
                    }
					sb.append(hdr+": "+value+"\r\n");
				}
				else
				{
					m_logger.warn("skipping header="+hdr+" due to the value is null");
				}
			}
		}
		if(user != null)
		{
			String auth = (new BASE64Encoder()).encode((user+":"+password).getBytes());
			sb.append("Authorization: Basic "+auth+"\r\n");
		}

		sb.append("\r\n");
		return sb;
	}


	public StringBuffer buildHttpStr()
	{
		return buildHttpStr(-1);
	}

	


	/*
	 * buildHttpStrAS2 -- builds the string used for HTTP POST
	 * @return StringBuffer
	 */
	public StringBuffer buildHttpStrAS2(int reqLength)
	{
		m_logger.debug("buildHttpStrAS2 url = "+url);
		StringBuffer sb = new StringBuffer();
		if(httpGetFlg)
			sb.append("GET ");
		else
			sb.append("POST ");
		if(url != null)
			sb.append(url.getFile()+" HTTP/"+getHttpVer()+"\r\n");
		//check version
		if(getHttpVer().compareTo("1.1") == 0)
		{
			sb.append("Connection: close\r\n");
			try {
				m_logger.debug("IP Address="+java.net.InetAddress.getLocalHost().getHostAddress());
			}
			catch(Exception e) {
				m_logger.info("Exception getting ip address"+e.getMessage());
			}
			try {
				if(url.getPort() == -1)
					sb.append("Host: "+url.getHost()+"\r\n");
				else
					sb.append("Host: "+url.getHost()+":"+url.getPort()+"\r\n");
			}
			catch(Exception e) {
				sb.append("Host: localhost\r\n");
			}
		}
		if(reqLength != -1)
			sb.append("Content-Length: "+reqLength+"\r\n");
		if(rawAS2 != null)
			sb.append(new String(rawAS2, java.nio.charset.StandardCharsets.ISO_8859_1));
		else if(headers != null)
		{
			Iterator keysIt = headers.keySet().iterator();
			while(keysIt.hasNext())
			{
				String hdr = (String)keysIt.next();
				String value = (String)headers.get(hdr);
				if(hdr != null && value != null)
				{
					if (!isRFC882StructuredHeader(hdr, value))
                    {
                        try
                        {
                            value = MimeUtility.encodeText(value, "utf-8", "B");
                        }
                        catch (Exception e)
                        {
                            m_logger.warn("Exception:", e);
                        }
                    }
					sb.append(hdr+": "+value+"\r\n");
				}
				else
				{
					m_logger.warn("skipping header="+hdr+" due to the value is null");
				}
			}
		}
		if(user != null)
		{
			String auth = (new BASE64Encoder()).encode((user+":"+password).getBytes());
			sb.append("Authorization: Basic "+auth+"\r\n");
		}
		return sb;
	}



	/**
	*  parse a String https URL and return URL
	*********************************************************************************/
	public URL parseHttpsURL(String sslURL)
		throws Exception
	{
		String server = "";
		int    port = 443;
		String servlet = "";
		String      strPort  = null;
		int pos = sslURL.indexOf("//");
		if(pos != -1)
		{
			
			int pos2 = sslURL.indexOf("/", pos+2);
			if(pos2 != -1)
			{
				server = sslURL.substring(pos+2, pos2);
				int pos3 = server.indexOf(':');
				if(pos3 != -1)
				{
					strPort = server.substring(pos3+1);
					server = server.substring(0, pos3);
				}
				servlet = sslURL.substring(pos2);
				
			}
			else
			{
				int pos3 = sslURL.indexOf(":",pos+2);
				if(pos3 != -1)
				{
					strPort = sslURL.substring(pos3+1);
					server = sslURL.substring(pos+2,pos3);
				}
				else
					server = sslURL.substring(pos+2);
				servlet = "/";
			}
			// create port Integer
			if(strPort != null)
			{
				Integer intPort;
				intPort = new Integer(strPort);
				port = intPort.intValue();
			}
			
			
			return new URL("http", server, port, servlet);
		}
		else
			throw new MalformedURLException("The URL "+sslURL+" is wrong");
		
	}




	/**
	* parse and set the HTTP stasus
	*
	**/


	public int parsePostStatus(String resp)
	{
		m_logger.debug("parsePostStatus()-resp.length="+((resp==null)?0:resp.length()));
		if(resp == null) {
			m_logger.info("resp=null");
			return 0;
		}
		int status = 0;
		int pos = resp.indexOf("HTTP/");
		m_logger.debug("pos="+pos);
		if(pos >= 0) {
			int stStartPos = pos+9;
			try {
				status = Integer.parseInt(resp.substring(stStartPos,stStartPos+3));
			}
			catch(NumberFormatException nfe) {
				status = 0;
			}
			m_logger.debug("status="+status);
			// check for status 100 (continue)
			while(status == 100) {
				pos = resp.indexOf("\r\nHTTP/",stStartPos);
				m_logger.debug("pos="+pos);
			    if(pos >= 0) {
			    	stStartPos = pos+11;
					status = Integer.parseInt(resp.substring(stStartPos,stStartPos+3));
					m_logger.debug("status="+status);
				}
				else if(pos == -1) {
					m_logger.debug("no valid response after the 100");
				    return status;
				}

			}
		}
		return status;
	}
	
	
	
	/**
	*  access method for sslURLFlg
	*****************************************/
	public boolean getSSLURL()
	{ return sslURLFlg; }

	/**
	*  access method for url
	*****************************************/
	public URL getURL()
	{ return url;}


	/**
	*  access method for url string
	*****************************************/
	public String getURLString()
	{ return urlString;}
	

	/**
	 * The Content-Length that buildHttpStrAS2 sends for the request's data: the length after the
	 * MIME header block that leads it, its empty line included (buildHttpStrAS2 leaves the header
	 * section open, so those headers are sent as the request's own and only the rest is its body),
	 * or -1 (none sent) when that block names its own, as the ebMS packaging's does.
	 */
	public int dataBodyLength(byte[] request, int requestLength)
	{
		StringBuilder block = new StringBuilder();
		try (InputStream in = new java.io.BufferedInputStream(request != null ? new java.io.ByteArrayInputStream(request)
				: new java.io.FileInputStream(file)))
		{
			int b, lineLength = 0;
			while ((b = in.read()) != -1)
			{
				block.append((char) b);
				if (b == '\n')
				{
					if (lineLength == 0)
						return ("\n" + block.toString().toLowerCase()).contains("\ncontent-length:") ? -1
								: requestLength - block.length();
					lineLength = 0;
				}
				else if (b != '\r')
					lineLength++;
			}
		}
		catch (IOException e)
		{
			m_logger.debug("data header not read: " + e);
		}
		return requestLength;
	}

	/**
	*  access method for file
	***********************************/
	public File getFile()
	{ return file; }

	/**
	*  access method for headers
	*************************************/  	
	public HashMap getHeaders()
	{ return headers; }
	public void setHeaders(HashMap headers)
	{ this.headers = headers; }
	
	public String getContentType()
	{ return contentType; }
	public void setContentType(String contentType)
	{this.contentType = contentType; }
	
   /**
   * access method for httpGetFlg
   */
   public boolean getHttpGet()
   { return httpGetFlg; }
   public void setHttpGet(boolean httpGetFlg)
   { this.httpGetFlg = httpGetFlg; }



   /**
   * access method for httpVer
   */
   public String getHttpVer()
   { return httpVer; }
   public void setHttpVer(String httpVer)
   { this.httpVer = httpVer; }

   public String getUser()
   { return user; }
   public void setUser(String user)
   { this.user = user; }

   public String getPassword()
   { return password; }
   public void setPassword(String password)
   { this.password = password; }

   /**
    * access to socketTimeout
    */
   public int getSocketTimeout(){return socketTimeout;}
   public void setSocketTimeout(int socketTimeout){this.socketTimeout = socketTimeout;}

   public int getWriteTimeout(){return writeTimeout;}
   public void setWriteTimeout(int writeTimeout){this.writeTimeout = writeTimeout;}
    
    
    public String toString()
    {
    	StringBuffer sb = new StringBuffer();
	    sb.append("HttpInfo>urlString="+urlString+"\r\n");
    	sb.append("file="+file+"\r\n");  
    	sb.append("contentType="+contentType+"\r\n");  
    	sb.append("httpGetFlg="+httpGetFlg+"\r\n");
    	sb.append("URL="+url+"\r\n");
    	sb.append("sslURLFlg="+sslURLFlg+"\r\n");
    	if(headers != null)
    		sb.append("headers="+headers.toString()+"\r\n");
    	sb.append("httpVer="+httpVer+"\r\n");  
		sb.append("user="+user+"\r\n");
		sb.append("password="+(password == null ? null : "********")+"\r\n");
		sb.append("socketTimeout="+socketTimeout+"\r\n"); 
    	sb.append("writeTimeout="+writeTimeout+"\r\n");
    	return sb.toString();
    }


    /**
	 * Check if a header is an RFC822 structured header
	 *
	 */
	public static boolean isRFC882StructuredHeader(String headerName, String headerValue)
	{
		try
		{
			for (int i = 0; i < RFC822_STRUCTURED_HEADERS.length; i++)
			{
				if (headerName.equalsIgnoreCase(RFC822_STRUCTURED_HEADERS[i]))
				{
					return true;
				}
			}
		}
		catch (Exception e)
		{
			m_logger.error("Exception:", e);

		}
		return false;
	}

	public void setRawAS2(byte[] rawAS2) {
		this.rawAS2 = rawAS2;
	}

	public String getCertificateSetName() {
		return certificateSetName;
	}

	public void setCertificateSetName(String certificateSetName) {
		this.certificateSetName = certificateSetName;
	}

	public String getDestinationType() {
		return destinationType;
	}

	public void setDestinationType(String destinationType) {
		this.destinationType = destinationType;
	}

	public String getPartnerID() {
		return partnerID;
	}

	public void setPartnerID(String partnerID) {
		this.partnerID = partnerID;
	}

	public ProxyContext getProxyContext() {
		return proxyContext;
	}
	public void setProxyContext(ProxyContext proxyContext) {
		this.proxyContext = proxyContext;
	}

    /**
	*  append a trailing slash to a String http URL that has no path
	*********************************************************************************/
	public String parseHttpURL(String httpURL)
		throws Exception
	{
		int pos = httpURL.indexOf("//");
		if(pos != -1)
		{
			int pos2 = httpURL.indexOf("/", pos+2);
			if(pos2 == -1)
				httpURL = new StringBuffer().append(httpURL).append("/").toString();
		}
		return httpURL;
	}

}
