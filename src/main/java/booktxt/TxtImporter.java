/*
 * Converts a PDB source file into a plain-text book. importBook opens a PdbReader and derives the
 * output .txt path from the metadata title. It then passes itself as the ParseCallback, so the
 * reader streams text into that file before a Book record is built and saved. outputPath must be
 * set before parse runs, because markRunning opens the writer lazily from it, and finish closes
 * that writer.
 */
package booktxt;

import android.content.Context;

import com.core.sdk.core.LogUtil;
import com.google.inject.Inject;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.db.BookDao;
import com.pelverix.model.Book;
import com.pelverix.task.BookImportHelper;
import com.pelverix.util.PathUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import pdb.PdbMetaInfo;
import pdb.PdbReader;
import pdb.PdbSource;

public class TxtImporter extends BaseAsyncTask implements ParseCallback
{
    @Override
    public Object doWork() throws Exception
    {
        return importBook();
    }
    
    private String sourcePath = null;
    
    private String outputPath = null;
    
    public TxtImporter(Context context, String file)
    {
        super(context);
        this.sourcePath = file;
    }
    
    public Book importBook() throws Exception
    {
        File sourceFile = new File(this.sourcePath);
        
        PdbSource pdbSource = new PdbReader(sourceFile);
        pdbSource.open();
        
        PdbMetaInfo metaInfo = pdbSource.getMetaInfo();
        
        if (null == metaInfo)
        {
            throw new Exception("mobi pdb metainfo is null");
        }
        
        String rootPath = PathUtil.getExternalRootPath();
        
        outputPath = rootPath + metaInfo.getTitle() + ".txt";
        
        // Rejects titles that would resolve outside the external root, such as one containing
        // "../". The check runs before any file is written.
        if (!isInsideFolder(rootPath, outputPath))
        {
            throw new Exception("invalid book title: " + metaInfo.getTitle());
        }
        
        pdbSource.parse(this);
        
        Book book = BookImportHelper.createBookFromFile(new File(outputPath));
        
        book.setBookTitle(metaInfo.getTitle());
        
        book.setBookAuthor(metaInfo.getAuthor());
        
        book.setTmpImportFilePath(outputPath);
        
        book.setEbookCoverURL(sourceFile.getAbsolutePath());
        
        book.setGroupId(0);
        
        book.setDownloadTime(System.currentTimeMillis());
        
        book.setDownloadStatus(1);
        
        if (bookDao != null)
        {
            bookDao.save(book);
        }
        
        return book;
    }
    
    /**
     * Compares canonical paths. A trailing separator is added to the folder so that /root/books
     * does not accept /root/books2/x.txt as inside. A null folder becomes "", which resolves to
     * the working directory.
     */
    private static boolean isInsideFolder(String folderPath, String filePath) throws Exception
    {
        String basePath = new File(folderPath == null ? "" : folderPath).getCanonicalFile().getPath();
        if (!basePath.endsWith(File.separator))
        {
            basePath = basePath + File.separator;
        }
        String targetPath = new File(filePath).getCanonicalFile().getPath();
        return targetPath.startsWith(basePath);
    }
    
    @Override
    protected boolean shouldShowErrorDialog()
    {
        return false;
    }
    
    @Inject
    BookDao bookDao;
    
    BufferedWriter writer = null;
    
    @Override
    public void markRunning(String text) throws Exception
    {
        if (writer == null)
        {
            // FileWriter without append overwrites any existing file at outputPath on the first
            // chunk.
            writer = new BufferedWriter(new FileWriter(outputPath));
            
        }
        
        // Turns every tag-like span into a newline; for example <p>Hi</p> becomes a newline, Hi,
        // and a newline. Each chunk is flushed at once, so the file is complete up to the last
        // call.
        text = text.replaceAll("<[^>]*>", "\n");
        
        writer.write(text);
        
        writer.flush();
        
        LogUtil.e(tag, text);
        
    }
    
    @Override
    public void finish()
    {
        LogUtil.e(tag, "解析完成");
        
        if (writer != null)
        {
            try
            {
                writer.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
