package online.pelrivia.tv;

/**
 * Top level class for resources.
 * <p>
 * This <code>R</code> class references the various resources inside an Android apk, being fully
 * aware of the resource naming rules.
 *
 */
public final class R {

    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int ic_launcher_background = 0x7f03000b;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int league_khl = 0x7f050058;
        public static int league_mhl = 0x7f050059;
        public static int league_nhl = 0x7f05005a;
        public static int league_vhl = 0x7f05005b;
        public static int mainlogo = 0x7f05005c;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f0a0000;
        public static int ic_launcher_banner = 0x7f0a0001;
        public static int ic_launcher_foreground = 0x7f0a0002;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 0x7f0c0001;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_PelriViaTV = 0x7f0d002f;
    }

    public static final class xml {
        private xml() {
        }

        public static int file_paths = 0x7f0f0000;
    }

}
