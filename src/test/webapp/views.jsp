<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="urn:ilog:views:chart:faces" prefix="c" %>
<html>
<body>
<f:view>
<h:form id="f">
  <c:chartView id="s1" width="300" height="150" data="mine/nofile.xml"/>
  <c:chartView id="s2" width="300" height="150"/>
</h:form>
</f:view>
</body>
</html>
