package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.AttachmentInterface;
import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.server.util.DebugLogger;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

/**
 * Class <code>BusinessDocument</code> represents an incoming or outgoing Business document.
 * It implements  <code>BusinessDocumentInterface</code> interface
 *
 *
 */

public class BusinessDocument implements BusinessDocumentInterface
{

	public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
	private HashMap data;
	private String VUID;
	private File location;
	private String parentID;
	private Message[] newMessages;
	public DocumentState state;
	private File originalFile;
	private String contentType;
	private LinkedList attachments;
	/**
	 * Transient, so it is not restored on deserialization; readObject recreates it empty.
	 */
	private transient HashMap tempData;
	private boolean restarted;
	/**
	 * Each entry is one EventInfo[] passed to addEvents; the list stays null until the first call.
	 */
	private LinkedList events;
	/**
	 * Default deserialization leaves transient fields null, so addChildBDO recreates this list
	 * when it is null.
	 */
	public transient ArrayList childArrayList = new ArrayList();
        private static final EventInfo[] EMPTY_EVENTINFO_ARRAY = new EventInfo[0];
        private static final Message[] EMPTY_MESSAGES_ARRAY = new Message[0];
	/**
	 * Starts at 1, so createFile names the first file "<UUID>_1.tmp", then "<UUID>_2.tmp".
	 */
	private int sequence = 1;
	private static String ATTACHMENT_IMPL_CLASS = "com.ibm.bcg.server.RtrAttachment";

	public BusinessDocument(String VUID, File location)
	{
		this.location = location;
		this.VUID = VUID;
		// With no parent given, the document is its own parent.
		this.parentID = VUID;
		data = new HashMap();
		tempData = new HashMap();
		state = new DocumentState();
		attachments = new LinkedList();
		restarted = false;
		// The original file starts as the initial location; later setLocation calls leave it
		// unchanged.
		setOriginalFile(location);
	}
	
	/*
	 * 
	 * nullify this doc
	 * 
	 */
	public void setDocNull(){
		// After this call state and attachments are null, so toString, getDocumentState,
		// addAttachment and the child-creation methods throw NullPointerException.
		if(data!=null)
			data.clear();
		if(tempData!=null)
			tempData.clear();
		if(childArrayList!=null)
			childArrayList.clear();
		if(getChildBDOs()!=null)
			getChildBDOs().clear();
		location=null;
		parentID=null;
		newMessages=null;
		state=null;
		originalFile=null;
		contentType=null;
		attachments=null;
	}
	
	public BusinessDocument(String VUID, String parentID, File location)
	{
		this.location = location;
		this.VUID = VUID;
		this.parentID = parentID;
		data = new HashMap();
		tempData = new HashMap();
		state = new DocumentState();
		attachments = new LinkedList();
		restarted = false;
		setOriginalFile(location);
	}

	public String getVUID()
	{
		return VUID;
	}

	public File getLocation()
	{
		return location;
	}

	public void setLocation(File location)
	{
		this.location = location;
	}

	public String getDocumentParentUUID()
	{
		return parentID;
	}

	public void setDocumentParentUUID(String parentID)
	{
		this.parentID = parentID;
	}

	public String getParentID()
	{
		return parentID;
	}

	public void setParentID(String parentID)
	{
		this.parentID = parentID;
	}

	public DocumentState getState()
	{
		return state;
	}

    /**
     * Get all new messages including events processed here
     */
    public ArrayList getMessages() {
	// Order: stored messages first, skipping null entries, then each non-null event converted to a
	// Message; conversions returning null are dropped. Always returns a new list, possibly empty,
	// and removes nothing.
	Message[] messages = null;
        ArrayList tmpArrList = new ArrayList();		
	if (newMessages != null && newMessages.length > 0) {
		for(int i=0;i < newMessages.length;i++){
			Message tmpMsg = newMessages[i];
			if(tmpMsg != null){
				DebugLogger.debug(BusinessDocument.class.getName(), "Added message in Msg list with event id " + tmpMsg.getValue("EventId"));
				tmpArrList.add(tmpMsg);
			}
		}
	}
	
		
	//Check event info also
	if (events != null && events.size() > 0)
		{
		DebugLogger.debug(BusinessDocument.class.getName(), "Events added by user,  size = "+events.size());
		Iterator it = events.iterator();
		EventInfo[] tmp;

		for (;it.hasNext();)
		{
			tmp = (EventInfo[]) it.next();
			
			EventInfo tmpEventInfo = null;
			for (int i=0;i<tmp.length;i++){
				tmpEventInfo = tmp[i];
				if(tmpEventInfo != null){
					Message m = BCGUtilDelegate.processEventToMessage(tmpEventInfo);
					if(m != null){
						DebugLogger.debug(BusinessDocument.class.getName(), "Alex : Added message in Event List with event id " + m.getValue("EventId"));
						tmpArrList.add(m);
					}
				}
			}		
		}
	}
	return tmpArrList;	
	}

    /**
     * Returns null, not an empty array, when there are no messages or events.
     */
    public Message[] getNewMessages()
	{
		Message[] messages = null;
		ArrayList tmpArrList = null;
		tmpArrList = getMessages();
		
		if (tmpArrList != null && tmpArrList.size() > 0) {
			messages = (Message[])tmpArrList.toArray(EMPTY_MESSAGES_ARRAY);
		}

    	return messages;
	    }

	public void setNewMessages(Message[] newMessages)
	{
		// Null is ignored, so this cannot clear the messages; use clearNewMessages. A non-null
		// array replaces, not appends to, the stored one.
		if (newMessages != null)
		{
			this.newMessages = newMessages;
		}
	}

	//this clears the messages and the events
	public void clearNewMessages()
	{
		newMessages = null;
		if (events != null)
			{
 		events.clear();
		}	
	}

	/**
	 * Returns null for values that are not Strings; use getObject for those.
	 */
	public String getValue(String valueName)
	{
		Object tmp = data.get(valueName);
		if (tmp instanceof String)
			return (String)tmp;
		else
			return null;
	}

	public Object getObject(String valueName)
	{
		return data.get(valueName);
	}

	public void setValue(String valueName, Object value)
	{
		// A null value removes the name, so data never holds a null value and getAttributes lists
		// only names that have one.
		if (value != null)
			data.put(valueName, value);
		else
			data.remove(valueName);
	}
	
	public String getTempValue(String valueName)
	{
		Object tmp = tempData.get(valueName);
		if (tmp instanceof String)
			return (String)tmp;
		else
			return null;
	}

	public Object getTempObject(String valueName)
	{
		return tempData.get(valueName);
	}

	public void setTempValue(String valueName, Object value)
	{
		if (value != null)
			tempData.put(valueName, value);
		else
			tempData.remove(valueName);
	}

	public Iterator getTempAttributes()
	{
		return tempData.keySet().iterator();
	}

	public Iterator getAttributes()
	{
		return data.keySet().iterator();
	}

	/** The attribute map itself (the document's BCG headers). */
	public HashMap getData()
	{
		return data;
	}

	public void setData(HashMap data)
	{
		this.data = data;
	}

	public String[] getWorkflow()
	{
		// Splits on "|": "A|B|C" gives {"A","B","C"} and "A|" gives {"A",""}. A missing value
		// gives an empty array.
		String wf = getValue("WorkFlowDefinition");
		if (wf == null)
			return new String[0];
		ArrayList wfal = new ArrayList();

		// The test is > 0, so splitting stops at a "|" in the first position: "|A|B" gives
		// {"|A|B"} and "A||B" gives {"A","|B"}.
		while (wf.indexOf("|") > 0)
		{
			wfal.add(wf.substring(0, wf.indexOf("|")));
			wf = wf.substring(wf.indexOf("|")+1);
		}
		wfal.add(wf);
		// The list always has at least one element, so the result has exactly its size.
		return (String[])wfal.toArray(new String[1]);
	}

	public File getOriginalFile()
	{
		return originalFile;
	}

	public void setOriginalFile(File originalFile)
	{
		this.originalFile = originalFile;
	}

	public String getContentType()
	{
		return contentType;
	}

	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}
	
	
	
	public void setRestarted(boolean taf)
	{
		this.restarted = taf;
	}

	public boolean isRestarted()
	{
		return restarted;
	}

	public void addAttachment(RtrAttachment attachment)
	{
		attachments.add(attachment);
	}

	/** Puts the attachment before the others, as the payload comes first. */
	public void addFirstAttachment(AttachmentInterface attachment)
	{
		attachments.addFirst(attachment);
	}

	/** The first attachment (the payload, when there is one), or null when there is none. */
	public RtrAttachment getFirstAttachment()
	{
		if (attachments == null || attachments.isEmpty())
			return null;
		return (RtrAttachment) attachments.getFirst();
	}

	public ListIterator getAttachments()
	{
		// Null only after setDocNull.
		if (attachments == null)
			return null;
		return attachments.listIterator(0);
	}

	public void removeAttachment (int index)
	{
		if (attachments != null)
		{
			try
			{
				// An out-of-range index is ignored without any error.
				if (index >= 0 && index < attachments.size())
					attachments.remove(index);
			}
			catch(IndexOutOfBoundsException iob)
			{
			}
		}
	}

	/**
	 * Copy the String attributes from the passed in BDO to this BD, except those in the passed array
	 * @param srcDoc    source BDO to copy values from
	 * @param excludeList  an array of values that should not be copied. Can be null.
     */
	public void copyValueAttributes(BusinessDocument srcDoc, String[] excludeList)
	{
		// Only String values are copied, since getValue returns null for other objects. Copied
		// names overwrite this document's values; names absent from the source are left as they
		// are.
		if (srcDoc == null)
		{
			return;
		}

		String attrName = null;
		String attrValue = null;
        Iterator attr = srcDoc.getAttributes();
        while(attr.hasNext())
		{
			attrName = (String)attr.next();

			if (attrName != null)
			{
				attrValue = srcDoc.getValue(attrName);

				if (attrValue != null)
				{
					if (excludeList != null)
					{
						//if the attrName is in the exclude list, just continue on
						boolean skip = false;
						for(int i=0;i<excludeList.length;i++)
						{
							if (excludeList[i] != null && excludeList[i].equals(attrName))
							{
								skip = true;
								break;
							}
						}
						if (skip == true)
						{
							continue;
						}
					}
					setValue(attrName, attrValue);
				}
			}
		}
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("Bcg Document\n");
		sb.append("ACID:").append(parentID).append("\n");
		sb.append("VUID:").append(VUID).append("\n");
		sb.append("Location:").append(location).append("\n");
		sb.append("ContentType:").append(contentType).append("\n");
		sb.append("Original File:").append(originalFile).append("\n");
		sb.append("Current State").append(state.getCurrentState()).append("\n");

		sb.append("data size:").append(data.size()).append("\n");
		sb.append("restarted:").append(restarted).append("\n");
		Iterator dataKeys = data.keySet().iterator();
		while (dataKeys.hasNext())
		{
			Object tmp = dataKeys.next();
			sb.append((String) tmp);
			Object val = data.get(tmp);
			// Values of non-String objects, and of names containing "password" in any case, are
			// printed as empty.
			if (val instanceof String && ((String)tmp).toLowerCase().indexOf("password") < 0)
			{
				sb.append(": ").append((String)val).append("\n");
			}
			else
			{
				sb.append(": \n");
			}
		}
		sb.append("temp size: ").append(tempData.size()).append("\n");
		Iterator tempKeys = tempData.keySet().iterator();
		while (tempKeys.hasNext())
		{
			Object tmp = tempKeys.next();
			sb.append((String) tmp);
			Object val = tempData.get(tmp);
			if (val instanceof String && ((String)tmp).toLowerCase().indexOf("password") < 0)
			{
				sb.append(": ").append((String)val).append("\n");
			}
			else
			{
				sb.append(": \n");
			}
		}

		for (int index = 0; index < attachments.size(); index++)
		{
			AttachmentInterface attachment = (AttachmentInterface) attachments.get(index);
			sb.append("Attachment ").append(index+1).append(":").append(attachment.toString()).append("\n");
		}
		return sb.toString();
	}

	/**
	* Deals with Serialization
	*/

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// Must run first to restore the non-transient fields; tempData is then rebuilt because
		// transient fields come back null.
		in.defaultReadObject();
		tempData = new HashMap();
    }

	
		
	//Interface Methods/////////////////////////////
	//////////////////////////////////////////////
	
	/**
	 * Add an attachment to the Business Document
	 */
	public void addAttachment(AttachmentInterface attachment) {
		attachments.add(attachment);
	}
	/**
	 * Add events for a particular BDO
	 */
	public void addEvents(EventInfo[] events){
		// The array is stored as one entry without copying, so later changes to it show up in
		// getEvents and getMessages.
		if(this.events == null){
			this.events = new LinkedList();
		}
		this.events.add(events);
	}
        /*
	* remove the content of old events variable 
	*/
        public void clearEvents(){
	  if(events!=null){
	    events.clear();
	   }
	}

	/**
	 * Create a file for use associated with this Business Document
	 */
	public File createFile() {
		
		// The attribute must hold a File. If it is absent the name is resolved without a parent
		// directory. Only the File object is created, not the file on disk.
		File file = (File)getAttribute("InProcessDirectory");
		
		int seq = -1;
		
		// Read and increment together so concurrent callers never get the same number.
		synchronized (this) {
			seq = sequence;
			sequence++;
		}
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(getDocumentUUID());
		buffer.append("_");
		buffer.append(seq);
		buffer.append(".tmp");
		
		return new File(file, buffer.toString());
	}
	
	/**
	 * Get a custom Object attribute from this Business Document
	 */
	public Object getAttribute(String name) {
		return getObject(name);
	}
	
	/**
	 * Get the document associated with this Business Document
	 */
	public File getDocument() {
		return getLocation();
	}

	/**
	 * Get the document state associated with this Business Document
	 */
	public String getDocumentState() {
		return getState().getCurrentState();
	}

	/**
	 * Get all Events for the Business Document
	 */
	public EventInfo[] getEvents()
	{
		// Flattens all added arrays in insertion order, keeping null entries. Returns the shared
		// empty array when there are none.
		EventInfo[] eventInfos = EMPTY_EVENTINFO_ARRAY;

		//Iterate over the list of events and
		//create the return array
		ArrayList arrList = new ArrayList();
		if (events != null && events.size() > 0)
		{
			Iterator it = events.iterator();
			EventInfo[] tmp;

			for (;it.hasNext();)
			{
				tmp = (EventInfo[]) it.next();
				for (int i=0;i<tmp.length;i++){
		    	    arrList.add(tmp[i]);
				}
			}
			eventInfos = (EventInfo[])arrList.toArray(EMPTY_EVENTINFO_ARRAY);
		}

		return eventInfos;
	}
    
	/**
	 * Get the header values from transport, if available
	 */
	public java.util.HashMap getTransportHeaders() {
		// The headers set by setTransportHeaders, else those of the "HeaderFilePath" file (a File
		// attribute, or its path when the document was read back from the message store); null
		// when neither is there.
		HashMap map = transportHeaders;
		
		Object header = getAttribute("HeaderFilePath");
		File metadata = header instanceof String ? (((String)header).length() > 0 ? new File((String)header) : null) : (File)header;
		if (map == null && metadata != null) {
			map = (HashMap)loadVHDFile(metadata);
		}
		
		return map;
	}
			
	/**
	 * Get the UUID associated with this Business Document
	 */
	public String getDocumentUUID() {
		return getVUID();
	}
    
	/**
	 * Set a custom Object attribute on this Business Document
	 */
	public void setAttribute(String name, Object value) {
		setValue(name, value);
	}
	
	/**
	 * Set the document associated with this Business Document
	 */
	public void setDocument(File document) {
		// A null document is ignored.
		if (document != null) {
			setLocation(document);
		}
	}
	
	/**
	 * Set the document state associated with this Business Document
	 */
	public void setDocumentState(String state) {
		getState().setCurrentState(state);
	}
	
	/**
	 * Set a custom Object on this Business Document, but do not add it to the Business Document persistant data
	 */
	public void setTempObject(String name, Object value) {
		setTempValue(name, value);
	}

		/**
	 * Set the UUID associated with this Business Document
	 */
	public void setVUID(String string) {
		VUID = string;
	}

    
	/**
	 * Parses lines of "name: value". With "Type: text/plain\r\n", the key is "Type" and the value
	 * "text/plain". Read errors are logged and the pairs parsed so far are returned.
	 */
	protected static Map loadVHDFile(File file) {
		Map map = new HashMap();
		
		FileReader fileReader = null;
		
		try {
			fileReader = new FileReader(file);
			
			StringBuffer buffer = new StringBuffer();
			String key = null;
			
			int c=0;
			while (c > -1) {
				c = fileReader.read();
				
				switch (c) {
					case -1:
						if (key != null) {
							map.put(key, buffer.toString());
						}
						break;
					// Only the first colon on a line ends the key; later colons stay in the value.
					case 58:
						if (key == null) {
							key = buffer.toString();
							buffer.delete(0, buffer.length());
	
							//read the blank space behind the colon
							c = fileReader.read();
							break;
						}
						buffer.append((char)c);
						break;
					// Carriage returns are ignored, so CRLF and LF line endings give the same map.
					case 13:
						break;
					case 10:
						// A line without a colon is not cleared here, so its text becomes the
						// start of the next key.
						if (key != null) {
							map.put(key, buffer.toString());
							key = null;
							buffer.delete(0, buffer.length());
						}
						break;
					default:
						buffer.append((char)c);
				}
			}
		} catch (Exception e) {
			DebugLogger.error(BusinessDocument.class.getName(), "Error occured while reading the Header file: " + file, e);
		} finally {
			try {
				fileReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Only BusinessDocument instances are accepted; others throw ClassCastException. The back
	 * reference is stored as a persistent attribute of the child.
	 */
	public void addChildBDO(BusinessDocumentInterface childBDO)
	{
		DebugLogger.debug("BusinessDOcument", "Attempting to add childBDO"+childBDO);
		if (childArrayList == null)
		{
			childArrayList = new ArrayList();
			DebugLogger.debug("BisssinessDocument","Creating array list");
		}
		DebugLogger.debug("BusinessDOcument", "Attempting to first childBD");
		childArrayList.add((BusinessDocument)childBDO);
	    childBDO.setAttribute("ParentBDO", this);
	}

	public BusinessDocumentInterface getParentBDO()
	{
		// Null unless set by addChildBDO or one of the createChildBDO methods.
		return (BusinessDocumentInterface)this.getAttribute("ParentBDO"); 
	}

	public ArrayList getChildBDOs()
	{
		return  childArrayList;

	}
	/**
	 * The child gets a new UUID and the same attribute objects, shared rather than deep-copied. It
	 * is not added to this document's child list. The location must be non-null.
	 */
	public BusinessDocumentInterface createChildBDOforNoReroute(File location)
	{
		BusinessDocument childBO = new BusinessDocument(BCGUtil.generateUUID(), location);
		Iterator attrIterator = getAttributes();
		while(attrIterator.hasNext())
		{
			String tmp = (String)attrIterator.next();
			childBO.setValue(tmp, getObject(tmp));
		}
		Iterator tempAttrIterator = getTempAttributes();
		while(tempAttrIterator.hasNext())
		{
			String tmp = (String)tempAttrIterator.next();
			childBO.setTempValue(tmp, getTempObject(tmp));
		}
		// Setting null removes the copied attribute.
		childBO.setAttribute("ChannelId", null);
		childBO.getState().setCurrentState(DocumentState.DOC_IN_PROCESS);
		childBO.setTempValue("ORIGINAL_VCDOC", null);
		childBO.setAttribute("BCG_REROUTE", "false");
		childBO.setAttribute("BCG_PARENTINCLUSION", this.getParentID());
		childBO.setAttribute("ParentBDO", this);
		childBO.setAttribute("MsgLengthIncHeaders",  String.valueOf(location.length()));
		childBO.setAttribute("MsgLengthIncHeaders", "0");
		childBO.setAttribute("BCG_BATCHID", null);
		childBO.setAttribute("FromPackagingName", "N/A");
		childBO.setAttribute("FromPackagingVersion", "N/A");
		childBO.setAttribute("FromProtocolName", "N/A");
		childBO.setAttribute("FromProtocolVersion", "N/A");
		childBO.setAttribute("FromProcessVersion", "N/A");
		childBO.setAttribute("FromProcessCode", "N/A");
		childBO.setAttribute("ReplyToMessageId", null);
		childBO.setAttribute("ReplyToDocID", null);
		childBO.setAttribute("ResponseURL", null);
		childBO.setAttribute("ResponseStatus", null);

		DebugLogger.debug("BusinessDocument", "Created child for noreroute"+childBO);
		return childBO;
	}

	public BusinessDocumentInterface createChildBDOforReroute(File location)
	{
		// Same copying rules as createChildBDOforNoReroute; the location must be non-null.
		BusinessDocument childBDO = new BusinessDocument(BCGUtil.generateUUID(), location);
		childBDO.getState().setCurrentState(DocumentState.DOC_IN_PROCESS);
		childBDO.setTempValue("ORIGINAL_VCDOC", null);
		Iterator attrIterator = getAttributes();
		while(attrIterator.hasNext())
		{
			String tmp = (String)attrIterator.next();
			childBDO.setValue(tmp, getObject(tmp));
		}
		Iterator tempAttrIterator = getTempAttributes();
		while(tempAttrIterator.hasNext())
		{
			String tmp = (String)tempAttrIterator.next();
			childBDO.setTempValue(tmp, getTempObject(tmp));
		}
		childBDO.setAttribute("ChannelId", null);
		childBDO.setAttribute("BCG_REROUTE","true");
		childBDO.setAttribute("BCG_PARENTINCLUSION", this.getParentID());
		childBDO.setAttribute("ParentBDO", this);
		childBDO.setAttribute("MsgLengthIncHeaders",String.valueOf(location.length()));
		childBDO.setAttribute("AS2-From", null);
		childBDO.setAttribute("AS2-To", null);
		DebugLogger.debug("BusinessDocument", "Created child for reroute"+childBDO);
		return childBDO;
	}
	
    public static void main(String[] args)
	{
    	File file = new File("c:\\DOS_abc.txt");
    	Map map = loadVHDFile(file);
		Iterator keys = map.keySet().iterator();
    	while (keys.hasNext())
    	{
    		String element = (String) keys.next();
			System.out.println("Key: <" + element + ">, Value: <" + map.get(element) + ">");
		}
		System.out.println("=========================================");
		
    	file = new File("c:\\UNIX_def.txt");
    	map = loadVHDFile(file);
		keys = map.keySet().iterator();
    	while (keys.hasNext())
    	{
    		String element = (String) keys.next();
			System.out.println("Key: <" + element + ">, Value: <" + map.get(element) + ">");
		}
	}

	public AttachmentInterface createAttachment(){
		AttachmentInterface attInt = null;
		try {
			// Loaded by name at run time. Returns null, after logging, if the class cannot be
			// loaded or instantiated.
			attInt = (AttachmentInterface)Class.forName(ATTACHMENT_IMPL_CLASS).newInstance();
		} catch (Exception e) {
			DebugLogger.error(BusinessDocument.class.getName(), "Error occured while creating the AttachmentInterface implementation object", e);
		}
		return attInt;
	}

	/** ebMS errors found in this document, in the order found; null when there are none. */
	private java.util.Vector errorMessages = null;

	public java.util.Vector getErrormessage() {
		return errorMessages;
	}

	public void setErrorMessage(EBMSErrorMessage errorMessage) {
		if (errorMessages == null) {
			errorMessages = new java.util.Vector();
		}
		errorMessages.add(errorMessage);
	}

	/** Transport headers set by a processing step; they replace those read from the header file. */
	private HashMap transportHeaders = null;

	/** The paths of the temporary files made while processing this document. */
	private transient ArrayList tempFiles = null;

	public void setTransportHeaders(HashMap transportHeaders) {
		this.transportHeaders = transportHeaders;
	}

	/**
	 * Creates a file in the in-process directory, named after the document and the given name.
	 * A temporary file is removed by deleteTempFiles; the other is kept, being a result.
	 */
	public File createFile(String name, boolean temporary) {
		File file = createFile();
		file = new File(file.getParentFile(), file.getName().replace(".tmp", "_" + name + ".tmp"));
		if (temporary)
			addTempFile(file);
		return file;
	}

	public void addTempFile(File file) {
		addTempFile(file.getAbsolutePath());
	}

	public synchronized void addTempFile(String fileName) {
		if (tempFiles == null)
			tempFiles = new ArrayList();
		tempFiles.add(fileName);
	}

	/** Deletes the temporary files added so far. */
	public synchronized void deleteTempFiles() {
		if (tempFiles == null)
			return;
		for (Iterator it = tempFiles.iterator(); it.hasNext();)
			com.ibm.bcg.util.Util.deleteTempFileWithoutMarking(new File((String) it.next()), this);
		tempFiles.clear();
	}

	/** A Y/N attribute read under the given prefix ("FR" or "TO"): true only for Y, in any case. */
	public boolean getAsBoolean(String name, String prefix) {
		return "Y".equalsIgnoreCase(getValue(prefix + name));
	}

}
