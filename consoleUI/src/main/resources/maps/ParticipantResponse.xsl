<?xml version="1.0" encoding="UTF-8"?>
<!-- Response map: the internal response of GenericUIBeanInvoker (one APIResponseInfo, or a list of
     ResponseInfoItem) becomes tns:ParticipantResponse with one tns:Participant per item; each property
     keeps its name with a capital first letter, as in the request. The password is not returned. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:tns="http://www.ibm.com/websphere/bcg/2004/v0.1/publicapi">
  <xsl:output method="xml" encoding="UTF-8"/>

  <xsl:template match="/">
    <tns:BCGPublicAPI>
      <tns:ParticipantResponse>
        <xsl:for-each select="/methodResponse/APIResponse/APIResponseInfo[not(ResponseInfoItems)] | //ResponseInfoItem">
          <tns:Participant>
            <xsl:for-each select="*[not(*) and local-name() != 'password']">
              <xsl:sort select="local-name()"/>
              <xsl:element name="tns:{translate(substring(local-name(), 1, 1), 'abcdefghijklmnopqrstuvwxyz', 'ABCDEFGHIJKLMNOPQRSTUVWXYZ')}{substring(local-name(), 2)}">
                <xsl:value-of select="."/>
              </xsl:element>
            </xsl:for-each>
          </tns:Participant>
        </xsl:for-each>
      </tns:ParticipantResponse>
    </tns:BCGPublicAPI>
  </xsl:template>
</xsl:stylesheet>
