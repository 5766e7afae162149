<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="urn:ilog:views:chart:faces" prefix="c" %>
<html>
<body>
<f:view>
<h:form id="f">
  <c:jdbcDataSource id="typo" url="#{chartBean.databaseURL}" user="sa" password=""
                    driver="org.h2.Driver" query="SELECT MON, UNIT FROM SALES">
    <c:jdbcMapping xColumn="MON" yColumn="UNIT"/>
  </c:jdbcDataSource>
  <c:chartView id="q1" width="300" height="150" data="typo"/>
  <h:messages id="messages"/>
</h:form>
</f:view>
</body>
</html>
