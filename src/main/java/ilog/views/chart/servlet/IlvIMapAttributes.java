package ilog.views.chart.servlet;

/**
 * The attributes of an area of an image map, such as its link and its tool tip.
 */
public interface IlvIMapAttributes {
}
