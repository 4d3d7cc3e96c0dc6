/*
 * Adds nothing; behaves exactly like BookClubMyCommentFragment and reuses its comment list.
 */
package com.pelverix.fragment;

public class BookClubMyCommentFragmentChild extends BookClubMyCommentFragment {

}
