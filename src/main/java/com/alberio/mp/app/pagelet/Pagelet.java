package com.alberio.mp.app.pagelet;

import java.io.Serializable;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.javabone.common.objects.ProtectedBean;

/**
 * 业务API扩展，请继承此类<br><br>
 *
 */
public interface Pagelet extends ProtectedBean, Serializable {

	/**
	 * 标注Pagelet之方法，默认执行入口<br><br>
	 *
	 */
	@Target({ ElementType.METHOD })
	@Retention(RetentionPolicy.RUNTIME)
	@Documented
	public static @interface Execute {
		/**
		 * 方法中文功能注释<br><br>
		 *
		 * @return
		 */
		public abstract String value();
	}

	/**
	 * 标注Pagelet之方法，开启请求参数必须清洗处理<br><br>
	 *
	 */
	@Target({ ElementType.PARAMETER })
	@Retention(RetentionPolicy.RUNTIME)
	@Documented
	public static @interface RequestSerializable {
		/**
		 * 参数安全处理的顺序<br><br>
		 *
		 * @return
		 */
		public abstract String value();
	}

	/**
	 * 标注Pagelet之方法，检测请求参数是否存在<br><br>
	 *
	 */
	@Target({ ElementType.PARAMETER })
	@Retention(RetentionPolicy.RUNTIME)
	@Documented
	public static @interface RequestParam {
		/**
		 * 参数的key<br><br>
		 *
		 * @return
		 */
		public abstract String value();
	}

	/**
	 * 标记Pagelet之方法，调用支持数据库日志操作，包含多个操作，详见<code>PageletRecorder</code><br><br>
	 * 
	 *
	 */
	@Target({ ElementType.TYPE })
	@Retention(RetentionPolicy.RUNTIME)
	@Documented
	public static @interface Records {

	}
	
	/**
	 * 标记Pagelet之方法，调用支持数据库日志操作，详见<code>PageletRecorder</code><br><br>
	 * 
	 *
	 */
	@Target({ ElementType.METHOD })
	@Retention(RetentionPolicy.RUNTIME)
	@Documented
	public static @interface Record {

	}
	
	/**
	 * 标注方法功能，在控制台中展示<br><br>
	 *
	 */
	@Target({ ElementType.METHOD })
	@Retention(RetentionPolicy.RUNTIME)
	@Documented
	public static @interface Description {
		/**
		 * 方法中文功能注释<br><br>
		 *
		 * @return
		 */
		public abstract String value();
	}
	
	/**
	 * 标注Pagelet之方法，权限检测<br><br>
	 *
	 */
	@Target({ ElementType.METHOD })
	@Retention(RetentionPolicy.RUNTIME)
	@Documented
	public static @interface Purview {
		/**
		 * 全局编码，可缺省<br><br>
		 *
		 * @return
		 */
		public abstract String value() default "";
	}

	/**
	 * 标注Pagelet权限项之方法<br><br>
	 *
	 */
	@Target({ ElementType.METHOD })
	@Retention(RetentionPolicy.RUNTIME)
	@Documented
	public static @interface PurviewItems {
		/**
		 * 全局权限项编码，可缺省<br><br>
		 *
		 * @return
		 */
		public abstract String[] value();
	}
}
