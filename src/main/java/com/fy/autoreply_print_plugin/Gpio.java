package com.fy.autoreply_print_plugin;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Drives a GPIO pin through the kernel's sysfs files. The folder is /sys/class/gpio unless the
 * system property "gpio.sysfs" names another.
 */
class Gpio {
    static final String MODE_OUTPUT = "out";
    static final int LEVEL_HIGH = 1;
    static final int LEVEL_LOW = 0;

    private static File root() {
        return new File(System.getProperty("gpio.sysfs", "/sys/class/gpio"));
    }

    /**
     * Exports the pin so that its gpio<N> folder appears. A pin that is already exported makes
     * the kernel refuse the write, which is only logged.
     */
    static boolean init(int pin) {
        return write(new File(root(), "export"), String.valueOf(pin));
    }

    static boolean setMode(int pin, String mode) {
        return write(new File(root(), "gpio" + pin + "/direction"), mode);
    }

    static boolean setValue(int pin, int level) {
        return write(new File(root(), "gpio" + pin + "/value"), String.valueOf(level));
    }

    private static boolean write(File file, String value) {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(value);
            return true;
        } catch (IOException e) {
            Log.e("Gpio", "write " + value + " to " + file + ": " + e);
            return false;
        }
    }
}
