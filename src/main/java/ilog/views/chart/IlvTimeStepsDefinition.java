package ilog.views.chart;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Steps for time axes, whose values are milliseconds since 1970-01-01 (as
 * <code>Date.getTime()</code>). The steps fall on whole time units; by default the unit is the
 * smallest one that keeps steps at least about 90 pixels apart on a horizontal axis and 40 on a
 * vertical one, and the labels use the format of the unit.
 */
public class IlvTimeStepsDefinition extends IlvStepsDefinition {

    private IlvTimeUnit unit;
    private IlvTimeUnit usedUnit = IlvTimeUnit.DAY;
    private boolean autoSubStepUnit = true;
    private IlvTimeUnit subStepUnit;
    private int subStepCount;
    private DateFormat dateFormat;
    private transient DateFormat unitFormat;
    private transient Calendar calendar = Calendar.getInstance();

    public IlvTimeStepsDefinition() {
    }

    @Override
    protected void update() {
        IlvAxis axis = getAxis();
        IlvTimeUnit u = unit;
        if (u == null && axis != null) {
            double range = axis.getVisibleMax() - axis.getVisibleMin();
            double length = getScale().getAxisLength();
            int count = (int)Math.max(2, length / (getScale().isHorizontal() ? 90 : 40));
            IlvTimeUnit[] units = IlvTimeUnit.getUnits();
            u = units[units.length - 1];
            for (int i = 0; i < units.length; i++) {
                if (units[i].getMillis() * count >= range) {
                    u = units[i];
                    break;
                }
            }
        }
        if (u != null && u != usedUnit) {
            usedUnit = u;
            unitFormat = null;
        }
    }

    private Calendar getCalendar() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        return calendar;
    }

    @Override
    public double previousStep(double v) {
        return previousUnitTime(usedUnit, v);
    }

    @Override
    public double incrementStep(double v) {
        return incrementTime(usedUnit, v);
    }

    /** Returns the start of the unit (of a time unit) that holds a time. */
    private double previousUnitTime(IlvTimeUnit u, double v) {
        Calendar cal = getCalendar();
        cal.setTimeInMillis((long)Math.floor(v));
        return u.previousUnitTime(cal).getTimeInMillis();
    }

    /** Returns a time moved on by a time unit. */
    private double incrementTime(IlvTimeUnit u, double v) {
        Calendar cal = getCalendar();
        cal.setTimeInMillis((long)v);
        return u.incrementTime(cal).getTimeInMillis();
    }

    @Override
    public String computeLabel(double v) {
        DateFormat f = dateFormat;
        if (f == null) {
            if (unitFormat == null) {
                unitFormat = new SimpleDateFormat(usedUnit.getFormatString());
            }
            f = unitFormat;
        }
        return f.format(new Date((long)v));
    }

    /** Returns the unit set, or <code>null</code> when it is computed. */
    public final IlvTimeUnit getUnit() {
        return unit;
    }

    /** Tells whether the unit is computed. */
    public final boolean isAutoUnit() {
        return unit == null;
    }

    /** Sets whether the unit is computed; when it no longer is, the unit used stays. */
    public void setAutoUnit(boolean auto) {
        setUnit(auto ? null : unit != null ? unit : usedUnit);
    }

    /** Sets the unit of the steps, or <code>null</code> to compute it. */
    public void setUnit(IlvTimeUnit unit) {
        this.unit = unit;
        invalidate();
    }

    /** Tells whether there are no sub-steps set (by a unit or a count). */
    public final boolean isAutoSubStepUnit() {
        return autoSubStepUnit;
    }

    /** Sets whether the sub-steps are left unset: there are then none. */
    public void setAutoSubStepUnit(boolean auto) {
        autoSubStepUnit = auto;
        if (auto) {
            subStepUnit = null;
            subStepCount = 0;
        }
        invalidate();
    }

    /** Returns the unit of the sub-steps, or <code>null</code>. */
    public final IlvTimeUnit getSubStepUnit() {
        return subStepUnit;
    }

    /** Sets the unit of the sub-steps (<code>null</code>: none). */
    public void setSubStepUnit(IlvTimeUnit unit) {
        subStepUnit = unit;
        subStepCount = 0;
        autoSubStepUnit = unit == null;
        invalidate();
    }

    /** Returns the number of sub-steps that divide each step in equal parts. */
    public final int getSubStepCount() {
        return subStepCount;
    }

    /** Sets the number of sub-steps that divide each step in equal parts. */
    public void setSubStepCount(int count) {
        subStepCount = count;
        subStepUnit = null;
        autoSubStepUnit = false;
        invalidate();
    }

    @Override
    public boolean hasSubStep() {
        return subStepUnit != null || subStepCount > 0;
    }

    @Override
    public double previousSubStep(double v) {
        if (subStepUnit != null) {
            return previousUnitTime(subStepUnit, v);
        }
        double s0 = previousStep(v);
        double d = (incrementStep(s0) - s0) / (subStepCount + 1);
        return s0 + Math.floor((v - s0) / d + 1e-9) * d;
    }

    @Override
    public double incrementSubStep(double v) {
        if (subStepUnit != null) {
            return incrementTime(subStepUnit, v);
        }
        double s0 = previousStep(v);
        return v + (incrementStep(s0) - s0) / (subStepCount + 1);
    }

    public final DateFormat getDateFormat() {
        return dateFormat;
    }

    /** Sets the format of the labels, or <code>null</code> for the format of the unit. */
    public void setDateFormat(DateFormat format) {
        dateFormat = format;
        invalidate();
    }
}
