/*
 * A Reader that passes every read, ready check, close and encoding query to a
 * CharsetDecodingReader built over the given byte stream. The four constructors differ only in how
 * the encoding is given: none at all (a null name), a charset name, a Charset or a CharsetDecoder.
 * The three explicit forms reject a null argument with a NullPointerException before the delegate
 * is created.
 */
package app.reader.page;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class EncodingDetectingReader extends Reader {
  
    private final CharsetDecodingReader delegate;

  //接口的过程类的代理
    public EncodingDetectingReader(InputStream inputStream) {
        // The input stream becomes this Reader's lock object, so this reader and the stream share
        // one monitor.
        super(inputStream);
        try {
            delegate = CharsetDecodingReader.create(inputStream, this, (String) null);
        } catch (UnsupportedEncodingException e) {
            // No charset name is passed here, so an UnsupportedEncodingException is rethrown
            // unchecked as an Error instead of being declared.
            throw new Error(e);
        }
    }
    public EncodingDetectingReader(InputStream inputStream, String charsetName) throws UnsupportedEncodingException {
        super(inputStream);
        if (charsetName == null) {
            throw new NullPointerException("charsetName");
        }
        delegate = CharsetDecodingReader.create(inputStream, this, charsetName);
    }
    public EncodingDetectingReader(InputStream inputStream, Charset charset) {
        super(inputStream);
        if (charset == null) {
            throw new NullPointerException("charset");
        }
        delegate = CharsetDecodingReader.create(inputStream, this, charset);
    }
    public EncodingDetectingReader(InputStream inputStream, CharsetDecoder charset) {
        super(inputStream);
        if (charset == null) {
            throw new  NullPointerException("charset decoder");
        }
        delegate = CharsetDecodingReader.create(inputStream, this, charset);
    }    
    /**
     * 获取使用的编码的名字。
     */
    public String getEncoding() {
        return delegate.getEncoding();
    }
    @Override
    public int read() throws IOException {
        return delegate.read();
    }
    @Override
    public int read(char[] buffer, int offset, int count) throws IOException {
        return delegate.read(buffer, offset, count);
    }
    @Override
    public boolean ready() throws IOException {
        return delegate.ready();
    } 
    @Override
    public void close() throws IOException {
        delegate.close();
    }
}
