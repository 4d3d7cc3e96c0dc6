/*
 * A Gson adapter for long numbers. JSON null maps to Java null in both directions, and values are
 * read with nextLong.
 */
package org.synebex.update;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

class LongTypeAdapter extends TypeAdapter<Number> {

    final Gson gson;

    LongTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override public void write(JsonWriter out, Number value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        // toString goes through out.value(String), so 42L is written as the quoted string "42",
        // not as a bare number.
        out.value(value.toString());
    }

    @Override public Number read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return in.nextLong();
    }
}
