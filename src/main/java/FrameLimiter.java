/**
 * Drives resource loading. initSubsystems starts the subsystems in a fixed order. setActiveMask
 * keeps only the image entries of the requested groups and reloads when new groups are needed.
 * reportProgress stores progress, paces it over loadingMillis and repaints.
 */
public final class FrameLimiter {
    private static long activeMask = 0;

    static int progress = -1;
    private static long lastRepaintTime = 0;
    private static long loadingStartTime;
    static int loadingMillis = 5000;

    public static void initSubsystems() {
        SplashScreen.loadImages();
        TextLayout.init();
        CommandQueue.init(1, true);
        KeyState.initSoftKeyHeight();
        Config.init();
    }

    public static void setActiveMask(long mask) {
        // drop entries that are not included in the mask
        if (Config.imageEntries != null) {
            for (int i = 0; i < Config.imageEntries.length; i++) {
                boolean keep = false;

                if (Config.imageEntries[i] != null) {
                    keep = (Config.imageEntries[i].groupMask & mask) != 0;
                }

                if (!keep) {
                    Config.imageEntries[i] = null;
                }
            }
        }

        System.gc();

        // reload resources if the mask needs groups that are not loaded
        boolean unchanged = (activeMask & mask) == mask;
        if (!unchanged) {
            PngImageDeriver.loadResources();
            PngImageDeriver.applyDerivedChunks(mask, false);
            GridRenderer.computeLayout();
            System.gc();
        }

        PngImageDeriver.pendingLoads = 0;
        activeMask = mask;
    }

    public static void reportProgress(int percentage) {
        if (loadingMillis > 0) {
            // The timer starts at the first non-negative report after progress was negative, the
            // initial -1 included.
            if (progress < 0 && percentage >= 0) {
                loadingStartTime = System.currentTimeMillis();
            }
        }

        // The negative value stored after the 100 paint makes the next load restart the timer.
        if (percentage < 0) {
            // force full progress
            progress = 100;
            Config.canvas.repaint();
            Config.canvas.serviceRepaints();
            // then the value given
            progress = percentage;
            GameState.onLoadComplete();
        } else if (Config.suspended == false) {
            progress = percentage;
            long time = System.currentTimeMillis();
            if (loadingMillis > 0) {
                // 40% of 5000 ms is 2000 ms, so after 1500 ms elapsed it sleeps 500.
                long timeToNext = loadingMillis * percentage / 100 - (time - loadingStartTime);
                if (timeToNext > 0) {
                    try {
                        Thread.sleep(timeToNext);
                    } catch (Exception ignore) { }
                }
            }

            // The 100 ms repaint throttle uses the time read before sleeping.
            if (time - lastRepaintTime > 100) {
                Config.canvas.repaint();
                Config.canvas.serviceRepaints();
                lastRepaintTime = time;
            }
        }
    }
}
