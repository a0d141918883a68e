// Stand-in for Bugfender SDK's PersistentStore: only its size limit for one stored entry, in bytes.
package com.bugfender.sdk.internal.core.storage;

public class PersistentStore {

    public static final int MAX_SIZE = 64 * 1024;
}
