/*
 * Emits the HTML of an edit dialog and the script that drives it, but only when at least one
 * column's view contains M. write prints the dialog markup before the script, so the buttons and
 * inputs the script binds to already exist when it runs. It returns the dialog id, button label
 * and submit-button id to the caller. In the browser, queryUpdateRow posts a key array to the
 * query URL, fills the dialog's inputs from the returned row and opens it. The submit button then
 * posts the edited M columns, with those same keys, to the update URL.
 */
package com.alberio.mp.app.tags.bean;

import com.alberio.mp.app.tags.core.ColumnTag;
import com.alberio.mp.app.tags.utils.Commons;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.servlet.jsp.JspWriter;

/**
 * 写入JSP
 */
public class WriteUpdate {
	/**
	 * 写入更改数据
	 */
	public static HashMap write(List<ColumnTag> columnList, String table, String btnName, 
			String action, String updateQueryAction, JspWriter out) {
		//返回的对话框信息
		HashMap<String,Object> remap = new HashMap<String,Object>();
		// The M check ignores case, so a view of "vm" qualifies. With no such column the map comes
		// back empty and nothing is written. A null view throws here and is caught below, which
		// gives the same empty map.
		try {
			//查找是否配置了M权限
			boolean flag = false;
			for (ColumnTag c : columnList) {
				if (c.getView().toUpperCase().contains("M")) {
					flag = true;
					break;
				}
			}
			if (!flag)
				return remap;
			// The script built later refers to dialogId and submitId, so these values are what tie
			// the markup and the script together.
			String dialogId = "dialog" + Commons.getIdSuffix();
			String showId = "showBtn" + Commons.getIdSuffix();
			String submitId = "updateBtn" + Commons.getIdSuffix();
			if(btnName == null || "".equals(btnName))btnName = "更改";
			
			remap.put("dialogId", dialogId);
			remap.put("updateBtnName", btnName);
			remap.put("submitId", submitId);
			
			//写对话框
			writeModalDialog(out, columnList, dialogId, submitId, btnName);
			//写JS代码
			writeJs(out, columnList, table, action, updateQueryAction, dialogId, showId, submitId);
			
		} catch (Exception e) {
			// A failure while writing is only printed, and the map is still returned with the keys
			// already put.
			e.printStackTrace();
		}
		return remap;
	}

		
		
		
		/**
		 * 写弹出框
		 */
		private static void writeModalDialog(JspWriter out,List<ColumnTag> columnList,String dialogId,String submitId,String btnName) throws IOException
		{
			StringBuffer dialogSbf = new StringBuffer();
			dialogSbf.append("<div class=\"modal fade\" id=\"").append(dialogId).append("\" class=\"modal fade\" tabindex=\"-1\"  data-width=\"760\" >\n");
			dialogSbf.append("<div class=\"modal-dialog\">\n");
	        dialogSbf.append("<div class=\"modal-content\">\n");
	        dialogSbf.append("<div class=\"modal-header\"><!-- 弹出框标题 -->\n");
	        dialogSbf.append("<button type=\"button\" class=\"close\" data-dismiss=\"modal\" aria-hidden=\"true\"></button>\n");
	        dialogSbf.append("<h4 class=\"modal-title\"> <i class=\"\"></i>").append(btnName).append("</h4>").append("</div>\n");
	        dialogSbf.append("<div id=\"update-modal-body\" modal-body class=\"modal-body\"><!-- 内容 -->\n");
			
			// Every column gets an input, so the query callback can fill in the whole row. Columns
			// whose view lacks M get a disabled input and are not sent on submit.
			for(ColumnTag c : columnList)
			{
				String disableUpdateAttr = "";
				String timeNotify = (c.getTimepattern() == null)?"":("格式："+c.getTimepattern());
				if (!c.getView().toUpperCase().contains("M"))
					disableUpdateAttr = " disabled=\"disabled\" ";
				
				// With a time pattern, the label adds an example of the current time in that
				// pattern. For yyyy-MM-dd it reads display(例：today as yyyy-MM-dd)：.
				dialogSbf.append(c.getDisplay()).append((timeNotify=="") ? "" : ("(例："+new SimpleDateFormat(c.getTimepattern()).format(new Date())+")")).append("：");
				// The script strips the pojo.UPDATE. prefix from the name to find the row field,
				// and the submit handler reads the value from the id UPDATE_<idRandomStr>.
				dialogSbf.append("<input type=\"text\" name=\"pojo.UPDATE.").append(c.getName()).append("\" ").append(disableUpdateAttr).append(" class=\"form-control\" style=\"width:100%;\" id=\"UPDATE_").append(c.getIdRandomStr()).append("\" placeholder=\"").append(timeNotify).append("\" value=\"\">\n");
			}
			
			dialogSbf.append("</div>\n");
			dialogSbf.append("<div class=\"modal-footer\"><!-- 提交按钮 -->\n");
            dialogSbf.append("<button id=\"").append(submitId).append("\" type=\"button\" data-dismiss=\"modal\" class=\"btn green\">\n");
            dialogSbf.append("<span class=\"icon-ok\">提交</span>\n");
            dialogSbf.append("</button>\n");
            dialogSbf.append("<button type=\"button\" data-dismiss=\"modal\" class=\"btn\">关闭</button>\n");
            dialogSbf.append("</div></div></div></div>\n");
			out.println(dialogSbf.toString());
		}
		
		/**
		 * 写JS
		 * @throws IOException
		 */
		private static void writeJs(JspWriter out, List<ColumnTag> columnList, String table, String action, String updateQueryAction, String dialogId, String showId, String submitId)throws IOException
		{
			StringBuffer dialogJsSbf = new StringBuffer();
			String updateQueryUrl = null;
			// When no query action is configured, the script posts to a fixed built-in URL. The
			// update action below falls back the same way.
			if(updateQueryAction!=null && !"".equals(updateQueryAction)) updateQueryUrl = "url:\"" + updateQueryAction + "\",\n";
			else updateQueryUrl = "url:\"/manage/d52caadd-d918-4211-b5f7-c385a3d8f64b/testGroup/testCard_updateQuery.html?1=1\",\n";

			dialogJsSbf.append("<script type=\"text/javascript\">\n");
			// updateDatas is page-global state shared by the two script parts. queryUpdateRow
			// fills it with the table name and keys, and the submit handler sends from it, so a
			// submit carries the keys of the most recent query.
			dialogJsSbf.append("var updateDatas = new Object();\n");
			
			dialogJsSbf.append("function queryUpdateRow(pkArr){\n");
			dialogJsSbf.append("var datas = new Object();\n");
			dialogJsSbf.append("datas[\"UPDATE_TABLE_NAME\"]=\"").append(table).append("\";\n");
			dialogJsSbf.append("datas[\"pojo.pks\"]=JSON.stringify(pkArr);\n");
			dialogJsSbf.append("updateDatas = datas;\n");
			
			
			dialogJsSbf.append("$.ajax({\n");
			dialogJsSbf.append(updateQueryUrl);
			dialogJsSbf.append("type:\"post\",\n");
			dialogJsSbf.append("data:datas,\n");
			dialogJsSbf.append("dataType:\"json\",\n");
			dialogJsSbf.append("success:function(data){\n");
			// On msg success, each dialog input is filled from data.result by its name without the
			// prefix, so input pojo.UPDATE.AGE takes rowj["AGE"]. Only then is the dialog shown,
			// so a failed query leaves it closed.
			dialogJsSbf.append("if(data.msg == 'success'){");
			dialogJsSbf.append("var rowj = data.result;");
			dialogJsSbf.append("alert(JSON.stringify(rowj));\n");
			dialogJsSbf.append("var updateInputs = document.getElementById(\"").append(dialogId).append("\").getElementsByTagName(\"input\");\n");
			dialogJsSbf.append("for(var i=0; i<updateInputs.length; i++){\n");
			dialogJsSbf.append("var inputName = updateInputs[i].name;\n");
			dialogJsSbf.append("var inputValue = rowj[inputName.replace(/pojo.UPDATE./, \"\")];\n");
			dialogJsSbf.append("updateInputs[i].value=inputValue;");
			dialogJsSbf.append("}");
			dialogJsSbf.append("showModal('#").append(dialogId).append("');\n");
			dialogJsSbf.append("}");
			dialogJsSbf.append("},\n");
			dialogJsSbf.append("error:function(){\n");
			dialogJsSbf.append("}\n");
			dialogJsSbf.append("});");
			dialogJsSbf.append("}\n");
			
			
			dialogJsSbf.append("$(\"#").append(submitId).append("\").click(function (){\n");
			dialogJsSbf.append("alert('updateDatas');\n");
			dialogJsSbf.append("var datas = updateDatas;\n");
			String timePattern = null;
			dialogJsSbf.append("var updateColumns = new Object();");
			dialogJsSbf.append("var timepatterns = new Object();");
			// Only M columns are sent, and each value is read through top.document. The variable
			// suffix is the list index, so the names stay distinct. For example, column AGE at
			// index 2 with idRandomStr x1 yields pValue2, read from UPDATE_x1 and stored as
			// updateColumns["AGE"].
			for(int i=0;i<columnList.size();i++)
			{
				ColumnTag c = columnList.get(i);
				timePattern = c.getTimepattern();
				if (c.getView().toUpperCase().contains("M"))
				{
					dialogJsSbf.append("var pValue").append(i).append("=top.document.getElementById(\"UPDATE_").append(c.getIdRandomStr()).append("\").value;\n");
					dialogJsSbf.append("updateColumns[\"").append(c.getName()).append("\"]=pValue").append(i).append(";\n");
					// A pattern is sent only when it is non-empty, under the key
					// TIME_PATTERN.<column name>.
					if (timePattern != null && !"".equals(timePattern))
						dialogJsSbf.append("timepatterns[\"TIME_PATTERN.").append(c.getName()).append("\"]=\"").append(timePattern).append("\";\n");
				}
			}
			dialogJsSbf.append("datas[\"pojo.updateColumns\"]=JSON.stringify(updateColumns);\n");
			dialogJsSbf.append("datas[\"pojo.timepatterns\"]=JSON.stringify(timepatterns);\n");
			
			
			String ajaxUrl = null;
			if(action!=null && !"".equals(action)) ajaxUrl = "url:\"" + action + "\",\n";
			else ajaxUrl = "url:\"/manage/d52caadd-d918-4211-b5f7-c385a3d8f64b/testGroup/testCard_ajaxUpdate.html?1=1\",\n";
			dialogJsSbf.append("datas[\"UPDATE_TABLE_NAME\"]=\"").append(table).append("\";\n");
			dialogJsSbf.append("alert(JSON.stringify(datas));\n");
			dialogJsSbf.append("$.ajax({\n");
			dialogJsSbf.append(ajaxUrl);
			dialogJsSbf.append("type:\"post\",\n");
			dialogJsSbf.append("data:datas,\n");
			dialogJsSbf.append("dataType:\"json\",\n");
			dialogJsSbf.append("success:function(data){\n");
			dialogJsSbf.append("alert(data.msg);\n");
			dialogJsSbf.append("window.location.reload(true);\n");
			dialogJsSbf.append("},\n");
			dialogJsSbf.append("error:function(){\n");
			dialogJsSbf.append("alert(\"error\");\n");
			dialogJsSbf.append("}\n");
			dialogJsSbf.append("});});");
			
			dialogJsSbf.append("</script>\n");
			
			out.println(dialogJsSbf.toString());
		}
}
