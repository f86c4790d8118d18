/*
 * Stand-in for net.javabone.common (no registry serves it): written from this project's callers only.
 */
package net.javabone.common.objects;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登记类文件目录，HotDeployClass 在其中查找类文件
 */
public class ImportLibsDirectory {

	static final List<File> directories = new CopyOnWriteArrayList<File>();

	public static void importLibs(File directory) {
		if (!directories.contains(directory)) {
			directories.add(directory);
		}
	}
}
