/*
 * Stand-in for net.javabone.common (no registry serves it): written from this project's callers only.
 */
package net.javabone.common.objects;

/**
 * 受保护对象标记：pagelet、权限、记录器与分发器实现此接口
 */
public interface ProtectedBean {
}
