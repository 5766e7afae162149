package ilog.views.chart;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Calendar;

/**
 * A unit of time used by time steps definitions to place the steps of a time scale: a
 * millisecond, second, minute, hour, day, week, month, quarter, year, decade or century.
 * <p>
 * Scale values are times in milliseconds since the epoch, as in <code>java.util.Date</code>.
 * The units are shared instances; compare them with <code>==</code>.
 */
public class IlvTimeUnit implements Serializable {

    public static final IlvTimeUnit MILLISECOND =
        new IlvTimeUnit("MILLISECOND", Calendar.MILLISECOND, 1, 1L, "HH:mm:ss.SSS");
    public static final IlvTimeUnit SECOND =
        new IlvTimeUnit("SECOND", Calendar.SECOND, 1, 1000L, "HH:mm:ss");
    public static final IlvTimeUnit MINUTE =
        new IlvTimeUnit("MINUTE", Calendar.MINUTE, 1, 60000L, "HH:mm");
    public static final IlvTimeUnit HOUR =
        new IlvTimeUnit("HOUR", Calendar.HOUR_OF_DAY, 1, 3600000L, "HH:mm");
    public static final IlvTimeUnit DAY =
        new IlvTimeUnit("DAY", Calendar.DAY_OF_MONTH, 1, 86400000L, "MMM d");
    public static final IlvTimeUnit WEEK =
        new IlvTimeUnit("WEEK", Calendar.DAY_OF_MONTH, 7, 7*86400000L, "MMM d");
    public static final IlvTimeUnit MONTH =
        new IlvTimeUnit("MONTH", Calendar.MONTH, 1, 2629746000L, "MMM yyyy");
    public static final IlvTimeUnit QUARTER =
        new IlvTimeUnit("QUARTER", Calendar.MONTH, 3, 3*2629746000L, "MMM yyyy");
    public static final IlvTimeUnit YEAR =
        new IlvTimeUnit("YEAR", Calendar.YEAR, 1, 31556952000L, "yyyy");
    public static final IlvTimeUnit DECADE =
        new IlvTimeUnit("DECADE", Calendar.YEAR, 10, 10*31556952000L, "yyyy");
    public static final IlvTimeUnit CENTURY =
        new IlvTimeUnit("CENTURY", Calendar.YEAR, 100, 100*31556952000L, "yyyy");

    private static final IlvTimeUnit[] UNITS = {
        MILLISECOND, SECOND, MINUTE, HOUR, DAY, WEEK, MONTH, QUARTER, YEAR, DECADE, CENTURY
    };

    private final String name;
    private final int field;
    private final int amount;
    private final long millis;
    private final String formatString;

    private IlvTimeUnit(String name, int field, int amount, long millis,
                        String formatString) {
        this.name = name;
        this.field = field;
        this.amount = amount;
        this.millis = millis;
        this.formatString = formatString;
    }

    /**
     * Returns all units, from the shortest to the longest.
     */
    public static IlvTimeUnit[] getUnits() {
        return UNITS.clone();
    }

    /**
     * Returns the unit of a name, as given by {@link #getName}, or <code>null</code>.
     */
    public static IlvTimeUnit getUnit(String name) {
        for (int i = 0; i < UNITS.length; i++) {
            if (UNITS[i].name.equalsIgnoreCase(name)) {
                return UNITS[i];
            }
        }
        return null;
    }

    /**
     * Returns the name of this unit, such as "DAY".
     */
    public final String getName() {
        return name;
    }

    /**
     * Returns the average length of this unit in milliseconds (months and years are not all
     * of the same length).
     */
    public final double getMillis() {
        return millis;
    }

    /**
     * Returns a <code>SimpleDateFormat</code> pattern suited to labels of steps of this unit.
     */
    public String getFormatString() {
        return formatString;
    }

    /**
     * Moves a calendar back to the start of the unit that contains it: the start of its
     * second, minute, hour, day, week, month, quarter, year, decade or century.
     * @return The calendar.
     */
    public Calendar previousUnitTime(Calendar cal) {
        if (this == MILLISECOND) {
            return cal;
        }
        cal.set(Calendar.MILLISECOND, 0);
        if (this == SECOND) {
            return cal;
        }
        cal.set(Calendar.SECOND, 0);
        if (this == MINUTE) {
            return cal;
        }
        cal.set(Calendar.MINUTE, 0);
        if (this == HOUR) {
            return cal;
        }
        cal.set(Calendar.HOUR_OF_DAY, 0);
        if (this == DAY) {
            return cal;
        }
        if (this == WEEK) {
            while (cal.get(Calendar.DAY_OF_WEEK) != cal.getFirstDayOfWeek()) {
                cal.add(Calendar.DAY_OF_MONTH, -1);
            }
            return cal;
        }
        cal.set(Calendar.DAY_OF_MONTH, 1);
        if (this == MONTH) {
            return cal;
        }
        if (this == QUARTER) {
            cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) / 3 * 3);
            return cal;
        }
        cal.set(Calendar.MONTH, Calendar.JANUARY);
        if (this == DECADE || this == CENTURY) {
            int y = cal.get(Calendar.YEAR);
            cal.set(Calendar.YEAR, y - Math.floorMod(y, amount));
        }
        return cal;
    }

    /**
     * Moves a calendar forward by one unit.
     * @return The calendar.
     */
    public Calendar incrementTime(Calendar cal) {
        return addUnits(cal, 1);
    }

    /**
     * Moves a calendar by a whole number of units (backward when <code>count</code> is
     * negative).
     * @return The calendar.
     */
    public Calendar addUnits(Calendar cal, int count) {
        cal.add(field, amount * count);
        return cal;
    }

    public String toString() {
        return name;
    }

    private Object readResolve() throws ObjectStreamException {
        IlvTimeUnit u = getUnit(name);
        return (u != null) ? u : this;
    }
}
