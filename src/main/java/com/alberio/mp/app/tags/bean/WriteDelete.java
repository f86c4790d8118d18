/*
 * Writes a script block defining delete_table_row(pkArr). The function builds a confirmation
 * message from each key's pkDisplay and pkValue. Once the user confirms, it posts the table name
 * and the key array, as a JSON string, to the action address through jQuery's ajax. It then alerts
 * the reply's msg and reloads the page. WriteFromList's delete links call this function with each
 * row's key array.
 */
package com.alberio.mp.app.tags.bean;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

public class WriteDelete {
	
	/**
	 * 生成删除记录JS
	 * @param out
	 * @param tableName 表名
	 * @param action 提交地址
	 * @throws IOException
	 */
	public static void writeDelete(JspWriter out,String tableName,String action) throws IOException{
		String actionUrl = null;
		// A null or empty action falls back to the fixed default address, so the generated ajax
		// call always has a url.
		if(action!=null&&!"".equals(action)){
			actionUrl = action;
		}else{
			actionUrl = "/manage/d52caadd-d918-4211-b5f7-c385a3d8f64b/testGroup/testCard_deleteRow.html?1=1";
		}
		String deleteBtnStr = new StringBuilder("<script type=\"text/javascript\">\n")
			.append("function delete_table_row(pkArr){\n")
			.append("var confirmStr = \"确定删除：\\n\";\n")
			.append("for(var i=0;i<pkArr.length; i++){\n")
			.append("confirmStr += pkArr[i].pkDisplay +\" 为：\\\"\"+pkArr[i].pkValue+\"\\\" ；\\n\";\n")
			.append("}\n")
			.append("confirmStr += \"的记录吗？\";\n")
			.append("if(confirm(confirmStr)){\n")
			.append("var datas = new Object();\n")
			.append("datas[\"pojo.tableName\"]='").append(tableName).append("';\n")
			.append("datas[\"pojo.pks\"]=JSON.stringify(pkArr);\n")
			.append("$.ajax({\n").append("url:\"").append(actionUrl).append("\",\n")
			.append("type:\"post\",\n")
			.append("data:datas,\n")
			.append("dataType:\"json\",\n")
			.append("success:function(data){\n")
			.append("alert(data.msg);\n")
			.append("window.location.reload(true);")
			.append("},\n")
			.append("error:function(){alert(\"error\");}\n")
			.append("});\n") 
			.append("}\n")
			.append("}\n")
			.append("</script>\n").toString();
		out.println(deleteBtnStr);
	}

}
