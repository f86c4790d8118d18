<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="p" uri="http://www.alberio.com/cipmp"%>
<!DOCTYPE html>
<html><head><meta charset="utf-8"/><title>functions</title></head>
<body><ul>
<li id="get">${p:get('siteName')}</li>
<li id="read">${p:read('colors.r')}</li>
<li id="set">${p:set('pojo.x')}</li>
<li id="debug">${p:debug('dbg')}</li>
<li id="isDebug">${p:isDebug()}</li>
<li id="go">${p:go('home', 'greet', 'a=1')}</li>
<li id="pageletMethod">${p:pageletMethod()}</li>
<li id="pageletMethodDisplay">${p:pageletMethodDisplay()}</li>
<li id="pagelet">${p:pagelet()}</li>
<li id="pageletDisplay">${p:pageletDisplay()}</li>
<li id="pageletPath">${p:pageletPath()}</li>
<li id="pageletPathDisplay">${p:pageletPathDisplay()}</li>
<li id="purview">${p:purview('/manage/demo/sys/admin', 'edit')}</li>
<li id="validateItem">${p:validateItem('/manage/demo/sys/admin', 'edit', 'export')}</li>
<li id="fmt">${p:fmt('#,##0.00', 1234.5)}</li>
<li id="trim">[${p:trim('  t  ')}]</li>
<li id="contextPath">[${p:contextPath()}]</li>
<li id="localPath">${not empty p:localPath()}</li>
<li id="urlEncoder">${p:urlEncoder('a b&c')}</li>
<li id="urlDecoder">${p:urlDecoder('a+b%26c')}</li>
<li id="notNull">${p:notNull(null, 'dflt')}</li>
<li id="test">${p:test(true, 'yes', 'no')}</li>
<li id="timer">${p:timer() > 0}</li>
<li id="htnlBR">${p:htnlBR('a
b')}</li>
<li id="toCC">${p:toCC('USER_NAME')}</li>
<li id="append">${p:append('a', 1)}</li>
<li id="now">${p:now().time > 0}</li>
<li id="md5">${p:md5('abc')}</li>
<li id="serializable">${not empty p:serializable('s')}</li>
</ul></body></html>
