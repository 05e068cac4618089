/*
 * Describes one manifest attachment through the AttachmentInterface accessors, storing only three
 * strings: description, MIME type and URI. The encoding and file accessors store nothing: their
 * setters discard the argument and their getters return null. So only those three values survive a
 * set followed by a get.
 */
package com.ibm.bcg.rosettanet.data;

import com.ibm.bcg.bcgdk.common.AttachmentInterface;

import java.io.File;

/**
*
* Interface to a RosettaNet SH (+) V2.0 Manifest document's attachment (child).
*
*/

public class RNSHAttachment implements AttachmentInterface
{
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69. " +
	" (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. " +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office. ";


	// attributes
	private String act_attachDescText;		// attachment descr text
	/**
	 * Backing field for getContentType and setContentType; the interface's content type is stored
	 * here.
	 */
	private String act_attachMimeTypeCode;		// attachment MIME type
	private String act_attachURI;			// attachment href

	/**
	 * A null MIME type is returned as null, with no default substituted.
	 */
	public String getContentType() { return act_attachMimeTypeCode; }
	public void setContentType( String contentType ) { this.act_attachMimeTypeCode = contentType; }
	public void setDescription( String desc ) { this.act_attachDescText = desc; }
	public String getDescription() { return act_attachDescText; }
	public void setURI( String uri ) { this.act_attachURI = uri; }
	public String getURI() { return act_attachURI; }

	public String toString()
	{
		// Prints three lines; the first joins name and value with "=", the other two with ": ".
		StringBuffer sb = new StringBuffer();
		sb.append( "RNSHAttachment>act_attachDescText=" + act_attachDescText + '\n' );
		sb.append( "act_attachMimeTypeCode: " + act_attachMimeTypeCode + '\n' );
		sb.append( "act_attachURI: " + act_attachURI + '\n' );
		return sb.toString();
	}

	// no-op accessors
	public void setEncoding( String encoding ) { return; }
	/**
	 * Returns null even after setEncoding, because no encoding is ever stored.
	 */
	public String getEncoding() { return null; }
	public void setFile( File file ) {return;}
	/**
	 * Returns null even after setFile, because the file argument is dropped.
	 */
	public File getFile(){return null;}
} // end class
