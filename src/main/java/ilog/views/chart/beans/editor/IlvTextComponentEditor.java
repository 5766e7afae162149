package ilog.views.chart.beans.editor;

import java.beans.PropertyEditorSupport;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The editor of a component that shows a text, such as the header or footer of a chart. A text
 * is shown by a centered label; an empty text is no component. Only a label has a text.
 */
public class IlvTextComponentEditor extends PropertyEditorSupport
{
    @Override
    public String getAsText()
    {
        Object value = getValue();
        return (value instanceof JLabel) ? ((JLabel)value).getText() : null;
    }

    @Override
    public void setAsText(String text)
    {
        setValue(text == null || text.length() == 0
                 ? null : new JLabel(text, SwingConstants.CENTER));
    }
}
