public final class SampleCodec {

    /**
     * Scratch array for the two boundary samples used during interpolation.
     */
    public static int[] scratch = new int[8];

    /**
     * Resolves an index outside [0, count-1]: looping tracks wrap to the
     * other end, other tracks are clamped to the first or last segment.
     */
    private static int clampIndex(int index, short[] track) {
        int count = track[0];
        if (index < 0) {
            // Looping tracks wrap: index −1 becomes count−1 and index count becomes 0. Non-looping
            // tracks stick to the nearest end.
            return track[6] != 0 ? count - 1 : 0;
        }
        if (index >= count) {
            return track[6] != 0 ? 0 : count - 1;
        }
        return index;
    }

    /**
     * Returns {@code true} if the track carries a loop endpoint.
     */
    public static boolean hasLoop(short[] track) {
        return track[6] != 0;
    }

    /**
     * Returns a new sample-track state array with the given segment count,
     * sample width (1, 2 or 4 bytes), scale shift, and channel count.
     *
     * <p>The array holds an 8-short header, one time entry per segment and
     * the packed sample payload, rounded up to whole shorts.
     */
    public static short[] createState(short segmentCount, byte bytesPerSample, byte scaleShift, byte channels) {
        // Example: 10 segments of 1-byte samples on 3 channels need 30 bytes, i.e. 15 shorts, for
        // a total size of 8 + 10 + 15 = 33.
        short[] track = new short[8 + segmentCount + ((segmentCount * bytesPerSample * channels + 1) >> 1)];
        track[0] = segmentCount;
        track[2] = (short) bytesPerSample;
        track[3] = (short) scaleShift;
        track[4] = 0;
        // The header is [0] segment count, [1] channels, [2] bytes per sample, [3] scale shift,
        // [4] time shift, [5] mode, [6] loop end and [7] cached segment.
        track[1] = (short) channels;
        track[5] = 1;
        track[6] = 0;
        // −1 means no cached segment, which forces a search.
        track[7] = -1;
        return track;
    }

    /**
     * Decodes the channel values at position {@code pos} into {@code dst}.
     *
     * <p>Finds the active segment and reads its samples. In mode 1 the
     * values are interpolated towards the next segment's samples: 4-byte
     * samples through the fixed-point curve, narrower samples linearly.
     * Looping tracks wrap {@code pos} into the loop period first.
     */
    public static void decodeSamples(int pos, int[] dst, short[] track) {
        int channels = track[1];
        // Stored times are scaled down by track[4], so the loop end is shifted back up before use.
        int period = track[6] << track[4];  // loop period (0 = non-looping)
        if (period != 0) {
            pos = SinTable.mod(pos, period);  // wrap to [0, period)
        }
        int segment = findSegment(pos, track);
        // findSegment may return −1 before the first segment; clampIndex maps it to segment 0 on
        // non-looping tracks.
        readSamples(segment, scratch, 0, track);  // start boundary at offset 0
        if (track[5] == 1) {
            // Mode 1: interpolate towards the next segment's samples.
            readSamples(segment + 1, scratch, 4, track);  // end boundary at offset 4
            if (track[2] > 2) {
                // 4-byte samples: fixed-point interpolation along the curve.
                int phase = FixedMath.curve(interpolate(pos, segment, segment + 1, track));
                for (int ch = 0; ch < channels; ch++) {
                    int startY = FixedMath.withBits(scratch[ch], 16);
                    int endY = FixedMath.withBits(scratch[4 + ch], 16);
                    dst[ch] = FixedMath.toInt(16, ColorInterpolator.lerp(startY, endY, phase));
                }
                return;
            }
            // 1- or 2-byte samples: linear interpolation between boundary times,
            // accounting for wrap-around in looping tracks.
            int segStart = clampIndex(segment, track);
            int segEnd = clampIndex(segment + 1, track);
            int startTime = track[8 + segStart] << track[4];
            int endTime = track[8 + segEnd] << track[4];
            // The end index can only be lower after a loop wrap from the last segment to the
            // first. The end time and, if needed, pos are moved up by one period onto the same
            // timeline.
            if (segStart > segEnd) {
                // Wraps around the loop boundary.
                if (pos < endTime) {
                    pos += period;
                }
                endTime += period;
            }
            int span = endTime - startTime;
            // When the span is zero, the start samples are kept unchanged.
            if (span != 0) {
                int half = SinTable.abs(span >> 1);
                for (int ch = 0; ch < channels; ch++) {
                    int sx = scratch[ch];
                    int ex = scratch[4 + ch];
                    int blended = (endTime - pos) * sx + (pos - startTime) * ex;
                    // Adding half the span rounds to nearest. On negative sums the offset is −half
                    // + 1 because division truncates toward zero. Example: with span 10, 25 gives
                    // 3 and −25 gives −2.
                    int rounding = blended < 0 ? -half + 1 : half;
                    scratch[ch] = (blended + rounding) / span;
                }
            }
        }
        for (int ch = 0; ch < channels; ch++) {
            dst[ch] = scratch[ch];
        }
    }

    /**
     * Stores a segment at index {@code seg} with start time {@code time}
     * and sample values from {@code vals}, which are shifted by the
     * track's scale before being written.
     *
     * <p>If {@code time} requires a larger time shift than the current
     * {@code track[4]}, the whole timeline is re-scaled first.
     */
    public static void storeEntry(int seg, int time, int[] vals, short[] track) {
        // Must run first so that time, after shifting, fits in a short.
        normalizeShift(time, track);
        track[8 + seg] = (short) (time >> track[4]);
        for (int ch = 0; ch < track[1]; ch++) {
            // Modifies the caller's vals array in place.
            vals[ch] >>= -track[3];
        }
        writeSamples(seg, vals, track);
    }

    /**
     * Sets the playback mode: 1 interpolates between segments, other
     * values hold each segment's samples.
     */
    public static void setMode(byte mode, short[] track) {
        track[5] = mode;
    }

    /**
     * Ensures all stored times fit in a signed 16-bit integer.
     * If {@code time} needs a larger shift than the current one, every
     * stored time and the loop endpoint are right-shifted in place.
     */
    private static void normalizeShift(int time, short[] track) {
        short shift = 0;
        while (time < -32768 || time >= 32768) {
            time >>= 1;
            shift++;
        }
        // The time shift only ever grows. Rescaling drops the low bits of every stored time and of
        // the loop end. Example: a time of 100000 halves to 25000, giving shift 2.
        if (shift > track[4]) {
            // Re-scale every existing segment to use the new shift.
            for (int i = 0; i < track[0]; i++) {
                track[8 + i] >>= shift - track[4];
            }
            track[6] >>= shift - track[4];
            track[4] = shift;
        }
    }

    /**
     * Returns the index of the segment whose start time is the last one
     * not after {@code pos}.
     *
     * <p>First tries the cached segment {@code track[7]} and its successor;
     * otherwise runs a binary search over the start times and caches the
     * result.
     *
     * <p>If {@code pos} lies before the first segment, the cache is cleared;
     * looping tracks then search again at the loop endpoint, other tracks
     * return -1.
     */
    private static int findSegment(int pos, short[] track) {
        // Fast-path: try the cached segment and its successor.
        if (track[7] != -1) {
            short cached = track[7];
            // The successor wraps to 0 at the last segment, and a 0 successor means the segment
            // has no upper bound.
            short next = (short) (cached < track[0] - 1 ? cached + 1 : 0);
            short nextNext = (short) (next < track[0] - 1 ? next + 1 : 0);
            if (track[8 + cached] << track[4] <= pos
                    && (next == 0 || track[8 + next] << track[4] > pos)) {
                return cached;
            }
            if (track[8 + next] << track[4] <= pos
                    && (nextNext == 0 || track[8 + nextNext] << track[4] > pos)) {
                track[7] = next;
                return next;
            }
        }
        // Slow-path: binary search over the timeline.
        int probe = track[0] >> 1;
        int hi = track[0] - 1;
        int low = 0;
        while (hi != low) {
            int probeTime = track[8 + probe] << track[4];
            if (probeTime < pos) {
                low = probe;
                int step = (hi - probe) >> 1;
                probe += step > 0 ? step : 1;
            } else if (probeTime <= pos) {
                // Exact boundary: this segment starts at pos.
                track[7] = (short) probe;
                return probe;
            } else {
                hi = probe - 1;
                probe = hi - ((hi - low) >> 1);
            }
        }
        if (low == 0 && track[8] << track[4] > pos) {
            // Position is before the first segment: search at the loop end
            // if looping, otherwise signal "no segment".
            track[7] = -1;
            // The second call has pos equal to the loop end (shifted back up, as the times are),
            // so the recursion stops after one repeat.
            if (track[6] != 0 && track[6] << track[4] != pos) {
                return findSegment(track[6] << track[4], track);
            }
            return -1;
        }
        track[7] = (short) low;
        return low;
    }

    /**
     * Reads samples at segment {@code seg} into {@code dst} at offset
     * {@code offset}, resolving out-of-range segments through clampIndex.
     * Supports 1/2/4-byte wide samples (1-byte samples are extracted
     * with shift/mask, 16-bit and 32-bit as packed halfwords).
     */
    private static void readSamples(int seg, int[] dst, int offset, short[] track) {
        short segments = track[0];
        short sampleWidth = track[2];
        short channels = track[1];
        int dataStart = segments + 8;  // track[0]+8
        // This is a byte offset. Wider samples convert it to a short index, while 1-byte samples
        // keep it and split it per sample.
        int byteIndex = clampIndex(seg, track) * sampleWidth * channels;
        if (sampleWidth > 1) {
            byteIndex = (byteIndex >> 1) + dataStart;
        }
        for (int ch = 0; ch < channels; ch++) {
            int val;
            if (sampleWidth == 4) {
                // 32-bit sample packed across two shorts (high halfword first).
                val = (track[byteIndex++] << 16) | ((track[byteIndex] & 0xFFFF));
            } else if (sampleWidth == 2) {
                // 16-bit sample stored in one short.
                val = track[byteIndex];
            } else {
                // 1-byte sample packed within a halfword: odd/even byte select.
                val = (byte) (track[dataStart + (byteIndex >> 1)] >> ((~byteIndex & 1) << 3));
            }
            byteIndex++;
            dst[ch + offset] = val;
        }
    }

    /**
     * Writes samples at segment {@code seg} from {@code vals}, packing
     * multi-byte values into the channel's backing array.
     */
    private static void writeSamples(int seg, int[] vals, short[] track) {
        int dataStart = 8 + track[0];
        short sampleWidth = track[2];
        // Unlike readSamples there is no clamping, so seg must lie within 0..count−1.
        int byteIndex = seg * (sampleWidth * track[1]);
        if (sampleWidth > 1) {
            byteIndex = (byteIndex >> 1) + dataStart;
        }
        for (int ch = 0; ch < track[1]; ch++) {
            int val = vals[ch];
            if (sampleWidth == 4) {
                track[byteIndex++] = (short) (val >> 16);
                track[byteIndex] = (short) val;
            } else if (sampleWidth == 2) {
                track[byteIndex] = (short) val;
            } else {
                // 1-byte sample packed within a halfword: shift by byte select.
                int wordIndex = dataStart + (byteIndex >> 1);
                // Keeps the other byte of the short: the low byte when writing an even offset, and
                // the high byte when writing an odd one.
                track[wordIndex] = (short) ((track[wordIndex] & (0xFF << ((byteIndex & 1) << 3)))
                        | (255 & val) << ((~byteIndex & 1) << 3));
            }
            byteIndex++;
        }
    }

    /**
     * Casts an object to a short array.
     */
    public static short[] asShortArray(Object obj) {
        // Throws ClassCastException if obj is not a short[].
        return (short[]) obj;
    }

    /**
     * Reads a count from {@code in}, then that many short values.
     */
    public static short[] loadShortArray(ObjectBuffer in) {
        return in.readShorts(in.readShort());
    }

    /**
     * Computes the fixed-point progress of {@code pos} between
     * {@code segStart}'s start time and {@code segEnd}'s start time.
     *
     * <p>If {@code segEnd} is past the last segment:
     *   <ul>
     *     <li>Looping track: the span runs through the loop endpoint back
     *         to the first segment, and {@code pos} is moved forward by the
     *         loop period if it lies before the start time.</li>
     *     <li>Non-looping track: the span is zero.</li>
     *   </ul>
     * A zero span returns {@code FixedMath.unit(16)}.
     */
    private static int interpolate(int pos, int segStart, int segEnd, short[] track) {
        int startTime = track[8 + segStart] << track[4];
        int segDuration = 0;
        if (segEnd >= track[0]) {
            if (track[6] != 0) {
                // Looping: wrap to loop start + remaining offset to end.
                segDuration = (track[6] << track[4]) - startTime + (track[8] << track[4]);
                if (pos < startTime) {
                    pos += track[6] << track[4];
                }
            }
        } else {
            segDuration = (track[8 + segEnd] << track[4]) - startTime;
        }
        if (segDuration == 0) {
            // A zero span yields the full unit.
            return FixedMath.unit(16);
        }
        int progress = FixedMath.withBits(pos - startTime, 16);
        return FixedMath.scaleUp(segDuration, 0, progress);
    }
}
