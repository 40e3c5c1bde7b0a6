package cn.solrelin.game.popem;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
