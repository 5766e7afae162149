package ilog.views.chart;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Describes the chart product: its name and release date, as given to the licence manager.
 */
public final class IlvChartProduct {

    private IlvChartProduct() {
    }

    /**
     * Returns the name of the product.
     */
    public static String getName() {
        return "Charts";
    }

    /**
     * Returns the release date of this version of the library.
     */
    public static Date getReleaseDate() {
        Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(2026, Calendar.AUGUST, 1);
        return c.getTime();
    }
}
