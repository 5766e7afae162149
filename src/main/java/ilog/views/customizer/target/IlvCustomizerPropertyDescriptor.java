package ilog.views.customizer.target;

import java.beans.PropertyDescriptor;

/**
 * A property that a customizer edits: its name, the object it belongs to and its type.
 */
public class IlvCustomizerPropertyDescriptor {

    private final IlvCustomizerTargetModel model;
    private final String name;
    private final String targetId;
    private final String label;
    private final Class type;
    private final PropertyDescriptor propertyDescriptor;

    /**
     * Creates a property descriptor.
     * @param model The model that reads and writes the property.
     * @param name The property name.
     * @param targetId The object the property belongs to, <code>null</code> for the target.
     * @param label The label shown, or <code>null</code> for the name.
     * @param type The type of the values.
     * @param propertyDescriptor The bean property, or <code>null</code>.
     */
    public IlvCustomizerPropertyDescriptor(IlvCustomizerTargetModel model, String name,
                                           String targetId, String label, Class type,
                                           PropertyDescriptor propertyDescriptor) {
        this.model = model;
        this.name = name;
        this.targetId = targetId;
        this.label = label;
        this.type = type;
        this.propertyDescriptor = propertyDescriptor;
    }

    public IlvCustomizerTargetModel getTargetModel() {
        return model;
    }

    public String getPropertyName() {
        return name;
    }

    public String getPropertyTargetId() {
        return targetId;
    }

    public String getLabel() {
        return label != null ? label : name;
    }

    public Class getPropertyType() {
        return type;
    }

    public PropertyDescriptor getPropertyDescriptor() {
        return propertyDescriptor;
    }
}
