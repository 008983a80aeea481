public final class BannerManager {
    static int pendingIndex = -1;

    static int getKind(int index) {
        return 0;
    }
}
