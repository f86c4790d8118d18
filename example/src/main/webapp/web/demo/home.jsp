<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="p" uri="http://www.alberio.com/cipmp"%>
<!DOCTYPE html>
<html><head><meta charset="utf-8"/><title>${p:pageletDisplay()}</title></head>
<body><h1>home of ${p:get('name')}</h1></body></html>
