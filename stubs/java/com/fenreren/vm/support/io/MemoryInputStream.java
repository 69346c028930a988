/*
 * Stand-in for the VM library's com.fenreren.vm.support.io.MemoryInputStream: a stream over data
 * mapped in the board's memory, which this stand-in never creates.
 */
package com.fenreren.vm.support.io;

import java.io.InputStream;

/**
 * A stream over data in memory.
 */
public abstract class MemoryInputStream extends InputStream {
}
