public final class Navigator {
    static byte[] storage = new byte[4096];
    static int baseOffset;
    static int rowLength = 1024;

    static void refresh(int mode, boolean flush, boolean b) {
    }

    static void open(int mode, boolean flush, boolean b) {
    }

    static void navigate(int mode, boolean flush, boolean b) {
    }

    static void loadStage(int mode, boolean part) {
    }
}
