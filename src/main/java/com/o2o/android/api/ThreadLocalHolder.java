/*
 * Empty raw ThreadLocal subclass; each thread sees its own value.
 */
package com.o2o.android.api;

class ThreadLocalHolder extends ThreadLocal {
}
