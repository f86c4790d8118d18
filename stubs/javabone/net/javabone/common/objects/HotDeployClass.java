/*
 * Stand-in for net.javabone.common (no registry serves it): written from this project's callers only.
 */
package net.javabone.common.objects;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import net.javabone.common.util.ObjectUtil;

/**
 * 可热加载的类：类文件位于 ImportLibsDirectory 登记的目录时，每次加载都从类文件重新定义
 */
public class HotDeployClass {

	private final String className;
	private final ClassLoader parent;
	private long loadedModified = -1;
	private boolean loaded = false;

	public HotDeployClass(String className) {
		this.className = className;
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		this.parent = cl != null ? cl : HotDeployClass.class.getClassLoader();
	}

	private File classFile(String name) {
		for (File dir : ImportLibsDirectory.directories) {
			File f = new File(dir, name.replace('.', '/') + ".class");
			if (f.isFile()) {
				return f;
			}
		}
		return null;
	}

	/**
	 * 首次加载前，或类文件在上次加载后被修改时为 true
	 */
	public boolean isChange() {
		if (!loaded) {
			return true;
		}
		File f = classFile(className);
		return f != null && f.lastModified() != loadedModified;
	}

	public synchronized Class<?> getHotClass() throws HotDeployException {
		try {
			File f = classFile(className);
			Class<?> clazz;
			if (f == null) {
				clazz = Class.forName(className, true, parent);
			} else {
				loadedModified = f.lastModified();
				clazz = Class.forName(className, true, new Loader(parent));
			}
			loaded = true;
			return clazz;
		} catch (Throwable e) {
			throw new HotDeployException(className, e);
		}
	}

	public Class<?> getHotClassFormProtectedBean() throws HotDeployException {
		return ObjectUtil.generateProtectedBean(getHotClass());
	}

	@Override
	public String toString() {
		return className;
	}

	/**
	 * 自行定义该类及其内部类，其余交给上级加载器
	 */
	private class Loader extends ClassLoader {

		Loader(ClassLoader parent) {
			super(parent);
		}

		@Override
		protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (!name.equals(className) && !name.startsWith(className + "$")) {
				return super.loadClass(name, resolve);
			}
			Class<?> c = findLoadedClass(name);
			if (c == null) {
				File f = classFile(name);
				if (f == null) {
					return super.loadClass(name, resolve);
				}
				try {
					byte[] b = Files.readAllBytes(f.toPath());
					c = defineClass(name, b, 0, b.length);
				} catch (IOException e) {
					throw new ClassNotFoundException(name, e);
				}
			}
			if (resolve) {
				resolveClass(c);
			}
			return c;
		}
	}
}
