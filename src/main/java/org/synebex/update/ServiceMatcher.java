/*
 * Abstract comparison strategy over ServiceEntry; subclasses decide how an entry matches a typed
 * service or a name.
 */
package org.synebex.update;

/**
 * Tells whether a registered service entry is the given service, or is registered under the given
 * name.
 */
abstract class ServiceMatcher<T> {

    protected abstract boolean matchesService(ServiceEntry entry, T service);

    protected abstract boolean matchesName(ServiceEntry entry, String name);
}
