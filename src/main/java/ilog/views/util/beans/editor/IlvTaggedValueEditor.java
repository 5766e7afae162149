package ilog.views.util.beans.editor;

import ilog.views.util.IlvResourceUtil;

import java.beans.PropertyEditorSupport;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A property editor for a property that takes one of a fixed set of values, each shown by a
 * tag (usually the name of the constant that holds the value).
 * <p>
 * The localized texts of the tags are read from the bundle <code>messages</code> in the package
 * of the editor class, under the key <code>&lt;EditorClassName&gt;.&lt;tag&gt;</code>; a tag
 * with no text there is shown as is.
 */
public class IlvTaggedValueEditor extends PropertyEditorSupport
{
    private final String[] tags;
    private final Object[] values;
    private String[] localizedTexts;

    /**
     * Creates an editor of the values, shown by the tags of the same index.
     */
    protected IlvTaggedValueEditor(String[] tags, Object[] values)
    {
        this.tags = tags;
        this.values = values;
    }

    /**
     * Creates an editor of integer values, shown by the tags of the same index.
     */
    protected IlvTaggedValueEditor(String[] tags, int[] values)
    {
        this(tags, toObjects(values));
    }

    private static Object[] toObjects(int[] values)
    {
        Object[] res = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            res[i] = Integer.valueOf(values[i]);
        }
        return res;
    }

    /**
     * Returns the index of the current value among the values, or -1.
     */
    private int getIndex()
    {
        Object value = getValue();
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null ? value == null : values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the tags of the values.
     */
    @Override
    public String[] getTags()
    {
        return tags.clone();
    }

    /**
     * Returns the tag of the current value. A value that has no tag is shown by its string
     * form, and <code>null</code> by <code>null</code>.
     */
    @Override
    public String getAsText()
    {
        int idx = getIndex();
        if (idx != -1) {
            return tags[idx];
        }
        return getValue() == null ? null : String.valueOf(getValue());
    }

    /**
     * Sets the value of a tag.
     * @throws IllegalArgumentException If the text is no tag.
     */
    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
        String t = (text == null) ? null : text.trim();
        for (int i = 0; i < tags.length; i++) {
            if (tags[i].equals(t)) {
                setValue(values[i]);
                return;
            }
        }
        throw new IllegalArgumentException("Unknown value: " + text); // NLS-SUPPRESSION
    }

    /**
     * Returns the localized text of the current value.
     */
    public String getAsLocalizedText()
    {
        int idx = getIndex();
        return idx != -1 ? getValuesAsLocalizedText()[idx] : getAsText();
    }

    /**
     * Returns the localized texts of the tags, in the order of the tags.
     */
    public String[] getValuesAsLocalizedText()
    {
        if (localizedTexts == null) {
            ResourceBundle bundle = null;
            try {
                bundle = IlvResourceUtil.getBundle("messages", getClass()); // NLS-SUPPRESSION
            } catch (MissingResourceException e) {
                // No bundle: the tags are shown as they are.
            }
            String prefix = getClass().getSimpleName() + ".";
            String[] texts = new String[tags.length];
            for (int i = 0; i < tags.length; i++) {
                texts[i] = tags[i];
                if (bundle != null && bundle.containsKey(prefix + tags[i])) {
                    texts[i] = bundle.getString(prefix + tags[i]);
                }
            }
            localizedTexts = texts;
        }
        return localizedTexts.clone();
    }
}
