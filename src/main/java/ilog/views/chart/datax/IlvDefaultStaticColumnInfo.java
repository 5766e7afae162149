/*
 * Holds just a column name and a value type, with plain setters and no listeners, so changes to it
 * are never announced. clone returns a shallow copy that shares the name and the type with the
 * original.
 */
package ilog.views.chart.datax;

import java.io.Serializable;

/**
 * A default implementation of a {@link IlvStaticColumnInfo }.
 */
public class IlvDefaultStaticColumnInfo
    implements IlvStaticColumnInfo ,
            Serializable {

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
     * Constructor for a dataset column info with the name &quot;&quot;, type String.
     */
    public IlvDefaultStaticColumnInfo() {
        // Defaults to an empty name and String type, like the no-arg IlvDefaultDataColumnInfo.
        this("", String.class);
    }
    
    /**
     * Constructor for a column info with the given name and type.
     * @param name The name of the column.
     * @param type The type of the values in this column.
     */
    public IlvDefaultStaticColumnInfo(String name, Class type) {
        // No checks are made, so a null name or type is stored as given.
        this.name = name;
        this.type = type;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        try {
            // super.clone already copies both references, and the assignments below repeat that
            // copy.
            IlvDefaultStaticColumnInfo result = (IlvDefaultStaticColumnInfo) super.clone();

            // Copy the fields
            result.name = name;
            result.type = type;

            return result;
        } catch (CloneNotSupportedException e) {
            // The checked CloneNotSupportedException is turned into an InternalError, so clone
            // declares no checked exception.
            throw new InternalError();   // cannot happen
        }
    }

}
