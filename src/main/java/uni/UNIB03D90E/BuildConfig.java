package uni.UNIB03D90E;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uni.UNIB03D90E";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 412;
  public static final String VERSION_NAME = "4.1.2";
  public static final String OAK = "YOUR_OAK";
  public static final String UTSVersion = "42303344393045";
}
