package com.ibm.bcg.translation.protocol;

import com.ibm.bcg.server.BusinessDocument;

import java.util.Vector;

/******************************************************************************
 * 
 * 
 * This class is an interface for the Translation package. It defines the signatures for translation,
 * getting the output bytes and getting any errors that were generated during translation.
 * 
 *  
 *****************************************************************************/

public interface ITranslation {

    /**
	 * The UTF8 Encoding method. This field is set to "utf-8".
	 */
    public static final String UTF8 = "utf-8";
    
    /**
	 * Method translate. This method translates the incoming business document's value.
	 * 
	 * @param	vcDoc					The BusinessDocument that contains the information for the document to be translated in addition to prior workflow information.
	 * @param	inputContent			The byte array of content to be translated.
	 * @param	vcDocType				The vChannel doc type REQ or RESP
	 * 
	 * @throws	Exception		Thrown if there is an error while translating the inputContent.
	 */
    public void translate(BusinessDocument vcDoc, byte[] inputContent, String vcDocType) throws Exception;
    
    /**
	 * Method getOutput. Gets the output portion of the translation.
	 * 
	 * @return	byte[].	An array of bytes of the translated output.
	 */
    public byte[] getOutput();

    /**
	 * Method getOutputEncoding. Gets the encoding type of the translated output.
	 * 
	 * @return	String	encoding type of the translated output.
	 */
    public String getOutputEncoding();
    
    /**
	 * Method getErrors. Returns any errors that occured during translation.
	 * 
	 * @return	String	return any errors that occurred.
	 */
    public String getErrors();
    
    /**
	 * Method getErrorList. Returns the list of errors.
	 * 
	 * @return	Vector	The tracked errors that occurred in a Vector collection.
	 */
    public Vector getErrorList();
    
}
