/*
 * Loads and saves the receiver configuration XML, keeping it in memory as transport configs,
 * per-target handler lists and two property maps. populateRecvrCacheObjfromCfgFile parses a file
 * and fills the fields from the root's Transport, Destinations and ReceiverCommonProperties
 * children. syncRcvCacheObjWithCfgFile rebuilds an element tree from the same fields and
 * serializes it. Properties are nested Property elements read recursively into HashMaps of Strings
 * or nested HashMaps. Names and values get one extra level of entity escaping on write, removed on
 * read. Reading appends to the transport list and handler maps but replaces the two property maps.
 */
package com.ibm.bcg.server.receiver.cache;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.receiver.ReceiverConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReceiverConfiguration {
    
    public static final String COPYRIGHT = "IBM Confidential OCO Source Materials 5724-E75, 5724-E87, 5724-L68, 5724-L69. "+ 
                                " (C) Copyright IBM Corp. 2001, 2007 - All Rights Reserved. "+
                                " The source code for this program is not published or otherwise divested of its trade secrets,"+
                                " irrespective of what has been   "+ 
                                " deposited with the U.S. Copyright Office.";
    
    /**
     * One ReceiverConfig per Transport element, in file order.
     */
    private ArrayList rcvrConfigList = null;
    /**
     * Each of the three handler maps goes from a target's RCVCONFIGID string to an ArrayList of
     * handler Config objects in file order; the map chosen depends on the Handler type attribute.
     */
    private HashMap targetSyncHdlrMap = null ;
    private HashMap targetPrePrcsHdlrMap = null ;
    private HashMap targetPostPrcsHdlrMap = null ;
    /**
     * Replaced wholesale by each read of a Destinations element.
     */
    private HashMap destinationTypes = null ;
    /**
     * Must stay non-null, because createDocument calls size on it.
     */
    private HashMap confPropsMap = null;
    
    private static final String ESCAPE_AMPERSEND = "&amp;";
	private static final String ESCAPE_LESSTHAN = "&lt;";
	private static final String ESCAPE_GREATERHAN = "&gt;";
	private static final String ESCAPE_QUOTE = "&quot;";
	private static final String ESCAPE_APOS = "&apos;";
    
    /**
     * Empty containers, ready to be filled by populateRecvrCacheObjfromCfgFile.
     */
    public ReceiverConfiguration(){
        rcvrConfigList = new ArrayList();
        targetSyncHdlrMap = new HashMap();
        targetPrePrcsHdlrMap = new HashMap();
        targetPostPrcsHdlrMap = new HashMap();
        destinationTypes = new HashMap();
        confPropsMap = new HashMap();
    }
    
    public ReceiverConfiguration(ArrayList rcvrConfigList,HashMap targetSyncHdlrMap,HashMap targetPrePrcsHdlrMap
                                 ,HashMap targetPostPrcsHdlrMap,HashMap destinationTypes,HashMap confPropsMap){
        // The given collections are stored as they are, not copied; confPropsMap must not be null,
        // and the three handler maps must not be null if any transport has targets, because
        // createDocument and addTargets dereference them.
        this.rcvrConfigList = rcvrConfigList;
        this.targetPostPrcsHdlrMap = targetPostPrcsHdlrMap;
        this.targetPrePrcsHdlrMap = targetPrePrcsHdlrMap;
        this.targetSyncHdlrMap = targetSyncHdlrMap;
        this.destinationTypes = destinationTypes;
        this.confPropsMap = confPropsMap;
    }
    
    /**
     * Save the Receiver CACHE contents to disk in the passed receiver configuration file.
     * @param configFile File object representing a configuration file to be created with ReceiverCACHE informaion
     * @throws Exception Exception if anything goes wrong (e.g. the configFile 
     *                   cannot be created)
     */
    public void syncRcvCacheObjWithCfgFile(File configFile) throws Exception{
        Document doc = null;
        
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        doc = db.newDocument();
        
        // The root element is serialized directly and is never appended to doc.
        Element rootEl = createDocument(doc);
        boolean indent = true;
        OutputFormat format = new OutputFormat("xml","UTF-8",indent);
        // Opening the stream creates or truncates the file before serialization, so a failure
        // while serializing leaves a partial file.
        FileOutputStream fos = new FileOutputStream(configFile);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        try{
            XMLSerializer serializer = new XMLSerializer(bos,format);
            serializer.setNamespaces(true);
            
            serializer.serialize(rootEl);
        }finally{
            // Closing the buffered stream flushes it and closes the underlying file stream,
            // including after an exception.
            bos.close();
        }
    }
    
    public void populateRecvrCacheObjfromCfgFile(File configFile) throws Exception{
        
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // External entities are not resolved while reading the configuration file
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        // Parse or I/O errors propagate to the caller, and no fields have been changed at that
        // point.
        Document doc = docBuilder.parse(configFile);
        
        Element rootEl = doc.getDocumentElement();
        // Only direct children of the root are examined; whitespace text nodes are named "#text"
        // and match no branch, so they are skipped.
        NodeList transportsList = rootEl.getChildNodes();
        if(transportsList != null){
            int count = transportsList.getLength();
            for(int i=0; i<count; i++){
                Node chNode = transportsList.item(i);
                if(chNode!=null && chNode.getNodeName().equals("Transport")){
                    createTransportConfig(chNode);
                }else if(chNode!=null && chNode.getNodeName().equals("Destinations"))
                    createDestinations(chNode);
                 else if(chNode!=null && chNode.getNodeName().equals("ReceiverCommonProperties"))
                        createCommonProps(chNode); 
            }
        }
    }
    
    /**
     * Uses the first Properties child; if there is none, populateProperties(null) returns an empty
     * map, which still replaces the previous one.
     */
    private void createCommonProps(Node destNode){
        NodeList destChList = destNode.getChildNodes();
        Node propNode = null;
        if(destChList!=null){
            for(int j=0;j<destChList.getLength();j++){
                Node tmp = destChList.item(j);
                if(tmp!=null && tmp.getNodeName().equals("Properties")){
                    propNode = tmp;
                    break;
                }
            }
        }
        confPropsMap = populateProperties(propNode);
        
    }
    
    private void createDestinations(Node destNode){
        
        NodeList destChList = destNode.getChildNodes();
        Node propNode = null;
        if(destChList!=null){
            for(int j=0;j<destChList.getLength();j++){
                Node tmp = destChList.item(j);
                if(tmp!=null && tmp.getNodeName().equals("Properties")){
                    propNode = tmp;
                    break;
                }
            }
        }
        // Same lookup as createCommonProps; a Destinations element without Properties leaves an
        // empty map.
        destinationTypes = populateProperties(propNode);
    }
    
    private void createTransportConfig(Node transportNode){
        NamedNodeMap nodeAttrs = transportNode.getAttributes();
        // A Transport without a name attribute makes attr null and throws NullPointerException out
        // of the read.
        Node attr = nodeAttrs.getNamedItem("name");
        ReceiverConfig rcvrConfig = new ReceiverConfig(attr.getNodeValue(),null,null);
            NodeList chNodes = transportNode.getChildNodes();
            ArrayList targets = new ArrayList();
            if(chNodes != null){
                int count = chNodes.getLength();
                for(int i =0;i<count;i++){
                    Node chNode = chNodes.item(i);
                    // Only Properties and Target children are used; text nodes and other elements
                    // are ignored.
                    if(chNode.getNodeName().equals("Properties")){
                        HashMap prop = populateProperties(chNode);
                        rcvrConfig.setConfigs(prop);
                    }else if(chNode.getNodeName().equals("Target")){
                        Config config = populateTargetConfig(chNode);
                        targets.add(config);
                    }
                }
                // Called even when the list is empty, so a transport without targets still gets an
                // empty list.
                rcvrConfig.setTargetConfigs(targets);
            }
            rcvrConfigList.add(rcvrConfig);
    }
    
    /**
     * Returns null when the Target has no targetName attribute; the caller still adds that null to
     * the target list.
     */
    private Config populateTargetConfig(Node targetNode){
        Config config = null;
        String targetId = null;
        NamedNodeMap attrs = targetNode.getAttributes();
        if(attrs!=null){
            Node attr = attrs.getNamedItem("targetName");
            if(attr!=null){
                
                String targetName = attr.getNodeValue();
                config = new Config(targetName,new HashMap());
                NodeList chNodes = targetNode.getChildNodes();
                if(chNodes!= null){
                    int count = chNodes.getLength();
                    for(int i =0;i<count;i++){
                        
                        Node chNode = chNodes.item(i);
                        if(chNode.getNodeName().equals("Properties")){
                            HashMap prop = populateProperties(chNode);
                            // RCVCONFIGID must be present, or toString throws. targetId is taken
                            // from a Properties element that comes before the Handler elements: a
                            // Handler placed before Properties is stored under a null key.
                            targetId = prop.get("RCVCONFIGID").toString();                            
                            // Every property is copied as a target attribute, nested maps
                            // included.
                            Iterator iter = prop.keySet().iterator();
                            if(iter!=null){
                                while(iter.hasNext()){
                                    String key = (String)iter.next();
                                    config.setAttribute(key,prop.get(key));
                                    
                                }
                            }
                        }else if(chNode.getNodeName().equals("Handler")){
                            // Handlers are stored in the class-level maps under targetId, not
                            // inside the target's Config.
                            readHandlerProperties(targetId,chNode);
                        }
                    }
                }
            }
        }
        
        return config;
    }
    
    private void readHandlerProperties(String targetId,Node handlerNode){
        
        if(handlerNode!=null){
            NamedNodeMap hdrAttrs = handlerNode.getAttributes();
            if(hdrAttrs!= null){
                Node hdrAttr = hdrAttrs.getNamedItem("type");
                // A Handler without a type attribute throws NullPointerException here.
                String handlerType = hdrAttr.getNodeValue();
                NodeList hdrChList = handlerNode.getChildNodes();
                Node propNode = null;
                if(hdrChList!=null){
                    for(int j=0;j<hdrChList.getLength();j++){
                        Node tmp = hdrChList.item(j);
                        if(tmp!=null && tmp.getNodeName().equals("Properties")){
                            propNode = tmp;
                            break;
                        }
                    }
                }
                HashMap hdrProperties = populateProperties(propNode);
                // The handler is named by its HANDLERID property, which is null if absent, and it
                // carries the whole property map as attributes.
                Config hdrConfig = new Config((String)hdrProperties.get("HANDLERID"),hdrProperties);
                
                // Types other than preProcess, syncCheck and postProcess are parsed and then
                // dropped.
                if(handlerType.equals("preProcess")){
                    addToHandlersList(targetId,hdrConfig, targetPrePrcsHdlrMap);
                }else if(handlerType.equals("syncCheck")){
                    addToHandlersList(targetId,hdrConfig, targetSyncHdlrMap);
                }else if(handlerType.equals("postProcess")){
                    addToHandlersList(targetId,hdrConfig, targetPostPrcsHdlrMap);
                }
            }
        }
    }
    
    /**
     * Appends to the key's list or creates a one-element list; a null key is accepted, because
     * HashMap allows it.
     */
    private void addToHandlersList(String key,Config obj,Map map){
        if(map.containsKey(key)){
            ArrayList hdrList = (ArrayList)map.get(key);
            hdrList.add(obj);
        }else{
            ArrayList hdrList = new ArrayList();
            hdrList.add(obj);
            map.put(key,hdrList);
        }
    }
    
    /**
     * Returns a new map, empty when propNode is null. Each child with attributes (an element; text
     * nodes return null) becomes one entry, and a repeated name keeps the last value.
     */
    private HashMap populateProperties(Node propNode){
        HashMap config = new HashMap();
        
        if(propNode!=null){
            NodeList childs = propNode.getChildNodes();
            if(childs!=null){
                int count = childs.getLength();
                for(int i=0;i<count;i++){
                    Node ch = childs.item(i);
                    if(ch!= null){
                        NamedNodeMap attrs = ch.getAttributes();
                        if(attrs!=null){
                            Node attrKey = attrs.getNamedItem("name");
                            // A Property without a name attribute throws NullPointerException
                            // here.
                            String key = attrKey.getNodeValue();
                            // Undoes the escaping added by escapeXMLSpecialtokens on write. The
                            // parser has already decoded one level, so a file holding
                            // "a&amp;amp;b" reads as "a&amp;b", and this turns it into "a&b".
                            key = replaceEscapeChars(key);
                            Node attrVal = attrs.getNamedItem("value");
                            // A property with child elements holds a nested property map
                            if(ch.hasChildNodes() || attrVal == null){
                                // Any child node, even whitespace text, makes this a nested map,
                                // and a value attribute is then ignored. A Property with neither
                                // children nor a value reads back as an empty map, which matches
                                // what addProperties writes for an empty nested map.
                                HashMap map = populateProperties(ch);
                                config.put(key,map);
                            }else{
                                String value = attrVal.getNodeValue();
                                value = replaceEscapeChars(value);
                                config.put(key,value);  
                            }
                        }
                    }
                }
            }
        }
        return config;
    }
    
    /**
     * Builds the root configuration element from the cached receiver data.
     * @param doc
     */
    private Element createDocument(Document doc) {
        
        // Only the root is namespace-qualified with the tns prefix; every other element is created
        // without a namespace.
        Element config = doc.createElementNS("http://www.ibm.com/WebSphere/bcg/2005/v1.0/ReceiverConfigurationSchema_1.0","tns:Configuration");
        
        Element[] transports = null;
        if(rcvrConfigList != null){
            int count = rcvrConfigList.size();
            transports = new Element[count];
            for(int i=0;i<count;i++){
                
                ReceiverConfig rcvrConfig = (ReceiverConfig)rcvrConfigList.get(i);
                // Each transport is written as Properties first and then its targets, in list
                // order.
                transports[i] = doc.createElement("Transport");
                transports[i].setAttribute("name",rcvrConfig.getTransportType());
                Element prop = doc.createElement("Properties");
                
                addProperties(doc,prop,rcvrConfig.getConfigs());
                transports[i].appendChild(prop);
                
                addTargets(doc,transports[i],rcvrConfig.getTargetConfigs());
                config.appendChild(transports[i]);
                
            }
        }
        
        // Destinations is written whenever the map exists, even if it is empty, while
        // ReceiverCommonProperties is written only when it has entries.
        if(destinationTypes!= null){
            Element dest = doc.createElement("Destinations");
            Element destProp = doc.createElement("Properties");
            addProperties(doc,destProp,destinationTypes);
            dest.appendChild(destProp);
            config.appendChild(dest);
        }
        if(confPropsMap.size()>0){
            Element dest = doc.createElement("ReceiverCommonProperties");
            Element destProp = doc.createElement("Properties");
            addProperties(doc,destProp,confPropsMap);
            dest.appendChild(destProp);
            config.appendChild(dest);
        }        
        return config;
        
    }
    
    /**
     * Keys come in HashMap iteration order, so element order in the file is not stable. String
     * values become a Property with a value attribute. HashMap values become a Property with
     * nested Property children, for example {"b": {"c": "2"}} gives Property b holding Property c
     * with value 2. Values of any other type are skipped and use no array slot.
     */
    private void addProperties(Document doc,Element el,Map properties){
        Element[] chProp = null;
        if(properties!=null){
            int count = properties.size();
            chProp = new Element[count];
            Iterator iter = properties.keySet().iterator();
            int i = 0;
            while(iter.hasNext()){
                String key = (String)iter.next();
                String val = null;
                Object obj = properties.get(key);
                // Keys get the same extra escaping as values, and replaceEscapeChars removes it on
                // read.
                key = escapeXMLSpecialtokens(key);
                if(obj instanceof String ){
                    val = (String)obj;
                    // The value is escaped here and again by the serializer, so "a&b" is stored as
                    // "a&amp;amp;b"; replaceEscapeChars removes the extra level on read.
                    val = escapeXMLSpecialtokens(val);
                    chProp[i] = doc.createElement("Property");
                    chProp[i].setAttribute("name",key);
                    chProp[i].setAttribute("value",val);
                    el.appendChild(chProp[i]);
                    i++;
                }else if (obj instanceof HashMap ){
                    HashMap valMap = (HashMap)obj;
                    chProp[i] = doc.createElement("Property");
                    chProp[i].setAttribute("name",key);
                    addProperties(doc,chProp[i],valMap);
                    el.appendChild(chProp[i]);
                    i++;
                }
            }
        }
    }
    
    /**
     * Each target is written as Properties first, then preProcess, syncCheck and postProcess
     * handlers. Properties must come first, because populateTargetConfig reads RCVCONFIGID from
     * Properties before it files the Handler elements.
     */
    private void addTargets(Document doc, Element el, List targets){
        Element[] targetEl = null;
        if(targets!=null){
            int count = targets.size();
            targetEl = new Element[count];
            for(int i=0;i<targetEl.length;i++){
                Config targetConfig = (Config)targets.get(i);
                targetEl[i] = doc.createElement("Target");
                targetEl[i].setAttribute("targetName",targetConfig.getName());
                Element prop = doc.createElement("Properties");
                addProperties(doc,prop,targetConfig.getAttributes());
                targetEl[i].appendChild(prop);
                
                // Handlers are looked up by the target's RCVCONFIGID attribute, which must be
                // present, or toString throws; a target with no entry gets no Handler elements of
                // that type.
                List handlers = (List)targetPrePrcsHdlrMap.get((targetConfig.getAttribute("RCVCONFIGID").toString()));
                Element[] hdrEl = null;
                if(handlers != null ){
                    int total = handlers.size();
                    hdrEl= new Element[total];
                    for(int j=0;j<total;j++){
                        Config hdrConfig = (Config)handlers.get(j);
                        hdrEl[j] = doc.createElement("Handler");
                        hdrEl[j].setAttribute("type","preProcess");
                        Element propTmp = doc.createElement("Properties");
                        addProperties(doc,propTmp,hdrConfig.getAttributes());
                        hdrEl[j].appendChild(propTmp);
                        targetEl[i].appendChild(hdrEl[j]);
                    }
                }
                
                
                // Same pattern as for preProcess, using the syncCheck map.
                handlers = (List)targetSyncHdlrMap.get((targetConfig.getAttribute("RCVCONFIGID").toString()));
                Element[] syncHdrEl = null;
                if(handlers != null ){
                    int total = handlers.size();
                    syncHdrEl= new Element[total];
                    for(int j=0;j<total;j++){
                        Config hdrConfig = (Config)handlers.get(j);
                        syncHdrEl[j] = doc.createElement("Handler");
                        syncHdrEl[j].setAttribute("type","syncCheck");
                        Element propTmp = doc.createElement("Properties");
                        addProperties(doc,propTmp,hdrConfig.getAttributes());
                        syncHdrEl[j].appendChild(propTmp);
                        targetEl[i].appendChild(syncHdrEl[j]);
                    }
                }
                
                // Same pattern again for the postProcess map.
                handlers = (List)targetPostPrcsHdlrMap.get((targetConfig.getAttribute("RCVCONFIGID").toString()));
                Element[] postHdrEl = null;
                if(handlers != null ){
                    int total = handlers.size();
                    postHdrEl= new Element[total];
                    for(int j=0;j<total;j++){
                        Config hdrConfig = (Config)handlers.get(j);
                        postHdrEl[j] = doc.createElement("Handler");
                        postHdrEl[j].setAttribute("type","postProcess");
                        Element propTmp = doc.createElement("Properties");
                        addProperties(doc,propTmp,hdrConfig.getAttributes());
                        postHdrEl[j].appendChild(propTmp);
                        targetEl[i].appendChild(postHdrEl[j]);
                    }
                }                
                el.appendChild(targetEl[i]);
            }
        }
    }
    /**
     * Round trip: reads one file, prints the number of transports, then writes the same
     * collections to a second file through the six-argument constructor, which shares the first
     * instance's maps.
     */
    public static void main(String[] args) throws Exception {
        
        ReceiverConfiguration rcvConfig = new ReceiverConfiguration();
        rcvConfig.populateRecvrCacheObjfromCfgFile(new File("c:/temp/BCGReceiversConfiguration.xml"));
        System.out.println("No.of Rreceiver Configurations: "+rcvConfig.getRcvrConfigList().size());
        ArrayList rcvrConfigList = rcvConfig.getRcvrConfigList();
        ReceiverConfiguration rcvrCon = new ReceiverConfiguration(rcvrConfigList,rcvConfig.getTargetSyncHdlrMap(),
                                                                  rcvConfig.getTargetPrePrcsHdlrMap(),rcvConfig.getTargetPostPrcsHdlrMap(),
                                                                  rcvConfig.getDestinationTypes(),rcvConfig.getConfigurationProperties());
        rcvrCon.syncRcvCacheObjWithCfgFile(new File("c:/temp/BcgReceiverConfiguration_test.xml"));
    }
    
    /**
     * The getters return the internal collections themselves, so changes made through them show up
     * in the next write.
     */
    public ArrayList getRcvrConfigList() {
        return rcvrConfigList;
    }
    
    public HashMap getTargetPostPrcsHdlrMap() {
        return targetPostPrcsHdlrMap;
    }
    
    public HashMap getTargetPrePrcsHdlrMap() {
        return targetPrePrcsHdlrMap;
    }
    
    public HashMap getTargetSyncHdlrMap() {
        return targetSyncHdlrMap;
    }
    
    public HashMap getDestinationTypes() {
        return destinationTypes;
    }
    
    public HashMap getConfigurationProperties() {
        return confPropsMap;
    }
    
	/**
	 * "&" must be replaced first; otherwise the "&" of each entity inserted afterwards would be
	 * escaped again, turning "<" into "&amp;lt;".
	 */
	private String escapeXMLSpecialtokens(String srcStr){
        // The indexOf checks skip replaceAll when a character is absent. None of these characters
        // is a regex metacharacter, and the entity strings contain no '$' or '\', so replaceAll
        // acts as a plain replacement. Example: x"& becomes x"&amp;, then x&quot;&amp;.
        String chStr = srcStr;
        if(chStr.indexOf("&")!=-1)
            chStr = chStr.replaceAll("&",ESCAPE_AMPERSEND);
        if(chStr.indexOf("\"")!=-1)
            chStr = chStr.replaceAll("\"",ESCAPE_QUOTE);
        if(chStr.indexOf("'")!=-1)
            chStr = chStr.replaceAll("'",ESCAPE_APOS);
        if(chStr.indexOf(">")!=-1)
            chStr = chStr.replaceAll(">",ESCAPE_GREATERHAN);
        if(chStr.indexOf("<")!=-1)
            chStr = chStr.replaceAll("<",ESCAPE_LESSTHAN);

        return chStr;
    }
	/**
	 * Decodes "&amp;" last, so "&amp;lt;" (an escaped literal "&lt;") comes back as "&lt;" rather
	 * than "<".
	 */
	private String replaceEscapeChars(String srcStr){
        // Each replaceAll makes one left-to-right pass, so exactly one level is removed:
        // "&amp;amp;" becomes "&amp;", and "&lt;&amp;" becomes "<&".
        String chStr = srcStr;
        if(chStr.indexOf(ESCAPE_QUOTE)!=-1)
            chStr = chStr.replaceAll(ESCAPE_QUOTE,"\"");
        if(chStr.indexOf(ESCAPE_APOS)!=-1)
            chStr = chStr.replaceAll(ESCAPE_APOS,"'");
        if(chStr.indexOf(ESCAPE_GREATERHAN)!=-1)
            chStr = chStr.replaceAll(ESCAPE_GREATERHAN,">");
        if(chStr.indexOf(ESCAPE_LESSTHAN)!=-1)
            chStr = chStr.replaceAll(ESCAPE_LESSTHAN,"<");
        if(chStr.indexOf(ESCAPE_AMPERSEND)!=-1)
            chStr = chStr.replaceAll(ESCAPE_AMPERSEND,"&");
        return chStr;
    }    
}
