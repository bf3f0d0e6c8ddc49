package sw.programme.terminalemulation;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean DEBUG_MODE = false;
  public static final String APPLICATION_ID = "sw.programme.te";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "google";
  public static final int VERSION_CODE = 20241107;
  public static final String VERSION_NAME = "1.1.37.0";
}
