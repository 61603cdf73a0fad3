<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the host's default fiche template: the fiche's fields as an HTML page. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="xml" omit-xml-declaration="yes" indent="no"/>
    <xsl:param name="lang"/>
    <xsl:param name="BDF_FICHOTHEQUEPATH"/>
    <xsl:template match="/fiche">
        <html lang="{$lang}"><head><title><xsl:value-of select="titre"/></title></head>
<body>
<h1><xsl:value-of select="titre"/></h1>
<dl class="fiche" data-corpus="{@corpus}" data-id="{@id}"><xsl:apply-templates select="field"/></dl>
</body></html>
    </xsl:template>
    <xsl:template match="field">
        <dt><xsl:value-of select="@key"/></dt><xsl:for-each select="item"><dd><xsl:value-of select="."/></dd></xsl:for-each>
    </xsl:template>
</xsl:stylesheet>
