/*
 * Converts messages between raw data and business objects, where a message may be one payload or
 * an XML wrapper that carries a payload plus attachments. Inbound, getBO reads the whole input,
 * splits a wrapper into DataContainer parts, decodes each part as text or binary according to its
 * content type, and hands it to another DataHandler chosen by MIME type; attachments are then hung
 * on the payload BO through attributes named in the BOs' application text. Outbound,
 * getStringFromBO and getStreamFromBO run the same steps in reverse and build the wrapper with
 * AttachmentXMLCreator only when attachment parts were collected. Per-part settings (content type,
 * character set, MIME type, encoding) live in instance fields that
 * loadInformationFromContentTypeMap or retreiveContentInfo set and later steps read, so those
 * calls must come before the steps that use them.
 */
package com.ibm.bcg.DataHandlers;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectAttr;

import com.crossworlds.DataHandlers.DataHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A data handler for messages that may carry a payload and attachments
 * inside an XML wrapper.
 * 
 * 
 * Option:
 * PayloadDataHandlerMimeType
 * This is the MIME TYPE of the data handler that is used to parse the
 * payload by default. Used when the incoming data is not an XML wrapper or
 * when no content type is known for the payload.
 */
public class AttachmentDataHandler extends DataHandler {
	public static final String CLASSNAME = "com.ibm.bcg.DataHandlers.AttachmentDataHandler";
	
	//For getBO()
	private InputStream inputAsStream = null;
	/**
	 * Payload as characters; loadPayloadBusinessObject reads it whenever inputIsStream is false.
	 */
	private Reader inputAsReader = null;;
	private Object configObject = null;
	/**
	 * Chooses between inputAsStream and inputAsReader when the payload is handed to the delegate
	 * handler; set true by the stream overload of getBO and by binary wrapper payloads.
	 */
	private boolean inputIsStream = false;
	/**
	 * Inbound this is the result, and when the three-argument getBO sets it first, the delegate
	 * fills this object instead of creating one; outbound it holds the BO being serialized.
	 */
	private BusinessObjectInterface payloadBusinessObject = null;
	/**
	 * Maps a bare content type to the full ContentTypeMap_n option value, rebuilt on each public
	 * call by loadContentTypeMaps.
	 */
	private Hashtable contentTypeMap = null;
	/**
	 * Full content-type string with its parameters, as received in a container or stored in a
	 * content-info BO; contentType below holds the bare type parsed from it and used as the map
	 * key.
	 */
	private String originalContentType = null;
	private String contentType = null;
	private String encoding = null;
	private String contentID = null;
	/**
	 * MIME type passed to DataHandler.createHandler to pick the delegate handler for the current
	 * part.
	 */
	private String mimeType = null;
	/**
	 * A non-blank value means the current part is text decoded with this character set; null or
	 * blank means the part is treated as binary.
	 */
	private String characterSet = null;
	/**
	 * From the ConvertAttachment map entry: true parses an attachment through its own handler,
	 * false stores its raw data in a default wrapper BO.
	 */
	private boolean convertAttachmentToBO = false;
	
	//For getStringFromBO(), getStreamFromBO()
	private boolean boContainsAttachment = false;
	private String boAsString = null;
	private InputStream boAsStream = null;
	/**
	 * Set by getStreamFromBO before it delegates to getStringFromBO, so the serializing steps fill
	 * boAsStream rather than boAsString.
	 */
	private boolean outputIsStream = false;
	
	/**
	 * Payload part: filled by the wrapper parser inbound, built by getStringOrStreamForPayloadBO
	 * outbound.
	 */
	private DataContainer payloadContainer = null;
	/**
	 * Attachment parts in wrapper order: from the parser inbound, collected from the attachment BO
	 * outbound and passed to AttachmentXMLCreator.
	 */
	private Vector attachmentContainers = null;
	private AttachmentHelper attachmentHelper = null;
	
	/**
	 * The result comes from payloadBusinessObject after super.getBO returns, so the base-class
	 * call is what must fill it; a null stream returns null before any state is touched.
	 */
	public BusinessObjectInterface getBO(InputStream arg0, Object arg1)
    throws Exception {
		String methodName = "getBO(InputStream arg0, Object arg1)";
		this.loadAttachmentHelper();
		this.attachmentHelper.printEntry("com.ibm.bcg.DataHandlers.AttachmentDataHandler", "getBO(InputStream arg0, Object arg1)");
		if(arg0 == null) {
			return null;
		}
		// Set before super.getBO so that a later loadPayloadBusinessObject hands the delegate the
		// stream rather than the reader.
		this.inputIsStream = true;
		this.inputAsStream = arg0;
		super.getBO(arg0, arg1);
		this.attachmentHelper.printExit("com.ibm.bcg.DataHandlers.AttachmentDataHandler", "getBO(InputStream arg0, Object arg1)");
		return this.payloadBusinessObject;
	}
	
	/**
	 * Presets payloadBusinessObject so loadPayloadBusinessObject uses the delegate's fill-in form
	 * of getBO; a null reader or null target BO makes the call return without doing anything.
	 */
	public void getBO(Reader arg0, BusinessObjectInterface arg1, Object arg2)
    throws Exception {
		
		String methodName = "getBO(Reader arg0, BusinessObjectInterface arg1, Object arg2)";
		this.loadAttachmentHelper();
		this.attachmentHelper.printEntry("com.ibm.bcg.DataHandlers.AttachmentDataHandler", "getBO(Reader arg0, BusinessObjectInterface arg1, Object arg2)");
		
		if(arg0 == null) {
			return;
		}		
		if(arg1 == null) {
			return;
		}		
		this.payloadBusinessObject = arg1;
		this.getBO(arg0, arg2);
		
		this.attachmentHelper.printExit("com.ibm.bcg.DataHandlers.AttachmentDataHandler", "getBO(Reader arg0, BusinessObjectInterface arg1, Object arg2)");
		
	}
	
	/**
	 * Main inbound path: reads all input, then picks the wrapper route or the plain-payload route.
	 */
	public BusinessObjectInterface getBO(Reader arg0, Object arg1)
    throws Exception {

		String methodName = "getBO(Reader arg0, Object arg1)";
		this.loadAttachmentHelper();
		this.attachmentHelper.printEntry("com.ibm.bcg.DataHandlers.AttachmentDataHandler", "getBO(Reader arg0, Object arg1)");
		
		if(arg0 == null) {
			return null;
		}
		try {
			// Kept in a field because every delegate getBO call made further down the chain
			// receives it.
			this.configObject = arg1;
			// Rebuilt on every call from the current options before any content type is looked up.
			this.loadContentTypeMaps();

			// The whole input is read into one string because the wrapper check and the parser
			// both need the full text.
			String data = this.attachmentHelper.getDataAsString(arg0);
			if (this.attachmentHelper.checkIfMessageIsXMLWrapper(data)) {
				this.getBOWithAttachments(data);
			} else {
				// not an XML wrapper: the whole data is the payload
				this.inputAsReader = new StringReader(data);
				this.getBOWithoutAttachments();
			}
		} catch (Exception e) {
			// Any failure, including the handler's own exceptions raised further down, is rethrown
			// as a new AttachmentDataHandlerException whose message is the original's toString.
			throw new AttachmentDataHandlerException(e.toString());
		}
		if(this.payloadBusinessObject != null) {
			this.attachmentHelper.printTrace("com.ibm.bcg.DataHandlers.AttachmentDataHandler", "getBO(Reader arg0, Object arg1)",
					new StringBuffer().append("\n").append(payloadBusinessObject.dump()).toString());
		}
		this.attachmentHelper.printExit("com.ibm.bcg.DataHandlers.AttachmentDataHandler", "getBO(Reader arg0, Object arg1)");
		return this.payloadBusinessObject;
	}

	/**
	 * Parses the wrapper, builds the payload BO from the payload part, then attaches the
	 * attachment parts; a wrapper without a usable payload is accepted only in the packaging case
	 * tested below.
	 */
	private void getBOWithAttachments(String data)
	throws Exception {
		String methodName = "getBOWithAttachments(String data)";
		this.attachmentHelper.printEntry("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
				"getBOWithAttachments(String data)");

		AttachmentXMLParser parser = this.attachmentHelper.parseAttachmentXMLWrapper(data);

		this.payloadContainer = parser.getPayload();
		this.attachmentContainers = parser.getAttachments();

		// A payload counts only when its data is non-blank; whitespace-only data falls to the
		// no-payload branch.
		if (this.payloadContainer != null
				&& this.payloadContainer.getData() != null
				&& this.payloadContainer.getData().trim().length() != 0) {
			this.originalContentType = this.payloadContainer.getContentType();
			// Sets characterSet, mimeType and convertAttachmentToBO for the payload; the branch
			// just below depends on characterSet.
			this.loadInformationFromContentTypeMap(this.originalContentType);
			// Taken from the container and written later into the payload's content-info BO by
			// populateContentInfo.
			this.encoding = this.payloadContainer.getEncoding();
			
			if(this.characterSet != null && this.characterSet.trim().length() != 0)
				this.inputAsReader = this.attachmentHelper.decodeStringAndGetReader(this.payloadContainer.getData(), this.characterSet);
			else { //no character set: binary data
				this.inputIsStream = true;
				this.inputAsStream = this.attachmentHelper.decodeStringAndGetStream(this.payloadContainer.getData());
				
			}

			// Must run before attachments are handled, because loadAttachmentBusinessObject reads
			// the payload BO's application text to find where attachments go.
			this.loadPayloadBusinessObject();

			if (this.attachmentContainers != null
					&& this.attachmentContainers.size() > 0) {
				this.loadAttachmentBusinessObject();
			}

		} else {
			// No payload: accepted only for WBI packaging (v1.2 namespace after the transport envelope),
			// where the first attachment provides the business object.
			int index = data.indexOf("transport-envelope");
			if(this.attachmentContainers != null && this.attachmentContainers.size() > 0 && data.indexOf("http://www.ibm.com/websphere/bcg/2006/v1.2/wbipackaging", index + "transport-envelope".length() + 1) > -1) {
				this.loadAttachmentBusinessObject_1_2();
			}
			else {
				// The text returned by printTrace for the message key becomes the exception
				// message, a pattern used for every error in this class.
				throw new AttachmentDataHandlerException(this.attachmentHelper.printTrace("com.ibm.bcg.DataHandlers.AttachmentDataHandler", methodName,
				"BCG_ERR_CREATING_PAYLOAD_BO"));
			}
		}

		this.attachmentHelper.printExit("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
				"getBOWithAttachments(String data)");

	}

	/**
	 * Treats the first attachment as the candidate payload: if its text contains a DOCTYPE it
	 * becomes the payload BO and is removed from the attachment list, otherwise an empty default
	 * payload is built and every attachment, including the first, is attached to it; a blank first
	 * attachment leaves the payload null.
	 */
	private void loadAttachmentBusinessObject_1_2() throws Exception {
		
		//This is the API to use for WBIPackaging.
		String methodName = "loadAttachmentBusinessObject_1_2()";
		
		// Safe to read index 0 because the only caller checks that the list is non-empty.
		DataContainer thisContainer = (DataContainer) this.attachmentContainers.elementAt(0);
		
		if (thisContainer != null
				&& thisContainer.getData() != null
				&& thisContainer.getData().trim().length() != 0) {

			Reader tempAttachmentDataReader = null;
			InputStream tempAttachmentDataAsStream = null;
			this.originalContentType = thisContainer.getContentType();
			this.loadInformationFromContentTypeMap(this.originalContentType);
			
			if(this.characterSet != null && this.characterSet.trim().length() != 0) {
				tempAttachmentDataReader = this.attachmentHelper.decodeStringAndGetReader(
								thisContainer.getData(), this.characterSet);
			
				//The below code is specific to WBIPackaging
				StringBuffer chardata = new StringBuffer();
				// The starting value is overwritten by the first read and never used.
				int c = 32;
				try {
					// The whole attachment text is scanned for the DOCTYPE check; a read error is
					// swallowed and the check uses whatever was read up to that point.
					while ((c = tempAttachmentDataReader.read())!=-1) {
						chardata.append((char)c);
					}
	    		}catch(Exception e) {
				}
				// The same reader is passed to getBO below, so it is rewound here; this relies on
				// the reader from decodeStringAndGetReader supporting reset.
				tempAttachmentDataReader.reset();
	    		// The test ignores case, so both "<!DOCTYPE X>" and "<!doctype X>" pass.
	    		if (chardata.toString().toUpperCase().indexOf("DOCTYPE") > -1) {
					// Runs the attachment text back through the full inbound path; when that text
					// is not a wrapper itself, attachmentContainers is left untouched, so removing
					// element 0 afterwards leaves only the remaining attachments.
					this.payloadBusinessObject = 
						this.getBO(tempAttachmentDataReader, this.configObject);
					
					if(this.payloadBusinessObject != null) {
						this.attachmentContainers.remove(0);
						this.loadAttachmentBusinessObject();
					}
				} else {
					//create the default 
					String defaultAttachmentBO = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE BackendPackaging><BackendPackaging></BackendPackaging> ";
					// The string overload of getBO is inherited from DataHandler; here it parses
					// the fixed empty document into the payload BO that receives the attachments.
					this.payloadBusinessObject = this.getBO(defaultAttachmentBO, this.configObject);
					if(this.payloadBusinessObject != null) {
						this.loadAttachmentBusinessObject();
					}
				}
	    		
			} else { //binary data
				tempAttachmentDataAsStream = this.attachmentHelper.decodeStringAndGetStream(thisContainer.getData());
				//The below code is specific to WBIPackaging
				StringBuffer chardata = new StringBuffer();
				int c = 32;
				try {
					while ((c = tempAttachmentDataReader.read())!=-1) {
						chardata.append((char)c);
					}
	    		}catch(Exception e) {
				}
				tempAttachmentDataReader.reset();
	    		if (chardata.toString().toUpperCase().indexOf("DOCTYPE") > -1) {
					this.payloadBusinessObject = 
						this.getBO(tempAttachmentDataReader, this.configObject);
					
					if(this.payloadBusinessObject != null) {
						this.attachmentContainers.remove(0);
						this.loadAttachmentBusinessObject();
					}
				} else {
					String defaultAttachmentBO = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE BackendPackaging><BackendPackaging></BackendPackaging> ";
					
					this.payloadBusinessObject = this.getBO(defaultAttachmentBO, this.configObject);
					if(this.payloadBusinessObject != null) {
						this.loadAttachmentBusinessObject();
					}
				}
			}

		}
	}


	/**
	 * Builds the attachment top-level BO named by the payload's application text and fills it with
	 * one wrapper BO per non-blank attachment part, either raw or converted according to
	 * convertAttachmentToBO.
	 */
	private void loadAttachmentBusinessObject()
	throws Exception {
		String methodName = "loadAttachmentBusinessObject()";
		this.attachmentHelper.printEntry("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
				"loadAttachmentBusinessObject()");
		// get attachment attribute name, attachment bo type name, and the 'default
		// attribute' name on the attachment BO to populate base64 encoded data.
		String boLevelASI = this.payloadBusinessObject.getAppText();
		if (boLevelASI != null && boLevelASI.trim().length() != 0) {
			Hashtable table = this.attachmentHelper.parseDataToKeyValuePair(boLevelASI);
			if (table.containsKey("cw_mo_bcg_attachment".toUpperCase())) {

				String attachmentAttributeName = (String) table.get("cw_mo_bcg_attachment".toUpperCase());
				CxObjectAttr attributeDesc = payloadBusinessObject.getAttrDesc(attachmentAttributeName);
				// The attachment attribute must hold a single child object; a primitive or
				// multiple-cardinality attribute throws BCG_ERR_INVALID_ACBO_ATTRIBUTE.
				if (attributeDesc.isObjectType() && !attributeDesc.isMultipleCard()) {
					String attachmentBOName = attributeDesc.getTypeName();
					// A fresh, empty BO of the attribute's type is created; anything already in
					// that attribute is replaced at the end.
					BusinessObjectInterface attachmentBO = JavaConnectorUtil.createBusinessObject(attachmentBOName);
					if (attachmentBO != null) {
						String attachmentASI = attachmentBO.getAppText();
						String defaultAttachmentAttrName = null;
						String defaultAttachmentAttrType = null;
						if (attachmentASI != null
								&& attachmentASI.trim().length() != 0) {
							table = this.attachmentHelper
							.parseDataToKeyValuePair(attachmentASI);
							if (table.containsKey("cw_mo_bcg_default_attribute"
									.toUpperCase())) {
								defaultAttachmentAttrName = (String) table
								.get("cw_mo_bcg_default_attribute"
										.toUpperCase());
								// If the default attribute cannot be described, the failure is
								// only traced and its type stays null, which later makes raw
								// attachments be skipped.
								try {
									defaultAttachmentAttrType = attachmentBO
									.getAttrDesc(
											defaultAttachmentAttrName)
											.getTypeName();
								} catch (Exception e) {
									this.attachmentHelper.printTrace(
											"com.ibm.bcg.DataHandlers.AttachmentDataHandler",
											"loadAttachmentBusinessObject()", 
											e.toString());
								}
							}
						}

						// Create the wrapper BO for each attachment
						// and add it to the AttachmentTL BO.
						for (int i = 0; i < attachmentContainers.size(); i++) {
							// Each attachment reloads the content-type settings, so the character
							// set, MIME type and conversion flag are chosen per attachment rather
							// than inherited from the payload.
							DataContainer thisContainer = (DataContainer) attachmentContainers
							.elementAt(i);
							// Null or whitespace-only parts are skipped without any trace.
							if (thisContainer != null
									&& thisContainer.getData() != null
									&& thisContainer.getData().trim()
									.length() != 0) {
								Reader tempAttachmentDataReader = null;
								InputStream tempAttachmentDataAsStream = null;
								this.originalContentType = thisContainer.getContentType();
								this.loadInformationFromContentTypeMap(this.originalContentType);
								// character data is read through a reader, binary data through a stream
								if(this.characterSet != null && this.characterSet.trim().length() != 0)  
									tempAttachmentDataReader = this.attachmentHelper.decodeStringAndGetReader(
											thisContainer.getData(), this.characterSet); 
								else
									tempAttachmentDataAsStream = this.attachmentHelper.decodeStringAndGetStream(
											thisContainer.getData());

								
								// A failure for one attachment is traced and the loop moves on, so
								// a bad attachment is dropped rather than failing the message.
								try {
									//each attachment will be BO with key as "attachment"
									if (!this.convertAttachmentToBO) {

										// Without a default attribute type, unconverted
										// attachments are silently left out.
										if (defaultAttachmentAttrType != null
												&& defaultAttachmentAttrType
												.trim().length() != 0) {
											BusinessObjectInterface defaultAttachmentBO = JavaConnectorUtil
											.createBusinessObject(defaultAttachmentAttrType);
											if (defaultAttachmentBO == null) {
												throw new AttachmentDataHandlerException(
														this.attachmentHelper
														.printTrace(
																"com.ibm.bcg.DataHandlers.AttachmentDataHandler",
																methodName,
																"BCG_ERR_CREATING_DEFAULT_ATTACHMENT_BO",
																
																new String[] {defaultAttachmentAttrType }));
											}
											
											// Must be set before populateContentInfo, which copies
											// this.encoding into the content-info BO.
											this.encoding = thisContainer
											.getEncoding();
											
											defaultAttachmentBO = this
											.populateContentInfo(defaultAttachmentBO);
											// Stores the container's original, still-encoded
											// string, not the decoded reader or stream prepared
											// above.
											defaultAttachmentBO
											.setAttrValue(
													"attachment", 
													thisContainer
													.getData());
											// The helper's return value replaces attachmentBO, so
											// each added wrapper accumulates on the object finally
											// stored in the payload.
											attachmentBO = this.attachmentHelper
											.addAttachmentDefaultWrapperBOToAttachmentTLO(
													attachmentBO,
													defaultAttachmentBO,
													defaultAttachmentAttrName);

										}
									} else {
										// find the DataHandler based on the incoming
										// MimeType
										// and call its getBO() method.
										DataHandler dataHandler = DataHandler
										.createHandler(null, this.mimeType, null);
										BusinessObjectInterface attachmentBusinessObject = null;
										// Text attachments go through the reader; binary ones go
										// through the stream with the delegate's encoding set from
										// this handler's getEncoding value, not from the
										// container's encoding field.
										if(this.characterSet != null && this.characterSet.trim().length() != 0)  {
											attachmentBusinessObject = dataHandler.getBO(tempAttachmentDataReader, this.configObject);
										}
										else { 
											//binary attachment
											dataHandler.setEncoding(this.getEncoding());
											attachmentBusinessObject = dataHandler.getBO(tempAttachmentDataAsStream, this.configObject);
										}
										
										if (attachmentBusinessObject == null) {
											throw new AttachmentDataHandlerException(
													this.attachmentHelper
													.printTrace(
															"com.ibm.bcg.DataHandlers.AttachmentDataHandler",
															methodName,
															"BCG_ERR_CREATING_ATTACHMENT_BO",
															new String[] {this.mimeType }));
										}
										this.encoding = thisContainer
										.getEncoding();
										attachmentBusinessObject = this
										.populateContentInfo(attachmentBusinessObject);
										attachmentBO = this.attachmentHelper
										.addAttachmentWrapperBOToAttachmentTLO(
												attachmentBO,
												attachmentBusinessObject);

									}
								} catch (Exception e) {
									this.attachmentHelper.printTrace("com.ibm.bcg.DataHandlers.AttachmentDataHandler", 
											methodName,
											e.toString());
								}
							}

						}

						// The attachment BO is stored even when some attachments were skipped or
						// failed.
						this.payloadBusinessObject.setAttrValue(
								attachmentAttributeName, attachmentBO);
						this.attachmentHelper.printExit(
								"com.ibm.bcg.DataHandlers.AttachmentDataHandler",
								"loadAttachmentBusinessObject()");

						return;

					} else {// not able to create Attachment Top Level BO.
						throw new AttachmentDataHandlerException(
								this.attachmentHelper
								.printTrace(
										"com.ibm.bcg.DataHandlers.AttachmentDataHandler",
										methodName,
										"BCG_ERR_CREATING_ATTACHMENT_CONTAINER_BO",
										
										new String[] {attachmentBOName }));
					}

				} else {// incorrect ACBO attribute or Not Single Cardinality.
					throw new AttachmentDataHandlerException(this.attachmentHelper
							.printTrace("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
									methodName,
									"BCG_ERR_INVALID_ACBO_ATTRIBUTE",
									
									new String[] {attachmentAttributeName }));
				}
			} else {// missing attachment tag in ASI
				throw new AttachmentDataHandlerException(this.attachmentHelper
						.printTrace("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
								methodName, "BCG_ERR_ASI_FOR_ACBO"								
								, 
								new String[] {this.payloadBusinessObject.getName() }));
			}
		} else {// ASI missing
			throw new AttachmentDataHandlerException(this.attachmentHelper
					.printTrace("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
							methodName, "BCG_ERR_ASI_NOT_PRESENT"							
							, new String[] {this.payloadBusinessObject.getName() }));
		}

	}

	/**
	 * With no wrapper, the whole input is the payload, parsed by the handler named in the
	 * PayloadDataHandlerMimeType option and recorded with "base64" as its encoding; characterSet
	 * is not changed here.
	 */
	private void getBOWithoutAttachments()
	throws Exception {
		String methodName = "getBOWithoutAttachments()";
		this.attachmentHelper.printEntry("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
		"getBOWithoutAttachments()");
		String defaultMimeType = this.getOption("PayloadDataHandlerMimeType");
		if (defaultMimeType != null && defaultMimeType.trim().length() != 0) {
			this.originalContentType = defaultMimeType;
			this.encoding = "base64"; // Default Encoding
			this.mimeType = defaultMimeType; // default for Payload

			this.loadPayloadBusinessObject();
		} else {
			throw new AttachmentDataHandlerException(this.attachmentHelper.printTrace(
					"com.ibm.bcg.DataHandlers.AttachmentDataHandler", methodName,
					"BCG_ERR_PAYLOAD_DATA_HANDLER_NOT_DEFINED",
					new String[] { "PayloadDataHandlerMimeType" }));
		}

		this.attachmentHelper.printExit("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
		"getBOWithoutAttachments()");
	}

	/**
	 * Delegates payload parsing to the handler for mimeType, falling back to the
	 * PayloadDataHandlerMimeType option only when creating that handler throws; a null result from
	 * any path is an error.
	 */
	private void loadPayloadBusinessObject()
	throws Exception {
		String methodName = "loadPayloadBusinessObject()";
		this.attachmentHelper.printEntry("com.ibm.bcg.DataHandlers.AttachmentDataHandler", "loadPayloadBusinessObject()");
		if (this.mimeType != null && this.mimeType.trim().length() != 0) {
			DataHandler dataHandler = null;
			try {
				// An exception from createHandler triggers the fallback below; an exception from
				// the fallback's own createHandler propagates to the caller.
				dataHandler = DataHandler.createHandler(null, this.mimeType, null);
			} catch (Exception e) {
				//load from Properties
				String defaultMimeType = this.getOption("PayloadDataHandlerMimeType");
				if (defaultMimeType != null && defaultMimeType.trim().length() != 0) {
					dataHandler = DataHandler.createHandler(null,  defaultMimeType, null);
				} else {
					throw new AttachmentDataHandlerException(this.attachmentHelper.printTrace(
							"com.ibm.bcg.DataHandlers.AttachmentDataHandler", methodName,
							"BCG_ERR_PAYLOAD_DATA_HANDLER_NOT_DEFINED",
							new String[] { "PayloadDataHandlerMimeType" }));
				}
			}
			if(dataHandler != null) {
				// A preset target BO is filled in place; otherwise the delegate creates and
				// returns a new one.
				if(this.payloadBusinessObject != null) {
					if(!this.inputIsStream) 
						dataHandler.getBO(this.inputAsReader, this.payloadBusinessObject, this.configObject);
					else {
						dataHandler.getBO(this.inputAsStream, this.payloadBusinessObject, this.configObject);
					}
				} else {
					if(!this.inputIsStream) 
						this.payloadBusinessObject = dataHandler.getBO(this.inputAsReader, this.configObject);
					else { 
						this.payloadBusinessObject = dataHandler.getBO(this.inputAsStream, this.configObject);
					}
				}
				if (this.payloadBusinessObject == null) {
					throw new AttachmentDataHandlerException(this.attachmentHelper.printTrace(
							"com.ibm.bcg.DataHandlers.AttachmentDataHandler", methodName,
							"BCG_ERR_CREATING_PAYLOAD_BO"));
				}
				// Failure to record content info is only traced, so a payload BO without that
				// child is still returned.
				try {
					this.payloadBusinessObject = this.populateContentInfo(this.payloadBusinessObject);
				} catch (Exception e) {
					this.attachmentHelper.printTrace(
							"com.ibm.bcg.DataHandlers.AttachmentDataHandler",
							"loadPayloadBusinessObject()", e.toString());
				}
				this.attachmentHelper.printExit("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
				"loadPayloadBusinessObject()");
			} else { //no data handler for Payload. ERROR!!!
				throw new AttachmentDataHandlerException(this.attachmentHelper.printTrace(
						"com.ibm.bcg.DataHandlers.AttachmentDataHandler", methodName,
						"BCG_ERR_CREATING_DATA_HANDLER",
						new String[] {this.mimeType }));

			}
		} else { //Mime type for Payload BO not valid. throw error :(
			throw new AttachmentDataHandlerException(this.attachmentHelper.printTrace(
					"com.ibm.bcg.DataHandlers.AttachmentDataHandler", methodName,
					"BCG_ERR_INVALID_MIME_TYPE",
					new String[] {this.mimeType }));
		}
	}

	
	/**
	 * Finds the content-info attribute named by CW_MO_BCG_CONTENT_INFO in the BO's application
	 * text, creates a child BO of that attribute's type and copies originalContentType, encoding
	 * and contentID into it; returns the same BO it was given.
	 */
	private BusinessObjectInterface populateContentInfo(BusinessObjectInterface businessObject) throws Exception {
		String methodName = "populateContentInfo(BusinessObjectInterface businessObject)";
		this.attachmentHelper.printEntry("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
				"populateContentInfo(BusinessObjectInterface businessObject)");
		String boLevelASI = businessObject.getAppText();
		if (boLevelASI != null && boLevelASI.trim().length() != 0) {
			Hashtable table = attachmentHelper.parseDataToKeyValuePair(boLevelASI);
			String contentInfoAttributeName = null;
			if (table.containsKey("cw_mo_bcg_content_info".toUpperCase())) {
				contentInfoAttributeName = (String) table.get("cw_mo_bcg_content_info".toUpperCase());
			}else {
				throw new AttachmentDataHandlerException(this.attachmentHelper
						.printTrace("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
								methodName,
								"BCG_ERR_ASI_FOR_CTENBO",
								new String[] {businessObject.getName() }));
			}
			CxObjectAttr attributeDesc = businessObject.getAttrDesc(contentInfoAttributeName);

			// The content-info attribute must hold a single child object, the same rule applied to
			// the attachment attribute.
			if (!attributeDesc.isObjectType()
					|| attributeDesc.isMultipleCard()) {
				throw new AttachmentDataHandlerException(
						this.attachmentHelper
						.printTrace(
								"com.ibm.bcg.DataHandlers.AttachmentDataHandler",
								methodName,
								"BCG_ERR_INVALID_CTENBO_ATTRIBUTE",
								
								new String[] { contentInfoAttributeName }));

			}

			String contentInfoBOName = attributeDesc.getTypeName();

			BusinessObjectInterface contentInfoBO = JavaConnectorUtil
			.createBusinessObject(contentInfoBOName);

			if (contentInfoBO != null) {
				contentInfoBO.setAttrValue("contentType",this.originalContentType);
				contentInfoBO.setAttrValue("encoding", encoding);
				contentInfoBO.setAttrValue("contentId", contentID);
				businessObject.setAttrValue(contentInfoAttributeName, contentInfoBO);
				this.attachmentHelper.printExit(
						"com.ibm.bcg.DataHandlers.AttachmentDataHandler",
						"populateContentInfo(BusinessObjectInterface businessObject)");
				return businessObject;

			} else {
				throw new AttachmentDataHandlerException(
						this.attachmentHelper
						.printTrace(
								"com.ibm.bcg.DataHandlers.AttachmentDataHandler",
								methodName,
								"BCG_ERR_CREATING_CONTENT_INFO_BO",
								
								new String[] { contentInfoBOName }));
			}

		} else {
			throw new AttachmentDataHandlerException(this.attachmentHelper
					.printTrace("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
							methodName, "BCG_ERR_ASI_NOT_PRESENT"							
							, 
							new String[] {businessObject.getName(),}));
		}

	}

	/**
	 * Reuses the string path with outputIsStream set, then returns the stream that path produced.
	 */
	public InputStream getStreamFromBO(BusinessObjectInterface arg0, Object arg1)
    throws Exception {
		String methodName = "getStreamFromBO(BusinessObjectInterface arg0, Object arg1)";
		this.loadAttachmentHelper();
		this.attachmentHelper.printEntry("com.ibm.bcg.DataHandlers.AttachmentDataHandler", "getStreamFromBO(BusinessObjectInterface arg0, Object arg1)");
		if(arg0 == null) {
			return null;
		}
		this.outputIsStream = true;
		this.getStringFromBO(arg0, arg1);
		this.attachmentHelper.printExit("com.ibm.bcg.DataHandlers.AttachmentDataHandler", "getStreamFromBO(BusinessObjectInterface arg0, Object arg1)");
		return this.boAsStream;
	}

	/**
	 * Serializes the BO through its payload handler and, when the helper reports attachments,
	 * wraps payload and attachments in XML; failures are rethrown with the original's toString as
	 * the message.
	 */
	public String getStringFromBO(BusinessObjectInterface arg0, Object arg1)
    throws Exception {
		String methodName = "getStringFromBO(BusinessObjectInterface arg0, Object arg1)";
		this.loadAttachmentHelper();
		this.attachmentHelper.printEntry("com.ibm.bcg.DataHandlers.AttachmentDataHandler", "getStringFromBO(BusinessObjectInterface arg0, Object arg1)");
		if(arg0 == null) {
			return null;
		}
		try {
			this.configObject = arg1;
			// From here on the given BO is the source that the serializing steps read.
			this.payloadBusinessObject = arg0;
			this.loadContentTypeMaps();
			this.boContainsAttachment = this.attachmentHelper.checkIfBOContainsAttachments(this.payloadBusinessObject);
			if(this.boContainsAttachment) {
				this.getStringOrStreamForPayloadAndAttachmentBOs();
			} else {
				this.getStringOrStreamForPayloadBO();
			}
		} catch (Exception e) {
			throw new AttachmentDataHandlerException(e.toString());
		}
		if(this.boAsString != null) {
			this.attachmentHelper.printTrace("com.ibm.bcg.DataHandlers.AttachmentDataHandler", "getStringFromBO(BusinessObjectInterface arg0, Object arg1)", new StringBuffer().append("\n").append(this.boAsString).toString());
		}
		this.attachmentHelper.printExit("com.ibm.bcg.DataHandlers.AttachmentDataHandler", "getStringFromBO(BusinessObjectInterface arg0, Object arg1)");
		return this.boAsString;
	}

	/**
	 * Serializes the payload into payloadContainer, collects one container per attachment BO, then
	 * builds the XML wrapper; unlike the inbound path, a missing ASI key or a wrong attribute
	 * shape skips the attachments instead of throwing.
	 */
	private void getStringOrStreamForPayloadAndAttachmentBOs()
	throws Exception {
		String methodName = "getStringOrStreamForPayloadAndAttachmentBOs()";
		this.attachmentHelper.printEntry("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
		"getStringOrStreamForPayloadAndAttachmentBOs()");
		//Step1. Payload Creation
		this.getStringOrStreamForPayloadBO();

		//Step2. Get the attach AttachmentTLBO and read all attachments
		//	  and add the Data to Payload Container.
		//Read Attachment Attribute Name from BO level ASI
		String boLevelASI = this.payloadBusinessObject.getAppText();

		if (boLevelASI != null && boLevelASI.trim().length() != 0) {
			Hashtable table = this.attachmentHelper.parseDataToKeyValuePair(boLevelASI);
			String attachmentAttributeName = null;
			if (table.containsKey("cw_mo_bcg_attachment".toUpperCase())) {
				attachmentAttributeName = (String) table
				.get("cw_mo_bcg_attachment".toUpperCase());
				CxObjectAttr attributeDesc = this.payloadBusinessObject.getAttrDesc(attachmentAttributeName);
				if (attributeDesc.isObjectType()
						&& !attributeDesc.isMultipleCard()) {
					BusinessObjectInterface attachmentBO = (BusinessObjectInterface) this.payloadBusinessObject
					.getAttrValue(attachmentAttributeName);
					if (attachmentBO != null) {
						String attachmentASI = attachmentBO.getAppText();
						String defaultAttachmentAttrName = null;
						String defaultAttachmentAttrType = null;
						if (attachmentASI != null
								&& attachmentASI.trim().length() != 0) {

							table = this.attachmentHelper
							.parseDataToKeyValuePair(attachmentASI);
							if (table.containsKey("cw_mo_bcg_default_attribute"
									.toUpperCase())) {
								defaultAttachmentAttrName = (String) table
								.get("cw_mo_bcg_default_attribute"
										.toUpperCase());
								try {
									defaultAttachmentAttrType = attachmentBO
									.getAttrDesc(
											defaultAttachmentAttrName)
											.getTypeName();
								} catch (Exception e) {
									this.attachmentHelper.printTrace("com.ibm.bcg.DataHandlers.AttachmentDataHandler", methodName, e.toString());
								}
							}
						}
						
						// A new list is started so that only attachments of this BO are written.
						this.attachmentContainers = new Vector();
						// First handle the default attachment attribute if available.
						if (defaultAttachmentAttrName != null
								&& defaultAttachmentAttrName.trim().length() != 0
								&& defaultAttachmentAttrType != null && defaultAttachmentAttrType.trim().length() != 0) {

							Vector defaultAttachments = attachmentHelper.getAttachmentDefaultWrapperBOsFromAttachmentTLBO(attachmentBO,
								defaultAttachmentAttrName, defaultAttachmentAttrType);
							if (defaultAttachments != null && defaultAttachments.size() > 0) {
								for (int i = 0; i < defaultAttachments.size(); i++) {
									try {
										BusinessObjectInterface defaultAttachmentBO = (BusinessObjectInterface) defaultAttachments
										.elementAt(i);
										// Sets originalContentType, encoding and contentID for
										// this attachment before the container copies them.
										this.retreiveContentInfo(defaultAttachmentBO);
										DataContainer thisContainer = new DataContainer();
										// Quotes are escaped so the value can sit in an XML
										// attribute. For example, boundary="abc" becomes
										// boundary=&quot;abc&quot;.
										thisContainer
										.setContentType(this.attachmentHelper
												.replacePattern(
														this.originalContentType,
														"\"",
														"&quot;"));
										// A blank or missing encoding is written as "base64".
										thisContainer
										.setEncoding(this.encoding != null
												&& this.encoding
												.trim()
												.length() != 0 ? this.encoding
														: "base64");
										thisContainer
										.setContentID(this.contentID);
										thisContainer
										.setType("ATTACHMENT");
										// The stored string is copied unchanged, since it already
										// holds the encoded form saved on the inbound side.
										String attachmentData = (String) defaultAttachmentBO
										.getAttrValue("attachment");

										thisContainer
										.setData(attachmentData);
										this.attachmentContainers
										.addElement(thisContainer);
									} catch (Exception e) {
										this.attachmentHelper
										.printTrace("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
												methodName,
												e.toString());
									}
								}
							}

						}
						
						//now converted wrapper BOs
						
						Vector otherAttachments = this.attachmentHelper
						.getAttachmentWrapperBOsFromAttachmentTLBO(attachmentBO);
						if (otherAttachments != null
								&& otherAttachments.size() > 0) {
							for (int i = 0; i < otherAttachments.size(); i++) {

								try {
									BusinessObjectInterface otherAttachmentBO = (BusinessObjectInterface) otherAttachments
									.elementAt(i);
									this
									.retreiveContentInfo(otherAttachmentBO);
									// Needed here because characterSet and mimeType for this
									// attachment come from the map, not from the content-info BO.
									this.loadInformationFromContentTypeMap(this.originalContentType);
									
									String attachmentBOString = null;
									InputStream attachmentBOStream = null;
									
									DataHandler dataHandler = DataHandler
									.createHandler(null, this.mimeType, null);
									
									if(this.characterSet != null && this.characterSet.trim().length() != 0)  
										attachmentBOString = dataHandler.getStringFromBO(otherAttachmentBO, this.configObject);
									else { //binary
										dataHandler.setEncoding(this.getEncoding());
										attachmentBOStream = dataHandler.getStreamFromBO(otherAttachmentBO, this.configObject);
									}
									
									// Fails only when the string is null or blank and there is
									// also no stream.
									if (attachmentBOString == null || attachmentBOString.trim().length() == 0) {
										if (attachmentBOStream == null) {
											throw new AttachmentDataHandlerException(this.attachmentHelper
													.printTrace("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
															methodName,
															"BCG_ERR_CREATING_STRING_STREAM_FROM_BO",
															new String[] {otherAttachmentBO.getName(), this.mimeType, }));
										}
									}

									DataContainer thisContainer = new DataContainer();
									thisContainer
									.setContentType(this.attachmentHelper
											.replacePattern(
													this.originalContentType,
													"\"",
													"&quot;"));
									thisContainer
									.setEncoding(this.encoding != null
											&& this.encoding.trim()
											.length() != 0 ? this.encoding
													: "base64");
									thisContainer
									.setContentID(this.contentID);
									thisContainer
									.setType("ATTACHMENT");
									// Text is encoded with the attachment's character set; binary
									// output is encoded from the stream.
									if(this.characterSet != null && this.characterSet.trim().length() != 0)  
										thisContainer.setData(
												this.attachmentHelper.encodeStringAndGetString(attachmentBOString.trim(), this.characterSet));
									else //binary
										thisContainer.setData(this.attachmentHelper.encodeStreamAndGetString(attachmentBOStream));
										

									this.attachmentContainers
									.addElement(thisContainer);

								} catch (Exception e) {
									this.attachmentHelper
									.printTrace("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
											methodName,
											e.toString());
								}
							}
						}

					}
				}
			} 
		}

		System.out.println("before creating XML");
		// With no attachment containers collected, boAsString or boAsStream keep the plain payload
		// result from getStringOrStreamForPayloadBO.
		if(this.attachmentContainers != null && this.attachmentContainers.size() > 0) {
			AttachmentXMLCreator xmlWrapperCreator = new AttachmentXMLCreator(this.attachmentHelper);
			System.out.println("before setting payload");
			xmlWrapperCreator.setPayload(this.payloadContainer);
			System.out.println("before setting attachments");
			xmlWrapperCreator.setAttachments(this.attachmentContainers);
			System.out.println("before creatingXML call");
			xmlWrapperCreator.createXml();
			System.out.println("After creating XML");
			if(!this.outputIsStream)
				this.boAsString = xmlWrapperCreator.getXml().toString();
			else { //stream
				// Bytes use the handler's encoding when set, otherwise UTF-8.
				if(this.getEncoding() != null && this.getEncoding().trim().length() != 0) 
					this.boAsStream = new ByteArrayInputStream(xmlWrapperCreator.getXml().toString().getBytes(this.getEncoding()));
				else
					this.boAsStream = new ByteArrayInputStream(xmlWrapperCreator.getXml().toString().getBytes("UTF-8"));
			}
		}
		this.attachmentHelper.printExit("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
		"getStringOrStreamForPayloadAndAttachmentBOs()");

	}


	/**
	 * Serializes the payload BO with the handler for its content type and, when attachments are
	 * present, also packs the result into payloadContainer.
	 */
	private void getStringOrStreamForPayloadBO() throws Exception {
		String methodName = "getStringOrStreamForPayloadBO()";
		this.attachmentHelper.printEntry("com.ibm.bcg.DataHandlers.AttachmentDataHandler", "getStringOrStreamForPayloadBO()");
		// A missing content-info child is only traced; the content fields then keep whatever
		// values they already held.
		try {
			this.retreiveContentInfo(this.payloadBusinessObject);
		} catch (Exception e) {
			this.attachmentHelper.printTrace("com.ibm.bcg.DataHandlers.AttachmentDataHandler", methodName, e.getMessage());
		}
		// A stored content type selects the handler through the map; otherwise the
		// PayloadDataHandlerMimeType option supplies it with "base64" as the encoding.
		if (this.originalContentType != null && this.originalContentType.trim().length() != 0) {
			this.loadInformationFromContentTypeMap(this.originalContentType);
		} else {
			//Get the value from Properties
			String defaultMimeType = this.getOption("PayloadDataHandlerMimeType");
			if (defaultMimeType != null && defaultMimeType.trim().length() != 0) {
				this.originalContentType = defaultMimeType;
				this.encoding = "base64"; // Default Encoding
				this.mimeType = defaultMimeType; // default for Payload
			} else {
				throw new AttachmentDataHandlerException(this.attachmentHelper.printTrace("com.ibm.bcg.DataHandlers.AttachmentDataHandler", methodName,
						"BCG_ERR_PAYLOAD_DATA_HANDLER_NOT_DEFINED",
						new String[] { "PayloadDataHandlerMimeType" }));
			}
		}

		DataHandler dataHandler = DataHandler.createHandler(null, this.mimeType, null);
		// Both outputs are cleared so the check below sees only this call's result.
		this.boAsStream = null; 
		this.boAsString = null;
		// A string is produced only when string output is wanted and a character set is known;
		// every other case, including a string request for binary content, produces a stream.
		if(!this.outputIsStream && (this.characterSet != null && this.characterSet .trim().length() != 0) )  
			this.boAsString = dataHandler.getStringFromBO(this.payloadBusinessObject, this.configObject);
		else { //binary
			dataHandler.setEncoding(this.getEncoding());
			this.boAsStream = dataHandler.getStreamFromBO(this.payloadBusinessObject, this.configObject);
		}

		if ((this.boAsString == null || this.boAsString.trim().length() == 0) 
				&& this.boAsStream == null) {
			throw new AttachmentDataHandlerException(this.attachmentHelper.printTrace("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
					methodName, "BCG_ERR_CREATING_STRING_STREAM_FROM_BO",
					new String[] {this.payloadBusinessObject.getName(), this.mimeType }));
		}

		// For a wrapper, the payload data is encoded into the container: text with the character
		// set, a stream through encodeStreamAndGetString.
		if (this.boContainsAttachment) {
			this.payloadContainer = new DataContainer();
			this.payloadContainer.setContentType(this.attachmentHelper.replacePattern(this.originalContentType,"\"","&quot;"));
			this.payloadContainer.setEncoding(this.encoding != null && this.encoding.trim().length() != 0 ? this.encoding: "base64");
			this.payloadContainer.setType("PAYLOAD");
			if(this.boAsString != null && this.boAsString.trim().length() != 0) {
				this.payloadContainer.setData(this.attachmentHelper.encodeStringAndGetString(this.boAsString.trim(), this.characterSet));
			}
			else { //binary
				String payloadString = this.attachmentHelper.encodeStreamAndGetString(this.boAsStream);
				if(payloadString != null && payloadString.length() != 0)
					this.payloadContainer.setData(payloadString);
			}
		} else {
			// A string was requested but the handler gave a stream, so the stream is drained into
			// the returned string.
			if(!this.outputIsStream && (this.boAsString == null || this.boAsString.trim().length() == 0) 
					&& this.boAsStream != null) {
				// Reads in 1024-byte chunks; for example, a 2500-byte stream is read as 1024 +
				// 1024 + 452 bytes before read returns -1 and the loop ends.
				byte[] array = new byte[1024]; // small buffer size
				int count = 0; 
			    ByteArrayOutputStream baos = new ByteArrayOutputStream();

			    while ((count = this.boAsStream.read(array)) > 0) {
			      baos.write(array, 0, count);
			    }
			    // ByteArrayOutputStream.toString() decodes with the platform default charset.
			    this.boAsString = baos.toString();
			    
			}
				
		}

		this.attachmentHelper.printExit("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
		"getStringOrStreamForPayloadBO()");

	}

	/**
	 * The reverse of populateContentInfo: reads contentType, encoding and contentId from the
	 * content-info child into the fields, throwing if the ASI, its key, the attribute's shape or
	 * the child value is missing.
	 */
	private void retreiveContentInfo(BusinessObjectInterface businessObject) throws Exception {
		String methodName = "retreiveContentInfo(BusinessObjectInterface businessObject)";
		this.attachmentHelper.printEntry("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
				"retreiveContentInfo(BusinessObjectInterface businessObject)");
		String boLevelASI = businessObject.getAppText();
		if (boLevelASI != null && boLevelASI.trim().length() != 0) {
			Hashtable table = this.attachmentHelper.parseDataToKeyValuePair(boLevelASI);
			String contentInfoAttributeName = null;
			if (table.containsKey("cw_mo_bcg_content_info".toUpperCase())) {
				contentInfoAttributeName = (String) table.get("cw_mo_bcg_content_info".toUpperCase());
			}else {
				throw new AttachmentDataHandlerException(this.attachmentHelper
						.printTrace("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
								methodName,
								"BCG_ERR_ASI_FOR_CTENBO",
								new String[] {businessObject.getName()}));
			}
			CxObjectAttr attributeDesc = businessObject.getAttrDesc(contentInfoAttributeName);

			if (!attributeDesc.isObjectType()
					|| attributeDesc.isMultipleCard()) {
				throw new AttachmentDataHandlerException(
						this.attachmentHelper
						.printTrace(
								"com.ibm.bcg.DataHandlers.AttachmentDataHandler",
								methodName,
								"BCG_ERR_INVALID_CTENBO_ATTRIBUTE",
								
								new String[] { contentInfoAttributeName }));

			}

			BusinessObjectInterface contentInfoBO = (BusinessObjectInterface) businessObject
			.getAttrValue(contentInfoAttributeName);

			if (contentInfoBO != null) {
				this.originalContentType = (String) contentInfoBO.getAttrValue("contentType");
				this.encoding =(String) contentInfoBO.getAttrValue("encoding");
				this.contentID = (String) contentInfoBO.getAttrValue("contentId");
				this.attachmentHelper.printExit(
						"com.ibm.bcg.DataHandlers.AttachmentDataHandler",
						"retreiveContentInfo(BusinessObjectInterface businessObject)");
				return;

			} else {
				throw new AttachmentDataHandlerException(
						this.attachmentHelper.printTrace(
								"com.ibm.bcg.DataHandlers.AttachmentDataHandler", 
								methodName,
								"BCG_ERR_RETREIVING_CONTENT_INFO_BO",
								
								new String[] { 
										contentInfoAttributeName,
										businessObject.getName()
								}));

			}

		} else {
			throw new AttachmentDataHandlerException(this.attachmentHelper
					.printTrace("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
							methodName, 
							"BCG_ERR_ASI_NOT_PRESENT",
								
							new String[] {businessObject.getName()}));
		}
	}

	/**
	 * Reads options ContentTypeMap_1, ContentTypeMap_2 and so on until the first missing number;
	 * with _1, _2 and _4 defined, only _1 and _2 are loaded.
	 */
	private void loadContentTypeMaps(){
		String methodName = "loadContentTypeMaps()";
		this.attachmentHelper.printEntry("com.ibm.bcg.DataHandlers.AttachmentDataHandler", 
				"loadContentTypeMaps()");
		this.contentTypeMap = new Hashtable();
		
		//load contentTypeMaps all at once
		int counter = 0;
		String contentTypeMapKey = null;
		StringBuffer buffer = null;
		boolean end = false;
		String contentTypeMapValue = null;
		String tempContentType = null;
		
		while(!end) {
			buffer = new StringBuffer();
			buffer.append("ContentTypeMap_");
			counter++; // starts at 1.
			buffer.append(counter);
			contentTypeMapKey = buffer.toString();
			// options is the inherited option table; when it is null the loop stops at once and
			// the map stays empty.
			if(this.options != null && this.options.containsKey(contentTypeMapKey)) {
				contentTypeMapValue = this.getOption(contentTypeMapKey);
				if (contentTypeMapValue != null && contentTypeMapValue.trim().length() != 0) {
					tempContentType = (String) this.attachmentHelper.parseDataToKeyValuePair(contentTypeMapValue).get("ContentType".toUpperCase());
					if (tempContentType != null && tempContentType.trim().length() != 0) {
						// Entries without a ContentType value are skipped without ending the scan;
						// a content type repeated in a later entry replaces the earlier one.
						this.contentTypeMap.put(tempContentType, contentTypeMapValue);
					} 
				}
				
			} else {
				end = true;
			}
		}
		this.attachmentHelper.printExit("com.ibm.bcg.DataHandlers.AttachmentDataHandler", 
		"loadContentTypeMaps()");
	}

	/**
	 * Parses a content-type string into the bare type and its character set, then looks up the map
	 * entry for that type to set mimeType, the conversion flag and a fallback character set.
	 */
	private void loadInformationFromContentTypeMap(String keyContentType) throws AttachmentDataHandlerException {
		String methodName = "loadInformationFromContentTypeMap(String keyContentType)";
		this.attachmentHelper.printEntry("com.ibm.bcg.DataHandlers.AttachmentDataHandler", "loadInformationFromContentTypeMap(String keyContentType)");
		//keyContentType is e.g. "multipart/mixed; boundary="<content id>", charset=UTF-8"
		Hashtable table = this.attachmentHelper.parseDataToKeyValuePair(new StringBuffer().append("ContentType").
			append("=").append(keyContentType).toString());
		
		this.characterSet = this.attachmentHelper.getParsedCharSet((String)table.get("CharSet".toUpperCase()));

		this.contentType = (String) table.get("ContentType".toUpperCase());
		
		if(this.contentType == null && this.contentType.trim().length() == 0) {
			throw new AttachmentDataHandlerException(this.attachmentHelper.printTrace(
					"com.ibm.bcg.DataHandlers.AttachmentDataHandler", methodName,
					"BCG_ERR_INVALID_CONTENT_TYPE",
					new String[] { this.contentType }));
		}
		
		//now get the mimeType and ContentConversion flag
		String contentTypeMapValue = this.getContentTypeMapValue(this.contentType);
		// Reset on every call so values from a previously processed part do not carry over to this
		// one.
		this.mimeType = null;
		this.convertAttachmentToBO = false;
		String strConvertAttachmentToBO = null;
		if(contentTypeMapValue != null && contentTypeMapValue.trim().length() != 0) {
			table = this.attachmentHelper.parseDataToKeyValuePair(contentTypeMapValue);
			this.mimeType = (String)table.get("MimeType".toUpperCase());
			strConvertAttachmentToBO = (String)table.get("ConvertAttachment".toUpperCase());
			if(strConvertAttachmentToBO != null && strConvertAttachmentToBO.trim().length() != 0) {
				// Only the exact text "true" turns conversion on; "TRUE" or "yes" leave it false.
				this.convertAttachmentToBO = strConvertAttachmentToBO.equals(Boolean.TRUE.toString());
			}
			// The map's CharSet applies only when the content type itself did not give one.
			if( (this.characterSet == null) || (this.characterSet.trim().length() == 0)) { 
				this.characterSet = this.attachmentHelper.getParsedCharSet((String)table.get("CharSet".toUpperCase()));
			}
		}

		// With no MimeType in the map, the bare content type itself is used to look up a handler.
		if(this.mimeType == null || this.mimeType.trim().length() == 0) {
			this.mimeType = this.contentType; // AS accurate as possible. Instead of assuming default. 
		}
		
		this.attachmentHelper.printExit("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
				"loadInformationFromContentTypeMap(String keyContentType)");
	}

	/**
	 * Exact, case-sensitive lookup; returns null when the type has no map entry.
	 */
	private String getContentTypeMapValue(String key) {
		String methodName = "getContentTypeMapValue(String key)";
		this.attachmentHelper.printEntry("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
				"getContentTypeMapValue(String key)");
		String returnString = null;
		if(this.contentTypeMap.containsKey(key)) {
			returnString = (String)this.contentTypeMap.get(key);	
		}
		this.attachmentHelper.printExit("com.ibm.bcg.DataHandlers.AttachmentDataHandler",
				"getContentTypeMapValue(String key)");
		return returnString;		
	}
	
	/**
	 * Creates the helper once with the Locale option; each public entry point calls this before
	 * its first helper use, and later calls reuse the same helper.
	 */
	private void loadAttachmentHelper() {
		if(this.attachmentHelper == null)
			this.attachmentHelper = new AttachmentHelper(this.getOption("Locale"));
	}

}
