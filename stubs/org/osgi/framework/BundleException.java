// Stand-in for the OSGi framework API: a bundle could not be started or installed.
package org.osgi.framework;

/**
 * Has only the no-argument constructor, while OSGi's BundleException also takes a message and a
 * cause.
 */
public class BundleException extends Exception {
}
