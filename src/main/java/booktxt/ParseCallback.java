/*
 * Receives parsed text chunks, then a call when parsing completes.
 */
package booktxt;

public interface ParseCallback
{
    void markRunning(String text) throws Exception;
    
    void finish();
}
