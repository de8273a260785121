package cat.meteo3;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
