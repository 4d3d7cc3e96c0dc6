/*
 * Subclass of BookClubSpecialFragment that adds nothing and behaves exactly like its parent.
 */
package com.pelverix.fragment;

public class BookClubSpecialFragmentChild extends BookClubSpecialFragment {
	
}
