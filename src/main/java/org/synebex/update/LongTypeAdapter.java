package org.synebex.update;

import java.io.IOException;

class LongTypeAdapter extends JsonAdapter<Number> {

    final JsonConverter gson;

    LongTypeAdapter(JsonConverter gson) {
        this.gson = gson;
    }

    @Override public void write(JsonWriter out, Number value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        // Written as a JSON string, not a number, e.g. 42 becomes "42".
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
