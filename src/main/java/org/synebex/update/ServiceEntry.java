/*
 * Plain holder that pairs a registered name with its service object; the fields are
 * package-visible and set directly.
 */
package org.synebex.update;

/**
 * A service registered under a name, as a {@link ServiceMatcher} compares it.
 */
class ServiceEntry {
    String name;
    Object service;
}
