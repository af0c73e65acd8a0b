/*
 * Callback with a single close() method, taking no arguments.
 */
package com.an.youzhu.listener;

public interface FilterCloseListener {

    public void close();
}
