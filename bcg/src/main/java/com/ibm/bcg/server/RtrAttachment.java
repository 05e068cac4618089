/*
 * Serializable value holder that carries an attachment's file together with its content type,
 * encoding, description, URI and role details; every accessor just reads or writes its field with
 * no checks, and every field starts as null.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.AttachmentInterface;

import java.io.File;
import java.io.Serializable;

/**
 * This class is used to pass Attachment JAF source bean
 * 
 */


public class RtrAttachment implements AttachmentInterface,
                Serializable {

    public static final String copyright =
     "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  "
    + "(C) Copyright Example Vendor Corp. 2001,2004 - All Rights Reserved. "
    + "The source code for this program is not published or otherwise"
    + "divested of its trade secrets, irrespective of what has been"
    + "deposited with the U.S. Copyright Office. ";


	/**
	 * java.io.File is Serializable, so an instance can be serialized with its file path; the
	 * file's contents are not part of that.
	 */
	private File  file;
	private String contentType;
	private String encoding;
	private String description=null;
	private String URI =null;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(java.lang.String encoding) {
		this.encoding = encoding;
	}

	public void setDescription (String desc){
		this.description =desc;
	}

	public String getDescription (){
		return this.description;
	}

   /**
    * No format check is made; any string, including null, is stored.
    */
   public void setURI(java.lang.String URI) {
        this.URI = URI;
   }

   public java.lang.String getURI() {
        return URI;
   }

	/** The payload's role, its schema and the schema's version, from the backend envelope. */
	private String role;
	private String roleSchema;
	private String roleSchemaVersion;

	public String getRole() { return role; }
	public void setRole(String role) { this.role = role; }
	public String getRoleSchema() { return roleSchema; }
	public void setRoleSchema(String roleSchema) { this.roleSchema = roleSchema; }
	public String getRoleSchemaVersion() { return roleSchemaVersion; }
	public void setRoleSchemaVersion(String roleSchemaVersion) { this.roleSchemaVersion = roleSchemaVersion; }


	/**
	 * Lists file, content type, encoding and URI one per line with no trailing newline;
	 * description and the role fields are left out, and null fields print as null.
	 */
	public String toString(){
		StringBuffer sb =new StringBuffer();

		sb.append("RtrAttachment>" +"file: "+ this.file +"\n");
		sb.append( "contentType: " +this.contentType +"\n");
		sb.append( "encoding: "+this.encoding+"\n");
		sb.append( "URI: "+this.URI);

		return sb.toString();
	}




}
