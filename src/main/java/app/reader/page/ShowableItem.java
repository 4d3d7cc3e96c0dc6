/*
 * Holds the shared layout data for one item on a reader page, which is text or an image as
 * reported by the subclass's getItemType. Offsets, size, indent and per-line CharBounds are filled
 * from outside through plain setters. Path and scale concern images, and UmdChapterLoader.addItem
 * rewrites the path to a local cache file.
 */
package app.reader.page;

public abstract class ShowableItem {

	public static final int TYPE_TEXT = 1;
	
	public static final int TYPE_IMAGE = 2;
	
	protected String path;
	
	/**
	 * Stays 0 until setScale is called, since nothing in this class assigns it.
	 */
	protected float scale;
	/**
	 * 开始索引
	 */
	protected int startOffset;
	/**
	 * 结束索引
	 */
	protected int endOffset;
	/**
	 * 文字/图片行总高度
	 */
	protected int height;
	

	/**
	 * 文字/图片行总宽度
	 */
	protected int width;
	
	/**
	 * One entry per laid-out line; it stays null until setLines is called.
	 */
	protected CharBounds[] lines;
	
	/**
	 * 行首缩进
	 */
	protected float indent=0;
	
	public void setPath(String path) {
		this.path = path;
	}
	
	
	/**
	 * 获取图片地址
	 */
	public String getPath() {
		return path;
	}

	/**
	 * 设置图片缩放比例
	 */
	public void setScale(float scale) {
		this.scale = scale;
	}


	/**
	 * 返回图片缩放比例
	 */
	public float getScale() {
		return scale;
	}



	public int getStartOffset() {
		return startOffset;
	}

	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	public int getEndOffset() {
		return endOffset;
	}

	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
	public abstract int getItemType();

	/**
	 * Same as getItemType: TYPE_TEXT or TYPE_IMAGE.
	 */
	public int getType() {
		return getItemType();
	}


	public CharBounds[] getLines() {
		return lines;
	}


	public void setLines(CharBounds[] lines) {
		this.lines = lines;
	}


	public float getIndent() {
		return indent;
	}


	public void setIndent(float indent) {
		this.indent = indent;
	}
	
}
