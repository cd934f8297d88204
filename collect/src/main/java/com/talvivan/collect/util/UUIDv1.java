package com.talvivan.collect.util;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Time-based (version 1) UUIDs: a count of 100 ns intervals since 1582-10-15, a random clock
 * sequence and a random node id with the multicast bit set, as RFC 4122 allows when no hardware
 * address is used.
 */
public class UUIDv1 {

    private static final long GREGORIAN_OFFSET = 0x01B21DD213814000L;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long CLOCK_SEQUENCE_AND_NODE = (0x8000L | (RANDOM.nextInt() & 0x3FFFL)) << 48
            | (RANDOM.nextLong() & 0xFFFFFFFFFFFFL) | 0x010000000000L;

    private static long lastTimestamp;

    private UUIDv1() {
    }

    public static synchronized UUID generateType1UUID() {
        long timestamp = System.currentTimeMillis() * 10000 + GREGORIAN_OFFSET;
        // Ids made within the same 100 ns tick stay unique
        if (timestamp <= lastTimestamp) {
            timestamp = lastTimestamp + 1;
        }
        lastTimestamp = timestamp;
        long mostSigBits = (timestamp << 32)
                | ((timestamp >>> 16) & 0xFFFF0000L)
                | 0x1000L
                | ((timestamp >>> 48) & 0x0FFFL);
        return new UUID(mostSigBits, CLOCK_SEQUENCE_AND_NODE);
    }
}
