/*
 * A chapter's start and length within the decoded text. placeholder marks an untitled chapter
 * added by the parser.
 */
package com.pelverix.core.umd;

import java.io.Serializable;

public class UMDChapter implements Serializable {

	private static final long serialVersionUID = 1L;
	public int startOffset;
	public String title;
	public String displayTitle;
	public int length;
	public boolean placeholder = false;
	public boolean hidden = false;
	public UMDBlock block;
}
