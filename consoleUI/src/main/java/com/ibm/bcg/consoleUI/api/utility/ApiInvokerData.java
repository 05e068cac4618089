package com.ibm.bcg.consoleUI.api.utility;

/**
*  The background data is used to transform the incoming XML request data and response data to
* requests understood by the Console internals.
*/
public class ApiInvokerData{

  /**
   * Fully qualified class name, printed as the first line of toString.
   */
  private static final String cn = ApiInvokerData.class.getName();
  /**
   * A new object reports no transforms until setHasTransforms(true) is called; ApiUtility relies
   * on this false default to fall back to the invoker lookup.
   */
  private boolean hasTransforms = false;
  /**
   * All names stay null until set. A request found through maps gets transform names but no
   * invoker classname, and one found by invoker lookup gets the reverse.
   */
  private String invokerClassname = null;
  private String requestTransform = null;
  private String responseTransform = null;
  private String infoClassName;
  private String uiClassName;
  private String uiMethodName;
/**
 * This method gets the name of the class that implements com.ibm.bcg.consoleUI.api.ApiRequestHandler
 * @return String The classname
 */
  public String getInvokerClassname(){
    return invokerClassname;
  }
/**
 * This method gets the filename of the XSLT located in the config/maps directory responsible for
 * transforming the incoming XML request.
 * @return String The filename of the XSLT.
 */
  public String getRequestTransform(){
    return requestTransform;
  }
/**
 * This method gets the filename of the XSLT located in the config/maps directory responsible for
 * transforming a successful response from the Console to XML.
 * @return String The filename of the XSLT
 */
  public String getResponseTransform(){
    return responseTransform;
  }
/**
 * This method sets the name of the class that implements com.ibm.bcg.consoleUI.api.ApiRequestHandler
 * @param String The classname
 */
  public void setInvokerClassname(String invokerClassname){
    this.invokerClassname = invokerClassname;
  }
/**
 * This method sets the filename of the XSLT located in the config/maps directory responsible for
 * transforming the incoming XML request.
 * @param String The filename of the XSLT.
 */
  public void setRequestTransform(String requestTransform){
    this.requestTransform = requestTransform;
  }
/**
 * This method sets the filename of the XSLT located in the config/maps directory responsible for
 * transforming a successful response from the Console to XML.
 * @param String The filename of the XSLT
 */
  public void setResponseTransform(String responseTransform){
    this.responseTransform = responseTransform;
  }
/**
 * This method returns a boolean indicating if the Public API has XSL maps defined.
 * @return boolean True if the Public API has XSL maps defined.
 */
  public boolean hasTransforms(){
    return hasTransforms;
  }
/**
 * This method sets the boolean flag indicating if the Public API has XSL maps defined.
 * @param boolean True if the Public API has XSL maps defined.
 */
  public void setHasTransforms(boolean hasTransforms){
    this.hasTransforms = hasTransforms;
  }

  /**
     * This method returns a multi-line text description of this object.
     * 
     *
     * @return String Returns a multi-line text description of this object.
     * 
     */

  @Override
  public String toString(){
    // Prints the class name, then one "label: value" line per field; unset fields print as "null".
    StringBuffer sb = new StringBuffer();
    sb.append(cn + "\n");
    sb.append("has maps: " + hasTransforms() + "\n");
    sb.append("Invoker classname: " + getInvokerClassname() + "\n");
    sb.append("Request transform: " + getRequestTransform() + "\n");
    sb.append("Response transform: " + getResponseTransform() + "\n");
    sb.append("Info classname: " + getInfoClassName() + "\n");
    sb.append("UI classname: "+ getUiClassName() + "\n");
    sb.append("UI method name: "+ getUiMethodName() + "\n");
    return sb.toString();
  }

    /**
     * Plain holders for the info and UI names; apart from toString, nothing in this class reads
     * them.
     */
    public String getInfoClassName()
    {
        return infoClassName;
    }
    public String getUiClassName()
    {
        return uiClassName;
    }
    public String getUiMethodName()
    {
        return uiMethodName;
    }
    public void setInfoClassName(String infoClassName)
    {
        this.infoClassName = infoClassName;
    }
    public void setUiClassName(String uiClassName)
    {
        this.uiClassName = uiClassName;
    }
    public void setUiMethodName(String uiMethodName)
    {
        this.uiMethodName = uiMethodName;
    }
}
