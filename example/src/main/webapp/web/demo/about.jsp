<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html><head><meta charset="utf-8"/><title>about</title></head>
<body><h1>about the example</h1><p>method ${pageContext.request.method}</p></body></html>
