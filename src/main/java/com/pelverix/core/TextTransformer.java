/*
 * Static string transform hook that returns null for every input.
 */
package com.pelverix.core;

public class TextTransformer {
    
    public static String transform (String input) throws Exception{
        return null;
    }

}
