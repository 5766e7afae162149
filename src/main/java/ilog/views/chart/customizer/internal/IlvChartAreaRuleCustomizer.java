/*
 * Edits a chart area's margins through CSS. Rules match only when the target class is exactly
 * IlvChart.Area. Four integer pseudo properties each edit one side, and a boolean pseudo property
 * switches margins between automatic and fixed. All of them read the area's current margins and
 * write one "margins" declaration on the main model rule. A side edit rebuilds the whole
 * declaration from the other three current margins, and automatic mode is written as an empty
 * value.
 */
package ilog.views.chart.customizer.internal;

import ilog.views.chart.IlvChart;
import ilog.views.chart.customizer.IlvChartCSSAdapter;
import ilog.views.css.model.IlvRule;
import ilog.views.customizer.IlvCustomizerException;
import ilog.views.customizer.styling.internal.IlvAbstractRuleCustomizer;
import ilog.views.customizer.target.IlvCustomizerPropertyDescriptor;
import ilog.views.customizer.target.IlvCustomizerTargetObjectModel;

import java.awt.Insets;

/**
 * This class is the Chart Area customizer for the
 * chart CSS styling system.
 */
public class IlvChartAreaRuleCustomizer
    extends IlvAbstractRuleCustomizer
{
    /**
     * An IlvChartAreaRuleCustomizer constructor.
     * @param css A CSS object.
     */
    public IlvChartAreaRuleCustomizer(IlvChartCSSAdapter css)
    {
        super(css);
        // Registration runs once per customizer, after the superclass holds the CSS adapter that
        // each property's setter writes through via getCSS.
        registerPseudoProperties();
    }

    /**
     * Returns whether the target class is the chart area.
     */
    public boolean match(IlvRule rule, Object newTarget,
                         Class newTargetClass) {
        // This is an exact class comparison, so subclasses of IlvChart.Area do not match, and the
        // rule and target object are not consulted.
        return newTargetClass == IlvChart.Area.class;
    }

    public String getDefaultCustomizerFormFileName()
    {
        return "IlvChartAreaCustomizerForm.xml";
    }

    public IlvChart.Area getChartArea()
    {
        // The cast requires the target object to be an IlvChart.Area, and any other target throws
        // ClassCastException.
        return (IlvChart.Area)getTargetObject();
    }

    /** Returns the margins in use: those set, or when the scales decide them, those in effect. */
    Insets getMargins()
    {
        IlvChart.Area area = getChartArea();
        // Insets takes top, left, bottom, right, the same order in which buildMarginsValue writes
        // the declaration.
        return new Insets(area.getTopMargin(), area.getLeftMargin(), area.getBottomMargin(),
                          area.getRightMargin());
    }

    // Side codes used below: 1 = top, 2 = left, 3 = bottom, 4 = right.
    private void registerPseudoProperties()
    {
        // Pseudo property to know when the margins are computed automatically.
        addPseudoProperty
            (new MarginsProperty("automaticMargins", Boolean.class, 0) {
                    public Object getValue(IlvCustomizerPropertyDescriptor p)
                        throws IlvCustomizerException {
                        // Margins count as automatic only when getFixedMargins returns 0, and any
                        // other value reports false.
                        return (new Boolean
                                (getChartArea().getFixedMargins() == 0));
                    }
                    public void setValue(IlvCustomizerPropertyDescriptor p,
                                         Object newValue)
                        throws IlvCustomizerException {
                        // Side code -1 matches no case in buildMarginsValue. Turning automatic off
                        // therefore freezes the four current margins, and turning it on writes an
                        // empty value.
                        getCSS().setDeclarationValue(getMainModelRule(),
                                                     "margins",
                                                     buildMarginsValue((Boolean)newValue,
                                                                       -1,
                                                                       -1));
                    }
                });
        // Pseudo property to set the margins.
        addPseudoProperty(new MarginsProperty("leftMargin", Integer.class, 2));
        addPseudoProperty(new MarginsProperty("rightMargin", Integer.class, 4));
        addPseudoProperty(new MarginsProperty("topMargin", Integer.class, 1));
        addPseudoProperty(new MarginsProperty("bottomMargin", Integer.class, 3));
    }

    final String buildMarginsValue(boolean newAutomaticValue,
                                   int fixedMargin, int value)
    {
        // An empty declaration value is how automatic margins are requested.
        if (newAutomaticValue) {
            return "";
        }
        else {
            Insets margins = getMargins();
            int l = margins.left, r = margins.right;
            int t = margins.top, b = margins.bottom;
            // For example, with current margins top 5, left 10, bottom 5, right 20, side 2 and
            // value 30 produce "5,30,5,20". An unknown side code leaves all four margins as they
            // are.
            switch (fixedMargin) {
            case 2:
                l = value; break;
            case 4:
                r = value; break;
            case 1:
                t = value; break;
            case 3:
                b = value; break;
            default:
            }
            StringBuffer buffer = new StringBuffer();
            buffer.append(t).append(",").append(l).
                append(",").append(b).append(",").append(r);
            return buffer.toString();
        }
    }

    // Needed property for the margins
    class MarginsProperty
        extends IlvAbstractRuleCustomizer.PseudoPropertyWithDeclStatus
    {
        /**
         * This is the side code from the legend above registerPseudoProperties, and 0 selects no
         * side.
         */
        private int side;

        MarginsProperty(String name, Class classObject, int s)
        {
            super(name, classObject, "margins");
            side = s;
        }

        public Object getValue(IlvCustomizerPropertyDescriptor p)
            throws IlvCustomizerException
        {
            Insets margins = getMargins();
            if (margins != null) {
                switch (side) {
                case 2:
                    return new Integer(margins.left);
                case 4:
                    return new Integer(margins.right);
                case 1:
                    return new Integer(margins.top);
                case 3:
                    return new Integer(margins.bottom);
                default:
                }
            }

            // This is reached for side code 0, whose automaticMargins property overrides getValue
            // with its own.
            return new Integer(0);
        }

        public void setValue(IlvCustomizerPropertyDescriptor p,
                             Object value)
            throws IlvCustomizerException
        {
            // The value must be an Integer, since the cast and intValue call are unchecked.
            // Setting any side always produces fixed margins, even if they were automatic before.
            getCSS().setDeclarationValue(getMainModelRule(),
                                         "margins",
                                         buildMarginsValue(false,
                                                           side, ((Integer)value).intValue()));
        }
    }
}
