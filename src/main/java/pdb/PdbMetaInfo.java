/*
 * Holds the book metadata that PdbReader.open fills in: the title starts as the PDB name and may
 * be replaced from the MOBI header, and the charset drives text decoding in parse.
 */
package pdb;

/**
 * Title, author and text charset of a PDB book.
 */
public class PdbMetaInfo
{
    private String title;
    
    private String author;
    
    private String charset;
    
    public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public String getAuthor()
    {
        return author;
    }
    
    public void setAuthor(String author)
    {
        this.author = author;
    }
    
    public String getCharset()
    {
        return charset;
    }
    
    public void setCharset(String charset)
    {
        this.charset = charset;
    }
}
