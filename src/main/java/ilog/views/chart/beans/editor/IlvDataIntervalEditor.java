package ilog.views.chart.beans.editor;

import ilog.views.chart.IlvDataInterval;

import java.beans.PropertyEditorSupport;

/**
 * The editor of an {@link IlvDataInterval}. Its text is <code>[min;max]</code>; an empty text
 * is no interval.
 */
public class IlvDataIntervalEditor extends PropertyEditorSupport
{
    @Override
    public String getAsText()
    {
        IlvDataInterval itv = (IlvDataInterval)getValue();
        return (itv == null) ? null : "[" + itv.getMin() + ";" + itv.getMax() + "]";
    }

    /**
     * @throws IllegalArgumentException If the text is not two numbers in brackets.
     */
    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
        String t = (text == null) ? "" : text.trim();
        if (t.length() == 0) {
            setValue(null);
            return;
        }
        int sep = t.indexOf(';');
        if (!t.startsWith("[") || !t.endsWith("]") || sep == -1) {
            throw new IllegalArgumentException("Expected [min;max]: " + text); // NLS-SUPPRESSION
        }
        try {
            setValue(new IlvDataInterval(Double.parseDouble(t.substring(1, sep)),
                                         Double.parseDouble(t.substring(sep + 1,
                                                                        t.length() - 1))));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not a number in: " + text, e); // NLS-SUPPRESSION
        }
    }
}
