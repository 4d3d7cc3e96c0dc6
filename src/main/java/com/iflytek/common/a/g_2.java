/*
 * Implements b_2 by forwarding each a(String, int) call along with the owner held in a.
 */
package com.iflytek.common.a;

final class g_2 implements b_2 {
	final d_2 a;

	g_2(d_2 owner) {
		a = owner;
	}

	@Override
	public final void a(String s, int i) {
		d_2.access$3300(a, s, i);
	}
}
