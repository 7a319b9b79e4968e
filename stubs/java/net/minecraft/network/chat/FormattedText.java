// A stand-in for Minecraft's FormattedText: text that can be walked segment by segment with its style.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    /** Visits each non-empty text segment with its style merged onto {@code style}; stops at the first present result. */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    /** The plain text of the whole tree. */
    default String getString() {
        StringBuilder text = new StringBuilder();
        visit((style, segment) -> {
            text.append(segment);
            return Optional.empty();
        }, Style.EMPTY);
        return text.toString();
    }

    @FunctionalInterface
    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
