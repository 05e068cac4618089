package com.ibm.bcg.ediint;

import com.ibm.bcg.util.Data;
import com.ibm.bcg.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import javax.mail.internet.ContentDisposition;

/**
 * Static helpers for EDIINT exchanges: identifier quoting, message ids, MIC comparison, content
 * types and address schemes. Nothing here keeps state.
 */
public class ASUtil {

	public static final String copyright = "Licensed Material - Property of Acme Software , 5724-E75,5724-E87,5724-L68,5724-L69.  "
			+ "(C) Copyright Acme Software 2001,2004,2007 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	/**
	 * Make sure string is quoted:
	 * id cannot have embedded DQUOTes - fail if it does
	 * dequotes an identifier that's surrounded by double-quotes (");
	 *
	 * x-identifier = quoted-identifier / unquoted-identifier
	 * unquoted-identifier = <identifier without embedded whitespace>
	 * quoted-identifier = <"> <denoted-name> <">
	 * denoted-name = <identifier which may contain whitespace or any
	 * of the following qualified-identifier characters: $ & + ( )<br>
	 * @return String of dequoted id
	 */
	public static String parseIdentifier( String id ) throws Exception
	{
		boolean quoted = false;
		// Trimming comes first, so whitespace outside the quotes is dropped and a quote is only
		// recognized at the true ends.
		id = id.trim( );
		String parsed = id;
		if ( id.startsWith( "\"" ) )
		{
			if ( ! id.endsWith( "\"" ) ) 
				throw new Exception( "Illegal identifier format: close quote missing:" + id );
			
			quoted = true;
			parsed = id.substring( 1, id.length() - 1 );
		}
		
		//fail unquoted with embedded space(s)
		if ( !quoted && id.indexOf( " " ) > 0) 
			throw new Exception( "Illegal identifier format: unquoted id with embedded space(s):" +
								 id );

		/*fail, unless fully escaped:
		 * qdtext = <any TEXT except <">> ; embedded escaped dquote (\") is ok.
		 * the byte sequence for escaped dquote, e.g. %x5C %x22 , is legal
		 */
		char[] pa = parsed.toCharArray();
		String dequoted = "";
		String unescaped = "";
		// Each backslash must be followed by a quote or a backslash, and the pair yields the
		// second character. For example, a\"b gives a"b, and a\\b gives a\b.
		for ( int i = 0 ; i < pa.length ; i++ )
		{
			if ( pa[ i ] == '\\' )
			{
				// A backslash in the last position has nothing to escape.
				if ( i > pa.length - 2 ) //legal escape can't be last char!
					throw new Exception( "Illegal identifier format: illegal escape character:" +
								id );

				if ( pa[ i + 1] == '"' || pa[ i + 1] == '\\'  ) //escaped DQUOTE: consume
				{
					dequoted += pa[ i + 1];
				} else
					throw new Exception( "Illegal identifier format: illegal escape character:" +
								id );
				
				// Skip the escaped character so it is not read again as the start of another
				// escape.
				i++; //consumed pa[ i + 1 ]
			}else
			{
				dequoted += pa[ i ]; //else not '\\'
				unescaped += pa[ i ];
			}
		}

		/*fail if embedded DQUOTE, or unquoted, backslash. Must be escaped via previous loop
		 */
		if ( unescaped.indexOf( "\"" ) >= 0) //loop eliminated escaped, so if here, it's unescaped
			throw new Exception( "Illegal identifier format: unquoted DQUOTE:" + id );

		if ( unescaped.indexOf( "\\" ) >= 0) //loop eliminated escaped, so if here, it's unescaped
			throw new Exception( "Illegal identifier format: unquoted backslash:" + id );
		

		return dequoted;
	}

	/**
	 * escapes backslashes and DQUOTEs in an identifier and
	 * quotes it if it has internal spaces <br>
	 * @return String of wrapped id
	 */
	public static String wrapIdentifier( String id )
	{
		// Quoting is triggered only by a space after the first character. Backslashes and quotes
		// are always escaped. For example, a b"c gives "a b\"c".
		boolean quoteit = id.indexOf( " " ) > 0 ? true : false;
		
		char[] chars = id.toCharArray( );
		String wrapped = "";
		if ( quoteit )
			wrapped = "\"";

		for ( int i = 0 ; i < id.length() ; i++ )
		{
			if ( chars[ i ] == '\\' || chars[ i ] == '"' )
				wrapped += "\\";

			wrapped += chars[ i ];
		}

		if ( quoteit )
			wrapped += "\"";
		
		return wrapped;
	}

	/**
	 * Make sure 2 mics and their algorithms are the same. Note that mic can be 
	 * comma separated list with trailing alg, e.g. :
	 *		xxxxx , x.x.x
	 * @return boolean true if equiv
	 */									
	public static boolean micEquiv( String mic1, String mic2 ) throws Exception
	{
		String micpart1 = "";
		String micpart2 = "";
		String algpart1 = "";
		String algpart2 = "";

		if ( mic1 == null || mic2 == null )
			throw new IllegalArgumentException
						    ("null mic argument: mic1=" + mic1 + " mic2=" + mic2 );
		// The MIC value is compared exactly, but the algorithm ignores case. Parts after the
		// second comma are ignored. If neither side names an algorithm, both compare as empty and
		// count as equal. For example, "abc=, sha1" matches "abc=,SHA1".
		String[] parts = split( mic1, "," );
		if ( parts == null )
			return false;
		micpart1 = parts[ 0 ].trim();
		if ( parts.length > 1 )
			algpart1 = parts[ 1 ].trim();

		parts = split( mic2, "," );
		if ( parts == null )
			return false;
		micpart2 = parts[ 0 ].trim();
		if ( parts.length > 1 )
			algpart2 = parts[ 1 ].trim();
		if ( micpart1.equals( micpart2 ) && algpart1.equalsIgnoreCase( algpart2 ) )
			return true;					
		
		return false;
    }	

	/**
	 * if message id is enclosed in <>, parse them out, 
	 * else return trimmed input
	 * @return String of parse id
	 */
	public static String parseMessageId( String id ) throws Exception
	{
		
		if ( id == null )
			return null;
		String parsed = id.trim( );
		// A pair of brackets is removed only when both are present. "<a@b>" gives a@b, while
		// "<a@b" is returned trimmed but unchanged.
		if ( parsed.startsWith( "<" ) && parsed.endsWith( ">" ) )
		{
			parsed = parsed.substring( 1, parsed.length() - 1 );
		}

		return parsed;
	}

	/**
	 * make sure outgoing mdn has <> around Message-id
	 * else return trimmed input
	 * @return String of parse id
	 */
	public static String formatMessageId( String id ) throws Exception
	{
		if ( id == null )
			return null;
		String formatted = id.trim( );
		// Only the leading bracket is tested. Input that already starts with '<' is returned
		// trimmed and otherwise as is.
		if ( ! formatted.startsWith( "<" ) ) 
			formatted = "<" + formatted + ">";

		return formatted;
	}


	/**
	 * split String into String[] according to delim
	 * @return String[] of splits, null if there are none
	 */
	public static String[] split(String strToSplit, String delim ) 
	{
		// StringTokenizer treats each character of delim as a separate delimiter and drops empty
		// tokens, so "a,,b" gives [a, b]. Tokens are not trimmed. Input with no tokens returns
		// null, not an empty array.
		StringTokenizer strToken = new StringTokenizer( strToSplit, delim );
		String[]	tokens = null;
		int nbrTokens = strToken.countTokens();
		if ( nbrTokens > 0 ) 
		{
			tokens = new String[ nbrTokens ];
			int idx = 0;
			while ( strToken.hasMoreTokens() )
				tokens[ idx++ ] = strToken.nextToken(  );
		}
		return tokens;
	}


	/**
	 * compute content-type of request
	 * @return String of content-type
	 */
	public static String getContentType( String protocolName, byte[] content )
	{
		String contentType = "application/octet-stream"; //default if no content byte[]

		// protocolName must not be null. Names match case-insensitively, and unlisted names fall
		// through to sniffing the content.
		if ( protocolName.equalsIgnoreCase( "Binary" ) ) 
			contentType = "application/octet-stream";
		else if ( protocolName.equalsIgnoreCase( "EDI-X12" ) ) 
			contentType = "application/edi-x12";
		else if ( protocolName.equalsIgnoreCase( "EDI-EDIFACT" ) ) 
			contentType = "application/edifact";
		else if ( protocolName.equalsIgnoreCase( "EDI-Consent" ) ) 
			contentType = "application/edi-consent";
		else if (protocolName.equalsIgnoreCase("XML"))
			contentType = "application/xml";
		else if (protocolName.equalsIgnoreCase("RNSC"))
			contentType = "application/xml";
		else if (protocolName.equalsIgnoreCase("FlatFile"))
			contentType = "application/text";
		else if (protocolName.equalsIgnoreCase("CSV"))
			contentType = "application/text";		
		else
		{
			// Content shorter than 50 bytes leaves the tail as zero bytes. These decode to
			// characters that trim() removes, so a short "<x>" still tests as XML.
			int size = 50;
			byte[] beginning = new byte[ size ];
			if ( content != null ) //content may be shorter than the sniffed prefix
				System.arraycopy( content, 0, beginning, 0, Math.min( size, content.length ) );

			String begin_str = new String( beginning );
			begin_str = begin_str.trim();
			if ( begin_str.startsWith( "<" ) )
				contentType = "application/xml";
		}
		
		return contentType;
	}
	
	/**
	 * As getContentType(String, byte[]), sniffing the first bytes of data held in memory or in a
	 * file; data in a stream is not read.
	 */
	public static String getContentType( String protocolName, Data data ) throws Exception
	{
		byte[] content = null;
		if ( data.getDataSourceType() != Data.DATASOURCE_INPUT_STREAM )
		{
			InputStream is = Util.getInputStreamFromData( data );
			byte[] beginning = new byte[ 50 ];
			int n;
			try
			{
				n = Math.max( 0, is.read( beginning ) );
			} finally
			{
				is.close();
			}
			content = new byte[ n ];
			System.arraycopy( beginning, 0, content, 0, n );
		}
		return getContentType( protocolName, content );
	}

	/**
	 * This consumes up to two bytes from the stream, and the caller does not get them back.
	 * Leading whitespace is trimmed, so "\n<" still counts as XML.
	 */
	public static String getContentType(InputStream is) throws IOException
	{
		String contentType = null;
			int size = 2;
			byte[] beginning = new byte[ size ];
			is.read( beginning);
			String begin_str = new String( beginning );
			begin_str = begin_str.trim();
			if ( begin_str.startsWith( "<" ) )
				contentType = "application/xml";
			if(contentType==null)
				contentType = "application/octet-stream"; //default 	
		return contentType;
	}	
	
	/**
	 * Unlike the overload that takes content, this returns null for an unlisted protocol instead
	 * of a default.
	 */
	public static String getContentType( String protocolName )
	{
		String contentType = null;

		if ( protocolName.equalsIgnoreCase( "Binary" ) ) 
			contentType = "application/octet-stream";
		else if ( protocolName.equalsIgnoreCase( "EDI-X12" ) ) 
			contentType = "application/edi-x12";
		else if ( protocolName.equalsIgnoreCase( "EDI-EDIFACT" ) ) 
			contentType = "application/edifact";
		else if ( protocolName.equalsIgnoreCase( "EDI-Consent" ) ) 
			contentType = "application/edi-consent";
		else if (protocolName.equalsIgnoreCase("XML"))
			contentType = "application/xml";
		else if (protocolName.equalsIgnoreCase("RNSC"))
			contentType = "application/xml";
		else if (protocolName.equalsIgnoreCase("FlatFile"))
			contentType = "application/text";
		else if (protocolName.equalsIgnoreCase("CSV"))
			contentType = "application/text";
		
		return contentType;
	}

	/**
	 * @return String with "mailto:" removed.
	 */
	public static String removeMailTo( String mailUri )
	{
		if ( mailUri == null )
			return null;
		
		String mailAddress = mailUri.trim(); //remove mailto
		// Everything up to the first colon is removed, whatever the scheme. A colon at index 0 is
		// left in place.
		int ix = mailAddress.indexOf( ":" );
		if ( ix > 0 )
			mailAddress = mailAddress.substring( ix + 1 );

		return mailAddress;
	}

	/**
	 * @return String with "mailto:" added iff smtp uri.
	 */
	public static String addMailTo( String mailAddress )
	{
		if ( mailAddress == null )
			return null;
		
		if ( ! isSmtpUri( mailAddress ) )
			return mailAddress;
		
		String mailUri = mailAddress.trim(); //add mailto
		// The prefix is added only when no colon is present, so a value that already has a scheme
		// is kept.
		int ix = mailUri.indexOf( ":" );
		if ( ix < 0 )
			mailUri = "mailto:" + mailUri;

		return mailUri;
	}

	/**
	 * @return boolean if uri is SMTP
	 */
	public static boolean isSmtpUri( String uri )
	{
		if ( uri == null )
			return false;
		
		String newuri = uri.trim(); 
		if (newuri.toLowerCase().startsWith("http"))
			return false;
		if (newuri.toLowerCase().startsWith("ftp"))
			return false;		
		if ( newuri.toLowerCase().startsWith( "mailto:" ) )
			return true;
		int ix = newuri.indexOf( "@" );
		if ( ix > 0 )
			return true;
		
		return false;
	}
	/**
	 * @return boolean if uri is FTP
	 */
	public static boolean isFtpUri( String uri )
	{
		if ( uri == null )
			return false;
		
		String newuri = uri.trim(); 
		
		// Any value starting with "ftp", in any case, matches.
		if ( newuri.toLowerCase().startsWith( "ftp" ) )
			return true;
		
		return false;
	}	

	/**
	 * @return String as filename from Content-Disposition
	 */
	public static String getFilename( String contentDisposition ) 
	{
		String filename = null;
		try 
		{
			// A parse failure is printed and yields null, as does a disposition with no filename
			// parameter.
			ContentDisposition cd = new ContentDisposition( contentDisposition );
			filename = cd.getParameter( "filename");
		} catch ( Exception e ) {
			e.printStackTrace( );
		}

		return filename;
	}	


	/**
	 * @return String that represents a messageID for outgoing documents.
	 *         formed as: vuid@hostname
	 */
	public static String generateMessageId( String vuid )
	{
		String msgId = null;

		String hostName = "Unknown";
		try 
		{
			// The host name is tried first, then the host address, then "Unknown". For example,
			// vuid 123 on host gw1 gives 123@gw1.
			hostName = InetAddress.getLocalHost().getHostName();
		} catch ( UnknownHostException uhe )
		{ //probably no hostname. try IP instead
			try
			{
				hostName = InetAddress.getLocalHost().getHostAddress();
			} catch( Exception e )
			{
				//ignore and use "Unknown as hostName"
			}
		}

		msgId = vuid + "@" + hostName;

		return msgId;
	}	
	
	/**
	 * Demonstrates that split keeps surrounding spaces: "This, is" prints 'This' and ' is'.
	 */
	public static void main( String[] args )
	{
		String myString = "This, is, my, test";
		String[] tokens = split( myString, "," );
		if ( tokens != null )
		{
			for ( int i = 0; i < tokens.length; i++ )
				System.out.println( "'" + tokens[ i ] + "'" );
		}

		String disposition = "attachment; filename=edi.txt";
		String filename = getFilename( disposition );
		System.out.println( "filename=" + filename );
	}


}
