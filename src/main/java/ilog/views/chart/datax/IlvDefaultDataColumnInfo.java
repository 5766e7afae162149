/*
 * Holds the descriptive properties of one dataset column: a name, a value type, an empty value, an
 * enumeration flag with its list of values, and minimum and maximum values. The constructors pick
 * the empty value from the type. The setters for empty value, enumeration flag, enum list, minimum
 * and maximum notify the inherited listeners through fireColumnEvent, with old and new values,
 * only when the value is seen as changed. Name, type and single enum entries change silently. A
 * clone gets its own copy of the enum list but shares every other value with the original.
 */
package ilog.views.chart.datax;

import ilog.views.chart.datax.event.DataColumnEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A default implementation of a {@link IlvDataColumnInfo }.
 */
public class IlvDefaultDataColumnInfo 
    extends IlvAbstractDataColumnInfo
    implements Cloneable, Serializable {

    /*
     * Name of the column.
     * @serial
     */
    private String name;
    
    
    /*
     * The type of values.
     * @serial
     */
    private Class type;
    

    /*
     * The empty value of the column. By default it depends on the type: Double.NaN for numbers,
     * the epoch for dates, the empty String otherwise.
     * @serial
     */
    private Object emptyValue;
    
    /*
     * The flag which indicates whether or not the column is an enumeration.
     * @serial
     */
    private boolean enumerated = false;
    
    /*
     * The list of enum values.
     */
    private List enumValues = null;
    
    
    /*
     * The min value for this column.
     * @serial
     */
    private Object minValue;
    
    /*
     * The max value for this column.
     * @serial
     */
    private Object maxValue;
    

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of this column.
     * @param name The column's name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * {@inheritDoc}
     */
    public Class getType() {
        return type;
    }

    /**
     * Sets the class for the values of the associated column.
     * @param type The class associated to this column.
     */
    public void setType(Class type) {
        this.type = type;
    }

    /**
     * {@inheritDoc}
     */
    public Object getEmptyValue() {
        return emptyValue;
    }

    /**
     * Sets the empty value for this column.
     * @param emptyValue The empty value.
     */
    public void setEmptyValue(Object emptyValue) {
        // The values are compared by reference, so setting an equal but distinct object, such as a
        // new Double NaN, still fires EMPTY_VALUE_CHANGED. The field is updated before firing, so
        // listeners already read the new value.
        if (emptyValue != this.emptyValue) {
            Object oldEmptyValue = this.emptyValue;
            this.emptyValue = emptyValue;
            fireColumnEvent(
                new DataColumnEvent(
                    this,
                    DataColumnEvent.Type.EMPTY_VALUE_CHANGED,
                    oldEmptyValue,
                    emptyValue));
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEnumerated() {
        return enumerated;
    }

    /**
     * {@inheritDoc}
     */
    public void setEnumerated(boolean enumerated) {
        if (enumerated != this.enumerated) {
            boolean oldEnumerated = this.enumerated;
            this.enumerated = enumerated;
            // The flag is stored before listeners are told, so getEnumValues already returns the
            // stored list, or null, to match the new state.
            fireColumnEvent(
                new DataColumnEvent(
                    this,
                    DataColumnEvent.Type.ENUMERATED_CHANGED,
                    oldEnumerated,
                    enumerated));
        }
    }

    /**
     * Returns the list of enum values if the column is an enumerated column.<br>
     * Otherwise it returns null.
     * @return The list of enum values if the column is an enumerated column or null if the column is not enumerated.
     */
    public List getEnumValues() {
        // The stored list survives while the flag is off and is returned again once the flag is
        // set back to true. The live list is returned, not a copy.
        return enumerated ? enumValues : null;
    }

    /**
     * Sets the list of possible enum values
     * @param enumValues A list.
     */
    public void setEnumValues(List enumValues) {
        if (enumValues  != this.enumValues) {
            List oldEnumValues = this.enumValues;
            this.enumValues = enumValues;
            // The list is stored even when the column is not enumerated, but ENUM_VALUES_CHANGED
            // fires only while it is. The change test is by reference, so passing the same list
            // after editing it in place fires nothing.
            if (enumerated) {
                fireColumnEvent(
                    new DataColumnEvent(
                        this,
                        DataColumnEvent.Type.ENUM_VALUES_CHANGED,
                        oldEnumValues,
                        enumValues));
            }
        }
    }

    /**
     * Returns the enum value at a specified index.
     * @param index The index of the enum.
     * @return The enum value at the specified index.
     */
    public Object getEnumValue(int index) {
        // This reads the stored list directly, whether or not the column is enumerated.
        return enumValues.get(index);
    }

    /**
     * Sets an enum value at a specified index.
     * If <code>value</code> is null, this has the same effect than <code>enumValues.remove(index)</code> if <code>index &lt; enumValues.size()</code>.
     * If <code>value</code> is not null and <code>index</code> is out of bounds, this
     * has the same effect than <code>enumValues.add(value)</code> 
     * (<code>enumValues</code> is the list for this column and does not contains the extra enum value).<br>
     * Otherwise this has the same effect as
     * <code>enumValues.set(index, value)</code>.
     * @param index The index of the enum.
     * @param value The enum value at the specified index.
     */
    public void setEnumValue(int index, Object value) {
        // This edits the stored list in place and fires no event. A null value removes the entry
        // and shifts later ones down: for [a, b], setEnumValue(0, null) leaves [b]. An index at or
        // past the size does nothing.
        if (value == null) {
            if (enumValues.size() > index) {
                enumValues.remove(index);
            }
        } else {
            // An out-of-range index appends instead of padding: for [a, b], setEnumValue(5, c)
            // gives [a, b, c], with c at index 2.
            if (enumValues.size() <= index) {
                enumValues.add(value);
            } else {
                enumValues.set(index, value);
            }
        }
    }

    /**
     * Returns the minimum of the values in the column.
     * 
     * @return The minimum of the values in the column.
     */
    public Object getMinValue() {
        return minValue;
    }

    /**
     * {@inheritDoc}
     */
    public void setMinValue(Object minValue) {
        // A Number minimum is compared with equals, so a new Double of the same value fires
        // nothing, and NaN counts as equal to NaN under Double.equals. A Double and an Integer of
        // the same magnitude still differ. Any other current value, null included, is compared by
        // reference.
        if (this.minValue instanceof Number ?
                !((Number) this.minValue).equals(minValue) :
                    this.minValue != minValue) {
            Object oldMinValue = this.minValue;
            this.minValue = minValue;
            fireColumnEvent(
                new DataColumnEvent(
                    this,
                    DataColumnEvent.Type.MIN_VALUE_CHANGED,
                    oldMinValue,
                    minValue));
        }
    }

    /**
     * Returns the maximum of the values in the column.
     * 
     * @return The maximum of the values in the column.
     */
    public Object getMaxValue() {
        return maxValue;
    }

    /**
     * Sets the maximum value for the column.
     * @param maxValue The maximum value.
     */
    public void setMaxValue(Object maxValue) {
        // This uses the same change test as setMinValue: equals when the current maximum is a
        // Number, reference comparison otherwise.
        if (this.maxValue instanceof Number ?
                !((Number) this.maxValue).equals(maxValue) :
                    this.maxValue != maxValue) {
            Object oldMaxValue = this.maxValue;
            this.maxValue = maxValue;
            fireColumnEvent(
                new DataColumnEvent(
                    this,
                    DataColumnEvent.Type.MAX_VALUE_CHANGED,
                    oldMaxValue,
                    maxValue));
        }
    }

    
    /**
     * Constructor for a dataset column info with the name &quot;&quot;, type String, and an empty value &quot;&quot;.
     */
    public IlvDefaultDataColumnInfo() {
        // This delegates with String.class, so the empty value becomes the empty string and the
        // column is not enumerated.
        this("", String.class);
    }
    
    /**
     * Constructor for a non-enumerated dataset column info with the given name and type.
     * The default empty value is:<ul>
     * <li>whenever <code>type</code> is a subclass of Number: an instance of the class {@link Double} whose value is {@link Double#NaN}
     * <li>whenever <code>type</code> is a subclass of Date: an instance of the class {@link Date} whose value is the 1 Jan 1970
     * <li>otherwise: the empty String &quot;&quot;.
     * </ul>
     * @param name The name of the column.
     * @param type The type of the values for this dataset column info.
     */
    public IlvDefaultDataColumnInfo(String name, Class type) {
        this(name, type, false);
    }

    /**
     * Constructor for a dataset column info with the given name and type.
     * The default empty value is:<ul>
     * <li>whenever <code>type</code> is a subclass of Number: an instance of the class {@link Double} whose value is {@link Double#NaN}
     * <li>whenever <code>type</code> is a subclass of Date: an instance of the class {@link Date} whose value is the 1 Jan 1970
     * <li>otherwise: the empty String &quot;&quot;.
     * </ul>
     * @param name The name of the column.
     * @param type The type of the values for this dataset column info.
     * @param enumerated A flag that indicates whether or not the column is an enumeration.
     */
    public IlvDefaultDataColumnInfo(String name, Class type, boolean enumerated) {
        // The superclass constructor has already run, so no listeners exist and nothing here fires
        // an event. Enum values, minimum and maximum start null.
        this.name = name;
        this.type = type;
        // type must be non-null, because isAssignableFrom is called on it. Number subclasses such
        // as Integer still get a Double NaN as the empty value rather than a value of their own
        // class. Date subclasses get a plain Date at epoch time 0.
        if (Number.class.isAssignableFrom(type)) {
            emptyValue = new Double(Double.NaN);
        } else if (Date.class.isAssignableFrom(type)) {
            emptyValue = new Date(0);
        } else {
            emptyValue = "";
        }
        this.enumerated = enumerated;
    }
    
    /* (non-Javadoc)
     * @see ilog.views.chart.datax.IlvAbstractDataColumnInfo#clone()
     */
    @Override
    public Object clone() {
        // super.clone already leaves the copy with no listeners.
        IlvDefaultDataColumnInfo result = (IlvDefaultDataColumnInfo) super.clone();
        
        // Copy the fields; the list of enum values is copied, the other values are shared
        result.name = name;
        result.type = type;
        result.emptyValue = emptyValue;
        result.enumerated = enumerated;
        // Copying the list keeps setEnumValue on the clone from changing the original's entries,
        // and a null list stays null.
        result.enumValues = enumValues != null ? new ArrayList(enumValues) : null;
        result.minValue = minValue;
        result.maxValue = maxValue;
        
        return result;
    }

}
