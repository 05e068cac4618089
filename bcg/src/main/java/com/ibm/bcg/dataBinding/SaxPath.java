package com.ibm.bcg.dataBinding;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This enables the extraction of data from XML documents using an XPath representation for the path.
 * It is up to the caller to construct the xpath using just a subset.  The following 
 * limitations apply:
 * - this can only do absolute paths, i.e. paths which start off the root, e.g. 
 * <p>
 * This:   ("/a/b1/c1", "/a/b2/c2/d2", "/a/b3")
 * <p>
 * NOT THIS:  ("b1/c1", . . .)
 * <p>
 * - to get the root element, use the according methods
 * - receive all data as String objects
 * <p>
 * This returns the information requested as a simple String for the
 * given path set from the XML document.
 * 
 */
public class SaxPath extends DefaultHandler implements LexicalHandler {
   public static final String copyright = "Licensed Material - Property of Example Corp ,5724-L68,5724-L69  (C) Copyright Example Corp. 2005- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
   private static String thisClassName = SaxPath.class.getName();
   SAXParser parser = null;
   InputSource input = null;
   String [] paths;
   String [] found=null;
   boolean [] processed=null;
   String curpath = "";
   String dtdString = null;
   String rootNamespace = null;
   String rootName;
   String rootQName;
   InputStream subjectStream = null;
   String elemValue = null;
   boolean parsed = false;
   boolean start = true;
   String encoding = null;

   // setchar[0] holds how many requested paths match the current element,
   // the following slots hold the indices of those paths
   int [] setchar = new int[100];

   private static SAXParserFactory cachedPF = null;

   /**
    * Thrown to end a parse early once nothing more is needed; parseDoc catches it, so callers
    * never see it.
    */
   private static class StopParseException extends SAXException {
      final SaxPath outer;

      public StopParseException(SaxPath path, String msg) {
         super(msg);
         outer = path;

      }
   } // End class StopParseException


   /**
     * Creates a new SaxPath with a specified encoding.
     *
     * @param infile XML file.
     *
     * @param encoding Encoding.
     */
    public SaxPath(File infile, String encoding) throws Exception {
    setchar[0] = 0;

    SAXParserFactory pf 
            = SAXParserFactory.newInstance();
    pf.setValidating( false );
    // Namespace awareness fills in uri and localName in startElement, so paths are matched on
    // local names and prefixes play no part.
    pf.setNamespaceAware( true );

    parser = pf.newSAXParser();
    // Registers this object as the lexical handler so that startDTD receives the document type
    // declaration.
    parser.setProperty("http://xml.org/sax/properties/lexical-handler", this);
    this.encoding = encoding;  
    input = new InputSource( new FileInputStream( infile ) );
    input.setSystemId( infile.toURI().toString() );
    if (encoding != null && encoding.trim().length() > 0)
      input.setEncoding(encoding);
       
   }
   
   
    /**
     * Creates a new SaxPath.
     *
     * @param infile XML file.
     */
    public SaxPath(File infile) throws Exception {
   
      this(infile, null);
   }


    /**
     * Creates a new SaxPath reading from a character stream.
     *
     * @param inputStream XML reader.
     */
    public SaxPath(StringReader inputStream) throws Exception {
    setchar[0] = 0;
    SAXParserFactory pf 
            = SAXParserFactory.newInstance();
    pf.setValidating( false );
    pf.setNamespaceAware( true );

    parser = pf.newSAXParser();
    parser.setProperty("http://xml.org/sax/properties/lexical-handler", this);
    input= new InputSource( inputStream );
     if (encoding != null && encoding.trim().length() > 0){
      input.setEncoding(encoding);
     }
    
    
      
   }

   
    /**
     * Creates a new SaxPath.
     *
     * @param inputStream XML input stream.
     */
    public SaxPath(InputStream inputStream) throws Exception {
   
      this(inputStream, null);
   }


    /**
     * Creates a new SaxPath with a specified encoding.
     *
     * @param inputStream Input stream.
     *
     * @param encoding Encoding.
     */
    public SaxPath(InputStream inputStream, String encoding) throws Exception {
    setchar[0] = 0;
    SAXParserFactory pf 
            = SAXParserFactory.newInstance();
    pf.setValidating( false );
    pf.setNamespaceAware( true );

    parser = pf.newSAXParser();
    parser.setProperty("http://xml.org/sax/properties/lexical-handler", this);
    this.encoding = encoding;  
    // Only the InputStream constructors keep the stream in subjectStream, which parseDoc resets
    // when the document is parsed again.
    subjectStream = inputStream;
    input= new InputSource( inputStream );
    if (encoding != null && encoding.trim().length() > 0){
      input.setEncoding(encoding);
    }
   
   }


   /**
     * Creates a new SaxPath with a specified encoding.
     *
     * @param content system identifier of the XML document.
     *
     * @param encoding Encoding.
     */
    public SaxPath(String content, String encoding) throws Exception {
    setchar[0] = 0;
    SAXParserFactory pf 
            = SAXParserFactory.newInstance();
    pf.setValidating( false );
    pf.setNamespaceAware( true );

    parser = pf.newSAXParser();
    parser.setProperty("http://xml.org/sax/properties/lexical-handler", this);
    this.encoding = encoding;  
    // This string is handed to the parser as a system identifier to open, not as the XML text
    // itself.
    input= new InputSource( content );
    if (encoding != null && encoding.trim().length() > 0){
      input.setEncoding(encoding);
    }
   
   }


   /**
    * This method finds all the matches for the array of paths using the original data
    * used to construct this class.
    * @param pathList the array of absolute paths to find, of the form:  
    * { "/root/element/subelement/information1", "/root/subelement/information2", ... "/root/information3"}
    * @returns an array of String objects, in the order of the paths passed in.  Note, there is no string
    * for those not found.
    */
   public String[] findNodes(Object [] pathList) throws Exception {
      // A null or empty list returns null without parsing, rather than reaching the exceptions in
      // validatePathList.
      if ((pathList == null) || (pathList.length == 0))
         return null;
      // Every path is checked before any field is changed, so a bad path leaves the previous
      // results in place.
      validatePathList(pathList);
      paths = new String[pathList.length];
      found = new String[pathList.length];
      processed = new boolean[pathList.length];
      for (int a=0; a<processed.length; a++)
         processed[a]=false;
      
      // Paths are trimmed here just as in validation, so the checked and the matched strings are
      // the same.
      for (int a=0; a<pathList.length; a++)
         paths[a] = pathList[a].toString().trim();

      // The parse may stop early once every path has been matched.
      parseDoc();
      // Results line up with pathList by index; a path never matched, or matched only by blank
      // text, stays null.
      return found;
   }


   /**
    * 
    * @return the DTD passed in with the doc or null
    */
   public String getDocType() throws Exception {
      // Parses lazily and only once; a document without a DTD still returns null after that first
      // parse.
      if ((dtdString == null) && (!parsed))
         parseDoc();

      return dtdString;
   }


   /** 
    * 
    * @return the namespace for the root element of this doc
    */  
   public String getRootNamespace() throws Exception {
      if ((rootNamespace == null) && (!parsed))
         parseDoc();

      return rootNamespace;
   }


   /** 
    * @return the local name of the root element, without the namespace prefix
    */
   public String getRootNodeName() throws Exception {
      if ((rootName == null) && (!parsed))
         parseDoc();

      return rootName;
   }


   /** 
    * 
    * @return the qName of the root element, with the namespace prefix
    */
   public String getRootNodeQName() throws Exception {
      if ((rootQName == null) && (!parsed))
         parseDoc();

      return rootQName;
   }


   /**
    * this parses the doc and loads up the details
    */
   private void parseDoc() throws Exception {
      if (parsed) {
         if (subjectStream != null) {
            subjectStream.reset();
            input= new InputSource( subjectStream );
         } else
            input= new InputSource( input.getSystemId() );
        if (encoding != null && encoding.trim().length() > 0){
         input.setEncoding(encoding);
       }
      }
      // Cleared so the first element of this parse is recorded as the root.
      start = true;
      curpath = "";
      setchar[0] = 0;
      elemValue = null;
      try {
         parser.parse( input, this );
      } catch (StopParseException spe) {}
      parsed = true;
   }


   /**
    * This validates a list of paths, throwing an exception if any are not OK
    */

   private void validatePathList(Object [] pathList) throws Exception {
      if (pathList == null)
         throw new Exception("null path list");
      if (pathList.length == 0)
         throw new Exception("0 length path list");
      for (int a=0; a<pathList.length; a++)
         validatePath(pathList[a].toString().trim());
   }


   /**
    * this validates a single absolute path, throwing an exception if any are not OK
    */
   private void validatePath(String path) throws Exception {
      // Rejects "" and "/"; "/a" is the shortest path accepted.
      if (path.length()<2)
         throw new Exception ("truncated path:"+path);
      if (!path.startsWith("/"))
         throw new Exception ("relative paths not allowed: "+path);
      // Rejects the descendant form "//" and inner spaces, since matching is by exact path string.
      if ((path.indexOf("//") != -1) || (path.indexOf(" ") != -1))
         throw new Exception ("invalid path:"+path);
   }


   /**
    * finds out if we've found everything yet or not
    */
   private boolean allProcessed() {
      for (int a=0; a< processed.length; a++) {
         if (processed[a] == false)
            return false;
      }
      return true;
   }


   /**
    * Every external entity, the DTD included, is replaced by a single space, so nothing outside
    * the document is read.
    */
   public InputSource resolveEntity(String publicID, String systemID ) {
      return new InputSource(new ByteArrayInputStream(" ".getBytes()));
   }


   //SAX implementations
    public void characters(char[] ch, int start, int length) throws SAXException {
      if (paths == null)		// if no paths requested
         return;			// ignore the characters call
      // Text can arrive in several chunks, so it is concatenated, and only while the current
      // element matches a path.
      if (setchar[0] != 0) 
         if (elemValue == null)
            elemValue=new String(ch, start, length);
         else elemValue+=new String(ch, start, length);
   }


    public void endDocument() throws SAXException {
   }


    public void endElement(String uri, String localName, String qName)
      throws SAXException {
      int a=0;
      if (paths == null)		// if no paths requested
         return;			// don't try and process
      // Matches are assigned at the element's own end tag; a child element's start clears them, so
      // an element holding child elements gets no value.
      if (setchar[0] != 0) { // if an element we are looking for
         for (a=0; a< setchar[0]; a++) {
            // An element matched again before all paths are done overwrites the earlier value, so
            // the last occurrence seen wins.
            found[setchar[a+1]]=elemValue;
            // Whitespace-only text is stored as null, but the path still counts as processed.
            if (found[setchar[a+1]] != null && found[setchar[a+1]].trim().equals("")) found[setchar[a+1]]=null;
            processed[setchar[a+1]]=true;
         }
         // if nothing is left to find, stop
         if (allProcessed())
            throw new StopParseException(this, "all paths processed");
         setchar[0] = 0;
      }
      elemValue = null;
      // Drops the last segment, e.g. "/a/b" becomes "/a".
      curpath = curpath.substring(0, curpath.lastIndexOf('/'));
   }


    public void startElement(String uri, String localName,
      String qName, Attributes attributes) throws SAXException {
      int a=0;
      // Root details are captured even when no paths were requested, which is what the root
      // getters depend on.
      if (start) {
         start = false;
         rootNamespace=uri;
         rootName=localName;
         rootQName=qName;
      }
      // With no paths requested, only the root is needed, so the parse stops at the first element.
      if (paths == null)		// if no paths requested
         throw new StopParseException(this, "no paths requested, stopping");

      elemValue = null;
      setchar[0] = 0;
      curpath = curpath+"/"+localName;

      for (a=0; a< paths.length; a++) {
         // The comparison ignores case, so "/A/b" matches path "/a/B"; duplicate paths each get
         // their own index and all receive the value.
         if (curpath.equalsIgnoreCase(paths[a])) {
            // setchar holds 100 ints, so at most 99 paths can match one element; more would throw
            // ArrayIndexOutOfBoundsException.
            setchar[setchar[0]+1]=a;
            setchar[0]++;
         }
      }
      if (setchar[0] == 0) // not found, exit early
         return;
    }


    public void startDTD(String name, String publicID, String systemID) {
      Utility.debug (thisClassName, "StartDTD "+name+" publicID "+publicID+" systemID "+systemID);
      // Only the system identifier is kept; the name and public identifier go to the debug log
      // only.
      dtdString = systemID;
   }


   //LexicalHandler implementations
    public void endDTD() {
   }


    public void endEntity(String name) {
   }


    public void startEntity(String name) {
   }


    public void comment(char[] ch, int start, int length) {

   }


    public void endCDATA() {
   }


    public void startCDATA() {
   }
   
   public void unparsedEntityDecl(String name,String publicId,String systemId,String notationName) throws org.xml.sax.SAXException
   {
    Utility.debug(thisClassName, "Name = " + name);
    Utility.debug(thisClassName, "publicId = " + publicId);
    Utility.debug(thisClassName, "systemId = " + systemId);
    Utility.debug(thisClassName, "notationName = " + notationName);
      
   }
   
}
