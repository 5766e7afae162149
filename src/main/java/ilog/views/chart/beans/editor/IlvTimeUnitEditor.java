/*
 * Property editor for a time unit, ranging from MILLISECOND up to CENTURY.
 */
package ilog.views.chart.beans.editor;

import ilog.views.chart.IlvTimeUnit;
import ilog.views.util.beans.editor.IlvTaggedValueEditor;

/**
 * The editor of an {@link IlvTimeUnit}; the tags are the unit names.
 */
public class IlvTimeUnitEditor extends IlvTaggedValueEditor
{
    public IlvTimeUnitEditor()
    {
        // The values are the IlvTimeUnit objects themselves rather than ints, so an Object array
        // is passed. Each tag sits at the same index as its unit.
        super(new String[] { "MILLISECOND", "SECOND", "MINUTE", "HOUR", "DAY", "WEEK", "MONTH",
                             "QUARTER", "YEAR", "DECADE", "CENTURY" },
              new Object[] { IlvTimeUnit.MILLISECOND, IlvTimeUnit.SECOND, IlvTimeUnit.MINUTE,
                             IlvTimeUnit.HOUR, IlvTimeUnit.DAY, IlvTimeUnit.WEEK,
                             IlvTimeUnit.MONTH, IlvTimeUnit.QUARTER, IlvTimeUnit.YEAR,
                             IlvTimeUnit.DECADE, IlvTimeUnit.CENTURY });
    }
}
