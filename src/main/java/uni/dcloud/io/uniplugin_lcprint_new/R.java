package uni.dcloud.io.uniplugin_lcprint_new;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 2131689506;

        private string() {
        }
    }
}
