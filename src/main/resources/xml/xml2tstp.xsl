<?xml version="1.0" encoding="UTF-8"?>
<!-- Writes the XML of tstp.dtd back as TSTP, one record a line. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="text"/>
    <xsl:strip-space elements="*"/>

    <xsl:template match="include">
        <xsl:text>include(</xsl:text>
        <xsl:value-of select="@file"/>
        <xsl:text>).&#10;</xsl:text>
    </xsl:template>

    <xsl:template match="non_formula_part">
        <xsl:text>begin_non_logical_part.&#10;</xsl:text>
        <xsl:for-each select="*">
            <xsl:apply-templates select="."/>
            <xsl:text>.&#10;</xsl:text>
        </xsl:for-each>
        <xsl:text>end_non_logical_part.&#10;</xsl:text>
    </xsl:template>

    <xsl:template match="formula">
        <xsl:value-of select="concat(@language, '(', @name, ',', @type, ',')"/>
        <xsl:apply-templates/>
        <xsl:text>).&#10;</xsl:text>
    </xsl:template>

    <xsl:template match="source">
        <xsl:text>,</xsl:text>
        <xsl:apply-templates/>
    </xsl:template>

    <xsl:template match="useful_info">
        <xsl:text>,[</xsl:text>
        <xsl:apply-templates mode="argument"/>
        <xsl:text>]</xsl:text>
    </xsl:template>

    <xsl:template match="quantifier">
        <xsl:value-of select="@type"/>
        <xsl:text> [</xsl:text>
        <xsl:apply-templates select="variable" mode="argument"/>
        <xsl:text>] : </xsl:text>
        <xsl:apply-templates select="*[last()]"/>
    </xsl:template>

    <xsl:template match="binary">
        <xsl:text>(</xsl:text>
        <xsl:apply-templates select="*[1]"/>
        <xsl:value-of select="concat(' ', @connective, ' ')"/>
        <xsl:apply-templates select="*[2]"/>
        <xsl:text>)</xsl:text>
    </xsl:template>

    <xsl:template match="unary">
        <xsl:value-of select="concat(@connective, ' ')"/>
        <xsl:apply-templates/>
    </xsl:template>

    <xsl:template match="equality">
        <xsl:apply-templates select="*[1]"/>
        <xsl:value-of select="concat(' ', @connective, ' ')"/>
        <xsl:apply-templates select="*[2]"/>
    </xsl:template>

    <xsl:template match="predicate | function">
        <xsl:value-of select="@name"/>
        <xsl:if test="*">
            <xsl:text>(</xsl:text>
            <xsl:apply-templates mode="argument"/>
            <xsl:text>)</xsl:text>
        </xsl:if>
    </xsl:template>

    <xsl:template match="variable">
        <xsl:value-of select="@name"/>
    </xsl:template>

    <xsl:template match="list">
        <xsl:text>[</xsl:text>
        <xsl:apply-templates mode="argument"/>
        <xsl:text>]</xsl:text>
    </xsl:template>

    <!-- One of a comma-separated sequence. -->
    <xsl:template match="*" mode="argument">
        <xsl:if test="position() &gt; 1">,</xsl:if>
        <xsl:apply-templates select="."/>
    </xsl:template>
</xsl:stylesheet>
