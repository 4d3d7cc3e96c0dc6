/*
 * Detects MIUI by reading the system property ro.miui.ui.version.name through the getprop shell
 * command; any non-empty value means true, and a failure means false.
 */
package com.pelverix.util;

import com.core.sdk.utils.StringUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MiuiUtil {
    
    private static final String PROP_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String PROP_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
	 private static final String PROP_MIUI_STORAGE = "ro.miui.internal.storage";

	public static boolean isMiui(){
    	boolean result = false;
    	try {
			result = StringUtil.isNotEmpty(getSystemProperty(PROP_MIUI_VERSION_NAME));
		} catch (Exception e) {
			result = false;
		}
    	return result;
    }

    /**
     * 通过 getprop 命令读取系统属性，出错时返回 null
     */
	public static String getSystemProperty(String propName) {  
	   String line;  
	   BufferedReader input = null;  
	   try {  
	       java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);  
	       input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);  
	       // Only the first line of the command's output is returned.
	       line = input.readLine();  
	       input.close();  
	   } catch (Exception ex) {  
	       return null;  
	   }  
	   finally {
		   // The finally block closes the reader when readLine throws; after a normal run the
		   // second close has no effect.
		   if(input!=null){
			   try {
				input.close();
			} catch (Exception e) {
			}
		   }
	   }
	   return line;  
	} 
	
}
