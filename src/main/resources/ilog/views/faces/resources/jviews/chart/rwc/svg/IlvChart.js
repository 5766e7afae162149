/*
 * STAND-IN for the browser-side rich web chart renderer, which is not served with this project.
 * It defines only what the translated SVG documents call: IlvChart (created by rwcinit), the
 * Marker and ChartRenderer names of the data styling, and rwcStyling, which the data styling
 * script fills. It draws no chart: it removes the waiting message and keeps the configuration.
 */
var Marker = {NONE: "NONE", SQUARE: "SQUARE", DIAMOND: "DIAMOND", CIRCLE: "CIRCLE",
    CROSS: "CROSS", PLUS: "PLUS", TRIANGLE: "TRIANGLE"};

var ChartRenderer = {AREA: "AREA", BAR: "BAR", STACKED_AREA: "STACKED_AREA",
    STACKED_BAR: "STACKED_BAR", SUPERIMPOSED_BAR: "SUPERIMPOSED_BAR", POLYLINE: "POLYLINE",
    STACKED_POLYLINE: "STACKED_POLYLINE", SCATTER: "SCATTER", BUBBLE: "BUBBLE", HILO: "HILO",
    COMBO: "COMBO", STAIR: "STAIR", STACKED_STAIR: "STACKED_STAIR",
    SUMMED_STAIR: "SUMMED_STAIR", HILO_ARROW: "HILO_ARROW", HILO_STICK: "HILO_STICK",
    STACKED_DIVERGING_BAR: "STACKED_DIVERGING_BAR", CANDLE: "CANDLE", HLOC: "HLOC"};

var rwcStyling = {features: [], dataSetRules: [], dataPointRules: []};

function IlvChart(g) {
    this.group = g;
    this.config = g.getElementsByTagNameNS("*", "chart").item(0);
    this.styling = rwcStyling;
    var waiting = g.ownerDocument.getElementById("jvrcwaiting");
    if (waiting != null) {
        waiting.parentNode.removeChild(waiting);
    }
}
