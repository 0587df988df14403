package org.cocos2dx.cpp;

/**
 * A preloadNumberSounds request that waits until the current load finishes.
 */
class LoadSoundStruct {
    String path;
    String extension;
    String oldPath;
    String oldExtension;
}
