package com.pelverix.holder;

import android.view.View;

/**
 * Lifecycle callbacks for an item holder that binds data of type T.
 */
public interface ItemHolderCallback<T> {

	/**
	 * 初始化
	 */
	void init();

	/**
	 * 绑定view
	 * @param convertView view实例
	 */
	void attachView(View convertView);

	/**
	 * 设置绑定数据
	 */
	void setData(T data);

	/**
	 * 释放资源
	 */
	void release();
}
