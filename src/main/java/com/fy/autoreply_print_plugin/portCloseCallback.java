/*
 * Called by PrinterFactory.closePort after it closes an open port.
 */
package com.fy.autoreply_print_plugin;

interface portCloseCallback{
    void dispatch();
}
