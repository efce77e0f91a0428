package ca.evtara.fiberemote.view.meta;

import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

/**
 * Used to align the text at the top of the view
 */
public class TopAlignSuperscriptSpan extends SuperscriptSpan
{

    /**
     * Clamped to the range 0 to 1 by the constructor.
     */
    private final float shiftPercentage;
    private final float fontScale;

    /**
     * @param shiftPercentage 0 keeps baseline, 1 raises baseline to font top
     * @param fontScale       1 for no change, 0 will put font to 0 size
     */
    TopAlignSuperscriptSpan(float shiftPercentage, float fontScale)
    {
        // Both arguments are clamped to 0..1. A NaN argument fails both comparisons and is stored
        // unchanged.
        if (shiftPercentage < 0F)
            this.shiftPercentage = 0;
        else
        {
            if (shiftPercentage > 1)
                this.shiftPercentage = 1;
            else
                this.shiftPercentage = shiftPercentage;
        }
        if (fontScale < 0F)
            this.fontScale = 0;
        else
        {
            if (fontScale > 1)
                this.fontScale = 1;
            else
                this.fontScale = fontScale;
        }
    }

    @Override
    public void updateDrawState(TextPaint p)
    {
        // The ascent must be read before the size change, because the shift compares the old and
        // new ascents.
        float baseline = p.ascent();
        p.setTextSize(p.getTextSize() * fontScale);
        float newBaseline = p.getFontMetrics().ascent;
        // Adds (1 − shiftPercentage) × (oldAscent − newAscent). With ascent −20 and fontScale 0.5
        // the new ascent is about −10: shiftPercentage 0 adds −10, raising the text;
        // shiftPercentage 1 adds 0.
        p.baselineShift += baseline - baseline * shiftPercentage - (newBaseline - shiftPercentage * newBaseline);
    }

    @Override
    public void updateMeasureState(TextPaint p)
    {
        // Measuring applies the same size and shift as drawing, so the line height accounts for
        // the shrunken, shifted text.
        updateDrawState(p);
    }
}
