package com.alberio.mp.app.pagelet.extend;

/**
 * 平台服务接口<br>
 */
public interface PlatformServices {
}
