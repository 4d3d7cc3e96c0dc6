package org.synebex.update;

import java.io.IOException;

class DoubleTypeAdapter extends JsonAdapter<Number> {
    DoubleTypeAdapter(JsonConverter gson) {
        this.gson = gson;
    }

    final JsonConverter gson;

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
        gson.checkValidFloatingPoint(doubleValue);
        out.value(value);
    }
}
