package com.jalberio;

import net.fabricmc.loader.standin.Loader;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Boots the Fabric Loader stand-in as the start does, so that the tests load through its class
 * loader with the mixins applied.
 */
public class LoaderSession implements LauncherSessionListener {

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            Thread.currentThread().setContextClassLoader(Loader.boot());
        } catch (Exception e) {
            throw new IllegalStateException("the loader stand-in did not boot", e);
        }
    }
}
