/*
 * STAND-IN for the browser-side rich web chart renderer, which is not served with this project.
 * It only defines what the translated SVG documents call: IlvChart (created by rwcinit), the
 * Marker and ChartRenderer names used in the data styling, and the styling registry.
 * It draws no chart: it removes the waiting message and records the configuration it finds.
 */
var Marker = {NONE: "NONE", SQUARE: "SQUARE", DIAMOND: "DIAMOND", CIRCLE: "CIRCLE",
    CROSS: "CROSS", PLUS: "PLUS", TRIANGLE: "TRIANGLE"};

var ChartRenderer = {};

var rwcStyling = {dataSetRules: [], dataPointRules: []};

function IlvChart(g) {
    var ns = "http://xmlns.ilog.com/JViews/RichWebChartConfig";
    this.group = g;
    this.config = g.getElementsByTagNameNS(ns, "chart").item(0);
    this.styling = rwcStyling;
    var doc = g.ownerDocument;
    var waiting = doc.getElementById("jvrcwaiting");
    if (waiting != null) {
        waiting.parentNode.removeChild(waiting);
    }
}
