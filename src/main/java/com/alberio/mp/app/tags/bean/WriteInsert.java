package com.alberio.mp.app.tags.bean;

import com.alberio.mp.app.tags.core.ColumnTag;
import com.alberio.mp.app.tags.utils.Commons;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.jsp.JspWriter;

public class WriteInsert {
	
	/**
	 * 增加一条记录的 Bootstrap 模态框
	 * @param columnList 列的集合
	 * @param table 表名
	 * @param btnName 按钮名称
	 * @param action 提交地址
	 * @param out
	 */
	public static void write(List<ColumnTag> columnList,String table,String btnName,String action,JspWriter out){
		try {
			// 至少有一列可插入时才生成
			for (ColumnTag c : columnList) {
				// The loop only checks that some column is insertable: it writes everything once
				// at the first match and breaks, and with no match nothing is written.
				if (!c.getView().toUpperCase().contains("I")) {
					continue;
				}
				String dialogId = new StringBuilder("dialog").append(Commons.getIdSuffix()).toString();
				String showId = new StringBuilder("showBtn").append(Commons.getIdSuffix()).toString();
				String submitId = new StringBuilder("insertBtn").append(Commons.getIdSuffix()).toString();
				// A null or empty button name defaults to 添加, which serves as both the button
				// label and the dialog title.
				btnName = (btnName!=null&&!"".equals(btnName))?btnName:"添加"; 
				writeModalDialog(out,columnList,dialogId,submitId,btnName);
				writeShowBtn(out,dialogId,showId,btnName);
				writeJs(out, columnList, table, action, dialogId, showId, submitId);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 写入模态框
	 * @param out
	 * @param columnList
	 * @param dialogId
	 * @param submitId
	 * @throws IOException
	 */
	private static void writeModalDialog(JspWriter out,List<ColumnTag> columnList,String dialogId,String submitId,String btnName) throws IOException{
		// The whole dialog is built in a buffer and printed at once, so an exception while
		// building it leaves no partial dialog.
		StringBuffer dialogSbf = new StringBuffer();
		dialogSbf.append(new StringBuilder("<div class=\"modal fade\" id=\"").append(dialogId).append("\" ")
			.append("class=\"modal fade\" tabindex=\"-1\"  data-width=\"760\" >\n")
			.append("<div class=\"modal-dialog\">\n")
			.append("<div class=\"modal-content\">\n")
			.append("<div class=\"modal-header\"><!-- 弹出框标题 -->\n")
			.append("<button type=\"button\" class=\"close\" data-dismiss=\"modal\" aria-hidden=\"true\"></button>\n")
			.append("<h4 class=\"modal-title\"> <i class=\"\"></i>").append(btnName).append("</h4>")
			.append("</div>\n")
			.append("<div modal-body class=\"modal-body\"><!-- 内容 -->\n").toString());
		for(ColumnTag c : columnList){
			//过滤
			if (c.getView().toUpperCase().contains("I")) {
				// With a time pattern, the label shows the current time formatted by that pattern
				// as an example, and the placeholder names it, e.g. 格式：yyyy-MM-dd. A pattern
				// SimpleDateFormat rejects throws IllegalArgumentException, ending write's output.
				String timeNotify = (c.getTimepattern()==null)?"":new StringBuilder("格式：").append(c.getTimepattern()).toString();
				dialogSbf.append(new StringBuilder(String.valueOf(c.getDisplay()))
						.append((timeNotify=="")?"":new StringBuilder("(例：").append(new SimpleDateFormat(c.getTimepattern()).format(new Date())).append(")").toString())
						.append("：").toString());
				// The id INSERT_ plus idRandomStr must match the getElementById lookup writeJs
				// generates for the same column.
				dialogSbf.append(new StringBuilder("<input type=\"text\" ")
						.append("name=\"pojo.").append("INSERT.").append(c.getName()).append("\" ")
						.append("class=\"form-control\" style=\"width:100%;\" id=\"").append("INSERT_").append(c.getIdRandomStr()).append("\" ")
						.append("placeholder=\"").append(timeNotify).append("\" value=\"\">\n").toString());
			}
		}
		// The submit button also carries data-dismiss, so a click closes the dialog while its
		// handler from writeJs sends the data.
		dialogSbf.append(new StringBuilder("</div>\n")
			.append("<div class=\"modal-footer\"><!-- 提交按钮 -->\n")
			.append("<button id=\"").append(submitId).append("\" ")
			.append("type=\"button\" data-dismiss=\"modal\" class=\"btn green\">\n")
			.append("<span class=\"icon-ok\">提交</span>\n")
			.append("</button>\n")
			.append("<button type=\"button\" data-dismiss=\"modal\" class=\"btn\">关闭</button>\n")
			.append("</div></div></div></div>\n").toString());
		out.println(dialogSbf.toString());
	}
	
	private static void writeShowBtn(JspWriter out,String dialogId,String showId,String btnName) throws IOException{
		// The button opens the dialog through data-target, #dialogId.
		String dialogBtn = new StringBuilder("<a class=\"btn green\" style=\"margin-bottom:5px;\" ")
			.append("data-toggle=\"modal\" data-target=\"#").append(dialogId).append("\"")
			.append(">")
			.append("<i class=\"\"></i> &nbsp;")
			.append(btnName).append("</a>").toString();
		out.println(dialogBtn);
	}
	
	private static void writeJs(JspWriter out,List<ColumnTag> columnList,String table,String action,
			String dialogId,String showId,String submitId) throws IOException{
		StringBuffer dialogJsSbf = new StringBuffer();
		dialogJsSbf.append("<script type=\"text/javascript\">\n");
		dialogJsSbf.append(new StringBuilder("$(\"#").append(showId).append("\").click(function() {\n")
			.append("$(\"#").append(dialogId).append("\").modal('show');\n")
			.append("});\n")
			.append("$(\"#").append(submitId).append("\").click(function (){\n")
			.append("alert('insertDatas');\n")
			.append("var datas = new Object();\n")
			.append("var insertColumns = new Object();")
			.append("var timepatterns = new Object();").toString());
		String timePattern = null;
		// Variable names use the index into the full column list, so skipped columns leave gaps,
		// as in pValue0 and pValue2, but names never clash.
		for(int i=0;i<columnList.size();i++){
			ColumnTag c = columnList.get(i);
			timePattern = c.getTimepattern();
			if(c.getView().toUpperCase().contains("I")){
				// Inputs are read from top.document, the topmost window's document.
				dialogJsSbf.append(new StringBuilder("var pValue").append(i).append("=top.document.getElementById(\"")
					.append("INSERT_").append(c.getIdRandomStr()).append("\").value;\n").toString());
				dialogJsSbf.append(new StringBuilder("insertColumns[\"").append(c.getName()).append("\"]=pValue").append(i).append(";\n").toString());
				// Only columns with a non-empty pattern get a TIME_PATTERN.name key, so the posted
				// timepatterns object lists only those fields.
				if(timePattern!=null&&!"".equals(timePattern)){
					dialogJsSbf.append(new StringBuilder("timepatterns[\"")
					.append("TIME_PATTERN.").append(c.getName()).append("\"]=\"").append(timePattern).append("\";\n").toString());
				}
			}
		}
		String ajaxUrl = null;
		// A null or empty action falls back to the fixed default insert address.
		if(action!=null&&!"".equals(action)){
			ajaxUrl = new StringBuilder("url:\"").append(action).append("\",\n").toString();
		}else{
			ajaxUrl = "url:\"/manage/d52caadd-d918-4211-b5f7-c385a3d8f64b/testGroup/testCard_insert.html?1=1\",\n";
		}
		// Both maps are posted as JSON strings beside the table name under INSERT_TABLE_NAME; on
		// success the reply's msg is alerted and the page reloads.
		dialogJsSbf.append("datas[\"pojo.insertColumns\"]=JSON.stringify(insertColumns);\n");
		dialogJsSbf.append("datas[\"pojo.timepatterns\"]=JSON.stringify(timepatterns);\n");
		dialogJsSbf.append(new StringBuilder("datas[\"").append("INSERT_TABLE_NAME").append("\"]=\"")
			.append(table).append("\";\n").append("$.ajax({\n")
			.append(ajaxUrl)
			.append("type:\"post\",\n")
			.append("data:datas,\n")
			.append("dataType:\"json\",\n")
			.append("success:function(data){\n")
			.append("alert(data.msg);\n")
			.append("window.location.reload(true);")
			.append("},\n")
			.append("error:function(){\n")
			.append("alert(\"error\");\n")
			.append("}\n").append("});").append("});")
			.append("</script>\n")
			.toString());
		out.println(dialogJsSbf.toString());
	}
	
}
