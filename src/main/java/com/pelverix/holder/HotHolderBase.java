/*
 * Base for the hot holders. It stores the bound data for getData and carries a HotModel field.
 */
package com.pelverix.holder;

import com.pelverix.model.HotModel;

import java.io.Serializable;

public abstract class HotHolderBase<T> implements ItemHolderCallback<T>,Serializable{

	private static final long serialVersionUID = 1L;

	private T data;
	
	protected HotModel hotModel;
	
	@Override
	public void setData(T t) {
		this.data=t;
	}
	
	public T getData() {
		return this.data;
	}
	
	public static long getFormatVersion(){
		return 1;
	}
	
	/**
	 * Does nothing by default, so hotModel stays null unless a subclass overrides this method.
	 */
	public void setHotModel(HotModel hotModel){
	}

}
