package org.cocos2dx.cpp;

/**
 * One number sound waiting to load: its path, the old sound's path to unload once it is ready
 * (null when there is none), and the name the game knows it by.
 */
class PreloadSound {
    String path;
    String oldPath;
    String name;
}
