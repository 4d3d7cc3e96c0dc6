/*
 * A range of decoded text plus its chapters. The parser builds one block spanning the whole
 * content.
 */
package com.pelverix.core.umd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UMDBlock implements Serializable {

	private static final long serialVersionUID = 1L;
	public int startOffset;
	public int endOffset;
	public int startIndex;
	public int endIndex;
	public List<UMDChapter> chapters = new ArrayList<UMDChapter>();
	
}
