// A stand-in for Minecraft's ComponentSerialization: reads text-component JSON objects (text, color, bold, extra).
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

/**
 * Only objects with a text key parse; Minecraft's codec also takes bare strings, arrays, and
 * translate, keybind and other content.
 */
public final class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            if (!(input instanceof JsonElement json)) return DataResult.error(() -> "Not JSON: " + input);
            try {
                return DataResult.success(read(json));
            } catch (IllegalArgumentException e) {
                return DataResult.error(e::getMessage);
            }
        }
    };

    private ComponentSerialization() {}

    private static MutableComponent read(JsonElement json) {
        if (!json.isJsonObject()) throw new IllegalArgumentException("Not a text component: " + json);
        JsonObject object = json.getAsJsonObject();
        JsonElement text = object.get("text");
        if (text == null || !text.isJsonPrimitive()) throw new IllegalArgumentException("No text in " + json);
        Style style = Style.EMPTY.withBold(flag(object, "bold"));
        JsonElement color = object.get("color");
        if (color != null) {
            if (!color.isJsonPrimitive()) throw new IllegalArgumentException("Invalid color: " + color);
            // Only #rrggbb is read here, whereas Minecraft also takes named colours such as red.
            style = style.withColor(TextColor.parseColor(color.getAsString()));
        }
        MutableComponent component = Component.literal(text.getAsString()).setStyle(style);
        JsonElement extra = object.get("extra");
        if (extra != null) {
            if (!extra.isJsonArray() || extra.getAsJsonArray().isEmpty()) throw new IllegalArgumentException("extra is not a list: " + extra);
            for (JsonElement child : extra.getAsJsonArray()) component.append(read(child));
        }
        return component;
    }

    private static Boolean flag(JsonObject object, String key) {
        JsonElement value = object.get(key);
        if (value == null) return null;
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) return value.getAsBoolean();
        throw new IllegalArgumentException(key + " is not a boolean: " + value);
    }
}
