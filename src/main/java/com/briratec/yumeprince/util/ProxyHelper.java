package com.briratec.yumeprince.util;

/**
 * Tells whether connections must go through the carrier's WAP gateway.
 */
public class ProxyHelper {
	/** The carrier WAP gateway that AppUpdater.openConnection routes through. */
	static final String WAP_GATEWAY = "10.0.0.172";

	/**
	 * True only when the system proxy is the WAP gateway.
	 */
	@SuppressWarnings("deprecation")
	public static boolean useProxy() {
		String host = android.net.Proxy.getDefaultHost();
		// When Android reports no default host, the JVM proxy setting is checked instead; null
		// there gives false.
		if (host == null) {
			host = System.getProperty("http.proxyHost");
		}
		return WAP_GATEWAY.equals(host);
	}
}
