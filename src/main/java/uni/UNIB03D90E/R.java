package uni.UNIB03D90E;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int icon = 2131165467;

        private drawable() {
        }
    }

    public static final class raw {
        public static int alarm = 2131623936;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131689506;

        private string() {
        }
    }

    public static final class style {
        public static int DCloudActivityTheme = 2131755175;
        public static int DCloudTranslucentTheme = 2131755178;

        private style() {
        }
    }
}
