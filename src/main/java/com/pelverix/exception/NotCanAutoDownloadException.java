/*
 * Unchecked exception for a chapter that could not be bought automatically, holding a status code,
 * the chapter and its index. Its only constructor passes no message to the superclass, so
 * getMessage builds its text from these fields.
 */
package com.pelverix.exception;

import com.core.sdk.utils.StringUtil;
import com.pelverix.model.OnLineChapterInfo;
import com.pelverix.task.online.ChapterDownloadTask2;

public class NotCanAutoDownloadException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    /**
     * The field defaults are STATUS_OK, null and -1, but the constructor overwrites all three.
     */
    private int status=ChapterDownloadTask2.STATUS_OK;
    private OnLineChapterInfo chapter=null;
    private int index=-1;
    public NotCanAutoDownloadException(int status,OnLineChapterInfo chapter,int index){
        this.status=status;
        this.chapter=chapter;
        this.index=index;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    /**
     * Both static version methods return a fixed 1, the same as serialVersionUID.
     */
    public static long getVersion() {
        return 1;
    }
    public OnLineChapterInfo getChapter() {
        return chapter;
    }
    public void setChapter(OnLineChapterInfo chapter) {
        this.chapter = chapter;
    }
    public static long getSerialVersion() {
        return 1L;
    }
    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The index is the chapter's index in the book, so this is the chapter that could not load.
     */
    public int getChapterIndex() {
        return index;
    }
    
    @Override
    public String getMessage() {
        String msg=super.getMessage();
        if(StringUtil.isEmpty(msg)){
            // With a null chapter the title stays empty and the price 0; otherwise status 3, index
            // 5 and a chapter named "Ch5" costing 10 coins give
            // "...,code=3,index=5,title=Ch5,price=10".
            String title="";
            int price=0;
            if(this.chapter!=null){
                title=this.chapter.getName();
                price=this.chapter.getCoin();
            }
            msg="不能自动购买,code="+status+",index="+index+",title="+title+",price="+price;
        }
        return msg;
    }
    
    
}
