<?xml version="1.0" encoding="UTF-8"?>
<!-- Request map of the operations that GenericUIBeanInvoker runs: turns a public request
     (BCGPublicAPI / operation / UserInfo, item) into the internal InvocationInfo that names the UI
     bean, its method and the API Info class; each element of the item becomes a call of the Info
     setter of its name with its text, converted by the invoker to the setter's parameter type. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8"/>

  <xsl:template match="/">
    <xsl:variable name="operation" select="local-name(/*/*)"/>
    <xsl:variable name="ui">
      <xsl:choose>
        <xsl:when test="starts-with($operation, 'Participant')">PartnerManagementUI</xsl:when>
        <xsl:when test="starts-with($operation, 'Contact')">ContactManagementUI</xsl:when>
        <xsl:otherwise>ConnectionsManagementUI</xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <xsl:variable name="method">
      <xsl:choose>
        <xsl:when test="$operation = 'ParticipantCreate'">participantCreate</xsl:when>
        <xsl:when test="$operation = 'ParticipantUpdate'">participantUpdate</xsl:when>
        <xsl:when test="$operation = 'ParticipantSearch'">participantSearch</xsl:when>
        <xsl:when test="$operation = 'ParticipantAddBusinessId'">participantAddBusinessId</xsl:when>
        <xsl:when test="$operation = 'ParticipantRemoveBusinessId'">removeBusinessId</xsl:when>
        <xsl:when test="$operation = 'ContactCreate'">contactCreate</xsl:when>
        <xsl:when test="$operation = 'ContactUpdate'">contactUpdate</xsl:when>
        <xsl:when test="$operation = 'ListValidConnections'">listValidConnections</xsl:when>
      </xsl:choose>
    </xsl:variable>
    <xsl:variable name="item" select="/*/*/*[local-name() != 'UserInfo']"/>
    <xsl:variable name="info">
      <xsl:choose>
        <xsl:when test="local-name($item) = 'Participant'">ParticipantInfo</xsl:when>
        <xsl:when test="local-name($item) = 'BusinessId'">BusinessIdApiInfo</xsl:when>
        <xsl:when test="local-name($item) = 'Contact'">ContactApiInfo</xsl:when>
        <xsl:otherwise>ConnectionsApiInfo</xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <InvocationInfo>
      <Request>
        <ItemUI>
          <ClassName>com.ibm.bcg.consoleUI.api.custom.ui.<xsl:value-of select="$ui"/></ClassName>
          <Method>
            <MethodName><xsl:value-of select="$method"/></MethodName>
            <Parameters>
              <ItemInfo>
                <ClassName>com.ibm.bcg.consoleUI.api.custom.info.<xsl:value-of select="$info"/></ClassName>
                <Methods>
                  <xsl:for-each select="$item/*">
                    <Method>
                      <MethodName>set<xsl:value-of select="local-name()"/></MethodName>
                      <Parameters>
                        <SimpleInfo>
                          <TypeName>java.lang.String</TypeName>
                          <SimpleValue><xsl:value-of select="."/></SimpleValue>
                        </SimpleInfo>
                      </Parameters>
                    </Method>
                  </xsl:for-each>
                </Methods>
              </ItemInfo>
            </Parameters>
          </Method>
        </ItemUI>
      </Request>
    </InvocationInfo>
  </xsl:template>
</xsl:stylesheet>
