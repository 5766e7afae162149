<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="urn:ilog:views:chart:faces" prefix="c" %>
<html>
<head><title>Chart sample</title></head>
<body style="font-family:sans-serif">
<f:view>
<h:form id="f">
  <h2>Sales</h2>
  <p>Interactor:
    <button type="button" onclick="chart1.set('interactor', zoomIt)">Zoom</button>
    <button type="button" onclick="chart1.set('interactor', panIt)">Pan</button>
    <button type="button" onclick="chart1.set('interactor', pickIt)">Pick</button>
    <button type="button" onclick="chart1.set('interactor', selectIt)">Select</button>
    (right click: popup menu)</p>
  <p>Message: <h:outputText id="message" value="#{chartBean.message}"/></p>
  <c:zoomInteractor id="zoomIt"/>
  <c:panInteractor id="panIt"/>
  <c:pickInteractor id="pickIt" actionName="#{chartBean.pick}"/>
  <c:selectInteractor id="selectIt" mode="item" valueChangeListener="#{chartBean.select}"/>
  <c:chartView id="chart1" width="520" height="300" data="#{chartBean.dataSource}"
               interactorId="zoomIt" keepVisibleWindow="true"
               popupMenuFactory="chartBean" popupFinder="#{chartBean.finder}"/>
  <table><tr>
    <td><img id="legend1" alt="legend"
             src="IlvFacesChartServlet?request=legend&amp;facesComponentId=chart1&amp;width=200&amp;height=60"/></td>
    <td><img id="overview1" alt="overview"
             src="IlvFacesChartServlet?request=overview&amp;facesComponentId=chart1&amp;width=200&amp;height=100"/></td>
  </tr></table>
  <h2>From an XML data-source tag</h2>
  <c:xmlDataSource id="sales" filename="data/sales.xml"/>
  <c:chartView id="chart2" width="400" height="220" data="sales"/>
  <h2>From a JDBC data-source tag (H2)</h2>
  <c:jdbcDataSource id="units" url="#{chartBean.databaseURL}" user="sa" password=""
                    driver="org.h2.Driver" query="SELECT MON, UNITS, NAME FROM SALES ORDER BY MON">
    <c:jdbcMapping xColumn="MON" yColumn="UNITS" labelColumn="NAME"/>
  </c:jdbcDataSource>
  <c:chartView id="chart3" width="400" height="220" data="units"/>
  <h2>From a data-source component bound to a bean</h2>
  <c:xmlDataSource id="salesBound" binding="#{pageBean.salesSource}" filename="data/sales.xml"/>
  <c:chartView id="chart5" width="400" height="220" data="#{pageBean.salesSource}"/>
  <h2>From an XML file</h2>
  <c:chartView id="chart4" width="400" height="220" data="data/sales.xml"/>
  <h2>From a chart project file</h2>
  <c:chartView id="chart6" width="400" height="220" data="data/sales.icpr"/>
</h:form>
</f:view>
</body>
</html>
