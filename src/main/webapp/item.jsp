<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="MessageResources"/>
<html>
<head><title>Items</title></head>
<body>
<ul>
<c:forEach items="${netForm.map.rows}" var="row">
    <li><c:out value="${row.map.name}"/></li>
</c:forEach>
</ul>
<form action="item.do" method="post">
    <input type="text" name="name"/>
    <input type="submit" name="action" value="<fmt:message key="button.insert"/>"/>
</form>
</body>
</html>
