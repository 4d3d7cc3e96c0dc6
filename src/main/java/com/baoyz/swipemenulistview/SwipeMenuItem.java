/*
 * Holds the display settings for one swipe-menu entry: an id, a size, a title, an icon, a
 * background and the title's color, size and gravity, all set through plain setters. The stored
 * Context lets the resource-id overloads turn ids into strings and drawables.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	// item id
	private int id;
	/**
	 * Width and height start at 0 until set.
	 */
	private int width;
	private int height;
	private String title;
	private Drawable icon;
	private Drawable background;
	private int titleColor;
	/**
	 * Title size and gravity start at 0.
	 */
	private int titleSize = 0;
	private int titleGravity = 0;
	private Context context;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle(int resId) {
		// Resolves the string through the stored context and then goes through setTitle(String),
		// so the context must be non-null.
		setTitle(context.getString(resId));
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setIcon(int resId) {
		// Loads the drawable right away; later resource changes are not picked up.
		this.icon = context.getResources().getDrawable(resId);
	}


	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setBackground(int resId) {
		this.background = context.getResources().getDrawable(resId);
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleGravity() {
		return titleGravity;
	}

	public void setTitleGravity(int titleGravity) {
		this.titleGravity = titleGravity;
	}
}
