package com.dradalio.duo.component.codec.base;

import java.util.Arrays;

/**
 * Base class for codecs that turn binary data into alphabet characters and back.
 * <p>
 * Work is done in units: each run keeps its state in a {@link Context}, writes into an internal buffer
 * and then copies the buffered result out.
 * </p>
 */
public abstract class BaseCodec {

    /**
     * Holds the working state of one encode or decode run.
     */
    static class Context {

        /**
         * Scratch state kept in the context so a partly filled unit survives from one encode or
         * decode call to the next.
         */
        int ibitWorkArea;

        long lbitWorkArea;

        /**
         * Buffer holding the bytes produced so far.
         */

        byte[] buffer;

        /**
         * Position where to write to the buffer.
         */

        int pos;

        /**
         * Position where to read from the buffer.
         */

        int readPos;

        /**
         * Flag set once the end of the input has been reached.
         */

        boolean eof;

        /**
         * Position within the current output line.
         */

        int currentLinePos;

        /**
         * Position within the current unit.
         */

        int modulus;

        Context() {
        }

        /**
         * Returns a String useful for debugging (especially within a debugger.)
         *
         * @return a String useful for debugging.
         */

        @Override
        public String toString() {
            return String
                    .format("%s[buffer=%s, currentLinePos=%s, "
                                    + "eof=%s, ibitWorkArea=%s, lbitWorkArea=%s, " + "modulus=%s, pos=%s, "
                                    + "readPos=%s]", this.getClass().getSimpleName(), //
                            Arrays.toString(this.buffer), //
                            Integer.valueOf(this.currentLinePos), //
                            Boolean.valueOf(this.eof), //
                            Integer.valueOf(this.ibitWorkArea), //
                            Long.valueOf(this.lbitWorkArea), //
                            Integer.valueOf(this.modulus), //
                            Integer.valueOf(this.pos), //
                            Integer.valueOf(this.readPos));
        }
    }

    /**
     * Default pad byte ('=').
     */
    @Deprecated
    protected final byte defaultPad = '=';

    /**
     * Line length of the encoded output, rounded down to a multiple of chunkSize. A value of 0 disables
     * splitting into lines.
     */
    protected final int lineLength;

    /**
     * Number of encoded bytes produced for each unit.
     */
    private final int chunkSize;

    /**
     * Number of input bytes in each unit.
     */
    private final int unitSize;

    /**
     * Length of the line separator added after each line. Only used if lineLength &gt; 0.
     */
    private final int lineSeparatorLength;

    /**
     * Pad byte.
     */
    protected final byte pad;

    /**
     * Constructs a new codec with '=' as pad byte.
     *
     * @param unitSize            Number of input bytes in each unit.
     * @param chunkSize           Number of encoded bytes produced for each unit.
     * @param lineLength          Maximum line length of the encoded data (rounded down to the nearest multiple
     *                            of chunkSize); use a value of 0 or less to disable line splitting.
     * @param lineSeparatorLength Number of bytes in the line separator.
     */

    protected BaseCodec(final int unitSize, final int chunkSize, final int lineLength, final int lineSeparatorLength) {
        this(unitSize, chunkSize, lineLength, lineSeparatorLength, (byte) '=');
    }

    /**
     * Constructs a new codec with a custom pad byte.
     *
     * @param unitSize            Number of input bytes in each unit.
     * @param chunkSize           Number of encoded bytes produced for each unit.
     * @param lineLength          Maximum line length of the encoded data (rounded down to the nearest multiple
     *                            of chunkSize); use a value of 0 or less to disable line splitting.
     * @param lineSeparatorLength Number of bytes in the line separator.
     * @param pad                 Pad byte.
     */

    protected BaseCodec(final int unitSize, final int chunkSize, final int lineLength, final int lineSeparatorLength,
                        final byte pad) {
        this.unitSize = unitSize;
        this.chunkSize = chunkSize;
        // Line splitting needs both a positive length and a separator. The length rounds down to
        // whole chunks: 76 with chunkSize 4 stays 76, and 10 becomes 8. A chunkSize of 0 with line
        // splitting enabled divides by zero.
        this.lineLength = lineLength > 0 && lineSeparatorLength > 0 ? lineLength / chunkSize * chunkSize : 0;
        this.lineSeparatorLength = lineSeparatorLength;
        this.pad = pad;
    }

    /**
     * Creates the buffer with {@link #getDefaultBufferSize()} bytes, or doubles it if it already exists.
     *
     * @param context the context to be used
     * @return buffer the resized buffer
     */
    private byte[] ensureBuffer(final Context context) {
        // On first use, pos and readPos restart at 0 in the new buffer.
        if (context.buffer == null) {
            context.buffer = new byte[this.getDefaultBufferSize()];
            context.pos = 0;
            context.readPos = 0;
        } else {
            // Exactly one doubling per call, e.g. 8192 to 16384. The old bytes keep their offsets,
            // so pos and readPos stay valid.
            final byte[] b = new byte[context.buffer.length * 2];
            System.arraycopy(context.buffer, 0, b, 0, context.buffer.length);
            context.buffer = b;
        }
        return context.buffer;
    }

    /**
     * Returns the default buffer size. Can be overridden.
     *
     * @return the default buffer size.
     */
    protected int getDefaultBufferSize() {
        // The starting size of every new buffer, including one reallocated after readResults
        // releases the old buffer.
        return 8192;
    }

    /**
     * Returns how many bytes are immediately available in the internal buffers.
     *
     * @param context the context to be used
     * @return The number of bytes that can be read.
     */

    int available(final Context context) {
        // A null buffer means nothing is pending, whether nothing was produced yet or everything
        // was already read.
        return context.buffer != null ? context.pos - context.readPos : 0;
    }

    /**
     * Decodes data using the codec specifics.
     *
     * @param in      the data to decode
     * @param inPos   the start position
     * @param inAvail the available data length, -1 at the end of the input
     * @param context the context to be used
     */

    abstract void decode(byte[] in, int inPos, int inAvail, Context context);

    /**
     * Returns whether or not the <code>octet</code> is in the alphabet.
     *
     * @param arrayOctet The value to test
     * @return <code>true</code> if the value is defined in the alphabet <code>false</code> otherwise.
     */
    protected abstract boolean isInAlphabet(byte arrayOctet);

    /**
     * Ensure that the buffer has room for <code>size</code> bytes
     *
     * @param size    minimum spare space required
     * @param context the context to be used
     * @return the buffer
     */
    protected byte[] ensureBufferSize(final int size, final Context context) {
        // Grows only when pos plus the requested size would run past the end of the buffer.
        if (context.buffer == null || context.buffer.length < context.pos + size) {
            return this.ensureBuffer(context);
        }
        return context.buffer;
    }

    /**
     * Decodes a byte[] containing characters in the alphabet.
     *
     * @param pArray A byte array containing character data
     * @param pos    initial offset of the subarray.
     * @param length length of the subarray.
     * @return A byte array containing binary data
     */
    public byte[] decode(final byte[] pArray, final int pos, final int length) {
        // Null or empty input is returned as the same reference, not a copy.
        if (pArray == null || pArray.length == 0) {
            return pArray;
        }
        final Context context = new Context();
        this.decode(pArray, pos, length, context);
        // The second call with -1 marks the end of input so the subclass can flush a trailing
        // partial unit.
        this.decode(pArray, pos, -1, context); // Notify decoder of EOF.
        // Sized to the bytes not yet read; this is 0 if nothing was produced.
        final byte[] result = new byte[context.pos - context.readPos];
        this.readResults(result, 0, result.length, context);
        return result;
    }

    /**
     * Encodes data using the codec specifics.
     *
     * @param pObject the data to encode
     * @param pos     the start position
     * @param length  the length to encode, -1 at the end of the input
     * @param context the context to be used
     */

    abstract void encode(byte[] pObject, int pos, int length, Context context);

    /**
     * Encodes a String into a byte[] containing characters in the alphabet.
     *
     * @param string the String to encode
     * @return A byte array containing only alphabet character data
     */
    public byte[] encode(final String string) {
        return this.encode(StringUtils.stringToBytes(string));
    }

    /**
     * Encodes a byte[] containing binary data, into a byte[] containing characters in the alphabet.
     *
     * @param pArray A byte array containing binary data
     * @return A byte array containing only alphabet character data
     */
    public byte[] encode(final byte[] pArray) {
        if (pArray == null || pArray.length == 0) {
            return pArray;
        }
        final Context context = new Context();
        this.encode(pArray, 0, pArray.length, context);
        // The end-of-input call lets the subclass write the final partial unit and any padding.
        this.encode(pArray, 0, -1, context); // Notify encoder of EOF.
        // Nothing has been read yet, so readPos is 0 and pos equals the number of produced bytes.
        final byte[] buf = new byte[context.pos];
        this.readResults(buf, 0, buf.length, context);
        return buf;
    }

    /**
     * Extracts buffered data into the provided byte[] array, starting at position bPos, up to a maximum of bAvail
     * bytes. Returns how many bytes were actually extracted.
     *
     * @param b       byte[] array to extract the buffered data into.
     * @param bPos    position in byte[] array to start extraction at.
     * @param bAvail  amount of bytes we're allowed to extract. We may extract fewer (if fewer are available).
     * @param context the context to be used
     * @return The number of bytes extracted, or -1 if there is no buffer and the end was reached.
     */
    int readResults(final byte[] b, final int bPos, final int bAvail, final Context context) {
        if (context.buffer != null) {
            // Copies no more than the caller's room; anything left stays buffered for the next
            // call.
            final int len = Math.min(this.available(context), bAvail);
            System.arraycopy(context.buffer, context.readPos, b, bPos, len);
            context.readPos += len;
            if (context.readPos >= context.pos) {
                // Releasing the buffer makes the next ensureBuffer allocate a fresh one and reset
                // the positions.
                context.buffer = null; // fully read
            }
            return len;
        }
        // -1 only once the input has ended and nothing is buffered; 0 means more output may still
        // come.
        return context.eof ? -1 : 0;
    }

    public byte[] decode(final byte[] encoded) {
        if (encoded == null || encoded.length == 0) {
            return encoded;
        }
        return this.decode(encoded, 0, encoded.length);
    }

    /**
     * Tests a given byte array to see if it contains any characters within the alphabet or PAD.
     *
     * @param arrayOctet byte array to test
     * @return <code>true</code> if any byte is a valid character in the alphabet or PAD; <code>false</code>
     * otherwise
     */
    protected boolean containsAlphabetOrPad(final byte[] arrayOctet) {
        if (arrayOctet == null) {
            return false;
        }
        for (final byte element : arrayOctet) {
            // Pad bytes count, so an array holding only pad bytes returns true.
            if (this.pad == element || this.isInAlphabet(element)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Calculates the amount of space needed to encode the supplied array.
     *
     * @param pArray byte[] array which will later be encoded
     * @return amount of space needed to encode the supplied array, as a long to avoid overflow
     */
    public long getEncodedLength(final byte[] pArray) {
        // Calculate non-chunked size - rounded up to allow for padding
        // cast to long is needed to avoid possibility of overflow
        long len = (pArray.length + this.unitSize - 1) / this.unitSize * (long) this.chunkSize;
        // Example with unitSize 3, chunkSize 4 and 10 input bytes: 4 units give 16 bytes. A null
        // array throws NullPointerException above.
        if (this.lineLength > 0) { // We're using chunking
            // Round up to nearest multiple
            len += (len + this.lineLength - 1) / this.lineLength * this.lineSeparatorLength;
        }
        // Continuing the example with lineLength 76 and a 2-byte separator: 16 bytes start one
        // line, so one separator is added, giving 18. The last line also gets a separator.
        return len;
    }

}
