package app.sutra.readsutra;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "brinenix.sutra.readsutra";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "flavor_Official";
    public static final int VERSION_CODE = 329;
    public static final String VERSION_NAME = "3.1.7";

    public static final String FLAVOR_TITLE = "佛经-海外版";
}
