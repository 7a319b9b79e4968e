/*
 * Fetches a JSON catalog of HUD designs from a user-entered HTTPS address and lists its entries
 * four per page; clicking one applies that design and saves. The load method checks the address on
 * the client thread and stores it, then downloads on a virtual thread with connect, request and
 * read deadlines plus size and count limits. Results and failures come back through
 * Minecraft.execute, so screen fields change only on the client thread. The loading flag disables
 * the Load button and blocks overlapping fetches.
 */
package dev.renvoria.client.ui;

import com.google.gson.Gson;

import dev.renvoria.client.I18n;
import dev.renvoria.client.Platform;
import dev.renvoria.client.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

/** Downloads and applies designs from an HTTPS JSON catalog. Network work is bounded and runs off-thread. */
public final class DesignLibraryScreen extends EnhancedScreen {
    /**
     * Expected JSON shape. Loading accepts only version 1 with a non-null list of at most 256
     * designs.
     */
    public record Catalog(int version, List<Item> designs) {}
    public record Item(String name, Settings design) {}

    private List<Item> designs = List.of();
    private boolean loading;
    private int page;

    public DesignLibraryScreen(Screen parent) { super(parent, "design.library"); }

    @Override protected int errorOffset() { return 174; }

    @Override protected void init() {
        super.init();
        EditBox url = addRenderableWidget(new EditBox(font, left, top + 42, contentWidth - 64, 20,
                I18n.component("design.catalog")));
        url.setMaxLength(2048);
        url.setValue(client.settings.designLibraryUrl);
        button(I18n.text("load"), left + contentWidth - 60, top + 42, 60,
                () -> load(url.getValue())).active = !loading;
        // Index of the first item on this page. Page 2 shows items 8 to 11, and i % 4 gives the
        // row offsets 0, 24, 48 and 72.
        int first = page * 4;
        for (int i = first; i < Math.min(designs.size(), first + 4); i++) {
            Item item = designs.get(i);
            button(item.name(), left, top + 72 + (i % 4) * 24, contentWidth,
                    () -> { client.settings.applyDesign(item.design()); client.save(); });
        }
        button("<", left, top + 188, 60, () -> { page = Math.max(0, page - 1); rebuildWidgets(); });
        button(">", left + contentWidth - 60, top + 188, 60,
                () -> { page = Math.min(Math.max(0, (designs.size() - 1) / 4), page + 1); rebuildWidgets(); });
        button(I18n.text("done"), width / 2 - 50, Math.min(height - 24, top + 214), 100, this::onClose);
    }

    private void load(String address) {
        // Clicks made while a fetch is pending are ignored.
        if (loading) return;
        try {
            // A malformed address makes URI.create throw IllegalArgumentException. That lands in
            // the same HTTPS error as a wrong scheme, a missing host, or embedded user info.
            URI uri = URI.create(address);
            if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null || uri.getUserInfo() != null)
                throw new IllegalArgumentException();
            loading = true;
            error = "";
            // The address is stored and saved before the download, so it persists even if the
            // fetch fails.
            client.settings.designLibraryUrl = address;
            client.save();
            rebuildWidgets();
            Thread.ofVirtual().name("RenvoRia-design-catalog").start(() -> {
                // Try-with-resources closes the client when the download thread finishes.
                // Redirects are followed under the NORMAL policy.
                try (HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10))
                        .followRedirects(HttpClient.Redirect.NORMAL).build()) {
                    HttpRequest request = HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(15))
                            .header("User-Agent", "RenvoRia (https://renvoria.example)")
                            .GET().build();
                    HttpResponse<InputStream> response = http.send(request, HttpResponse.BodyHandlers.ofInputStream());
                    try (InputStream body = response.body()) {
                        // A delayed task closes the body after 15 seconds, which ends a read that
                        // is still going. The request timeout alone does not bound reading the
                        // body stream.
                        CompletableFuture.delayedExecutor(15, TimeUnit.SECONDS).execute(() -> {
                            try { body.close(); } catch (IOException ignored) {}
                        });
                        if (response.statusCode() != 200) throw new IllegalArgumentException("HTTP " + response.statusCode());
                        // Reads one byte past the 256 KiB limit. A longer body is caught without
                        // reading all of it.
                        byte[] bytes = body.readNBytes(256 * 1024 + 1);
                        if (bytes.length > 256 * 1024) throw new IllegalArgumentException("Catalog too large");
                        // Gson returns null for empty input, and the check below rejects that.
                        Catalog catalog = new Gson().fromJson(new String(bytes, StandardCharsets.UTF_8), Catalog.class);
                        if (catalog == null || catalog.version() != 1 || catalog.designs() == null || catalog.designs().size() > 256)
                            throw new IllegalArgumentException();
                        ArrayList<Item> validated = new ArrayList<>();
                        // A single bad entry rejects the whole catalog, so no partial list is
                        // shown.
                        for (Item item : catalog.designs()) {
                            if (item == null || item.name() == null || item.name().isBlank() || item.name().length() > 64 || item.design() == null)
                                throw new IllegalArgumentException();
                            // Each design is passed through sanitize before it can be listed or
                            // applied.
                            item.design().sanitize();
                            validated.add(item);
                        }
                        // Results are handed to the client thread as an immutable copy, and the
                        // view returns to the first page.
                        Minecraft.getInstance().execute(() -> {
                            designs = List.copyOf(validated);
                            loading = false;
                            page = 0;
                            // If the user has already left this screen, the fields are still
                            // updated but no widgets are rebuilt.
                            if (Platform.screen() == this) rebuildWidgets();
                        });
                    }
                } catch (Exception e) {
                    // Any failure, including a timeout, a non-200 status, bad JSON or a closed
                    // body, ends loading and shows the file error.
                    Minecraft.getInstance().execute(() -> {
                        loading = false;
                        error = I18n.text("error.file");
                        if (Platform.screen() == this) rebuildWidgets();
                    });
                }
            });
        } catch (IllegalArgumentException e) {
            // The address was rejected before any network work started, so loading stays false.
            error = I18n.text("error.https");
        }
    }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int x, int y, float partialTick) {
        heading(g);
        // The loading line at top + 164 sits just below the lowest design row.
        if (loading) g.text(font, I18n.text("loading"), left, top + 164, 0xFFAAAAAA, true);
        super.extractRenderState(g, x, y, partialTick);
    }
}
