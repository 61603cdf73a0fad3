<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the host's default section template: each paragraph as an HTML paragraph. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="xml" omit-xml-declaration="yes" indent="no"/>
    <xsl:template match="/section"><xsl:apply-templates select="p"/></xsl:template>
    <xsl:template match="p"><p><xsl:value-of select="."/></p></xsl:template>
</xsl:stylesheet>
