/*
 * Encodes and decodes the timer sync packets as a fixed binary layout: a marker int, version byte,
 * kind ordinal, scope and action strings, duration, an optional timer snapshot, two flags,
 * sequence and up to 64 splits. decode reads fields in exactly the order encode writes them and
 * turns every malformed input into IOException. encodePackets splits a STATE message carrying
 * split history into one core packet plus HISTORY pages so that each packet stays within the split
 * and size limits.
 */
package dev.renvoria.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/** Size-limited synchronization protocol. */
public final class SyncProtocol {
    public static final String CHANNEL = "renvoria:sync";
    public static final int VERSION = 1;

    /**
     * Both sides enforce this limit: encode after building the payload, decode before reading
     * anything.
     */
    public static final int MAX_BYTES = 24_000;

    /**
     * Kinds travel as their ordinal in one byte, so reordering or inserting constants changes what
     * existing peers decode.
     */
    public enum Kind {
        /** Client to server: ask for the selected state. */
        HELLO,
        /** Client to server: select a visible scope. */
        SELECT,
        /** Client to server: execute a command. */
        ACTION,
        /** Configure one scope. */
        CONFIGURE,
        /** Server to client: scope state. */
        STATE,
        /** Server to client: rejection. */
        ERROR,
        /** Server to client: one page of split history. */
        HISTORY
    }

    /** One versioned packet. */
    public record Message(Kind kind, String scope, String action, long duration, TimerEngine.Snapshot timer,
        boolean suspended, boolean canControl, long sequence, List<TimerSession.Split> splits) {
        public Message {
            // Null becomes an empty list and any list is copied as unmodifiable, so splits() is
            // never null for encode.
            splits = splits == null ? List.of() : List.copyOf(splits);
        }

        public Message(Kind kind, String scope, String action, long duration, TimerEngine.Snapshot timer,
            boolean suspended, boolean canControl, long sequence) {
            this(kind, scope, action, duration, timer, suspended, canControl, sequence, List.of());
        }
    }

    private SyncProtocol() {
    }

    /** Encodes one packet; rejects more than 64 splits and payloads above {@link #MAX_BYTES}. */
    public static byte[] encode(Message message) {
        try {
            var bytes = new ByteArrayOutputStream();
            var out = new DataOutputStream(bytes);
            // decode compares this same int and rejects the packet if it differs, so both sides
            // must use one value.
            out.writeInt(0x4554494D);
            out.writeByte(VERSION);
            out.writeByte(message.kind().ordinal());
            writeString(out, message.scope());
            writeString(out, message.action());
            out.writeLong(message.duration());
            // A presence flag precedes the four snapshot fields so decode knows whether to read
            // them.
            out.writeBoolean(message.timer() != null);
            if (message.timer() != null) {
                out.writeByte(message.timer().mode().ordinal());
                out.writeByte(message.timer().state().ordinal());
                out.writeLong(message.timer().elapsedMillis());
                out.writeLong(message.timer().durationMillis());
            }
            out.writeBoolean(message.suspended());
            out.writeBoolean(message.canControl());
            out.writeLong(message.sequence());
            // Checked only after the earlier fields are written; the partly filled buffer is then
            // discarded with the exception.
            if (message.splits().size() > 64) {
                throw new IllegalArgumentException("Use encodePackets for history");
            }
            // The count fits one unsigned byte because larger lists were rejected just above.
            out.writeByte(message.splits().size());
            for (var split : message.splits()) {
                writeString(out, split.name());
                out.writeLong(split.elapsedMillis());
            }
            // Measured after every field is written, since string lengths make the size variable.
            if (bytes.size() > MAX_BYTES) {
                throw new IllegalArgumentException("Oversized payload");
            }
            return bytes.toByteArray();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Writes a string of at most 160 characters; null is written as an empty string. */
    private static void writeString(DataOutputStream out, String value) throws IOException {
        if (value == null) {
            value = "";
        }
        // The cap counts UTF-16 chars; writeUTF then writes a two-byte length followed by modified
        // UTF-8.
        if (value.length() > 160) {
            throw new IllegalArgumentException("Protocol string too long");
        }
        out.writeUTF(value);
    }

    /** Verifies magic, version, a closed enum, the size limit and complete stream consumption. */
    public static Message decode(byte[] bytes) throws IOException {
        if (bytes.length > MAX_BYTES) {
            throw new IOException("Oversized packet");
        }
        try {
            var in = new DataInputStream(new ByteArrayInputStream(bytes));
            if (in.readInt() != 0x4554494D || in.readUnsignedByte() != VERSION) {
                throw new IOException("Protocol mismatch");
            }
            // An ordinal past the enum throws ArrayIndexOutOfBoundsException, which the catch
            // below reports as an invalid packet.
            var kind = Kind.values()[in.readUnsignedByte()];
            var scope = in.readUTF();
            var action = in.readUTF();
            var duration = in.readLong();
            // Lengths are checked only after the strings are read; the size limit above bounds how
            // much that read can take.
            if (scope.length() > 160 || action.length() > 160) {
                throw new IOException("Oversized field");
            }
            TimerEngine.Snapshot snapshot = null;
            if (in.readBoolean()) {
                snapshot = new TimerEngine.Snapshot(TimerEngine.Mode.values()[in.readUnsignedByte()],
                        TimerEngine.State.values()[in.readUnsignedByte()], in.readLong(), in.readLong());
                // Restores into a throwaway engine only to run its checks on the snapshot; the
                // engine is discarded, and an IllegalArgumentException from it becomes an
                // IOException.
                new TimerEngine().restore(snapshot);
            }
            var suspended = in.readBoolean();
            var canControl = in.readBoolean();
            var sequence = in.readLong();
            // One unsigned byte allows 0 to 255, so anything over the 64 that encode writes is
            // refused.
            var elements = in.readUnsignedByte();
            if (elements > 64) {
                throw new IOException("Invalid history count");
            }
            ArrayList<TimerSession.Split> splits = new ArrayList<>();
            for (var i = 0; i < elements; i++) {
                var name = in.readUTF();
                var elapsed = in.readLong();
                // Split names accept at most 80 characters, and elapsed time must lie between 0
                // and TimerEngine.MAX_MILLIS.
                if (name.length() > 80 || elapsed < 0 || elapsed > TimerEngine.MAX_MILLIS) {
                    throw new IOException("Invalid split");
                }
                splits.add(new TimerSession.Split(name, elapsed));
            }
            var message = new Message(kind, scope, action, duration, snapshot, suspended, canControl, sequence, splits);
            // Leftover bytes mean the layout was not fully consumed, and a STATE packet without a
            // snapshot is refused; truncated input already failed earlier with EOFException.
            if (in.available() != 0 || kind == Kind.STATE && snapshot == null) {
                throw new IOException("Invalid packet");
            }
            return message;
        } catch (IllegalArgumentException | IndexOutOfBoundsException exception) {
            throw new IOException("Invalid packet", exception);
        }
    }

    /** For STATE messages, emits the core state packet followed by up to four history pages of 64 splits each. */
    public static List<byte[]> encodePackets(Message message) {
        // Other kinds go out as a single packet, so more than 64 splits still throw from encode.
        if (message.kind() != Kind.STATE) {
            return List.of(encode(message));
        }
        ArrayList<byte[]> packets = new ArrayList<>();
        // The core packet carries no splits so that it never hits the 64-split limit.
        packets.add(encode(new Message(Kind.STATE, message.scope(), message.action(), message.duration(), message.timer(), message.suspended(), message.canControl(), message.sequence())));
        // At most 256 splits, four pages of 64, are sent, and each page puts its offset in the
        // duration field; 130 splits give offsets 0, 64 and 128 with pages of 64, 64 and 2.
        for (var offset = 0; offset < Math.min(256, message.splits().size()); offset += 64) {
            packets.add(encode(new Message(Kind.HISTORY, message.scope(), "", offset, null, false, false, message.sequence(), message.splits().subList(offset, Math.min(offset + 64, message.splits().size())))));
        }
        return List.copyOf(packets);
    }

}
