package ilog.views.util.beans.editor;

import java.beans.PropertyEditorSupport;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Date;

/**
 * The editor of a date, whose text is formatted by the medium date
 * and time format of the default locale. An empty text is no date.
 */
public class IlvFormattedDatePropertyEditor extends PropertyEditorSupport
{
    private final DateFormat format =
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

    @Override
    public String getAsText()
    {
        Date d = (Date)getValue();
        return (d == null) ? null : format.format(d);
    }

    /**
     * @throws IllegalArgumentException If the whole text is no date of the format.
     */
    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
        if (text == null || text.trim().length() == 0) {
            setValue(null);
            return;
        }
        String t = text.trim();
        ParsePosition pos = new ParsePosition(0);
        Date d = format.parse(t, pos);
        if (d == null || pos.getIndex() != t.length()) {
            throw new IllegalArgumentException("Not a date: " + text); // NLS-SUPPRESSION
        }
        setValue(d);
    }
}
