/*
 * Stand-in for net.javabone.common (no registry serves it): written from this project's callers only.
 */
package net.javabone.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 对象工具：按点分路径读写属性（Map 取 get/put，其余走 getter/setter），类型转换
 */
public class ObjectUtil {

	/**
	 * 受保护对象的类：此处即类本身
	 */
	public static Class<?> generateProtectedBean(Class<?> clazz) {
		return clazz;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void set(Object target, String path, Object value) throws Exception {
		int dot = path.lastIndexOf('.');
		if (dot > -1) {
			target = get(target, path.substring(0, dot));
			path = path.substring(dot + 1);
		}
		if (target == null) {
			throw new NoSuchFieldException(path);
		}
		if (target instanceof Map) {
			((Map) target).put(path, value);
			return;
		}
		String setter = "set" + Character.toUpperCase(path.charAt(0)) + path.substring(1);
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
				m.invoke(target, cast(m.getParameterTypes()[0], value));
				return;
			}
		}
		throw new NoSuchFieldException(target.getClass().getName() + "." + path);
	}

	@SuppressWarnings("rawtypes")
	public static Object get(Object target, String path) throws Exception {
		for (String name : path.split("\\.")) {
			if (target == null) {
				throw new NoSuchFieldException(name);
			}
			if (target instanceof Map) {
				target = ((Map) target).get(name);
				continue;
			}
			String p = Character.toUpperCase(name.charAt(0)) + name.substring(1);
			Method getter = null;
			for (Method m : target.getClass().getMethods()) {
				if ((m.getName().equals("get" + p) || m.getName().equals("is" + p)) && m.getParameterTypes().length == 0) {
					getter = m;
				}
			}
			if (getter == null) {
				throw new NoSuchFieldException(target.getClass().getName() + "." + name);
			}
			target = getter.invoke(target);
		}
		return target;
	}

	/**
	 * 转为目标类型：数组取第一项，字符串经 parse 转换
	 */
	public static Object cast(Class<?> clazz, Object value) throws Exception {
		if (value == null) {
			return clazz.isPrimitive() ? parse(clazz, clazz == boolean.class ? "false" : "0") : null;
		}
		if (wrap(clazz).isInstance(value)) {
			return value;
		}
		if (value.getClass().isArray() && !clazz.isArray()) {
			return Array.getLength(value) == 0 ? cast(clazz, null) : cast(clazz, Array.get(value, 0));
		}
		if (clazz.isArray() && !value.getClass().isArray()) {
			Object a = Array.newInstance(clazz.getComponentType(), 1);
			Array.set(a, 0, cast(clazz.getComponentType(), value));
			return a;
		}
		return parse(clazz, value.toString());
	}

	/**
	 * 把文字解析为目标类型：String、基本类型及其包装类、有 valueOf(String) 或 (String) 构造的类
	 */
	public static Object parse(Class<?> clazz, String text) throws Exception {
		if (text == null || clazz == String.class || clazz == Object.class) {
			return text;
		}
		clazz = wrap(clazz);
		text = text.trim();
		if (clazz == Character.class) {
			return text.charAt(0);
		}
		try {
			Method m = clazz.getMethod("valueOf", String.class);
			if (java.lang.reflect.Modifier.isStatic(m.getModifiers()) && clazz.isAssignableFrom(m.getReturnType())) {
				return m.invoke(null, text);
			}
		} catch (NoSuchMethodException e) {
		}
		Constructor<?> c = clazz.getConstructor(String.class);
		return c.newInstance(text);
	}

	private static Class<?> wrap(Class<?> c) {
		if (!c.isPrimitive()) return c;
		if (c == int.class) return Integer.class;
		if (c == long.class) return Long.class;
		if (c == boolean.class) return Boolean.class;
		if (c == double.class) return Double.class;
		if (c == float.class) return Float.class;
		if (c == short.class) return Short.class;
		if (c == byte.class) return Byte.class;
		return Character.class;
	}

	/**
	 * getFoo、isFoo 得 foo，其余为 null
	 */
	public static String getMethodPropertyName(String methodName) {
		int n = methodName.startsWith("get") ? 3 : methodName.startsWith("is") ? 2 : 0;
		if (n == 0 || methodName.length() == n) {
			return null;
		}
		return Character.toLowerCase(methodName.charAt(n)) + methodName.substring(n + 1);
	}

	public static byte[] objectToBytes(Object o) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(o);
		oos.close();
		return bos.toByteArray();
	}
}
