/*
 * Empty final class with no fields or methods of its own.
 */
package com.ixlerel.dev733660.app919278;

public final class Placeholder {

}
