package ilog.views.chart.faces.dhtml.component;

/**
 * The defaults of the DHTML chart views.
 */
public interface IlvChartDHTMLViewComponent {

    /** Whether a view follows the size of its element by default. */
    Boolean RESIZABLE_DEFAULT_VALUE = Boolean.FALSE;
}
