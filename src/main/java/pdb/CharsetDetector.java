/*
 * Feeds a file to the Mozilla chardet detector in 4 KB chunks and records a charset name. The
 * detector reports a firm decision back through Notify, which sets found and the name. setSource
 * must run before getCharsetName returns anything. An instance can be reused, since found is reset
 * on each call.
 */
package pdb;

import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsICharsetDetectionObserver;
import org.mozilla.intl.chardet.nsPSMDetector;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Guesses the charset of a file's bytes. Pure ASCII gives "ASCII"; when the detector settles on
 * nothing, its first probable charset is taken.
 */
public class CharsetDetector implements nsICharsetDetectionObserver
{
    private String charsetName = null;
    
    private boolean found = false;
    
    public void setSource(String fileName) throws Exception
    {
        nsDetector det = new nsDetector(nsPSMDetector.ALL);
        det.Init(this);
        found = false;
        boolean isAscii = true;
        boolean done = false;
        InputStream in = new FileInputStream(fileName);
        try
        {
            byte[] buf = new byte[4096];
            int len;
            while (!done && (len = in.read(buf)) != -1)
            {
                if (isAscii)
                {
                    // The ASCII check runs only until the first chunk with non-ASCII bytes; from
                    // then on every chunk goes to DoIt.
                    isAscii = det.isAscii(buf, len);
                }
                if (!isAscii)
                {
                    // DoIt returns true once the detector has decided, which stops the reading
                    // early.
                    done = det.DoIt(buf, len, false);
                }
            }
        }
        finally
        {
            in.close();
        }
        // DataEnd lets the detector make its final decision, which may still call Notify before
        // the checks below.
        det.DataEnd();
        if (isAscii)
        {
            charsetName = "ASCII";
        }
        else if (!found)
        {
            String[] prob = det.getProbableCharsets();
            // An empty list of probable charsets leaves the name null.
            charsetName = prob.length > 0 ? prob[0] : null;
        }
    }
    
    @Override
    public void Notify(String charset)
    {
        found = true;
        charsetName = charset;
    }
    
    public String getCharsetName()
    {
        return charsetName;
    }
}
