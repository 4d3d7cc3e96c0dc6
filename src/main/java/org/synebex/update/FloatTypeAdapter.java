package org.synebex.update;

import java.io.IOException;

class FloatTypeAdapter extends JsonAdapter<Number> {
    FloatTypeAdapter(JsonConverter gson) {
        this.gson = gson;
    }

    final JsonConverter gson;

    @Override public void write(JsonWriter out, Number value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        float floatValue = value.floatValue();
        // Checked at float precision: a double beyond float range becomes infinity here and is
        // checked as such.
        gson.checkValidFloatingPoint(floatValue);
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
