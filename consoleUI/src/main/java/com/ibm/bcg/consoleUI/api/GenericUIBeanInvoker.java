package com.ibm.bcg.consoleUI.api;

import com.ibm.bcg.consoleUI.api.utility.ApiInvokerData;
import com.ibm.bcg.consoleUI.api.utility.ApiUtility;
import com.ibm.bcg.consoleUI.api.utility.PublicApiConfiguration;
import com.ibm.bcg.consoleUI.api.utility.SetterValues;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class GenericUIBeanInvoker implements Invoker 
{

	private final static boolean debug = true;

    private final static String cn = GenericUIBeanInvoker.class.getName();
	
	private String requestTransformName = null;
	private String responseTransformName = null;
	private StringBuffer nameBuffer = null;
    private com.ibm.bcg.shared.logging.Logger logger = null;

	private GenericUIBeanInvoker()
	{
		// no default constructor as this class needs much information 
		// to set it up properly to work
	}
	
	public GenericUIBeanInvoker( ApiInvokerData handlerData )
	{
		requestTransformName = handlerData.getRequestTransform();
		responseTransformName = handlerData.getResponseTransform();
		nameBuffer = new StringBuffer();
        logger = com.ibm.bcg.shared.logging.LoggerFactory.getLoggerInstance();
	}
	
	public String process( ClientInfo clientInfo, String publicRequestXml )
		throws Exception
	{
		final String mn = ":process(ClientInfo,String): ";
        logger.log( this.getClass(), 4, "Entry: "+mn+" with handle requestXml: [\n"+publicRequestXml+"\n using:\n"+this );

		// entry point
		System.out.println("\n"+cn+mn+" entry point called to handle requestXml: [\n"+
			publicRequestXml+"\n using:\n"+this);

		// first pass public Request to internal Request
		String internalXml = mapXml(requestTransformName,publicRequestXml);

        logger.log( this.getClass(), 4, mn+"Public xml has been mapped to internal form: "+internalXml );

		// have mapped the external Request to the internal form
		// now take internal Request call the internal API accordingly
		System.out.println("\n"+cn+mn+" has remapped external Request Xml to this internal Request Xml:\n[\n"+
			internalXml+"\n]");
			
		String internalResponseXml = processInternalXml(clientInfo,internalXml);
		
		System.out.println(cn+mn+"\n Internal response xml:\n"+internalResponseXml);

        logger.log( this.getClass(), 4, mn+"Response internal xml: "+internalResponseXml );

		// now map the internal response xml to the public response form
		String responseXml = mapXml(responseTransformName,internalResponseXml);

        logger.log( this.getClass(), 4, mn+"Public response xml:\n"+responseXml+" has been obtained using map:\n"+responseTransformName );

        System.out.println("\n"+cn+mn+" has remapped internal Response Xml to this public Response Xml:\n[\n"+
			responseXml+"\n]");

		return responseXml;
	}
	
	/*
	 * Perform the mapping to and from internal and external forms of xml
	 */
	private String mapXml( String transformName, String sourceXml )
		throws Exception
	{		
		final String mn = ": mapXml(String,String): ";
        logger.log( this.getClass(), 4, "Entry: "+mn );

		PublicApiConfiguration config = ApiUtility.getConfiguration();
	   
   		// open the transform stylesheet
   		StreamSource mapSource = config.getXsltStreamSource(transformName+".xsl");
   		
   		// get the document source to transform
   		Document processingDoc = ApiUtility.getDocument(sourceXml);

   		// apply the transform
   		return ApiUtility.generateXML(processingDoc,mapSource,transformName+".xsl");
	}

	/*
	 * Reads the UI class name, the UI method name and the Info class name
	 * from the internal request xml, together with the setter method names,
	 * parameter types and values found under
	 * Parameters/ItemInfo/Methods/Method[n]. Both classes are instantiated,
	 * the setters are called on the Info object, and the UI method is then
	 * invoked with the ClientInfo and the Info object. The returned object
	 * is converted to the internal response xml.
	 */
	private String processInternalXml( ClientInfo clientInfo, String internalXml )
		throws Exception
	{
		final String mn = ":processInternalXml(ClientInfo,String): ";
        logger.log( this.getClass(), 4, "Entry: "+mn );

		// entry point
		System.out.println("\n"+cn+mn+" entry point called to handle internalXml: [\n"+
			internalXml+"\n using:\n"+this);
			
		// first obtain the UI Class name, the Method name to call on it,
		// the ClassName of the Info object to create and call the Method with,
		// then a Hashtable of Method names/values to set on the Info object
		// that is passed to setUpInfoObject(...) to set those values.
		String uiClassNameXPath = "./InvocationInfo/Request/ItemUI/ClassName/text()";
		String uiMethodNameXPath = "./InvocationInfo/Request/ItemUI/Method/MethodName/text()";
		String infoClassNameXPath = "./InvocationInfo/Request/ItemUI/Method/Parameters/ItemInfo/ClassName/text()";

		// XPath to search for the particular Method name/value; for the setter method
		// calls on the Info object
		String infoPrefix = "./InvocationInfo/Request/ItemUI/Method/Parameters/ItemInfo/Methods/Method[";
		String infoMethodXPathTemplate = "]/MethodName/text()";
		String infoTypeXPathTemplate = "]/Parameters/SimpleInfo/TypeName/text()";
		String infoValueXPathTemplate = "]/Parameters/SimpleInfo/SimpleValue/text()";
		
		Document internalRequestDoc = ApiUtility.getDocument(internalXml);
		
		// find the UI Class and Method names
		String uiClassName = ApiUtility.getNode(internalRequestDoc, uiClassNameXPath );
		String uiMethodName = ApiUtility.getNode(internalRequestDoc, uiMethodNameXPath );
		
		// and the name of the Info class to instantiate
		String infoClassName = ApiUtility.getNode(internalRequestDoc, infoClassNameXPath );

		System.out.println("\nFound uiClassName: ["+uiClassName+"] ; uiMethodName: ["+uiMethodName+"] ; infoClassName: ["+infoClassName+"]");

        logger.log( this.getClass(), 4, mn+"\nFound uiClassName: ["+uiClassName+"] ; uiMethodName: ["+uiMethodName+"] ; infoClassName: ["+infoClassName+"]" );

		// now collect the Info method names, their parameter types, and their values
		Hashtable setterData = new Hashtable();
		boolean keepLooking = true;
		int indx = 1;
		while( keepLooking )
		{
			String methodXPath = infoPrefix+indx+infoMethodXPathTemplate;
	 		String methodName = ApiUtility.getNode(internalRequestDoc,methodXPath );
	 		if( methodName == null ) keepLooking = false;
			else
			{
				String dataType = ApiUtility.getNode(internalRequestDoc,infoPrefix+indx+infoTypeXPathTemplate );
				String dataValue = ApiUtility.getNode(internalRequestDoc,infoPrefix+indx+infoValueXPathTemplate );
				setterData.put(methodName,new SetterValues(dataType,dataValue) );
				System.out.println("\n"+cn+mn+" methodName["+indx+
					"] : ["+methodName+"] is of type ["+dataType+
					"] and has value ["+dataValue+"]");
				indx++;
			}
		}
		// ready to instantiate the Info class and the UI class
		Object infoObject = instantiateClass(infoClassName);
		Object uiObject = instantiateClass(uiClassName);
		
		// now find the setter methods and call them if there is a value
		// for them in the setterData Hashtable
		setUpInfoObject(infoClassName,infoObject,setterData);
		
		// now find the UI Method to call
		Method uiMethod = getUIMethod(uiClassName,uiMethodName);
		
		// for the overall array of arguments for the method call
		Object[] args = new Object[2];

 		// first the ClientInfo
		args[0] = clientInfo;
 		// and set the Info object
		args[1] = infoObject;
		Object responseObject = uiMethod.invoke(uiObject,args);

        System.out.println("Response received from call:\n"+responseObject);
        
        logger.log( this.getClass(), 4, mn+"Response object received after calling internal API: "+responseObject );
        
        // now within that response object, find the method names and values
		// to return in the response xml
		return makeResponseXml( responseObject );
	}

	/*
	 * Returns the first declared method of the UI class with the given name,
	 * else the first public (possibly inherited) one, or null if there is none.
	 */
	private Method getUIMethod(String uiClassName, String uiMethodName) 
		throws Exception
	{
		final String mn = ": getUIMethod(String,String): ";
        logger.log( this.getClass(), 4, "Entry: "+mn+uiClassName+", "+uiMethodName );
		Method returnMethod = null;
		
		Method[] uimethods = getDeclaredMethods(uiClassName);
		for( int idx = 0; idx < uimethods.length && returnMethod == null; ++idx )
		{
			if( uimethods[idx].getName().equals(uiMethodName) )
			{
				returnMethod = uimethods[idx];
				System.out.println(cn+mn+" Found UI method: "+uiMethodName);
			}		
		}
		if( returnMethod == null )
		{
			Method[] publicMethods = Thread.currentThread().getContextClassLoader().
					loadClass(uiClassName).getMethods();
			for( int idx = 0; idx < publicMethods.length && returnMethod == null; ++idx )
				if( publicMethods[idx].getName().equals(uiMethodName) )
					returnMethod = publicMethods[idx];
		}
		return returnMethod;
	}

	/*
	 * Calls each declared method of the Info class that has both a type and
	 * a value in setterData, converting the value to the parameter type.
	 */
	private void setUpInfoObject(String infoClassName, Object infoObject, Hashtable setterData) 
		throws Exception
	{
		final String mn = ": setUpInfoObject(String,Object,Hashtable): ";
        logger.log( this.getClass(), 4, "Entry: "+mn );

        // iterate over the declared methods of the Info class
		// and if there is both type and value, pass that to the 
		// corresponding Info object setter method on the infoObject
		Method[] methods = getDeclaredMethods(infoClassName);
		Object[] args = new Object[1];
		SetterValues setter = null;
		for( int idx = 0 ; idx < methods.length; ++idx )
		{
			setter = (SetterValues) setterData.get(methods[idx].getName());
			if( setter != null && setter.value != null && setter.type != null )
			{
				// get the argument type and set up to call it
				Class[] paramTypes = methods[idx].getParameterTypes();
				String paramType = paramTypes[0].getName();
				System.out.println(cn+mn+" found param of type: "+paramType);
				if( paramType.equals("java.lang.String") )
					args[0] = setter.value;
				else if( paramType.equals("boolean") )
					args[0] = new Boolean(setter.value);
				else if( paramType.equals("java.lang.Integer") || paramType.equals("int") )
					args[0] = new Integer(setter.value);
				
				// if there is a List parameter, then set argument to 
				// a Vector object
				else if( paramType.equals("java.util.List") )
					args[0] = new Vector();
					
				// have unknown type, so print out message
				else
				{
					System.out.println(cn+mn+" Unknown parameter type encountered: "+paramType);
					continue;
				}
				System.out.println("Setting value: "+setter.value+" with method "+methods[idx].getName()+" with argument type "+paramTypes[0].getName());
				methods[idx].invoke(infoObject,args);
			}
		}
		System.out.println("InfoObject\n"+infoObject);
	}

	/*
	 * Loads the class with the context class loader and returns its declared methods.
	 */
	private Method[] getDeclaredMethods(String className) 
		throws Exception
	{
		final String mn = ": getDeclaredMethods(String): ";
        logger.log( this.getClass(), 4, "Entry: "+mn );
		// load the class
		Class theClass = Thread.currentThread().getContextClassLoader().
				loadClass(className);
		// obtain the methods it declares
		return theClass.getDeclaredMethods();
			
	}
	
	/*
	 * Loads the class and creates an instance through its public no-arg constructor.
	 */
	private Object instantiateClass( String className )
		throws Exception
	{
		final String mn = ": instantiateClass(String): ";
        logger.log( this.getClass(), 4, "Entry: "+mn );
		// load the class
		Class theClass = Thread.currentThread().getContextClassLoader().
				loadClass(className);

		System.out.println("Obtained the "+className+" Class object successfully.");
			
		Constructor[] ctors = theClass.getConstructors();
			
		// look for the no-arg constructor, whose
		// param type is a zero-length array
		Class[] paramClasses = null;
		Constructor noArgCtor = null;
		for( int idx = 0; idx < ctors.length; ++idx )
		{
			paramClasses = ctors[idx].getParameterTypes();
			if( paramClasses.length == 0 )
			{
				noArgCtor = ctors[idx];
				break;
			}
		}
		Object returnObject = null;
		if( noArgCtor != null )
			// now have the empty, no-arg object to call methods on
			returnObject = noArgCtor.newInstance(null);
		
		else
		{
			System.out.println("Cannot find a no-arg constructor for the Info class: "+className);
			
			String theClassName = theClass.getName();

			logger.log( this.getClass(), 1, "Cannot instantiate: "+theClassName );

			throw new VCBaseException(new com.ibm.bcg.shared.event.EventInfo(),"Cannot instantiate "+theClassName);
		}
		return returnObject;
	}
	

	/*
	 * Converts the response object, which may be a single object or a List
	 * of objects, to the internal response xml:
	 * 
	 * <methodResponse>
	 *  <APIResponse>
	 *    <APIResponseInfo>
	 *     <ResponseInfoItems> (only for a List response)
	 *     	<ResponseInfoItem>
	 *        ... one element per property ...
	 *       </ResponseInfoItem>
	 *     </ResponseInfoItems>
	 *   </APIResponseInfo>
	 *  </APIResponse>
	 * </methodResponse>
	 */
	private String makeResponseXml(Object responseObject) throws Exception
	{
		final String mn = ": makeResponseXml(Object): ";
        logger.log( this.getClass(), 4, "Entry: "+mn );

		// entry point
		System.out.println(cn+mn+"\n entry point called");

		Document responseDoc = null;

		Iterator responseIter = null;
		Hashtable propertyValues = new Hashtable();

		// process a List Object result
		if( responseObject instanceof java.util.List )
		{
			System.out.println(cn+mn+"\n processing a List returned Object");
            logger.log( this.getClass(), 4, mn+"processing a List" );

			responseDoc = makeResponseDoc(true /*a list*/);

			responseIter = ((List) responseObject).iterator();

			// got a list of objects to process from the List object returned from the call
			while( responseIter.hasNext() )
			{
				// the Hashtable is reused, so clear it for each item
				propertyValues.clear();

				obtainValues(propertyValues,responseIter.next());

				appendResponseDoc(responseDoc,propertyValues,true/*a list*/);
			}
		}
		// process a single ItemInfo Object result
		else
		{
			System.out.println(cn+mn+"\n processing a single returned Object");
            logger.log( this.getClass(), 4, mn+"processing a single returned Object" );

			responseDoc = makeResponseDoc(false /*isList*/);

			obtainValues(propertyValues,responseObject);

			appendResponseDoc(responseDoc,propertyValues,false /*isList*/);
		}

		// convert the response document to xml
		return ApiUtility.generateXML(responseDoc,null,"" /*just need the xml and nothing more*/);
	}

	private Document makeResponseDoc(boolean hasMultipleResponses)
		throws Exception
	{
		final String mn = ": makeResponseDoc(boolean) :";
    	logger.log( this.getClass(), 4, "Entry: "+mn );

		// entry point
		System.out.println("\n"+cn+mn+"entry point");

		DocumentBuilder parser = null;
		DOMImplementation impl = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		
	    // use the DOM implementation to create the Document
		parser = factory.newDocumentBuilder();
		impl = parser.getDOMImplementation();
		Document response = impl.createDocument("","methodResponse",null);

		// now build up the response document for returning.
		Element methodResponse = response.getDocumentElement();
		Element responseRoot = response.createElement("APIResponse");
		Element responseInfo = response.createElement("APIResponseInfo");
		methodResponse.appendChild(responseRoot);
		responseRoot.appendChild(responseInfo);
		
		// if there are multiple responses, then add that to doc
		if( hasMultipleResponses )
		{
			Element responseInfoItems = 
				response.createElement("ResponseInfoItems");
			responseInfo.appendChild(responseInfoItems);
		}

		return response;
	}

	/**
	 * Adds the property values to the response document, under a new
	 * ResponseInfoItem element when there are multiple responses.
	 */
	private void appendResponseDoc(Document response, Hashtable propertyValues, boolean hasMultipleResponses)
		throws Exception
	{
		final String mn = ": appendResponseDoc(Document,Hashtable,boolean): ";
	    logger.log( this.getClass(), 4, "Entry: "+mn );
	
		String responseInfoXPath = "./methodResponse/APIResponse/APIResponseInfo";

		// if multiple responses, then add to the ResponseInfoItems element
		if( hasMultipleResponses )
			responseInfoXPath += "/ResponseInfoItems";

		// entry point
		System.out.println("\n"+cn+mn+"entry point");

		Enumeration keys = propertyValues.keys();
		Element returnElement = null;
		Text returnText = null;

		// obtain the parent responseInfo node to start adding to			
		Node responseInfo = ApiUtility.getElement(response, responseInfoXPath);

		Element infoItem = null;
		
		// if multiple responses, then add
		// a new item to the response doc now
		if( hasMultipleResponses )
		{
			// each response object is added via <ResponseInfoItem>
			infoItem = response.createElement("ResponseInfoItem");
			responseInfo.appendChild(infoItem);
		}

		// now add other properties to the response doc as proper elements/nodes
		while(keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			returnElement = response.createElement(""+key);
			Object value = propertyValues.get(key);
			
			// if the item is a Hashtable, then append it with
			// its children as a new element to the response doc
			if( value instanceof Hashtable )
			{
				if( hasMultipleResponses ) infoItem.appendChild(returnElement);
				else responseInfo.appendChild(returnElement);
				appendResponseElement(response, returnElement, (Hashtable) value);
			}
			// a Vector holds several items of the same name
			else if( value instanceof Vector )
			{
				Vector items = (Vector) value;
				for( int i = 0; i < items.size(); ++i )
				{
					Element itemElement = response.createElement(""+key);
					if( hasMultipleResponses ) infoItem.appendChild(itemElement);
					else responseInfo.appendChild(itemElement);
					appendResponseElement(response, itemElement, (Hashtable) items.get(i));
				}
			}
			// otherwise, it's just a simple text node to add to doc
			else
			{
				returnText = response.createTextNode((String) value);
					if( hasMultipleResponses ) infoItem.appendChild(returnElement);
					else responseInfo.appendChild(returnElement);
				returnElement.appendChild(returnText);
			}
		}
	}

	// adds the property values as children of the given element,
	// recursing into nested Hashtables
	private void appendResponseElement(Document response, Element responseInfo, Hashtable propertyValues)
	{		
		final String mn = ": appendResponseElement(Document,Element,Hashtable): ";
      logger.log( this.getClass(), 4, "Entry: "+mn );
	
		// entry point
		System.out.println("\n"+cn+mn+"entry point");

		Enumeration keys = propertyValues.keys();
		Element returnElement = null;
		Text returnText = null;

		// now add other properties to the response doc as proper elements/nodes
		while(keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			returnElement = response.createElement(""+key);
			Object value = propertyValues.get(key);
			
			// if the item is a Hashtable, then append it with
			// its children as a new element to the response doc
			if( value instanceof Hashtable )
			{
				responseInfo.appendChild(returnElement);
				appendResponseElement(response, returnElement, (Hashtable) value);
			}
			// a Vector holds several items of the same name
			else if( value instanceof Vector )
			{
				Vector items = (Vector) value;
				for( int i = 0; i < items.size(); ++i )
				{
					Element itemElement = response.createElement(""+key);
					responseInfo.appendChild(itemElement);
					appendResponseElement(response, itemElement, (Hashtable) items.get(i));
				}
			}
			// otherwise, it's just a simple text node to add to doc
			else
			{
				returnText = response.createTextNode((String) value);
				responseInfo.appendChild(returnElement);
				returnElement.appendChild(returnText);
			}
		}
	}

	/*
	 * Collects the values of the getter methods of responseObject into
	 * propertyValues, keyed by the normalized property name. Values of
	 * java.lang types (and primitives) are stored as strings, other objects
	 * are stored as nested Hashtables filled recursively.
	 */
	private void obtainValues(Hashtable propertyValues, Object responseObject) throws Exception
	{
		final String mn = ": obtainValues(Hashtable,Object): ";
      logger.log( this.getClass(), 4, "Entry: "+mn );
	
		// entry point
		System.out.println(cn+mn+" entry point called.");

		if( responseObject == null ) return;


		Method[] methods = responseObject.getClass().getDeclaredMethods();

		// go through and invoke all getter methods; for a List,
		// each element is processed recursively instead
		int numMethods = methods.length;
		List responseList = null;
		Iterator listIterator = null;
		String returnType, methodName;
		for( int idx = 0; idx < numMethods; ++idx )
		{
			methodName = methods[idx].getName();
			returnType = methods[idx].getReturnType().getName();
			
			System.out.println(cn+mn+" processing methodName: "+methodName);

			if( methodName.startsWith("get") && ( responseObject instanceof List ||
				( methods[idx].getParameterTypes().length == 0 && Modifier.isPublic(methods[idx].getModifiers()) ) ) )
			{
				if( responseObject instanceof List )
				{
					responseList = (List) responseObject;
					listIterator = responseList.iterator();
					while( listIterator.hasNext() )
					{
						Object nextObject = listIterator.next();
						// handle this Object
						Hashtable embeddedTable = new Hashtable();
						returnType = nextObject.getClass().getName();
						methodName = nextObject.getClass().getName();
						System.out.println("\n"+cn+mn+"\n==== Adding (key/Hashtable for type) : "+methodName+"/"+returnType);
						Object existing = propertyValues.get(methodName);
						if( existing instanceof Vector ) ((Vector) existing).add(embeddedTable);
						else if( existing != null )
						{
							Vector items = new Vector();
							items.add(existing);
							items.add(embeddedTable);
							propertyValues.put(methodName,items);
						}
						else propertyValues.put(methodName,embeddedTable);
						System.out.println("\n"+cn+mn+"\n==== Recursive call for: "+returnType);
						obtainValues(embeddedTable,nextObject);
						System.out.println("\n"+cn+mn+"\n==== Returned from recursive call for: "+returnType);
					}
					break;
				}


				else
				{
					Object[] args = new Object[0];	
					Object value = methods[idx].invoke(responseObject,args);
					if( value == null && returnType.startsWith("java.lang.") )
						value = "";
					if( value != null )
					{
						String stringifiedValue = null;
						// map primitive return types to their wrapper class names
						if( returnType.equals("int") ) returnType = "java.lang.Integer";
						else if( returnType.equals("boolean") ) returnType = "java.lang.Boolean";
						else if( returnType.equals("byte") ) returnType = "java.lang.Byte";
						else if( returnType.equals("char") ) returnType = "java.lang.Character";
						else if( returnType.equals("double") ) returnType = "java.lang.Double";
						else if( returnType.equals("float") ) returnType = "java.lang.Float";
						else if( returnType.equals("long") ) returnType = "java.lang.Long";
						else if( returnType.equals("short") ) returnType = "java.lang.Short";
						if( returnType.startsWith("java.lang.") )
						{
							stringifiedValue = value.toString();
							methodName = normalize(methodName);
							System.out.println(cn+mn+" adding key/value for conversion to response xml: "+methodName+"/"+stringifiedValue);
							propertyValues.put(methodName,stringifiedValue);
						}
						else
						{
							// handle this Object
							Hashtable embeddedTable = new Hashtable();
							methodName = normalize(methodName);
							System.out.println("\n"+cn+mn+"\n==== Adding (key/Hashtable for type) : "+methodName+"/"+returnType);
							propertyValues.put(methodName,embeddedTable);
							System.out.println("\n"+cn+mn+"\n==== Recursive call for: "+returnType);
							obtainValues(embeddedTable,value);
							System.out.println("\n"+cn+mn+"\n==== Returned from recursive call for: "+returnType);
						}
					}
				}
			}
		}
	}

	// strips the "get" prefix and lower-cases the next character
	private String normalize(String methodName)
	{
		final String mn = ": normalize(String): ";
    		logger.log( this.getClass(), 4, "Entry: "+mn );

		// entry point
		System.out.println(cn+mn+" entry point called with: "+methodName);

		nameBuffer.delete(0, nameBuffer.length());
		nameBuffer.append(methodName.substring(3, 4).toLowerCase()+methodName.substring(4));
		String normalized = nameBuffer.toString();

		System.out.println(cn+mn+" normalized form is: "+normalized);

		return normalized;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n" + cn);
		sb.append("\n" + requestTransformName);
		sb.append("\n" + responseTransformName);

		return sb.toString();
	}
}
