// Example of the attachment data handler as the connector framework runs it: the
// attachment XML (a transport envelope with a base64 payload) named by -R-Dattachment.file becomes the
// payload's business object, and the business object becomes the payload again. The framework's part:
// the payload's data handler, found by MIME type (DataHandler.<mime type>), and its business object.
import CxCommon.*;
import com.crossworlds.DataHandlers.DataHandler;
import com.ibm.bcg.DataHandlers.AttachmentDataHandler;

class TextBO implements BusinessObjectInterface {
    String name; Object text;
    TextBO(String name, Object text) { this.name = name; this.text = text; }
    public String getName() { return name; }
    public String getAppText() { return ""; }
    public int getAttrCount() { return 1; }
    public CxObjectAttr getAttrDesc(int position) { return null; }
    public CxObjectAttr getAttrDesc(String attr) { return null; }
    public Object getAttrValue(int position) { return text; }
    public Object getAttrValue(String attr) { return text; }
    public void setAttrValue(String attr, Object value) { text = value; }
    public void setAttrValue(int position, Object value) { text = value; }
    public String dump() { return name + " [text=" + text + "]"; }
}

// The payload's handler: the payload text is the business object's one attribute.
class TextHandler extends DataHandler {
    public BusinessObjectInterface getBO(java.io.Reader r, Object config) throws Exception {
        return new TextBO("Payload", new java.io.BufferedReader(r).lines().collect(java.util.stream.Collectors.joining("\n")));
    }
    public void getBO(java.io.Reader r, BusinessObjectInterface bo, Object config) throws Exception {
        bo.setAttrValue(0, getBO(r, config).getAttrValue(0));
    }
    public String getStringFromBO(BusinessObjectInterface bo, Object config) { return String.valueOf(bo.getAttrValue(0)); }
    public java.io.InputStream getStreamFromBO(BusinessObjectInterface bo, Object config) {
        return new java.io.ByteArrayInputStream(getStringFromBO(bo, config).getBytes());
    }
}

String mime = System.getProperty("payload.mimeType", "text/xml");
System.setProperty("DataHandler." + mime, TextHandler.class.getName());
Thread.currentThread().setContextClassLoader(TextHandler.class.getClassLoader());
System.setProperty("DataHandler.option.PayloadDataHandlerMimeType", mime);
String file = System.getProperty("attachment.file", "bcg/example-attachment.xml");
BusinessObjectInterface bo = new AttachmentDataHandler().getBO(new java.io.FileReader(file), null);
System.out.println("business object: " + bo.dump());
System.out.println("back to the payload: " + new String(new AttachmentDataHandler().getStreamFromBO(bo, null).readAllBytes()));
/exit
