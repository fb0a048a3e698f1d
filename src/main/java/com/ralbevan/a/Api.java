package com.ralbevan.a;

/**
 * Marks the classes that make up the SDK's public surface.
 */
public @interface Api {
}
