/*
 * Printer kinds that setPrintMode maps from codes 0, 1 and 2.
 */
package com.fy.autoreply_print_plugin;

enum PrintMode {
    Pos,
    Page,
    Label
}
