/*
 * A Gson adapter that forwards every read and write to a delegate supplied later through
 * setDelegate.
 */
package org.synebex.update;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

class DelegatingTypeAdapter<T> extends TypeAdapter<T> {
    private TypeAdapter<T> delegate;

    public void setDelegate(TypeAdapter<T> typeAdapter) {
        // The delegate can be set only once; a second call throws AssertionError.
        if (delegate != null) {
            throw new AssertionError();
        }
        this.delegate = typeAdapter;
    }

    @Override public void write(JsonWriter out, T value) throws IOException {
        // Reading or writing before setDelegate throws IllegalStateException.
        if (delegate == null) {
            throw new IllegalStateException();
        }
        delegate.write(out, value);
    }

    @Override public T read(JsonReader in) throws IOException {
        if (delegate == null) {
            throw new IllegalStateException();
        }
        return delegate.read(in);
    }
}
