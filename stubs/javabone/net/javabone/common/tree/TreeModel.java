/*
 * Stand-in for net.javabone.common (no registry serves it): written from this project's callers only.
 */
package net.javabone.common.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点
 */
public class TreeModel {

	private List<TreeModel> childs = new ArrayList<TreeModel>();

	public List<TreeModel> getChilds() {
		return childs;
	}

	public void appendChild(TreeModel child) {
		childs.add(child);
	}
}
