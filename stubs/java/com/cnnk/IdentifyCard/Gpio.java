/* Stand-in for the cnnk GPIO helper (com.cnnk.IdentifyCard.Gpio, native gpiojni, a device library
 * no registry serves). A descriptor only exists once a GPIO was opened, which nothing here does, so
 * calls on a negative descriptor fail with -1 as on the device. */
package com.cnnk.IdentifyCard;

public class Gpio {

    /** Pulls {@code gpio} low through descriptor {@code fd}: 0, or -1 for a bad descriptor. */
    public static int GPIO_pullLow(int fd, int gpio) {
        return fd < 0 ? -1 : 0;
    }

    /** Closes descriptor {@code fd}: 0, or -1 for a bad descriptor. */
    public static int GPIO_close(int fd) {
        return fd < 0 ? -1 : 0;
    }
}
