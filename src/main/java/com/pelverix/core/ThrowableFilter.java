/*
 * Predicate that a caller uses to decide whether to accept a Throwable.
 */
package com.pelverix.core;

public interface ThrowableFilter
{
	
	boolean accepts(Throwable th);
}
