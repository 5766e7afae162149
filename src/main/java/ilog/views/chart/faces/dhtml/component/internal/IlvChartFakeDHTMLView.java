package ilog.views.chart.faces.dhtml.component.internal;

import ilog.views.chart.faces.dhtml.component.IlvChartDHTMLView;

/**
 * A chart view outside any page, that stands for the view of a chart servlet request in the
 * events of its actions.
 */
public class IlvChartFakeDHTMLView extends IlvChartDHTMLView {
}
