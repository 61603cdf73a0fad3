<?xml version="1.0" encoding="UTF-8"?>
<!-- cartoxml to the legacy carto form that DsmdDOMReader reads (oldCrtxml): the root becomes carto, everything under it is kept as it is. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:template match="/cartoxml">
        <carto>
            <xsl:copy-of select="@*|node()"/>
        </carto>
    </xsl:template>
</xsl:stylesheet>
