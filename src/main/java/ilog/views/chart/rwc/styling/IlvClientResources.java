package ilog.views.chart.rwc.styling;

/**
 * The resources that the client side of the rich web chart needs.
 */
public class IlvClientResources {

    /**
     * The file sets of the client scripts. Each public static {@link IlvFileSet} field is
     * packed and served by the resource servlet.
     */
    public static class FileSet {

        /** The chart script that the translated SVG documents call. */
        public static final IlvFileSet CHART = new IlvFileSet(new String[] {"IlvChart.js"});
    }
}
