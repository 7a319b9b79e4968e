// A stand-in for Minecraft's MutableComponent: a literal text component whose style and siblings can change.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text) { this.text = text; }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) { return setStyle(change.apply(style)); }

    /** Sets what {@code change} sets and keeps the rest of this style. */
    public MutableComponent withStyle(Style change) { return setStyle(change.applyTo(style)); }

    public MutableComponent withStyle(ChatFormatting... formats) {
        Style result = style;
        for (ChatFormatting format : formats) result = result.applyFormat(format);
        return setStyle(result);
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text).setStyle(style);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
        Style merged = style.applyTo(parent);
        if (!text.isEmpty()) {
            Optional<T> result = consumer.accept(merged, text);
            if (result.isPresent()) return result;
        }
        for (Component sibling : siblings) {
            Optional<T> result = sibling.visit(consumer, merged);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }
}
