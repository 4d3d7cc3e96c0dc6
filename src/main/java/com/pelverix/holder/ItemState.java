/*
 * Holds a mutable per-item state of count, level and an enabled flag, with plain getters and
 * setters and no validation. The no-argument constructor leaves count 0, level 0 and enabled
 * false.
 */
package com.pelverix.holder;

/**
 * 自定义状态类
 * 
 */
public class ItemState {
	public static int FLAG_TWO = 2;
	public static int FLAG_FOUR = 4;
	public static int FLAG_EIGHT = 8;

	private int count = 0;
	private int level;
	/** 是否可用 */
	private boolean enabled;

	public ItemState() {
	}

	public ItemState(int count, boolean enabled) {
		this.count = count;
		this.enabled = enabled;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


}
