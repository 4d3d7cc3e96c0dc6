package org.synebex.update;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

class FloatTypeAdapter extends TypeAdapter<Number> {
    FloatTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    final Gson gson;

    @Override public void write(JsonWriter out, Number value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        float floatValue = value.floatValue();
        // Checked at float precision: a double beyond float range becomes infinity here and is
        // checked as such.
        // Gson.checkValidFloatingPoint is package-private, so its check is made here.
        if (Double.isNaN(floatValue) || Double.isInfinite(floatValue)) {
            throw new IllegalArgumentException(floatValue + " is not a valid double value as per JSON specification.");
        }
        out.value(value);
    }

    @Override public Float read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // Read as a double and narrowed, so any precision beyond a float is lost.
        return (float) in.nextDouble();
    }
}
