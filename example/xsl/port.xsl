<?xml version="1.0" encoding="UTF-8"?>
<!-- applied to conf/example.xml at install, after a backup of it: moves the port -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
  <xsl:template match="port">
    <port>$V(PORT)</port>
  </xsl:template>
</xsl:stylesheet>
