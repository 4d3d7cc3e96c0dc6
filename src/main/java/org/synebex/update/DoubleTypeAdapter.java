package org.synebex.update;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

class DoubleTypeAdapter extends TypeAdapter<Number> {
    DoubleTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    final Gson gson;

    @Override public Double read(JsonReader in) throws IOException {
        // A JSON null maps to a Java null; the token must be consumed so the reader moves on.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return in.nextDouble();
    }

    @Override public void write(JsonWriter out, Number value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        double doubleValue = value.doubleValue();
        // The check runs before anything is written, so a rejected value leaves the output
        // untouched.
        // Gson.checkValidFloatingPoint is package-private, so its check is made here.
        if (Double.isNaN(doubleValue) || Double.isInfinite(doubleValue)) {
            throw new IllegalArgumentException(doubleValue + " is not a valid double value as per JSON specification.");
        }
        out.value(value);
    }
}
