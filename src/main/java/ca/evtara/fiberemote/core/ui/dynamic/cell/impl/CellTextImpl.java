/*
 * A cell's text value together with its display style, maximum line count and optional spoken
 * description. Equality and hashing use text, style and maxLines, so two texts that differ only in
 * description are equal.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;

import com.dralanor.scratch.core.SCRATCHStringUtils;

public class CellTextImpl implements CellText
{
    // region Generated Code
    private String text;
    private Style style;
    private int maxLines;
    private String accessibleDescription;
    // endregion

    public CellTextImpl(String text, Style style, int maxLines)
    {
        this.text = text;
        this.style = style;
        this.maxLines = maxLines;
    }

    public CellTextImpl(String text, String accessibleDescription, Style style, int maxLines)
    {
        this.text = text;
        this.accessibleDescription = accessibleDescription;
        this.style = style;
        this.maxLines = maxLines;
    }

    @Override
    public String getAccessibleDescription()
    {
        // SCRATCHStringUtils.defaultString is given the visible text as its default, so the text
        // stands in when no description was supplied.
        return SCRATCHStringUtils.defaultString(accessibleDescription, text);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing exact classes means an instance of a subclass is never equal to a plain
        // CellTextImpl.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        CellTextImpl cellText = (CellTextImpl) o;

        if (maxLines != cellText.maxLines)
        {
            return false;
        }
        if (text != null ? !text.equals(cellText.text) : cellText.text != null)
        {
            return false;
        }
        // accessibleDescription is left out here and in hashCode, which keeps the two consistent.
        return style == cellText.style;

    }

    @Override
    public int hashCode()
    {
        // Null text or style adds 0, and each field is folded in with the factor 31.
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (style != null ? style.hashCode() : 0);
        result = 31 * result + maxLines;
        return result;
    }

    // region Generated Code
    @Override
    public int getMaxLines()
    {
        return maxLines;
    }

    @Override
    public Style getStyle()
    {
        return style;
    }

    @Override
    public String getText()
    {
        return text;
    }

    /**
     * The only mutator. Because maxLines takes part in equals and hashCode, changing it while the
     * object sits in a hash-based collection makes it hard to find there.
     */
    public void setMaxLines(int maxLines)
    {
        this.maxLines = maxLines;
    }
    // endregion
}
