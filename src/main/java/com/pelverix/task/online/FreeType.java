package com.pelverix.task.online;

/**
 * Content access modes passed to getChapterContent, each with an integer code.
 */
public enum  FreeType  {
    
    free_by_normal(0),
	
	free_by_time(1),
	
	free_by_vip(2);
	
	int code;
	
	 FreeType(int code)
	{
		this.code=code;
	}

}
