<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html><head><meta charset="utf-8"/><title>vault</title></head><body><h1>vault</h1></body></html>
