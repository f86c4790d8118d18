<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="p" uri="http://www.alberio.com/cipmp"%>
<!DOCTYPE html>
<html><head><meta charset="utf-8"/><title>dic</title></head>
<body>
<div id="checkbox"><p:dicCheckbox name="color" path="/demo/color" checked="R,B" cssClass="c"/></div>
<div id="radio"><p:dicRadio name="size" path="/demo/size" checked="M"/></div>
<div id="option"><select name="color"><p:dicOption path="/demo/color" selected="G"/></select></div>
<div id="write"><p:dicWrite path="/demo/color" value="R"/>|<p:dicWrite path="/demo/color" value="B"/>|<p:dicWrite path="/demo/color" value="X"/></div>
</body></html>
