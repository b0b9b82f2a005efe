package com.ixlerel.dev733660.app919278;

public final class Singleton {
    // Private constructor prevents instantiation from other classes
    private Singleton() {}

    /**
     * Holds the lazily created instance.
     */
    private static final class InstanceHolder {
        /**
         * Java class initialization runs this once and thread-safely, without locking.
         */
        public static final Singleton instance = new Singleton();
    }
}
