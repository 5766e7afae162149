/*
 * Declares an empty package-private class with no members.
 */
package ilog.views.chart.builder.docview.inspector;

class IlvInspectorUtilClosure {
}
