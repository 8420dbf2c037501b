package com.obtetra;

import android.hardware.Camera;

import com.obtetra.thread.StrobeRunner;

/**
 * Reads the camera light back from Robolectric's camera shadow, whose parameters every opened
 * camera shares, and waits for the strobe thread.
 */
final class Light {
    private Light() {
    }

    static String mode() {
        return Camera.open().getParameters().getFlashMode();
    }

    /** True once the light is seen on within five seconds. */
    static boolean turnsOn() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(2)) {
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(mode()))
                return true;
        }
        return false;
    }

    /** True when the light is never seen on for half a second. */
    static boolean staysOff() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; Thread.sleep(2)) {
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(mode()))
                return false;
        }
        return true;
    }

    /** True when no thread is inside StrobeRunner.run within five seconds and the light is off. */
    static boolean stopped() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            if (!strobing())
                return Camera.Parameters.FLASH_MODE_OFF.equals(mode());
        }
        return false;
    }

    /** Stops any strobe a test left running and waits for it to end. */
    static void reset() throws InterruptedException {
        StrobeRunner.getInstance().stop();
        stopped();
    }

    private static boolean strobing() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(StrobeRunner.class.getName()) && frame.getMethodName().equals("run"))
                    return true;
            }
        }
        return false;
    }
}
