package idteam.app.crazypianofree;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
